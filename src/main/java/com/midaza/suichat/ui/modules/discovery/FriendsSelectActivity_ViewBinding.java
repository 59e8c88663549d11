/*
 * Connects FriendsSelectActivity's annotated fields and click handler to its layout and undoes
 * this on unbind. The title bar and the list are looked up as required views. The confirm button
 * is both assigned to mConfirm and wired to onViewClick, while the search row is only wired. Both
 * click listeners debounce, so a fast second tap is ignored, and both forward to the same
 * onViewClick, which tells the two apart by view id.
 */
package com.midaza.suichat.ui.modules.discovery;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;
import com.midaza.suichat.R;

public class FriendsSelectActivity_ViewBinding implements Unbinder {
  private FriendsSelectActivity target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View confirmButtonView;

  private View searchRootView;

  @UiThread
  public FriendsSelectActivity_ViewBinding(FriendsSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendsSelectActivity_ViewBinding(FriendsSelectActivity target, View source) {
    this.target = target;

    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.group_create_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.group_create_member_list, "field 'mListView'", ContactListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.group_confirm_btn, "field 'mConfirm' and method 'onViewClick'");
    target.mConfirm = Utils.castView(view, R.id.group_confirm_btn, "field 'mConfirm'", TextView.class);
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_search_root, "method 'onViewClick'");
    searchRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendsSelectActivity target = this.target;
    // A second unbind throws because target is already cleared; besides nulling the fields, unbind
    // removes both click listeners.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarLayout = null;
    target.mListView = null;
    target.mConfirm = null;

    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    searchRootView.setOnClickListener(null);
    searchRootView = null;
  }
}
