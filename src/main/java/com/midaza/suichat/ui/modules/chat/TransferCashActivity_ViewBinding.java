/*
 * Links TransferCashActivity's five view fields to views found by id and sends clicks on the
 * submit view to onViewClicked. The submit view is kept so unbind can remove its listener. unbind
 * clears the fields and may run only once.
 */
package com.midaza.suichat.ui.modules.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class TransferCashActivity_ViewBinding implements Unbinder {
  private TransferCashActivity target;

  /**
   * Held only so unbind can detach the click listener; the activity has no field for this view.
   */
  private View submitView;

  @UiThread
  public TransferCashActivity_ViewBinding(TransferCashActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransferCashActivity_ViewBinding(final TransferCashActivity target, View source) {
    this.target = target;

    View view;
    target.mTransferCashTitleBar = Utils.findRequiredViewAsType(source, R.id.transfer_cash_title_bar, "field 'mTransferCashTitleBar'", TitleBarLayout.class);
    target.mTransferCashAvatar = Utils.findRequiredViewAsType(source, R.id.transfer_cash_avatar, "field 'mTransferCashAvatar'", ImageView.class);
    target.mTransferCashName = Utils.findRequiredViewAsType(source, R.id.transfer_cash_name, "field 'mTransferCashName'", TextView.class);
    target.mTransferCashAmountInput = Utils.findRequiredViewAsType(source, R.id.transfer_cash_amount_input, "field 'mTransferCashAmountInput'", EditText.class);
    target.txt_ID = Utils.findRequiredViewAsType(source, R.id.transfer_cash_ID, "field 'txt_ID'", TextView.class);
    // The description names the handler method, so a missing view produces a readable error.
    view = Utils.findRequiredView(source, R.id.transfer_cash_amount_submit, "method 'onViewClicked'");
    submitView = view;
    // The debouncing listener drops clicks that come in quick succession, so a fast double tap
    // does not open two password dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferCashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind fails the null check.
    this.target = null;

    target.mTransferCashTitleBar = null;
    target.mTransferCashAvatar = null;
    target.mTransferCashName = null;
    target.mTransferCashAmountInput = null;
    target.txt_ID = null;

    // Removing the listener breaks the link from the view back to the activity through the
    // anonymous listener.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
