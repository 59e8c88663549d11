/*
 * Click listener that closes its AboutActivity on any click, ignoring which view fired it.
 */
package app.ui.listeners.setting;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.setting.AboutActivity;

public final class AboutFinishListener implements View.OnClickListener {

    public final AboutActivity activity;

    public AboutFinishListener(AboutActivity activity) {

        this.activity = activity;

    }

    @Override

    public final void onClick(View v) {

        // The clicked view is not checked.
        activity.finish();

    }

}
