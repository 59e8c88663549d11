/*
 * Sets each item's offsets in a RecyclerView grid from its adapter position alone, assuming items
 * fill the columns left to right in order.
 */
package com.midaza.suichat.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid with spanCount columns, none at the outer edges.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int space;

    public GridSpaceItemDecoration(int spanCount, int space) {
        this.spanCount = spanCount;
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Column index from position, e.g. with 3 columns position 7 is in column 1.
        int column = position % spanCount;
        // Each cell gives up the same width: the left cell keeps its left edge, the right one its right.
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        // Only the first row has no top gap.
        outRect.top = position >= spanCount ? space : 0;
    }
}
