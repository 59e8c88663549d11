/*
 * Wires the password-reset screen's views into PasswordForgetActivity's fields and routes clicks
 * back to it, following ButterKnife's Unbinder contract. The constructor finds each required view
 * by id under a source view and casts it to its field's type. It stores each view on the target
 * and attaches click listeners to the area code, captcha image, send and confirm views, and all
 * four forward to target.onViewClick. unbind must come after construction and may run only once:
 * it clears the target's fields and detaches those listeners.
 */
package com.midaza.suichat.ui.modules.account;

import android.view.View;
import android.widget.CheckBox;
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

public class PasswordForgetActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind, so a null value marks bindings that were
     * already cleared.
     */
    private PasswordForgetActivity target;
    /**
     * This and the next three fields each hold one clickable view, kept so unbind can remove its
     * listener afterwards.
     */
    private View viewPhoneAreaCode;
    private View viewImgCode;
    private View viewVcodeSendBtn;
    private View viewConfirmBtn;

    @UiThread
    public PasswordForgetActivity_ViewBinding(PasswordForgetActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PasswordForgetActivity_ViewBinding(final PasswordForgetActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted string only names the field in that error.
        target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_forget_pwd_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
        target.edit_phone = Utils.findRequiredViewAsType(source, R.id.act_forget_phone_edit, "field 'edit_phone'", EditText.class);
        // This view is both a field and clickable, so the lookup, the cast and the listener come
        // as separate steps.
        view = Utils.findRequiredView(source, R.id.act_forget_phone_area_code, "field 'txt_region' and method 'onViewClick'");
        target.txt_region = Utils.castView(view, R.id.act_forget_phone_area_code, "field 'txt_region'", TextView.class);
        viewPhoneAreaCode = view;
        // The debouncing listener filters rapid repeat taps, then hands the tapped view itself to
        // onViewClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        target.edit_pwd = Utils.findRequiredViewAsType(source, R.id.act_forget_pwd_edit, "field 'edit_pwd'", EditText.class);
        target.box_hide = Utils.findRequiredViewAsType(source, R.id.act_forget_pwd_hide_check_box, "field 'box_hide'", CheckBox.class);
        target.edit_pwdAgain = Utils.findRequiredViewAsType(source, R.id.act_forget_pwd_again_edit, "field 'edit_pwdAgain'", EditText.class);
        target.box_hideAgain = Utils.findRequiredViewAsType(source, R.id.act_forget_pwd_again_hide_check_box, "field 'box_hideAgain'", CheckBox.class);
        target.edit_imgCode = Utils.findRequiredViewAsType(source, R.id.act_forget_pwd_img_code_edit, "field 'edit_imgCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.act_forget_pwd_img_code, "field 'img_code' and method 'onViewClick'");
        target.img_code = Utils.castView(view, R.id.act_forget_pwd_img_code, "field 'img_code'", ImageView.class);
        viewImgCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        target.edit_vcode = Utils.findRequiredViewAsType(source, R.id.act_forget_pwd_vcode_edit, "field 'edit_vcode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.act_forget_pwd_vcode_send_btn, "field 'btn_send' and method 'onViewClick'");
        target.btn_send = Utils.castView(view, R.id.act_forget_pwd_vcode_send_btn, "field 'btn_send'", TextView.class);
        viewVcodeSendBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        // The confirm button has no target field, only a listener, so unbind reaches it through
        // viewConfirmBtn alone.
        view = Utils.findRequiredView(source, R.id.act_forget_pwd_confirm_btn, "method 'onViewClick'");
        viewConfirmBtn = view;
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
        PasswordForgetActivity target = this.target;
        // A second unbind fails here instead of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBarLayout = null;
        target.edit_phone = null;
        target.txt_region = null;
        target.edit_pwd = null;
        target.box_hide = null;
        target.edit_pwdAgain = null;
        target.box_hideAgain = null;
        target.edit_imgCode = null;
        target.img_code = null;
        target.edit_vcode = null;
        target.btn_send = null;

        // Detaching the listeners drops their hold on the activity, which each one keeps through
        // the captured final target.
        viewPhoneAreaCode.setOnClickListener(null);
        viewPhoneAreaCode = null;
        viewImgCode.setOnClickListener(null);
        viewImgCode = null;
        viewVcodeSendBtn.setOnClickListener(null);
        viewVcodeSendBtn = null;
        viewConfirmBtn.setOnClickListener(null);
        viewConfirmBtn = null;
    }
}
