/*
 * Click listener that closes its MySettingActivity on any click, ignoring which view fired it.
 */
package app.ui.listeners.setting;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.setting.MySettingActivity;

public final class MySettingFinishListener implements View.OnClickListener {

    public final MySettingActivity activity;

    public MySettingFinishListener(MySettingActivity activity) {

        this.activity = activity;

    }

    @Override

    public final void onClick(View v) {

        // The clicked view is not checked.
        activity.finish();

    }

}
