/*
 * Click listener that closes the ModifyPayPassActivity it holds by calling finish on it whenever
 * the bound view is tapped.
 */
package app.ui.mine.listeners;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.ModifyPayPassActivity;

public final class ModifyPayPassFinishListener implements View.OnClickListener {
    public final ModifyPayPassActivity activity;

    public ModifyPayPassFinishListener(ModifyPayPassActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
