/*
 * Click listener that closes its MyBillActivity on any click, ignoring which view fired it.
 */
package app.ui.listeners.wallet;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.wallet.MyBillActivity;

public final class MyBillFinishListener implements View.OnClickListener {

    public final MyBillActivity activity;

    public MyBillFinishListener(MyBillActivity activity) {

        this.activity = activity;

    }

    @Override

    public final void onClick(View v) {

        // The clicked view is not checked.
        activity.finish();

    }

}
