/*
 * Finds eleven views of the password screen and stores them in the activity's public fields, and
 * unbind nulls those fields again. No listeners are attached here, because the activity sets its
 * own in initView.
 */
package com.midaza.suichat.ui.modules.mine.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.widgets.skin.SkinTextView;
import com.midaza.suichat.R;

public class PasswordSettingActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind. That null is the flag that makes a second unbind throw.
   */
  private PasswordSettingActivity target;

  @UiThread
  public PasswordSettingActivity_ViewBinding(PasswordSettingActivity target) {
    // Looks up views under the window decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasswordSettingActivity_ViewBinding(PasswordSettingActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the type differs. Because the fields are assigned
    // in order, a failure leaves the earlier fields set.
    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_password_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    target.edit_phone = Utils.findRequiredViewAsType(source, R.id.act_password_phone_edit, "field 'edit_phone'", EditText.class);
    target.edit_vcode = Utils.findRequiredViewAsType(source, R.id.act_password_verify_code_edit, "field 'edit_vcode'", EditText.class);
    target.btn_vcode = Utils.findRequiredViewAsType(source, R.id.act_password_verify_code_get_btn, "field 'btn_vcode'", SkinTextView.class);
    target.edit_forget = Utils.findRequiredViewAsType(source, R.id.act_password_forget_edit, "field 'edit_forget'", EditText.class);
    target.root_forget = Utils.findRequiredViewAsType(source, R.id.act_password_forget_root, "field 'root_forget'", LinearLayout.class);
    target.root_modify = Utils.findRequiredViewAsType(source, R.id.act_password_modify_root, "field 'root_modify'", LinearLayout.class);
    target.edit_new = Utils.findRequiredViewAsType(source, R.id.act_password_new_edit, "field 'edit_new'", EditText.class);
    target.edit_old = Utils.findRequiredViewAsType(source, R.id.act_password_old_edit, "field 'edit_old'", EditText.class);
    target.btn_commit = Utils.findRequiredViewAsType(source, R.id.act_password_commit_btn, "field 'btn_commit'", SkinTextView.class);
    target.txt_error = Utils.findRequiredViewAsType(source, R.id.act_password_error_prompt, "field 'txt_error'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordSettingActivity target = this.target;
    // Rejects a second call, since target would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only fields are reset here. Listeners that the activity attached itself stay on the views.
    target.mTitleBarLayout = null;
    target.edit_phone = null;
    target.edit_vcode = null;
    target.btn_vcode = null;
    target.edit_forget = null;
    target.root_forget = null;
    target.root_modify = null;
    target.edit_new = null;
    target.edit_old = null;
    target.btn_commit = null;
    target.txt_error = null;
  }
}
