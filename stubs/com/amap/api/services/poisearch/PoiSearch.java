// Stand-in for the AMap search SDK: keyword search for places. With no place database here, the
// answer is built from the query: up to RESULTS places named after the keyword, each set off from
// the device's position (the first point of the system property stub.location, default
// 22.5431,114.0579) by a distance and a direction derived from the keyword, paged by the query's
// page size and number. The listener is answered on the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    private static final int RESULTS = 5;
    private static final double EARTH_RADIUS = 6371008.8;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int resultCode);

        void onPoiItemSearched(PoiItem item, int resultCode);
    }

    public static class Query {
        private final String query;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final ArrayList<PoiItem> items = new ArrayList<>();
        String keyword = query.query == null ? "" : query.query.trim();
        if (!keyword.isEmpty()) {
            String[] here = System.getProperty("stub.location", "22.5431,114.0579").split(";")[0].split(",");
            double lat = Double.parseDouble(here[0].trim());
            double lng = Double.parseDouble(here[1].trim());
            int seed = keyword.hashCode() & 0x7fffffff;
            for (int i = query.pageNum * query.pageSize; i < Math.min(RESULTS, (query.pageNum + 1) * query.pageSize); i++) {
                int metres = 300 * (i + 1) + seed % 200;
                double bearing = Math.toRadians((seed % 360) + 72 * i);
                double dLat = Math.toDegrees(metres * Math.cos(bearing) / EARTH_RADIUS);
                double dLng = Math.toDegrees(metres * Math.sin(bearing) / (EARTH_RADIUS * Math.cos(Math.toRadians(lat))));
                String title = i == 0 ? keyword : keyword + "(" + (i + 1) + ")";
                PoiItem item = new PoiItem(Integer.toHexString(seed) + i, new LatLonPoint(lat + dLat, lng + dLng),
                        title, "距当前位置约" + metres + "米");
                item.setCityName(query.city);
                items.add(item);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(items), AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
