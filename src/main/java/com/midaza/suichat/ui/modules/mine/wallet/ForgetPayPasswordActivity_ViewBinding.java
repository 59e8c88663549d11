/*
 * Ties a ForgetPayPasswordActivity to its layout. Five views are found in the source view and
 * stored in the activity's fields. The get-code and confirm buttons both forward clicks, with the
 * clicked view, to onViewClicked, which tells them apart by id. unbind is allowed once; it nulls
 * the fields and detaches both listeners.
 */
package com.midaza.suichat.ui.modules.mine.wallet;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;
import com.midaza.suichat.ui.widget.PwdEditText;

public class ForgetPayPasswordActivity_ViewBinding implements Unbinder {
    private ForgetPayPasswordActivity target;

    /**
     * Held only so that unbind can remove the get-code button's listener.
     */
    private View verifyView;

    /**
     * The confirm button has no field in the activity, so this is the only reference kept to it.
     */
    private View confirmView;

    @UiThread
    public ForgetPayPasswordActivity_ViewBinding(ForgetPayPasswordActivity target) {
        // Searches the window's decor view, so setContentView must have run first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ForgetPayPasswordActivity_ViewBinding(final ForgetPayPasswordActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.act_forget_pay_pwd_title_bar, "field 'mTitleBar'", TitleBarLayout.class);
        target.txt_prompt = Utils.findRequiredViewAsType(source, R.id.act_forget_pay_pwd_prompt_txt, "field 'txt_prompt'", TextView.class);
        target.txt_hint = Utils.findRequiredViewAsType(source, R.id.act_forget_pay_pwd_hint_txt, "field 'txt_hint'", TextView.class);
        target.mPwdEditText = Utils.findRequiredViewAsType(source, R.id.act_forget_pay_pwd_edit, "field 'mPwdEditText'", PwdEditText.class);
        // The get-code button is both the btn_verify field and a click target. It is therefore
        // found untyped and then cast to TextView.
        View view = Utils.findRequiredView(source, R.id.act_forget_pay_pwd_verify_get_btn, "field 'btn_verify' and method 'onViewClicked'");
        target.btn_verify = Utils.castView(view, R.id.act_forget_pay_pwd_verify_get_btn, "field 'btn_verify'", TextView.class);
        verifyView = view;
        // The clicked view is passed through because the shared handler switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The local variable is reused for the second button, since the first one is already kept
        // in verifyView.
        view = Utils.findRequiredView(source, R.id.act_forget_pay_pwd_confirm_btn, "method 'onViewClicked'");
        confirmView = view;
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
        ForgetPayPasswordActivity target = this.target;
        // A second unbind throws here, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.txt_prompt = null;
        target.btn_verify = null;
        target.txt_hint = null;
        target.mPwdEditText = null;

        // Each listener is removed through the reference that was kept for it at bind time.
        verifyView.setOnClickListener(null);
        verifyView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
