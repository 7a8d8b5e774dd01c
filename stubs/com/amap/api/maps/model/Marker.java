// Stand-in for the AMap map SDK: a marker on an AMap, kept in the map's memory.
package com.amap.api.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void setPosition(LatLng position) {
        options.position = position;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon = icon;
    }

    public void setInfoWindowEnable(boolean enable) {
        options.infoWindowEnable = enable;
    }
}
