/*
 * Contract a title bar view fulfils, so screens can wire clicks, set texts and swap icons without
 * knowing its layout.
 */
package com.tencent.qcloud.tim.uikit.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A title bar: a left icon, a middle title, and a right title and icon.
 */
public interface ITitleBarLayout {

    void setOnLeftClickListener(View.OnClickListener listener);

    void setOnRightClickListener(View.OnClickListener listener);

    /**
     * POSITION picks which text view setTitle writes: the middle title or the right title.
     */
    void setTitle(String title, POSITION position);

    ImageView getLeftIcon();

    void setLeftIcon(int resId);

    TextView getMiddleTitle();

    TextView getRightTitle();

    ImageView getRightIcon();

    void setRightIcon(int resId);

    enum POSITION {
        MIDDLE,
        RIGHT
    }
}
