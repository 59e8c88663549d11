/*
 * Replaces EditText's own text drawing with six boxes sized to the view. The constructor limits
 * input to six numeric characters and hides the cursor. Each text change reaches the listener and
 * triggers a redraw, and onDraw lays out the boxes from the current width, height and text length.
 * The color setters also redraw, so they can be called at any time.
 */
package com.midaza.suichat.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A six-digit entry drawn as six boxes, each typed digit shown as a dot. The boxes filled so far
 * are outlined in the checked color, the others in the default color, all filled with the back
 * color. Every change of the text is handed to the listener.
 */
public class PwdEditText extends AppCompatEditText {
    private static final int TEXT_LENGTH = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private int checkedColor = 0xFF5250BE;
    private int defaultColor = 0xFFCCCCCC;
    private int backColor = Color.WHITE;
    private OnTextChangeListener onTextChangeListener;

    public interface OnTextChangeListener {
        void onTextChange(String pwd);
    }

    public PwdEditText(Context context) {
        this(context, null);
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFilters replaces any filters given in XML, so six is the hard limit for typed or
        // pasted text.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(TEXT_LENGTH)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
        // No long press, so no selection menu can select or paste.
        setLongClickable(false);
        // The default EditText background is dropped because onDraw paints the boxes itself.
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Lets callers know at what length the entry is complete.
     */
    public int getTextLength() {
        return TEXT_LENGTH;
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.onTextChangeListener = listener;
    }

    public void setCheckedColor(int color) {
        checkedColor = color;
        invalidate();
    }

    public void setDefaultColor(int color) {
        defaultColor = color;
        invalidate();
    }

    public void setBackColor(int color) {
        backColor = color;
        invalidate();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (onTextChangeListener != null) {
            // Called for every change, deletions included, with the full current text, so a
            // listener can compare its length with getTextLength.
            onTextChangeListener.onTextChange(text.toString());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = getResources().getDisplayMetrics().density * 6;
        // The box side is the smaller of the width share and the height less 2 px, e.g. width 300,
        // height 60, density 2: gap 12, size = min((300 - 60) / 6, 58) = 40.
        float size = Math.min((getWidth() - gap * (TEXT_LENGTH - 1)) / TEXT_LENGTH, getHeight() - 2f);
        // Leftover width is split on both sides to center the row; in the example left = (300 -
        // 240 - 60) / 2 = 0 and top = (60 - 40) / 2 = 10.
        float left = (getWidth() - size * TEXT_LENGTH - gap * (TEXT_LENGTH - 1)) / 2;
        float top = (getHeight() - size) / 2;
        int typed = getText() == null ? 0 : getText().length();
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        for (int i = 0; i < TEXT_LENGTH; i++) {
            box.set(left, top, left + size, top + size);
            // Fill first, then stroke, so the outline lies on top of the background.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(backColor);
            canvas.drawRect(box, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(i < typed ? checkedColor : defaultColor);
            canvas.drawRect(box, paint);
            if (i < typed) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.BLACK);
                // The dot radius is an eighth of the box side, 5 px in the example.
                canvas.drawCircle(box.centerX(), box.centerY(), size / 8, paint);
            }
            left += size + gap;
        }
    }
}
