/*
 * Binds the six view fields that the friend-request screen uses, finding each one by id in a view
 * tree, and nulls them all in unbind. Butter Knife's findRequiredViewAsType fails at bind time
 * when an id is missing or has the wrong view type. That makes a layout mismatch show up as soon
 * as the binding is created, not later when the field is used. A binding can be unbound only once.
 */
package com.midaza.suichat.ui.modules.contact;

import android.view.View;
import android.widget.EditText;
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

public class NewFriendActivity_ViewBinding implements Unbinder {
  private NewFriendActivity target;

  @UiThread
  public NewFriendActivity_ViewBinding(NewFriendActivity target) {
    // Without an explicit root, the lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewFriendActivity_ViewBinding(NewFriendActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.new_friend_titlebar, "field 'mTitleBar'", TitleBarLayout.class);
    target.mNewFriendLv = Utils.findRequiredViewAsType(source, R.id.new_friend_list, "field 'mNewFriendLv'", ListView.class);
    target.edit_search = Utils.findRequiredViewAsType(source, R.id.act_new_friend_search_edit, "field 'edit_search'", EditText.class);
    // line_all is bound like the other fields, so the layout must still contain this id for
    // binding to succeed.
    target.line_all = Utils.findRequiredViewAsType(source, R.id.act_new_friend_all_line, "field 'line_all'", TextView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.new_friend_empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.add_more_refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFriendActivity target = this.target;
    // target is cleared on the first call, so calling unbind again throws an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views once the binding is
    // released.
    target.mTitleBar = null;
    target.mNewFriendLv = null;
    target.edit_search = null;
    target.line_all = null;
    target.mEmptyLayout = null;
    target.mRefreshLayout = null;
  }
}
