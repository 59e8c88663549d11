/*
 * Click listener that does nothing, for views that need a listener but no action.
 */
package app.ui.listeners.wallet;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {

    /**
     * Stateless, so one shared instance suffices.
     */
    public static final NoOpClickListener instance = new NoOpClickListener();

    @Override

    public final void onClick(View v) {

        // 空实现，点击不做任何处理。

    }

}
