/*
 * Click listener that captures a CollectHolder, a Dynamic and a position when built, and on tap
 * passes the holder's activity, that Dynamic and that position to CollectActivity.deleteDynamic.
 */
package app.ui.mine.listeners;

import android.view.View;

import com.midaza.suichat.bean.Dynamic;
import com.midaza.suichat.ui.modules.discovery.CollectHolder;
import com.midaza.suichat.ui.modules.mine.CollectActivity;

public final class CollectDeleteListener implements View.OnClickListener {
    public final CollectHolder holder;
    public final Dynamic dynamic;
    /**
     * Fixed when the listener is made; if the list shifts before the tap, this index can differ
     * from the item's current place.
     */
    public final int position;

    public CollectDeleteListener(CollectHolder holder, Dynamic dynamic, int position) {
        this.holder = holder;
        this.dynamic = dynamic;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        CollectActivity.deleteDynamic(holder.activity, dynamic, position);
    }
}
