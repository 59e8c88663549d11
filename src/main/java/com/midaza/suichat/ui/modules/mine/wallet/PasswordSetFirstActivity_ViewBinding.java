/*
 * Binds PasswordSetFirstActivity's view fields and wires up its confirm button. Each view is found
 * by id under the root view and assigned to the activity's field, failing when one is missing or
 * of the wrong type. The confirm button is stored on the activity and also given a debouncing
 * click listener that calls onConfirm. unbind clears the fields, removes that listener and drops
 * the stored target, throwing if it is called a second time.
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

public class PasswordSetFirstActivity_ViewBinding implements Unbinder {
    private PasswordSetFirstActivity target;

    /**
     * Kept so that unbind can remove the click listener installed here.
     */
    private View confirmView;

    @UiThread
    public PasswordSetFirstActivity_ViewBinding(PasswordSetFirstActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PasswordSetFirstActivity_ViewBinding(final PasswordSetFirstActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.act_forget_pay_pwd_title_bar, "field 'mTitleBar'", TitleBarLayout.class);
        target.txt_prompt = Utils.findRequiredViewAsType(source, R.id.act_forget_pay_pwd_prompt_txt, "field 'txt_prompt'", TextView.class);
        target.btn_verify = Utils.findRequiredViewAsType(source, R.id.act_forget_pay_pwd_verify_get_btn, "field 'btn_verify'", TextView.class);
        target.txt_hint = Utils.findRequiredViewAsType(source, R.id.act_forget_pay_pwd_hint_txt, "field 'txt_hint'", TextView.class);
        target.mPwdEditText = Utils.findRequiredViewAsType(source, R.id.act_forget_pay_pwd_edit, "field 'mPwdEditText'", PwdEditText.class);
        // Looked up without a type first, because the same view serves both the field binding and
        // the click binding.
        View view = Utils.findRequiredView(source, R.id.act_forget_pay_pwd_confirm_btn, "field 'btn_confirm' and method 'onConfirm'");
        target.btn_confirm = Utils.castView(view, R.id.act_forget_pay_pwd_confirm_btn, "field 'btn_confirm'", TextView.class);
        confirmView = view;
        // DebouncingOnClickListener ignores clicks that come too soon after one it has handled, so
        // a double tap calls onConfirm only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PasswordSetFirstActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.txt_prompt = null;
        target.btn_verify = null;
        target.txt_hint = null;
        target.mPwdEditText = null;
        target.btn_confirm = null;

        // Clearing the listener removes the button's reference to the activity held by this
        // listener.
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
