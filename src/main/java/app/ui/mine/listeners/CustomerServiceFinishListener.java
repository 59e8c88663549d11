/*
 * Click listener that closes the CustomerServiceActivity it holds by calling finish on it whenever
 * the bound view is tapped.
 */
package app.ui.mine.listeners;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.CustomerServiceActivity;

public final class CustomerServiceFinishListener implements View.OnClickListener {
    public final CustomerServiceActivity activity;

    public CustomerServiceFinishListener(CustomerServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
