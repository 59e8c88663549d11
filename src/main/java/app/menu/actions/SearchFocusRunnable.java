/*
 * Runnable that asks KeyboardUtils to show the soft keyboard for the SearchActivity's edit_search
 * field when it runs.
 */
package app.menu.actions;

import com.midaza.suichat.ui.modules.menu.SearchActivity;

import i.e.c.e.KeyboardUtils;

public final class SearchFocusRunnable implements Runnable {
    public final SearchActivity activity;

    public SearchFocusRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        KeyboardUtils.showSoftInput(activity, activity.edit_search);
    }
}
