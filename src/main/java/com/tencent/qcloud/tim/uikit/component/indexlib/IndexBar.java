/*
 * Draws 27 index letters in equal cells down the view and turns touches into a letter index.
 * onTouchEvent maps the touch's y position to a cell, highlights it, updates the hint view and
 * calls scrollTo. scrollTo searches the contact list for the first section start with that tag.
 * Until setHintView, setLayoutManager and setSourceData are called, a touch only highlights; the
 * hint and scroll steps are skipped.
 */
package com.tencent.qcloud.tim.uikit.component.indexlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

import java.util.List;

/**
 * The letter strip beside the contact list: touching a letter shows it in the hint view and
 * scrolls the list to the first contact of that section.
 */
public class IndexBar extends View {
    /**
     * The array's length, 27, sets the number of cells for both drawing and touch mapping, so the
     * two stay in step.
     */
    private static final String[] INDEX_STRING = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView hintView;
    private LinearLayoutManager layoutManager;
    /**
     * Kept by reference, so scrollTo searches whatever the caller's list holds at touch time.
     */
    private List<ContactItemBean> sourceData;
    /**
     * -1 means no letter is pressed; onDraw compares each index with it to pick the highlight
     * colour.
     */
    private int pressedIndex = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public IndexBar setHintView(TextView hintView) {
        this.hintView = hintView;
        return this;
    }

    public IndexBar setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public IndexBar setSourceData(List<ContactItemBean> sourceData) {
        this.sourceData = sourceData;
        return this;
    }

    /** The strip always shows the whole alphabet, whatever is asked. */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal slice of the height inside the padding: 540 pixels gives 20
        // per letter.
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) INDEX_STRING.length;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < INDEX_STRING.length; i++) {
            paint.setColor(i == pressedIndex ? Color.parseColor("#5250BE") : Color.parseColor("#666666"));
            // drawText takes a baseline y, so subtracting half of ascent plus descent centres the
            // glyph vertically in its cell.
            float y = getPaddingTop() + cell * i + cell / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(INDEX_STRING[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Maps y to a cell by its share of the height: y 105 with top padding 5 and height 540
        // gives 100 / 540 * 27 = 5, the letter F. A zero height gives index 0.
        int index = height <= 0 ? 0 : (int) ((event.getY() - getPaddingTop()) / height * INDEX_STRING.length);
        // Clamping means a finger dragged above or below the strip still picks the first or last
        // entry.
        index = Math.max(0, Math.min(INDEX_STRING.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                pressedIndex = index;
                if (hintView != null) {
                    hintView.setText(INDEX_STRING[index]);
                    hintView.setVisibility(VISIBLE);
                }
                scrollTo(INDEX_STRING[index]);
                break;
            // Up, cancel and any other action clear the highlight and hide the hint.
            default:
                pressedIndex = -1;
                if (hintView != null) {
                    hintView.setVisibility(GONE);
                }
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the move and up events that follow the down still
        // arrive.
        return true;
    }

    private void scrollTo(String tag) {
        if (layoutManager == null || sourceData == null) {
            return;
        }
        for (int i = 0; i < sourceData.size(); i++) {
            ContactItemBean bean = sourceData.get(i);
            // Only rows that show a section header count, so the list jumps to a section's first
            // row; a letter with no contacts leaves the list where it is.
            if (bean.isShowSuspension() && tag.equals(bean.getSuspensionTag())) {
                // Offset 0 puts that row at the top edge of the list.
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
