/*
 * Binds a PasswordSetSecondActivity using the forget-pay-password ids. The title bar, prompt, hint
 * and password field are found in the source view and written to the activity's fields. The
 * confirm button forwards clicks to onConfirm through a debouncing listener. unbind runs once,
 * clearing the four fields and that listener.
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

public class PasswordSetSecondActivity_ViewBinding implements Unbinder {
    private PasswordSetSecondActivity target;

    /**
     * Only the confirm button is kept. It has no field in the activity, and unbind needs it to
     * remove the listener.
     */
    private View confirmView;

    @UiThread
    public PasswordSetSecondActivity_ViewBinding(PasswordSetSecondActivity target) {
        // The decor view is searched, so the content view must be set before this constructor
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PasswordSetSecondActivity_ViewBinding(final PasswordSetSecondActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is absent or the view has another type.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.act_forget_pay_pwd_title_bar, "field 'mTitleBar'", TitleBarLayout.class);
        target.txt_prompt = Utils.findRequiredViewAsType(source, R.id.act_forget_pay_pwd_prompt_txt, "field 'txt_prompt'", TextView.class);
        target.txt_hint = Utils.findRequiredViewAsType(source, R.id.act_forget_pay_pwd_hint_txt, "field 'txt_hint'", TextView.class);
        target.mPwdEditText = Utils.findRequiredViewAsType(source, R.id.act_forget_pay_pwd_edit, "field 'mPwdEditText'", PwdEditText.class);
        // Looked up untyped, because only its click is used.
        confirmView = Utils.findRequiredView(source, R.id.act_forget_pay_pwd_confirm_btn, "method 'onConfirm'");
        confirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onConfirm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PasswordSetSecondActivity target = this.target;
        // The check on target makes a second unbind throw rather than clear the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.txt_prompt = null;
        target.txt_hint = null;
        target.mPwdEditText = null;

        // Detaching the listener drops its reference to the activity through target.
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
