/*
 * Click listener that closes its GroupSelectActivity on any click, ignoring which view fired it.
 */
package app.ui.listeners.setting;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.setting.GroupSelectActivity;

public final class GroupSelectFinishListener implements View.OnClickListener {

    public final GroupSelectActivity activity;

    public GroupSelectFinishListener(GroupSelectActivity activity) {

        this.activity = activity;

    }

    @Override

    public final void onClick(View v) {

        // The clicked view is not checked.
        activity.finish();

    }

}
