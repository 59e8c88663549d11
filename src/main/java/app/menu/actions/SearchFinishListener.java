/*
 * Click handler that closes the SearchActivity passed to its constructor, ignoring which view was
 * clicked.
 */
package app.menu.actions;

import android.view.View;

import com.midaza.suichat.ui.modules.menu.SearchActivity;

public final class SearchFinishListener implements View.OnClickListener {
    public final SearchActivity activity;

    public SearchFinishListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
