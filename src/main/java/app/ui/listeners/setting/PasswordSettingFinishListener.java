/*
 * Click listener that closes its PasswordSettingActivity on any click, ignoring which view fired
 * it.
 */
package app.ui.listeners.setting;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.setting.PasswordSettingActivity;

public final class PasswordSettingFinishListener implements View.OnClickListener {

    public final PasswordSettingActivity activity;

    public PasswordSettingFinishListener(PasswordSettingActivity activity) {

        this.activity = activity;

    }

    @Override

    public final void onClick(View v) {

        // The clicked view is not checked here.
        activity.finish();

    }

}
