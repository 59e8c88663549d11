/*
 * Click listener that closes its GroupMessageActivity on any click, ignoring which view fired it.
 */
package app.ui.listeners.setting;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.setting.GroupMessageActivity;

public final class GroupMessageFinishListener implements View.OnClickListener {

    public final GroupMessageActivity activity;

    public GroupMessageFinishListener(GroupMessageActivity activity) {

        this.activity = activity;

    }

    @Override

    public final void onClick(View v) {

        // The clicked view is not checked.
        activity.finish();

    }

}
