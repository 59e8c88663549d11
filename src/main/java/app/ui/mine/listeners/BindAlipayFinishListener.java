/*
 * Click listener that finishes the BindAlipayActivity it holds whenever the bound view is tapped,
 * closing that screen.
 */
package app.ui.mine.listeners;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.BindAlipayActivity;

public final class BindAlipayFinishListener implements View.OnClickListener {
    public final BindAlipayActivity activity;

    public BindAlipayFinishListener(BindAlipayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
