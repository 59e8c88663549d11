/*
 * Click listener that closes the DeviceActivity it was built with by calling finish on it when
 * tapped.
 */
package app.ui.mine.listeners;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.DeviceActivity;

public final class DeviceFinishListener implements View.OnClickListener {
    public final DeviceActivity activity;

    public DeviceFinishListener(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
