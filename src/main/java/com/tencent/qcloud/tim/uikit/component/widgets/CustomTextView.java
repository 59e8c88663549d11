/*
 * Behaves as a plain AppCompatTextView; it adds only the two standard constructors.
 */
package com.tencent.qcloud.tim.uikit.component.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text button of the share sheet: a label with its icon above it (set as drawableTop in the
 * layout).
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
