/*
 * Binds WalletRechargeActivity's title bar, amount grid, amount field and card text, and routes
 * taps on the card text and the submit button to onViewClicked. The card text serves both as a
 * field and as a click target, so it is found once as a plain View, then cast to TextView for the
 * field and kept as is for the listener. Both clickable views are kept in their own fields so
 * unbind can remove their listeners; unbind also nulls the activity's fields and throws if the
 * bindings were already cleared.
 */
package com.midaza.suichat.ui.modules.mine.wallet;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class WalletRechargeActivity_ViewBinding implements Unbinder {
    private WalletRechargeActivity target;

    /**
     * Kept only so unbind can detach the click listener set on the card text.
     */
    private View cardView;

    private View submitView;

    @UiThread
    public WalletRechargeActivity_ViewBinding(WalletRechargeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WalletRechargeActivity_ViewBinding(final WalletRechargeActivity target, View source) {
        this.target = target;

        target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_recharge_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
        target.mAmountGrid = Utils.findRequiredViewAsType(source, R.id.act_recharge_amount_grid, "field 'mAmountGrid'", GridView.class);
        target.edit_amount = Utils.findRequiredViewAsType(source, R.id.act_recharge_amount_edit, "field 'edit_amount'", EditText.class);
        // The description names both uses, so a missing view is reported for the field and the
        // method together.
        View view = Utils.findRequiredView(source, R.id.act_recharge_card_txt, "field 'txt_card' and method 'onViewClicked'");
        target.txt_card = Utils.castView(view, R.id.act_recharge_card_txt, "field 'txt_card'", TextView.class);
        cardView = view;
        // Debounced, so a quick second tap does not open the card chooser twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.act_recharge_submit_btn, "method 'onViewClicked'");
        submitView = view;
        // Debounced, so a double tap on submit reaches onViewClicked only once and does not start
        // two recharge requests.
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
        WalletRechargeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBarLayout = null;
        target.mAmountGrid = null;
        target.edit_amount = null;
        target.txt_card = null;

        // Listeners are removed before the references are dropped; this relies on the constructor
        // having set both views.
        cardView.setOnClickListener(null);
        cardView = null;
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
