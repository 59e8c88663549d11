/*
 * Draws a horizontal line with six tick marks and a round thumb on the selected one. stepX spaces
 * the ticks evenly, leaving half the view's height as padding at each end. On finger up the touch
 * x is rounded to the nearest tick and clamped to 0–5. Every selection, including
 * setDefaultPosition, stores the position, tells the listener and redraws.
 */
package com.tencent.qcloud.tim.uikit.component.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of font size steps on a line; touching the line picks the nearest step and reports its
 * position (0 = smallest).
 */
public class FontSizeView extends View {

    public interface OnChangeCallbackListener {
        void onChange(int position);
    }

    /**
     * Six steps, so positions run from 0 to 5.
     */
    private static final int STEPS = 6;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnChangeCallbackListener listener;
    private int position;

    public FontSizeView(Context context) {
        this(context, null);
    }

    public FontSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(3);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(4, 0, 2, Color.DKGRAY);
    }

    public void setChangeCallbackListener(OnChangeCallbackListener listener) {
        this.listener = listener;
    }

    /**
     * Goes through select, so the listener is also told of this starting position.
     */
    public void setDefaultPosition(int position) {
        select(position);
    }

    private void select(int position) {
        this.position = position;
        if (listener != null) {
            listener.onChange(position);
        }
        invalidate();
    }

    private float stepX(int i) {
        // Padding of half the height at each end, so the end ticks sit a thumb's width in from the
        // edges.
        float pad = getHeight() / 2f;
        // Width 600 and height 100 give a padding of 50 and a span of 500, so step 2 is at 50 +
        // 500 × 2 / 5 = 250.
        return pad + (getWidth() - 2 * pad) * i / (STEPS - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(stepX(0), y, stepX(STEPS - 1), y, linePaint);
        for (int i = 0; i < STEPS; i++) {
            canvas.drawLine(stepX(i), y - 10, stepX(i), y + 10, linePaint);
        }
        // The thumb radius is a quarter of the height.
        canvas.drawCircle(stepX(position), y, getHeight() / 4f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only finger up picks a step; returning true for every event keeps the later events
        // coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float step = (stepX(1) - stepX(0));
            // With the numbers above, x = 310 gives (310 − 50) / 100 = 2.6, which rounds to step
            // 3; a step of 0 or less (a view too narrow for its padding) picks step 0.
            int i = step <= 0 ? 0 : Math.round((event.getX() - stepX(0)) / step);
            // Clamped, so touches beyond either end pick step 0 or step 5.
            select(Math.max(0, Math.min(STEPS - 1, i)));
            // Reports the touch as a click, so click listeners and accessibility hear of it.
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
