/*
 * Click listener that closes its SkinSettingActivity on any click, ignoring which view fired it.
 */
package app.ui.listeners.setting;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.setting.SkinSettingActivity;

public final class SkinSettingFinishListener implements View.OnClickListener {

    public final SkinSettingActivity activity;

    public SkinSettingFinishListener(SkinSettingActivity activity) {

        this.activity = activity;

    }

    @Override

    public final void onClick(View v) {

        // The clicked view is not checked.
        activity.finish();

    }

}
