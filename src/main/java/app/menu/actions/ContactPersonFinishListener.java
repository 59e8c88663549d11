/*
 * Click handler that closes the ContactPersonActivity passed to its constructor, ignoring which
 * view was clicked.
 */
package app.menu.actions;

import android.view.View;

import com.midaza.suichat.ui.modules.menu.ContactPersonActivity;

public final class ContactPersonFinishListener implements View.OnClickListener {
    public final ContactPersonActivity activity;

    public ContactPersonFinishListener(ContactPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
