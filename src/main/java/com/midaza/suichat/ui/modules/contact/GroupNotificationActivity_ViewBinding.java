/*
 * Finds the five views the activity uses by id and type and stores each on its field. unbind
 * clears those fields and the target, and a second unbind throws.
 */
package com.midaza.suichat.ui.modules.contact;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.component.EmptyLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class GroupNotificationActivity_ViewBinding implements Unbinder {
    private GroupNotificationActivity target;

    @UiThread
    public GroupNotificationActivity_ViewBinding(GroupNotificationActivity groupNotificationActivity) {
        // The lookups search the window's decor view, so the layout must already be set on the
        // activity.
        this(groupNotificationActivity, groupNotificationActivity.getWindow().getDecorView());
    }

    @UiThread
    public GroupNotificationActivity_ViewBinding(GroupNotificationActivity groupNotificationActivity, View view) {
        this.target = groupNotificationActivity;
        // Each lookup throws an exception naming the field if the id is missing or the view has
        // another type.
        groupNotificationActivity.mTitleBar = Utils.findRequiredViewAsType(view, R.id.group_notice_titlebar, "field 'mTitleBar'", TitleBarLayout.class);
        groupNotificationActivity.edit_search = Utils.findRequiredViewAsType(view, R.id.act_group_notice_search_edit, "field 'edit_search'", EditText.class);
        groupNotificationActivity.mNewFriendLv = Utils.findRequiredViewAsType(view, R.id.group_notice_list, "field 'mNewFriendLv'", ListView.class);
        // This is the same id the search screen binds, so both layouts must contain a view with
        // it.
        groupNotificationActivity.mRefreshLayout = Utils.findRequiredViewAsType(view, R.id.add_more_refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        groupNotificationActivity.mEmptyLayout = Utils.findRequiredViewAsType(view, R.id.group_notice_empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupNotificationActivity groupNotificationActivity = this.target;
        if (groupNotificationActivity != null) {
            // Clearing target first means a repeated unbind falls through to the throw.
            this.target = null;
            groupNotificationActivity.mTitleBar = null;
            groupNotificationActivity.edit_search = null;
            groupNotificationActivity.mNewFriendLv = null;
            groupNotificationActivity.mRefreshLayout = null;
            groupNotificationActivity.mEmptyLayout = null;
            return;
        }
        // Reached only when unbind has already run.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
