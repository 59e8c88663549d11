/*
 * Fills the activity's title bar, search container and group list fields from a view tree by id,
 * and clears them in unbind. A missing id or a view of the wrong type makes the lookup fail at
 * bind time. unbind may be called only once.
 */
package com.midaza.suichat.ui.modules.contact;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;
import com.midaza.suichat.R;

public class MyGroupsActivity_ViewBinding implements Unbinder {
  private MyGroupsActivity target;

  @UiThread
  public MyGroupsActivity_ViewBinding(MyGroupsActivity target) {
    // The activity's decor view serves as the search root when no view is passed in.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyGroupsActivity_ViewBinding(MyGroupsActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.group_list_titlebar, "field 'mTitleBar'", TitleBarLayout.class);
    target.root_search = Utils.findRequiredViewAsType(source, R.id.act_group_search_root, "field 'root_search'", LinearLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'mListView'", ContactListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyGroupsActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.root_search = null;
    target.mListView = null;
  }
}
