/*
 * Connects RegisterActivity's eleven bound fields to views found by id under a source view,
 * following ButterKnife's Unbinder contract. Taps on four of those views go to onViewClicked. The
 * constructor fills the fields and installs debouncing listeners on the area code, captcha image,
 * SMS send and confirm views, and the activity's switch on view id then picks the action. unbind,
 * allowed once, undoes this by nulling the fields and removing the listeners.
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

public class RegisterActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null here is how a repeated unbind is detected.
     */
    private RegisterActivity target;
    /**
     * This and the next three fields keep the clickable views only so unbind can detach their
     * listeners.
     */
    private View viewPhoneAreaCode;
    private View viewImgCode;
    private View viewVcodeSendBtn;
    private View viewConfirmBtn;

    @UiThread
    public RegisterActivity_ViewBinding(RegisterActivity target) {
        // Searches from the decor view, so the activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent or has another type, so a layout missing any of
        // these ids fails at bind time rather than on first use.
        target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_register_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
        target.edit_phone = Utils.findRequiredViewAsType(source, R.id.act_register_phone_edit, "field 'edit_phone'", EditText.class);
        // The area code view is both stored as a field and made clickable, so the lookup and the
        // cast run as separate steps.
        view = Utils.findRequiredView(source, R.id.act_register_phone_area_code, "field 'txt_region' and method 'onViewClicked'");
        target.txt_region = Utils.castView(view, R.id.act_register_phone_area_code, "field 'txt_region'", TextView.class);
        viewPhoneAreaCode = view;
        // The debouncing listener skips rapid repeat taps and passes the tapped view on, so
        // onViewClicked can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.edit_pwd = Utils.findRequiredViewAsType(source, R.id.act_register_pwd_edit, "field 'edit_pwd'", EditText.class);
        target.box_hide = Utils.findRequiredViewAsType(source, R.id.act_register_pwd_hide_check_box, "field 'box_hide'", CheckBox.class);
        target.edit_imgCode = Utils.findRequiredViewAsType(source, R.id.act_register_img_code_edit, "field 'edit_imgCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.act_register_img_code, "field 'img_code' and method 'onViewClicked'");
        target.img_code = Utils.castView(view, R.id.act_register_img_code, "field 'img_code'", ImageView.class);
        viewImgCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.edit_vcode = Utils.findRequiredViewAsType(source, R.id.act_register_vcode_edit, "field 'edit_vcode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.act_register_vcode_send_btn, "field 'btn_vcode' and method 'onViewClicked'");
        target.btn_vcode = Utils.castView(view, R.id.act_register_vcode_send_btn, "field 'btn_vcode'", TextView.class);
        viewVcodeSendBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvAgreements = Utils.findRequiredViewAsType(source, R.id.act_register_user_agreements_txt, "field 'mTvAgreements'", TextView.class);
        target.mReadBox = Utils.findRequiredViewAsType(source, R.id.act_register_read_check_box, "field 'mReadBox'", CheckBox.class);
        // The confirm button gets only a listener and no target field.
        view = Utils.findRequiredView(source, R.id.act_register_confirm_btn, "method 'onViewClicked'");
        viewConfirmBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RegisterActivity target = this.target;
        // Stops a second unbind before it touches views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBarLayout = null;
        target.edit_phone = null;
        target.txt_region = null;
        target.edit_pwd = null;
        target.box_hide = null;
        target.edit_imgCode = null;
        target.img_code = null;
        target.edit_vcode = null;
        target.btn_vcode = null;
        target.mTvAgreements = null;
        target.mReadBox = null;

        // Removing the listeners drops their hold on the activity, which each one keeps through
        // the captured target.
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
