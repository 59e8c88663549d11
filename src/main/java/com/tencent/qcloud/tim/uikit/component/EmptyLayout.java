/*
 * A vertical, centred container inflated from empty_layout, shown or hidden by setVisible, which
 * can also shift it up or down.
 */
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tim.uikit.R;

/**
 * The picture and text a list shows in its place when it has no rows.
 */
public class EmptyLayout extends LinearLayout {

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Inflated with this as root and attached, so the layout's views become children of this
        // view.
        LayoutInflater.from(context).inflate(R.layout.empty_layout, this);
    }

    public void setVisible(boolean visible) {
        // Also resets any earlier offset to 0.
        setVisible(visible, false, 0);
    }

    /**
     * With offset true the layout is moved by offsetY pixels (negative moves it up), else it goes
     * back to its place.
     */
    public void setVisible(boolean visible, boolean offset, int offsetY) {
        // Translation moves only the drawing, not the layout: setVisible(true, true, -120) draws
        // it 120 px higher while its neighbours stay put.
        setTranslationY(offset ? offsetY : 0);
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
