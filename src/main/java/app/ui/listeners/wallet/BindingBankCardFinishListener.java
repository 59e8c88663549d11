/*
 * Click listener that closes its BindingBankCardActivity on any click, ignoring which view fired
 * it.
 */
package app.ui.listeners.wallet;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.wallet.BindingBankCardActivity;

public final class BindingBankCardFinishListener implements View.OnClickListener {

    public final BindingBankCardActivity activity;

    public BindingBankCardFinishListener(BindingBankCardActivity activity) {

        this.activity = activity;

    }

    @Override

    public final void onClick(View v) {

        // The clicked view is not checked here.
        activity.finish();

    }

}
