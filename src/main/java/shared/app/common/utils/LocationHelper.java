/*
 * Keeps one AMap location client for the whole app, created once by init. Both startLocation and
 * setLocationListener attach the listener and start locating. The client is null until init runs,
 * so calling them earlier throws NullPointerException.
 */
package shared.app.common.utils;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

/**
 * One location client for the app; init must come first.
 */
public class LocationHelper {
    private static final LocationHelper INSTANCE = new LocationHelper();

    private AMapLocationClient client;

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (client == null) {
            // The application context keeps the client from holding on to an activity.
            client = new AMapLocationClient(context.getApplicationContext());
        }
    }

    public void startLocation(AMapLocationListener listener) {
        client.setLocationListener(listener);
        client.startLocation();
    }

    /**
     * Also starts locating: the screens that only set the listener wait for a fix.
     */
    public void setLocationListener(AMapLocationListener listener) {
        startLocation(listener);
    }
}
