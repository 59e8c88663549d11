/*
 * Runnable that, when run, asks KeyboardUtils to show the soft keyboard for the held activity's
 * mEtInput field; it keeps no other state.
 */
package app.ui.menu.search.listeners;

import com.midaza.suichat.ui.modules.menu.old.SearchOldActivity;

import i.e.c.e.KeyboardUtils;

public final class SearchOldShowKeyboardTask implements Runnable {
    public final SearchOldActivity activity;

    public SearchOldShowKeyboardTask(SearchOldActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        KeyboardUtils.showSoftInput(activity, activity.mEtInput);
    }
}
