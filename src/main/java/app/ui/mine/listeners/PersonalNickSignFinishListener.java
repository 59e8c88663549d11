/*
 * Click listener that closes the PersonalNickSignActivity it holds by calling finish on it
 * whenever the bound view is tapped.
 */
package app.ui.mine.listeners;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.PersonalNickSignActivity;

public final class PersonalNickSignFinishListener implements View.OnClickListener {
    public final PersonalNickSignActivity activity;

    public PersonalNickSignFinishListener(PersonalNickSignActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
