/*
 * Click listener that closes its LanguageSettingActivity on any click, ignoring which view fired
 * it.
 */
package app.ui.listeners.setting;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.setting.LanguageSettingActivity;

public final class LanguageSettingFinishListener implements View.OnClickListener {

    public final LanguageSettingActivity activity;

    public LanguageSettingFinishListener(LanguageSettingActivity activity) {

        this.activity = activity;

    }

    @Override

    public final void onClick(View v) {

        // The clicked view is not checked here.
        activity.finish();

    }

}
