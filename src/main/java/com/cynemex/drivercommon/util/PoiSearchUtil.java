/*
 * Runs asynchronous keyword searches for points of interest with the AMap search service and hands
 * the result back through a callback. setContext must supply a Context before searchPoi, because
 * searchPoi builds a fresh PoiSearch from it. The shared instance registers itself as the search
 * listener, and onPoiSearched forwards each result to whichever callback the latest searchPoi call
 * stored.
 */
package com.cynemex.drivercommon.util;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cynemex.base.utils.LocationUtils;
import com.cynemex.base.utils.LogUtils2;

public class PoiSearchUtil implements PoiSearch.OnPoiSearchListener {
    private final static String TAG = "SearchUtils";
    private static Context appContext;
    private static volatile PoiSearchUtil instance;
    /**
     * Replaced on every searchPoi call, so a result from an earlier, still pending search is
     * delivered to the newest callback.
     */
    private SearchResultCallback callback;
    private PoiSearch poiSearch;
    // 当前页数
    private int pageNum;
    // 城市信息
    private String city;
    // 搜索的POI关键词
    private String keyWord;

    /**
     * 构造方法私有
     */
    private PoiSearchUtil() {
    }

    public static PoiSearchUtil getInstance() {
        if (instance == null) {
            synchronized (PoiSearchUtil.class) {
                if (instance == null) {
                    instance = new PoiSearchUtil();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        appContext = context;
    }

    @Override
    public void onPoiSearched(PoiResult result, int resultCode) {
        // 1000 为成功
        boolean b = resultCode != 1000;
        // Any result code other than 1000 reaches the callback as isFailed true; with no callback
        // set the result is dropped.
        if (callback != null) {
            callback.onSearchResult(result, b);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * 开始搜索
     */
    public void searchPoi(String key, SearchResultCallback callback) {
        this.callback = callback;
        String city = LocationUtils.getInstance().getCity();
        // When the location helper has no city yet, an error is logged and a fixed default city is
        // searched instead.
        if (TextUtils.isEmpty(city)) {
            LogUtils2.e(TAG, "SearchUtil --- 没有获取到当前所在的城市");
            city = "南宁";
        }
        this.city = city;
        this.keyWord = key;
        LogUtils2.d(TAG, "city = " + city + " | keyWord = " + keyWord);
        PoiSearch.Query query = new PoiSearch.Query(key, "", city);
        // 设置每页最多返回多少条poiItem
        query.setPageSize(10);
        // 设置查询页码
        query.setPageNum(0);
        // Only the first page, of at most 10 items, is requested; appContext is static and comes
        // from setContext.
        PoiSearch poiSearch = new PoiSearch(appContext, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    public void reset() {

    }

    public interface SearchResultCallback {
        /**
         * 收到搜索结果
         */
        void onSearchResult(PoiResult result, boolean isFailed);
    }
}
