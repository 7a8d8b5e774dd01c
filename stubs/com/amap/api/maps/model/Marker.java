// Stand-in for the AMap map SDK: a marker on an AMap, kept in the map's memory until removed.
package com.amap.api.maps.model;

import java.util.Collection;

public final class Marker {
    private final MarkerOptions options;
    private final Collection<Marker> owner;

    public Marker(MarkerOptions options, Collection<Marker> owner) {
        this.options = options;
        this.owner = owner;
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

    public void remove() {
        owner.remove(this);
    }
}
