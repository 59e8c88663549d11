// Stands in for AMap's location client (com.amap.api.location), the device's positioning. This
// machine has no positioning hardware, so the fix comes from the system property
// "suichat.location" as "lat,lng[,city]". Without it (or when it cannot be read) the listener gets
// a fix with error code 12, AMap's code for "no location available".
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final String SETTING = "suichat.location";
    private static final int ERROR_NO_LOCATION = 12;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;

    /**
     * The context is ignored here, while AMap's client uses it to reach the device's location
     * services.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    /**
     * Delivers one fix to the listener on the main thread.
     */
    public void startLocation() {
        final AMapLocationListener listener = mListener;
        final AMapLocation location = readLocation(System.getProperty(SETTING));
        mHandler.post(() -> listener.onLocationChanged(location));
    }

    private static AMapLocation readLocation(String setting) {
        AMapLocation location = new AMapLocation("lbs");
        if (setting != null) {
            String[] parts = setting.split(",");
            try {
                location.setLatitude(Double.parseDouble(parts[0].trim()));
                location.setLongitude(Double.parseDouble(parts[1].trim()));
                if (parts.length > 2) {
                    String city = parts[2].trim();
                    location.province = city;
                    location.city = city;
                    location.address = city;
                    location.aoiName = city;
                }
                return location;
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                location.locationDetail = SETTING + " is not \"lat,lng[,city]\": " + setting;
            }
        } else {
            location.locationDetail = SETTING + " is not set";
        }
        location.errorCode = ERROR_NO_LOCATION;
        location.errorInfo = "location unavailable";
        return location;
    }
}
