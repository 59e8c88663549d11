/*
 * Links TransferInfoActivity's title bar and three text views by id and clears them on unbind. The
 * one-argument constructor searches from the window's decor view. unbind throws if it is called a
 * second time.
 */
package com.midaza.suichat.ui.modules.chat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class TransferInfoActivity_ViewBinding implements Unbinder {
  private TransferInfoActivity target;

  @UiThread
  public TransferInfoActivity_ViewBinding(TransferInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransferInfoActivity_ViewBinding(TransferInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws with the field name when the view is missing or of another type, so a
    // layout mismatch fails at bind time rather than on first use.
    target.mTransferInfoTitleBar = Utils.findRequiredViewAsType(source, R.id.transfer_info_title_bar, "field 'mTransferInfoTitleBar'", TitleBarLayout.class);
    target.mTransferInfoTvMsg = Utils.findRequiredViewAsType(source, R.id.transfer_info_tv_msg, "field 'mTransferInfoTvMsg'", TextView.class);
    target.mTransferInfoTvMoney = Utils.findRequiredViewAsType(source, R.id.transfer_info_tv_money, "field 'mTransferInfoTvMoney'", TextView.class);
    target.mTransferInfoTvTime = Utils.findRequiredViewAsType(source, R.id.transfer_info_tv_time, "field 'mTransferInfoTvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeat call hits the check above.
    this.target = null;

    target.mTransferInfoTitleBar = null;
    target.mTransferInfoTvMsg = null;
    target.mTransferInfoTvMoney = null;
    target.mTransferInfoTvTime = null;
  }
}
