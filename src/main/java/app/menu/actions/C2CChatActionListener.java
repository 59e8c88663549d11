/*
 * Click handler that forwards any click to onActionClick of the StartC2CChatActivity it was given.
 */
package app.menu.actions;

import android.view.View;

import com.midaza.suichat.ui.modules.menu.StartC2CChatActivity;

public final class C2CChatActionListener implements View.OnClickListener {
    public final StartC2CChatActivity activity;

    public C2CChatActionListener(StartC2CChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onActionClick();
    }
}
