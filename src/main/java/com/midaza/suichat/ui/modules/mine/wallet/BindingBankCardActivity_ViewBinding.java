/*
 * Wires BindingBankCardActivity's title bar and five text fields to its layout, and routes clicks
 * on the bank name row and the bind button to onViewClicked. The two clicked views are kept in
 * fields so that unbind can detach their listeners as well as null the activity's fields.
 */
package com.midaza.suichat.ui.modules.mine.wallet;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class BindingBankCardActivity_ViewBinding implements Unbinder {
  private BindingBankCardActivity target;

  private View bankNameRootView;

  private View bindButtonView;

  @UiThread
  public BindingBankCardActivity_ViewBinding(BindingBankCardActivity target) {
    // Uses the window decor view as the search root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindingBankCardActivity_ViewBinding(final BindingBankCardActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is absent or the view is not of the given class,
    // naming the field in the message.
    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.binding_card_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    target.edit_owner = Utils.findRequiredViewAsType(source, R.id.act_bind_bank_owner_edit, "field 'edit_owner'", EditText.class);
    target.edit_license = Utils.findRequiredViewAsType(source, R.id.act_bind_bank_license_edit, "field 'edit_license'", EditText.class);
    target.txt_bank = Utils.findRequiredViewAsType(source, R.id.act_bind_bank_name_txt, "field 'txt_bank'", EditText.class);
    target.edit_bankNo = Utils.findRequiredViewAsType(source, R.id.act_bind_bank_no_edit, "field 'edit_bankNo'", EditText.class);
    target.edit_phone = Utils.findRequiredViewAsType(source, R.id.act_bind_bank_phone_edit, "field 'edit_phone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.act_bind_bank_name_root, "method 'onViewClicked'");
    bankNameRootView = view;
    // The debouncing listener drops clicks that follow one another too quickly, so a double tap on
    // the bind button does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.binding_bank_card_btn, "method 'onViewClicked'");
    bindButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindingBankCardActivity target = this.target;
    // unbind works once; after target is cleared, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarLayout = null;
    target.edit_owner = null;
    target.edit_license = null;
    target.txt_bank = null;
    target.edit_bankNo = null;
    target.edit_phone = null;

    // Removing the listeners drops their hold on the activity, which they reach through the final
    // target parameter.
    bankNameRootView.setOnClickListener(null);
    bankNameRootView = null;
    bindButtonView.setOnClickListener(null);
    bindButtonView = null;
  }
}
