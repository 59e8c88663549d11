/*
 * Tints the background drawable of a LinearLayout with the skin color kept in the "skin_color"
 * preference, or a built-in default when unset. Tinting runs at construction when the isSkin
 * attribute is true, and again whenever setSkinStatus(true) is called.
 */
package com.tencent.qcloud.tim.uikit.component.widgets.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.TXApplication;

public class SkinLinearLayout extends LinearLayout {

    private boolean isSkin;

    public SkinLinearLayout(@NonNull Context context) {
        this(context, null);
    }

    public SkinLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray obtainAttrs = context.obtainStyledAttributes(attrs, R.styleable.SkinLinearLayout);
        try {
            isSkin = obtainAttrs.getBoolean(R.styleable.SkinLinearLayout_isSkin, false);
        } finally {
            obtainAttrs.recycle();
        }
        initView();
    }

    private void initView() {
        if(isSkin){
            changeSkinSrc();
        }
    }

    public void changeSkinSrc() {
        // A background must be declared, because the drawable is tinted with no null check. Under
        // setTint's default SRC_IN mode, the color takes the place of the drawable's own colors.
        Drawable drawable = getBackground();
        String skin_color = SharedPreferencesUtils.getString(TXApplication.getAppContext(), "skin_color", "#5250BE");
        if(!TextUtils.isEmpty(skin_color)){
            drawable.setTint(Color.parseColor(skin_color));
        }
    }

    /**
     * False does not restore the original background colors; it only skips tinting.
     */
    public void setSkinStatus(boolean isSkin) {
        this.isSkin = isSkin;
        initView();
    }

}
