/*
 * Click handler that closes the StartC2CChatActivity passed to its constructor, ignoring which
 * view was clicked.
 */
package app.menu.actions;

import android.view.View;

import com.midaza.suichat.ui.modules.menu.StartC2CChatActivity;

public final class C2CChatFinishListener implements View.OnClickListener {
    public final StartC2CChatActivity activity;

    public C2CChatFinishListener(StartC2CChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
