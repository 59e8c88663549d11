// Stands in for AMap's map controller (com.amap.api.maps). There is no map renderer here: the map
// keeps its centre, zoom and markers, and the MapView draws nothing but its background. The
// screenshot is a bitmap of the MapView as drawn.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    private final MapView mMapView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<MarkerOptions> mMarkers = new ArrayList<>();
    private LatLng mTarget;
    private float mZoom = 10;

    AMap(MapView mapView) {
        mMapView = mapView;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /** The map counts as loaded once its view has been laid out. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mMapView.post(listener::onMapLoaded);
    }

    /**
     * Returns nothing here, unlike AMap, whose addMarker hands back the Marker it placed; the
     * options are only kept and never drawn.
     */
    public void addMarker(MarkerOptions options) {
        mMarkers.add(options);
    }

    /** Takes every marker off the map. */
    public void clear() {
        mMarkers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            mTarget = update.target;
        }
        // The zoom is stored as given here, with no clamping to the map's zoom range as AMap does.
        mZoom = update.zoom;
    }

    /**
     * Hands back a bitmap of the map view, or null while the view has no size. Status 1 means the
     * map was fully drawn.
     */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
        Bitmap bitmap = null;
        if (mMapView.getWidth() > 0 && mMapView.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(mMapView.getWidth(), mMapView.getHeight(), Bitmap.Config.ARGB_8888);
            mMapView.draw(new Canvas(bitmap));
        }
        listener.onMapScreenShot(bitmap);
        listener.onMapScreenShot(bitmap, 1);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }
}
