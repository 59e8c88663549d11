// Stands in for AMap's UiSettings (com.amap.api.maps): which map controls are shown.
package com.amap.api.maps;

/**
 * The setters only store the flags here, while AMap shows or hides the controls.
 */
public final class UiSettings {
    private boolean mIndoorSwitchEnabled;
    private boolean mZoomControlsEnabled = true;
    private boolean mMyLocationButtonEnabled;

    UiSettings() {
    }

    public void setIndoorSwitchEnabled(boolean enabled) {
        mIndoorSwitchEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }
}
