/*
 * Click listener that, on each tap of the bound view, asks KeyboardUtils to show the soft keyboard
 * for the held PersonalNickSignActivity's etNickSign field.
 */
package app.ui.mine.listeners;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.PersonalNickSignActivity;

import i.e.c.e.KeyboardUtils;

public final class PersonalNickSignShowKeyboardListener implements View.OnClickListener {
    public final PersonalNickSignActivity activity;

    public PersonalNickSignShowKeyboardListener(PersonalNickSignActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        KeyboardUtils.showSoftInput(activity, activity.etNickSign);
    }
}
