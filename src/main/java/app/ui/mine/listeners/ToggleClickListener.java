/*
 * Click listener bound to one adapter position: each tap calls ToggleAdapter.selectItem with the
 * position fixed when the listener was built.
 */
package app.ui.mine.listeners;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.ToggleAdapter;

public final class ToggleClickListener implements View.OnClickListener {
    public final ToggleAdapter adapter;
    public final int position;

    public ToggleClickListener(ToggleAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        adapter.selectItem(position);
    }
}
