/*
 * Finds the seven views the activity uses by their ids, casts each to its field type and stores it
 * on the activity. unbind sets the same fields to null and drops the target, and it throws if
 * called a second time.
 */
package com.midaza.suichat.ui.modules.contact;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.component.EmptyLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class GroupNoticeSearchActivity_ViewBinding implements Unbinder {
    private GroupNoticeSearchActivity target;

    @UiThread
    public GroupNoticeSearchActivity_ViewBinding(GroupNoticeSearchActivity groupNoticeSearchActivity) {
        // The one-argument form searches the window's decor view, so the activity's content view
        // must already be set, or the required lookups below fail.
        this(groupNoticeSearchActivity, groupNoticeSearchActivity.getWindow().getDecorView());
    }

    @UiThread
    public GroupNoticeSearchActivity_ViewBinding(GroupNoticeSearchActivity groupNoticeSearchActivity, View view) {
        this.target = groupNoticeSearchActivity;
        // Each lookup throws if the id is absent or the view has another type, and the quoted
        // field name identifies which binding failed.
        groupNoticeSearchActivity.mTitleBar = Utils.findRequiredViewAsType(view, R.id.new_friend_titlebar, "field 'mTitleBar'", TitleBarLayout.class);
        groupNoticeSearchActivity.mNewFriendLv = Utils.findRequiredViewAsType(view, R.id.new_friend_list, "field 'mNewFriendLv'", ListView.class);
        // root_search and line_all are bound here even though initView hides them at once.
        groupNoticeSearchActivity.root_search = Utils.findRequiredViewAsType(view, R.id.act_new_friend_search_root, "field 'root_search'", LinearLayout.class);
        groupNoticeSearchActivity.edit_search = Utils.findRequiredViewAsType(view, R.id.act_new_friend_search_edit, "field 'edit_search'", EditText.class);
        groupNoticeSearchActivity.line_all = Utils.findRequiredViewAsType(view, R.id.act_new_friend_all_line, "field 'line_all'", TextView.class);
        groupNoticeSearchActivity.mEmptyLayout = Utils.findRequiredViewAsType(view, R.id.new_friend_empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
        groupNoticeSearchActivity.mRefreshLayout = Utils.findRequiredViewAsType(view, R.id.add_more_refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupNoticeSearchActivity groupNoticeSearchActivity = this.target;
        if (groupNoticeSearchActivity != null) {
            // target is cleared before the fields, so a repeated unbind finds it null and reaches
            // the throw below.
            this.target = null;
            // After this the activity's fields no longer point at any of the bound views.
            groupNoticeSearchActivity.mTitleBar = null;
            groupNoticeSearchActivity.mNewFriendLv = null;
            groupNoticeSearchActivity.root_search = null;
            groupNoticeSearchActivity.edit_search = null;
            groupNoticeSearchActivity.line_all = null;
            groupNoticeSearchActivity.mEmptyLayout = null;
            groupNoticeSearchActivity.mRefreshLayout = null;
            return;
        }
        // Reached only when unbind has already run on this binding.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
