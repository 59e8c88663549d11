/*
 * Binds a GroupSendActivity's title bar and confirm text to its fields, and routes clicks on the
 * confirm button and on both picker rows to the activity's onViewClick. The three clickable views
 * are kept in view1 to view3 so unbind can detach their listeners. unbind clears the fields,
 * listeners and target; it may be called only once.
 */
package com.midaza.suichat.ui.modules.mine.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.widgets.skin.SkinTextView;
import com.midaza.suichat.R;

public class GroupSendActivity_ViewBinding implements Unbinder {
  @UiThread
  public GroupSendActivity_ViewBinding(GroupSendActivity target) {
    // With no source given, views are searched under the window's decor view, so the content
    // layout must already be in place or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupSendActivity_ViewBinding(final GroupSendActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_group_send_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    // The confirm view serves both as the txt_confirm field (cast to SkinTextView) and as a click
    // target, so it is fetched once and reused.
    view = Utils.findRequiredView(source, R.id.group_send_confirm_btn, "field 'txt_confirm' and method 'onViewClick'");
    target.txt_confirm = Utils.castView(view, R.id.group_send_confirm_btn, "field 'txt_confirm'", SkinTextView.class);
    view1 = view;
    // Debouncing filters rapid repeat clicks, so one tap does not start a picker or the message
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick( View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_group_send_one_layout, "method 'onViewClick'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick( View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_group_send_two_layout, "method 'onViewClick'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick( View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupSendActivity target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarLayout = null;
    target.txt_confirm = null;

    // Each stored view drops its listener so the anonymous listener, and through it the activity,
    // is no longer referenced by the view.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
  }

  private GroupSendActivity target;

  private View view1;

  private View view2;

  private View view3;

}
