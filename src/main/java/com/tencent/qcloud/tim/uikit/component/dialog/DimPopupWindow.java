/*
 * Dims the owning activity's window to half opacity when shown at a location and restores full
 * opacity on dismiss, by changing the window's alpha attribute.
 */
package com.tencent.qcloud.tim.uikit.component.dialog;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow that dims the activity behind it while it is shown.
 */
public class DimPopupWindow extends PopupWindow {
    private static final float DIM_ALPHA = 0.5f;

    private final Activity activity;

    public DimPopupWindow(View contentView, Activity activity, int width, int height) {
        super(contentView, width, height);
        this.activity = activity;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Only showAtLocation dims; a window opened with showAsDropDown leaves the activity
        // undimmed, but dismiss still sets the alpha back to 1.
        super.showAtLocation(parent, gravity, x, y);
        setWindowAlpha(DIM_ALPHA);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setWindowAlpha(1f);
    }

    private void setWindowAlpha(float alpha) {
        // The attributes object is changed and then passed back through setAttributes, which
        // applies the new alpha to the window.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
