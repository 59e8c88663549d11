/*
 * Builds a title bar by inflating a fixed layout into this LinearLayout and keeps references to
 * its six parts. Setters send text to the middle or right title by POSITION and images to the left
 * or right icon. Click listeners go on the whole left or right group rather than on the icons.
 * onMeasure measures a second time when needed, so the middle title's side margins equal the wider
 * of the two side groups.
 */
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;

/**
 * Title bar with a back icon on the left, a title in the middle, and a right group holding a text
 * and an icon. The right icon shows only once one is set. Clicks do nothing until a listener is
 * set.
 */
public class TitleBarLayout extends LinearLayout implements ITitleBarLayout {

    private View leftGroup;
    private View rightGroup;
    private ImageView leftIcon;
    private TextView middleTitle;
    private TextView rightTitle;
    private ImageView rightIcon;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root adds the layout's views as children, so the lookups below
        // search inside it; a lookup returns null if the layout lacks that id.
        LayoutInflater.from(context).inflate(R.layout.title_bar_layout, this);
        leftGroup = findViewById(R.id.page_title_left_group);
        rightGroup = findViewById(R.id.page_title_right_group);
        leftIcon = findViewById(R.id.page_title_left_icon);
        middleTitle = findViewById(R.id.page_title);
        rightTitle = findViewById(R.id.page_title_right_text);
        rightIcon = findViewById(R.id.page_title_right_icon);
    }

    /** The centred title keeps clear of the wider side group; a long one ends with an ellipsis. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The wider side sets both margins so the title stays centred: with a 48-pixel left group
        // and a 120-pixel right group, both margins become 120.
        int side = Math.max(leftGroup.getMeasuredWidth(), rightGroup.getMeasuredWidth());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) middleTitle.getLayoutParams();
        // Margins are reset and a second pass is run only when they differ, so a stable layout
        // measures once and no endless requestLayout cycle starts.
        if (params.leftMargin != side || params.rightMargin != side) {
            params.setMargins(side, 0, side, 0);
            middleTitle.requestLayout();
            // Measures the children again so the title's width reflects the new margins rather
            // than the first pass.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setOnLeftClickListener(View.OnClickListener listener) {
        // A tap anywhere in the group counts, not only on the icon; passing null removes the
        // listener.
        leftGroup.setOnClickListener(listener);
    }

    @Override
    public void setOnRightClickListener(View.OnClickListener listener) {
        rightGroup.setOnClickListener(listener);
    }

    public void setTitle(@StringRes int resId) {
        setTitle(getContext().getString(resId), POSITION.MIDDLE);
    }

    public void setTitle(@StringRes int resId, POSITION position) {
        setTitle(getContext().getString(resId), position);
    }

    @Override
    public void setTitle(String title, POSITION position) {
        // Any position other than RIGHT sets the middle title; the left side shows no text.
        if (position == POSITION.RIGHT) {
            rightTitle.setText(title);
        } else {
            middleTitle.setText(title);
        }
    }

    @Override
    public ImageView getLeftIcon() {
        return leftIcon;
    }

    @Override
    public void setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
    }

    @Override
    public TextView getMiddleTitle() {
        return middleTitle;
    }

    @Override
    public TextView getRightTitle() {
        return rightTitle;
    }

    @Override
    public ImageView getRightIcon() {
        return rightIcon;
    }

    @Override
    public void setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
        // Made visible here, so the right icon appears once it has an image; nothing in this class
        // hides it again, though getRightIcon lets a caller do so.
        rightIcon.setVisibility(View.VISIBLE);
    }
}
