/*
 * Click listener that closes its GroupSendActivity on any click, ignoring which view fired it.
 */
package app.ui.listeners.setting;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.setting.GroupSendActivity;

public final class GroupSendFinishListener implements View.OnClickListener {

    public final GroupSendActivity activity;

    public GroupSendFinishListener(GroupSendActivity activity) {

        this.activity = activity;

    }

    @Override

    public final void onClick(View v) {

        // The clicked view is not checked.
        activity.finish();

    }

}
