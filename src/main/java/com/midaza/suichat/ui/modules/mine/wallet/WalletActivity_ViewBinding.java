/*
 * Binds WalletActivity's title bar and balance text and attaches one click listener to each of its
 * seven menu rows, all routed to onViewClicked. CLICK_IDS and clickViews are parallel arrays: the
 * view found for CLICK_IDS[i] is kept at clickViews[i], so unbind can detach exactly the listeners
 * the constructor set. unbind nulls the activity's fields and the stored views and throws if it is
 * called a second time.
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

public class WalletActivity_ViewBinding implements Unbinder {
    private static final int[] CLICK_IDS = {R.id.act_wallet_recharge_root, R.id.act_wallet_withdraw_root,
            R.id.act_wallet_bank_root, R.id.act_wallet_bill_root, R.id.act_wallet_red_packet_root, R.id.act_wallet_pay_pwd_root,
            R.id.act_wallet_forget_pay_pwd_root};

    private WalletActivity target;

    /**
     * Kept so unbind can remove the click listeners set on them.
     */
    private final View[] clickViews = new View[CLICK_IDS.length];

    @UiThread
    public WalletActivity_ViewBinding(WalletActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WalletActivity_ViewBinding(final WalletActivity target, View source) {
        this.target = target;

        target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.act_wallet_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
        target.txt_balance = Utils.findRequiredViewAsType(source, R.id.act_wallet_balance_txt, "field 'txt_balance'", TextView.class);
        // Every entry of clickViews is filled in this loop, which is why unbind can walk the array
        // without null checks.
        for (int i = 0; i < CLICK_IDS.length; i++) {
            View view = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onViewClicked'");
            clickViews[i] = view;
            // Debouncing drops a second tap that comes right after the first, so a quick double
            // tap does not open a screen twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onViewClicked(clicked);
                }
            });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        WalletActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBarLayout = null;
        target.txt_balance = null;

        for (int i = 0; i < clickViews.length; i++) {
            // Each listener is removed before its view reference is dropped, so the views no
            // longer call back into the activity.
            clickViews[i].setOnClickListener(null);
            clickViews[i] = null;
        }
    }
}
