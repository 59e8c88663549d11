/*
 * Binds the withdraw screen's views to the activity's fields. Taps on the card row and on the
 * submit button both go to the activity's single onViewClicked, which has to tell them apart by
 * view id. The constructor does every lookup at once, so a view that is absent or of the wrong
 * type fails there rather than later. unbind undoes every assignment and listener, and may run
 * only once per binding.
 */
package com.midaza.suichat.ui.modules.mine.wallet;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class WithdrawActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind so the activity's fields can be cleared; null afterwards marks this
     * binding as spent.
     */
    private WithdrawActivity target;

    /**
     * Kept only so unbind can detach the click listener.
     */
    private View cardView;

    private View submitView;

    @UiThread
    public WithdrawActivity_ViewBinding(WithdrawActivity target) {
        // With no source given, views are searched in the whole window, so the content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WithdrawActivity_ViewBinding(final WithdrawActivity target, View source) {
        this.target = target;

        target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_withdraw_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
        target.txt_balance = Utils.findRequiredViewAsType(source, R.id.act_withdraw_balance_txt, "field 'txt_balance'", TextView.class);
        target.edit_amount = Utils.findRequiredViewAsType(source, R.id.act_withdraw_amount_edit, "field 'edit_amount'", EditText.class);
        target.txt_fee = Utils.findRequiredViewAsType(source, R.id.act_withdraw_fee_txt, "field 'txt_fee'", TextView.class);
        // One lookup serves both the field and the listener; the string names both in the error
        // raised if the id is not found.
        View view = Utils.findRequiredView(source, R.id.act_withdraw_card_txt, "field 'txt_card' and method 'onViewClicked'");
        target.txt_card = Utils.castView(view, R.id.act_withdraw_card_txt, "field 'txt_card'", TextView.class);
        cardView = view;
        // The debouncing listener filters repeated quick taps, so one tap does not run
        // onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The submit button is bound for its click only; no activity field holds it.
        view = Utils.findRequiredView(source, R.id.act_withdraw_submit_btn, "method 'onViewClicked'");
        submitView = view;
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
        WithdrawActivity target = this.target;
        // A second unbind fails here instead of touching fields that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBarLayout = null;
        target.txt_balance = null;
        target.txt_card = null;
        target.edit_amount = null;
        target.txt_fee = null;

        // Removing the listeners drops their references to the activity.
        cardView.setOnClickListener(null);
        cardView = null;
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
