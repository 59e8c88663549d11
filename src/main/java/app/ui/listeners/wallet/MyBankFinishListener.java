/*
 * Click listener that closes its MyBankActivity on any click, ignoring which view fired it.
 */
package app.ui.listeners.wallet;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.wallet.MyBankActivity;

public final class MyBankFinishListener implements View.OnClickListener {

    public final MyBankActivity activity;

    public MyBankFinishListener(MyBankActivity activity) {

        this.activity = activity;

    }

    @Override

    public final void onClick(View v) {

        // The clicked view is not checked.
        activity.finish();

    }

}
