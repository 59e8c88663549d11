// Stands in for AMap's BitmapDescriptor (com.amap.api.maps.model): the image of a marker.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }
}
