/*
 * Click listener that closes the WithdrawalOldActivity it was built with, whatever view was
 * clicked.
 */
package app.ui.listeners.old;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.old.WithdrawalOldActivity;

public final class WithdrawalOldFinishListener implements View.OnClickListener {

    /**
     * Kept as a strong reference while the listener is registered.
     */
    public final WithdrawalOldActivity activity;

    public WithdrawalOldFinishListener(WithdrawalOldActivity activity) {

        this.activity = activity;

    }

    @Override

    public final void onClick(View v) {

        activity.finish();

    }

}
