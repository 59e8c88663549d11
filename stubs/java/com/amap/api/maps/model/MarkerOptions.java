// Stands in for AMap's MarkerOptions (com.amap.api.maps.model): what a marker looks like and where
// it stands.
package com.amap.api.maps.model;

public final class MarkerOptions {
    private BitmapDescriptor mIcon;
    private LatLng mPosition;
    private boolean mDraggable;

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        mDraggable = draggable;
        return this;
    }
}
