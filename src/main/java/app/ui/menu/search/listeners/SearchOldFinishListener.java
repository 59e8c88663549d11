/*
 * Click listener that closes the SearchOldActivity it was built with, by calling finish on it each
 * time the bound view is tapped.
 */
package app.ui.menu.search.listeners;

import android.view.View;

import com.midaza.suichat.ui.modules.menu.old.SearchOldActivity;

public final class SearchOldFinishListener implements View.OnClickListener {
    public final SearchOldActivity activity;

    public SearchOldFinishListener(SearchOldActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
