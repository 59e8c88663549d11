/*
 * Click listener that sends a tap to ShopActivity.onBackPressed, so the button follows the
 * activity's own back handling rather than finishing directly.
 */
package app.ui.listeners.web;

import android.view.View;

import com.midaza.suichat.ui.modules.web.ShopActivity;

public final class ShopBackListener implements View.OnClickListener {

    public final ShopActivity activity;

    public ShopBackListener(ShopActivity activity) {

        this.activity = activity;

    }

    @Override

    public final void onClick(View v) {

        activity.onBackPressed();

    }

}
