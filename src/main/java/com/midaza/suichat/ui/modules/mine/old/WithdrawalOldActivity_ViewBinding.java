/*
 * Attaches a WithdrawalOldActivity to its views. The title bar and the amount field are looked up
 * in a source view and written into the activity's public fields. Submit clicks reach
 * onSubmitClicked through a debouncing listener. unbind may run at most once, and it clears both
 * fields and the listener.
 */
package com.midaza.suichat.ui.modules.mine.old;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class WithdrawalOldActivity_ViewBinding implements Unbinder {
    private WithdrawalOldActivity target;

    /**
     * The submit button has no field in the activity. This reference is what lets unbind remove
     * its listener.
     */
    private View submitView;

    @UiThread
    public WithdrawalOldActivity_ViewBinding(WithdrawalOldActivity target) {
        // Searches the window's decor view, so the content view must be set before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WithdrawalOldActivity_ViewBinding(final WithdrawalOldActivity target, View source) {
        this.target = target;

        target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_withdrawal_old_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
        target.edit_amount = Utils.findRequiredViewAsType(source, R.id.act_withdrawal_old_amount_edit, "field 'edit_amount'", EditText.class);
        // Found as a plain View because it is used only as a click target. A missing id throws
        // with the given description.
        submitView = Utils.findRequiredView(source, R.id.act_withdrawal_old_submit_btn, "method 'onSubmitClicked'");
        submitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSubmitClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WithdrawalOldActivity target = this.target;
        // Target is nulled on the first call, so a repeated unbind fails here instead of clearing
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBarLayout = null;
        target.edit_amount = null;

        // Removing the listener drops the anonymous class's hold on the activity through target.
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
