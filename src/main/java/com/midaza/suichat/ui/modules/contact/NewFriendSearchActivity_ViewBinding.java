/*
 * Wires each view field of NewFriendSearchActivity to the view with its id under a root view, and
 * clears those fields on unbind. The root defaults to the window's decor view. Each lookup names
 * the field, so a missing view or a view of the wrong type is reported against that field.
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

public class NewFriendSearchActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared in unbind; a null value means the bindings are already
     * released.
     */
    private NewFriendSearchActivity target;

    @UiThread
    public NewFriendSearchActivity_ViewBinding(NewFriendSearchActivity target) {
        // Looks views up from the whole window, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewFriendSearchActivity_ViewBinding(NewFriendSearchActivity target, View source) {
        this.target = target;
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.new_friend_titlebar, "field 'mTitleBar'", TitleBarLayout.class);
        target.mNewFriendLv = Utils.findRequiredViewAsType(source, R.id.new_friend_list, "field 'mNewFriendLv'", ListView.class);

        target.root_search = Utils.findRequiredViewAsType(source, R.id.act_new_friend_search_root, "field 'root_search'", LinearLayout.class);
        target.edit_search = Utils.findRequiredViewAsType(source, R.id.act_new_friend_search_edit, "field 'edit_search'", EditText.class);
        target.line_all = Utils.findRequiredViewAsType(source, R.id.act_new_friend_all_line, "field 'line_all'", TextView.class);

        target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.new_friend_empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.add_more_refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewFriendSearchActivity target = this.target;
        // A second unbind on the same instance throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the activity from holding on to views after unbinding.
        target.mTitleBar = null;
        target.mNewFriendLv = null;

        target.root_search = null;
        target.edit_search = null;
        target.line_all = null;

        target.mEmptyLayout = null;
        target.mRefreshLayout = null;
    }
}
