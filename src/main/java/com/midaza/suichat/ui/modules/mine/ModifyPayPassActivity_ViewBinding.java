/*
 * Binds ModifyPayPassActivity's title bar and password field and routes pay-button clicks to
 * onViewClicked through a debouncing listener. unbind clears both fields and removes the button's
 * listener. The one-argument constructor uses the activity window as its root, so the layout must
 * be set first.
 */
package com.midaza.suichat.ui.modules.mine;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;
import com.midaza.suichat.ui.widget.PwdEditText;

public class ModifyPayPassActivity_ViewBinding implements Unbinder {
  private ModifyPayPassActivity target;

  private View payButton;

  @UiThread
  public ModifyPayPassActivity_ViewBinding(ModifyPayPassActivity target) {
    // Delegates to the two-argument constructor with the window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPayPassActivity_ViewBinding(final ModifyPayPassActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.modify_paypass_titlebar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    target.pwdEt = Utils.findRequiredViewAsType(source, R.id.pwd_et, "field 'pwdEt'", PwdEditText.class);
    // The pay button is not stored on the activity; it is kept here only so unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.pay_the_password_btn, "method 'onViewClicked'");
    payButton = view;
    // The debouncing listener ignores a second tap that arrives before the first is handled, which
    // keeps one tap from sending two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPayPassActivity target = this.target;
    // A second call to unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarLayout = null;
    target.pwdEt = null;

    // Removing the listener drops its captured reference to the activity.
    payButton.setOnClickListener(null);
    payButton = null;
  }
}
