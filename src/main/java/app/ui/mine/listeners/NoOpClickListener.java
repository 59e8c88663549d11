/*
 * Click listener whose onClick does nothing; it holds no state, so the one INSTANCE can be shared
 * by every caller.
 */
package app.ui.mine.listeners;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View v) {

    }
}
