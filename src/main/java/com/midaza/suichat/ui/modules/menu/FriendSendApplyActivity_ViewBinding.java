/*
 * Wires FriendSendApplyActivity's fields to their views and routes the send button's clicks to
 * onSendClick, undoing both on unbind. The button view is kept in a field so that unbind can
 * remove its listener.
 */
package com.midaza.suichat.ui.modules.menu;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

/**
 * Binds the title bar, the message field and the send button, whose click goes to onSendClick.
 */
public class FriendSendApplyActivity_ViewBinding implements Unbinder {
  private FriendSendApplyActivity target;

  /**
   * Held so that unbind can clear the click listener set on it.
   */
  private View view_send_apply_btn;

  @UiThread
  public FriendSendApplyActivity_ViewBinding(FriendSendApplyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendSendApplyActivity_ViewBinding(final FriendSendApplyActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.send_apply_title_bar, "field 'mTitleBar'", TitleBarLayout.class);
    target.mMessageEdit = Utils.findRequiredViewAsType(source, R.id.send_apply_message, "field 'mMessageEdit'", EditText.class);
    // Found once and used for two things: as the mSendBtn field after castView checks its type,
    // and as the click target.
    view = Utils.findRequiredView(source, R.id.send_apply_btn, "field 'mSendBtn' and method 'onSendClick'");
    target.mSendBtn = Utils.castView(view, R.id.send_apply_btn, "field 'mSendBtn'", TextView.class);
    view_send_apply_btn = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a fast double tap calls onSendClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSendClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendSendApplyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mMessageEdit = null;
    target.mSendBtn = null;

    // Removing the listener drops its reference to the activity.
    view_send_apply_btn.setOnClickListener(null);
    view_send_apply_btn = null;
  }
}
