/*
 * Click handler that closes the SearchResultActivity passed to its constructor, ignoring which
 * view was clicked.
 */
package app.menu.actions;

import android.view.View;

import com.midaza.suichat.ui.modules.menu.SearchResultActivity;

public final class SearchResultFinishListener implements View.OnClickListener {
    public final SearchResultActivity activity;

    public SearchResultFinishListener(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
