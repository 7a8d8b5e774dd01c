/*
 * Shows the help list, first from a JSON copy kept in shared preferences and then from the server.
 * onCreateView builds the header, list and adapter; loadHelps then fills the adapter from the
 * cache when it parses, and it always sends the "helps" request. A successful response replaces
 * the adapter's list and rewrites the cache, so the next visit starts with the latest list. A
 * failure only stops the spinner and leaves any cached items on screen.
 */
package com.cynemex.drivercommon.help;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.cynemex.base.BaseListFragment;
import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.HelpListBean;
import com.cynemex.drivercommon.data.entity.HelpInfo;
import com.cynemex.drivercommon.view.HeaderView;
import com.cynemex.drivercommon.AppVisibility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import szaz.taxi.driver.R;

/**
 * 帮助列表
 */
public class HelpFragment extends BaseListFragment {
    /**
     * Shared-preference key under which the list is stored as a JSON array.
     */
    public static final String HELPS_CACHE_KEY = "helps";
    List<HelpInfo> helpList;
    HelpAdapter adapter;

    @Override
    public void onRequestSuccess(ApiResponse resp, HttpResponse response) {
        super.onRequestSuccess(resp, response);
        String requestTag = resp.getRequestTag();
        // The tag must match the one given to request in requestHelps; responses with other tags
        // are left to the base class.
        if ("helps".equals(requestTag)) {
            refreshLayout.setRefreshing(false);
            // The cast holds because requestHelps names HelpListBean as the response class.
            HelpListBean bean = (HelpListBean) resp;
            helpList = bean.getData();
            adapter.setData(helpList);
            cacheHelps(helpList);
        }
    }

    @Override
    public void onRequestFailed(ApiResponse resp, HttpResponse response) {
        super.onRequestFailed(resp, response);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no container applies layout params to the root of frg_help.
        rootView = inflater.inflate(R.layout.frg_help, null);
        HeaderView header = (HeaderView) rootView.findViewById(R.id.head_view);
        StatusBarUtils.applyStatusBarPadding(header, true);
        header.setFragment(this);
        header.setTitle("帮助中心");

        initRefreshLayout();
        // This turns off the pull gesture; the loading state is still set from code through
        // setRefreshing.
        refreshLayout.setEnabled(false);

        adapter = new HelpAdapter(baseActivity);
        recyclerView.setAdapter(adapter);
        loadHelps();
        return rootView;
    }


    private void loadHelps() {
        // With a cache the cached list is shown at once; without one the spinner shows until the
        // request returns. Either way the request is still sent.
        boolean cacheExist = loadCachedHelps();
        if (cacheExist) {
            adapter.setData(helpList);
        } else {
            refreshLayout.setRefreshing(true);
        }
        requestHelps();
    }

    private void fillSampleHelps() {
        helpList = new ArrayList<>();

        for (int i = 0; i < 5; i++) {
            HelpInfo helpInfo = new HelpInfo();
            helpInfo.setTitle("帮助 － " + i);
            helpInfo.setUrl("https://www.baidu.com");
            helpList.add(helpInfo);
        }

        adapter.setData(helpList);
    }

    private void requestHelps() {
        HashMap<String, String> params = new HashMap<>();
        params.put("isDriver", AppVisibility.getStateFlag());
        refreshLayout.setRefreshing(true);
        request("helps", ApiUrls.getHelpUrl(), HttpMethod.GET, HelpListBean.class, params);
    }

    private boolean loadCachedHelps() {
        String data = SpUtil.getInstance().getData(HELPS_CACHE_KEY);
        // A missing or empty entry means there is no cache, and JSON that fails to parse is also
        // treated as no cache, so a bad entry only leads to a spinner and a fresh request.
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            helpList = JSON.parseArray(data, HelpInfo.class);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void cacheHelps(List<HelpInfo> helpList) {
        // A null list is not cached, so the previous copy stays. An empty list is stored as "[]",
        // which parses back into an empty list on the next visit and counts as a cache.
        if (helpList == null) {
            return;
        }
        String s = JSON.toJSONString(helpList);
        SpUtil.getInstance().putData(HELPS_CACHE_KEY, s);
    }
}
