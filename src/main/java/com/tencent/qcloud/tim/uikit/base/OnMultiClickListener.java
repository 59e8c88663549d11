/*
 * Subclasses put their click work in onMultiClick; each listener instance keeps its own time of
 * the last click it let through.
 */
package com.tencent.qcloud.tim.uikit.base;

import android.view.View;

/**
 * Passes a click on to onMultiClick unless it comes within MIN_INTERVAL ms of the last one it
 * passed, so a quick double tap acts once.
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 1000;

    private long lastClickTime;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // The first click always passes because lastClickTime starts at 0; after a pass at t, a
        // click at t+400 is dropped without moving the mark, and one at t+1000 passes.
        if (now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            onMultiClick(v);
        }
    }
}
