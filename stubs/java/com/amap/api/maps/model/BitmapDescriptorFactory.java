// Stands in for AMap's BitmapDescriptorFactory (com.amap.api.maps.model).
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /**
     * Keeps only the id here, while AMap loads the resource's bitmap.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
