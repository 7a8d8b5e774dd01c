// Stand-in for the AMap search SDK: reverse geocoding (a point to an address). With no address
// database here, the address found for a point is the point itself written out ("位置(lat,lng)",
// five decimals), in no province; the answer comes on the main looper with
// AMapException.CODE_AMAP_SUCCESS, or CODE_AMAP_CLIENT_INVALID_PARAMETER and no result when the
// query has no point.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {
    /**
     * The coordinate system of a query's point: AMap's own (GCJ-02).
     */
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int resultCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        RegeocodeResult result = null;
        int code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
        LatLonPoint point = query == null ? null : query.getPoint();
        if (point != null) {
            String address = String.format(Locale.US, "位置(%.5f,%.5f)", point.getLatitude(), point.getLongitude());
            result = new RegeocodeResult(query, new RegeocodeAddress(address, ""));
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        final RegeocodeResult answer = result;
        final int answerCode = code;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(answer, answerCode);
                }
            }
        });
    }
}
