/*
 * Fills the chat picker's title bar and friend list fields from the layout, and nulls both on
 * unbind. No listeners are set, since the activity adds its own title-bar and selection callbacks.
 */
package com.midaza.suichat.ui.modules.menu;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;
import com.midaza.suichat.R;

/**
 * Binds the title bar and the friend list.
 */
public class StartC2CChatActivity_ViewBinding implements Unbinder {
  private StartC2CChatActivity target;

  @UiThread
  public StartC2CChatActivity_ViewBinding(StartC2CChatActivity target) {
    // The decor view is the root, so the layout must already be set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartC2CChatActivity_ViewBinding(final StartC2CChatActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.start_c2c_chat_title, "field 'mTitleBar'", TitleBarLayout.class);
    target.mContactListView = Utils.findRequiredViewAsType(source, R.id.start_c2c_chat_list, "field 'mContactListView'", ContactListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StartC2CChatActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mContactListView = null;
  }
}
