/*
 * Swallows an IndexOutOfBoundsException from a layout pass and prints its stack trace; any other
 * exception still propagates.
 */
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that survives the list changing under it during a layout pass (the member
 * lists clear and refill their data while a layout may be pending).
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The pass is abandoned for this frame; the next layout request lays the list out
            // again with the current data.
            e.printStackTrace();
        }
    }
}
