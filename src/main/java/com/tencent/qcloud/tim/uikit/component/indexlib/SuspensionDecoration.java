/*
 * Adds section header bars to a RecyclerView from the same contact list the adapter shows.
 * getItemOffsets reserves titleHeight above each row where hasHeader says a section starts. onDraw
 * paints the bar into that gap, and onDrawOver paints the first visible row's bar over the top of
 * the list. The data list must match the adapter's rows position for position, and setData must be
 * called whenever the list is replaced.
 */
package com.tencent.qcloud.tim.uikit.component.indexlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

import java.util.List;

/**
 * Section headers of the contact list: a letter bar above the first contact of each letter, and
 * the current section's bar held at the top while scrolling. Fixed rows get no header.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    /**
     * 28dp converted to pixels once; both the reserved gap and the bar drawn in it use this value,
     * so they match.
     */
    private final int titleHeight;
    private final int textPadding;
    private List<ContactItemBean> data;

    public SuspensionDecoration(Context context, List<ContactItemBean> data) {
        this.data = data;
        titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28,
                context.getResources().getDisplayMetrics());
        textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    public SuspensionDecoration setData(List<ContactItemBean> data) {
        this.data = data;
        return this;
    }

    /** The item at position begins a section. */
    private boolean hasHeader(int position) {
        // A null list, an out-of-range position and a row without suspension all get no header.
        if (data == null || position < 0 || position >= data.size() || !data.get(position).isShowSuspension()) {
            return false;
        }
        // The first row, or the first row after rows without suspension, starts a section.
        if (position == 0 || !data.get(position - 1).isShowSuspension()) {
            return true;
        }
        // Otherwise a new section starts when the tag changes: tags A, A, B give headers at
        // positions 0 and 2.
        return !data.get(position).getSuspensionTag().equals(data.get(position - 1).getSuspensionTag());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // The view's layout position is the index into data for this row.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        outRect.set(0, hasHeader(position) ? titleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            if (hasHeader(position)) {
                // The bar fills the gap reserved above the child, from the child's top minus
                // titleHeight down to its top.
                drawTitle(c, parent, child.getTop() - titleHeight, data.get(position).getSuspensionTag());
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The sticky bar needs findFirstVisibleItemPosition, which this code takes only from a
        // LinearLayoutManager.
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager) || data == null) {
            return;
        }
        int first = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        // No sticky bar is drawn when nothing is visible (-1), when the position is past the data,
        // or when the first visible row shows no header.
        if (first < 0 || first >= data.size() || !data.get(first).isShowSuspension()) {
            return;
        }
        // Drawn at the list's top padding on every frame after the rows, so the next section's bar
        // passes under it rather than pushing it.
        drawTitle(c, parent, parent.getPaddingTop(), data.get(first).getSuspensionTag());
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String tag) {
        paint.setColor(Color.parseColor("#F2F2F2"));
        // The background spans the list's inner width, from the left padding to the width minus
        // the right padding.
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + titleHeight, paint);
        paint.setColor(Color.parseColor("#888888"));
        paint.getTextBounds(tag, 0, tag.length(), bounds);
        // The baseline is the bar's middle plus half the text's bound height, which centres the
        // glyphs: with titleHeight 84 and a bound height of 30, the baseline is top + 42 + 15 =
        // top + 57.
        c.drawText(tag, parent.getPaddingLeft() + textPadding, top + titleHeight / 2f + bounds.height() / 2f, paint);
    }
}
