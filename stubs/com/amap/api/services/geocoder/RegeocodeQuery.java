// Stand-in for the AMap search SDK: a reverse geocoding query: the point, the search radius in
// metres and the point's coordinate system (GeocodeSearch.AMAP).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;

    /**
     * The radius and the coordinate system choose among real addresses near the point; the
     * stand-in has none to choose from.
     */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
