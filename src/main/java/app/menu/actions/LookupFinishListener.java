/*
 * Click handler that closes the LookupActivity passed to its constructor, ignoring which view was
 * clicked.
 */
package app.menu.actions;

import android.view.View;

import com.midaza.suichat.ui.modules.menu.LookupActivity;

public final class LookupFinishListener implements View.OnClickListener {
    public final LookupActivity activity;

    public LookupFinishListener(LookupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
