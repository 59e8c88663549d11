/*
 * A settings row inflated from line_controller_view; three XML attributes choose its mode once in
 * the constructor, and afterwards callers only set or read the content text or the switch.
 */
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.tencent.qcloud.tim.uikit.R;

/**
 * One settings row: the name from the layout's "name" attribute, then either a content text
 * (with an arrow when "canNav" is true) or, when "isSwitch" is true, a switch.
 */
public class LineControllerView extends LinearLayout {

    /**
     * Both views always exist, but only one of them is visible, chosen by isSwitch.
     */
    private final TextView contentView;
    private final SwitchCompat switchView;

    public LineControllerView(Context context) {
        this(context, null);
    }

    public LineControllerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.line_controller_view, this);
        TextView nameView = findViewById(R.id.line_controller_name);
        ImageView navArrow = findViewById(R.id.line_controller_nav);
        contentView = findViewById(R.id.line_controller_content);
        switchView = findViewById(R.id.line_controller_switch);

        // From the one-argument constructor attrs is null, so every attribute takes its default:
        // no name, no switch and no arrow.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LineControllerView);
        try {
            nameView.setText(array.getString(R.styleable.LineControllerView_name));
            boolean isSwitch = array.getBoolean(R.styleable.LineControllerView_isSwitch, false);
            boolean canNav = array.getBoolean(R.styleable.LineControllerView_canNav, false);
            switchView.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
            contentView.setVisibility(isSwitch ? View.GONE : View.VISIBLE);
            navArrow.setVisibility(canNav ? View.VISIBLE : View.GONE);
        } finally {
            // Recycled in finally so the TypedArray goes back to the pool even if reading an
            // attribute throws.
            array.recycle();
        }
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * Returns an empty string rather than null when no content was set, since a TextView's text is
     * never null.
     */
    public String getContent() {
        return contentView.getText().toString();
    }

    public TextView getContentView() {
        return contentView;
    }

    /**
     * Has no visible effect in content mode, since the switch is hidden there.
     */
    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    /**
     * The listener also fires when setChecked changes the state from code, so set the initial
     * state before attaching it.
     */
    public void setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }
}
