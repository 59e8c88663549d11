/*
 * Tints one state-specific drawable of a checkbox with the skin color stored under the
 * "skin_color" preference, or a built-in default when none is stored. The constructor reads isSkin
 * and drawable_direction from XML, then initView runs changeSkinBackgroundSelector only when
 * isSkin is true. That method picks a compound drawable or the button drawable by direction, walks
 * the StateListDrawable entries through reflection, and tints each entry that has a non-empty
 * state set. setSkinStatus turns skinning on after inflation and reapplies the color.
 */
package com.tencent.qcloud.tim.uikit.component.widgets.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.TXApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SkinCheckBox extends CheckBox {

    /**
     * Whether the skin color is applied. It is false unless the isSkin XML attribute or
     * setSkinStatus sets it.
     */
    private boolean isSkin;
    /**
     * Selects which drawable is tinted. Values 0–3 index getCompoundDrawables (left, top, right,
     * bottom), 4 and 5 are the relative start and end slots, and 6, the default, is the button
     * drawable.
     */
    private int direction = 6;

    public SkinCheckBox(@NonNull Context context) {
        this(context, null);
    }

    public SkinCheckBox(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray obtainAttrs = context.obtainStyledAttributes(attrs, R.styleable.SkinCheckBox);
        try {
            isSkin = obtainAttrs.getBoolean(R.styleable.SkinCheckBox_isSkin, false);
            direction = obtainAttrs.getInt(R.styleable.SkinCheckBox_drawable_direction, 6);
        } finally {
            obtainAttrs.recycle();
        }
        initView();
    }

    /**
     * The chosen slot must be empty or hold a StateListDrawable; any other type throws an uncaught
     * ClassCastException.
     */
    private StateListDrawable getDrawable(boolean isRtl, int drawablePosition) {
        Drawable[] drawables;
        if (isRtl) {
            drawables = getCompoundDrawablesRelative();
        }else {
            drawables = getCompoundDrawables();
        }
        StateListDrawable stateListDrawable = (StateListDrawable) drawables[drawablePosition];
        return stateListDrawable;
    }

    private void initView() {
        if(isSkin){
            changeSkinBackgroundSelector();
        }
    }

    public void changeSkinBackgroundSelector() {
        StateListDrawable stateListDrawable = null;
        // Values outside 0–6 match no case, and an empty slot gives null: nothing is tinted then.
        switch (direction){
            case 0:
            case 1:
            case 2:
            case 3:
                stateListDrawable = getDrawable(false, direction);
                break;
            case 4:
                stateListDrawable = getDrawable(true, 0);
                break;
            case 5:
                stateListDrawable = getDrawable(true, 2);
                break;
            case 6:
                // getButtonDrawable exists only from API 23, so older devices return here with
                // nothing tinted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    stateListDrawable = (StateListDrawable) getButtonDrawable();
                    break;
                }
                return;
        }
        if (stateListDrawable == null) {
            return;
        }
        try {
            Method getStateCount = StateListDrawable.class.getDeclaredMethod("getStateCount");
            Method getStateSet = StateListDrawable.class.getDeclaredMethod("getStateSet", int.class);
            Method getStateDrawable = StateListDrawable.class.getDeclaredMethod("getStateDrawable", int.class);

            int count = (Integer) getStateCount.invoke(stateListDrawable);
            for (int i = 0; i < count; i++) {
                int[] stateSet = (int[]) getStateSet.invoke(stateListDrawable, i);
                // Entries with a null or empty state set, such as a default item, keep their
                // original color.
                if(stateSet != null && stateSet.length != 0){
                    // The entry's drawable is fetched and tinted once per state in its set, so an
                    // entry with two states gets the same tint twice.
                    for (int j = 0; j < stateSet.length; j++) {
                        Drawable drawable = (Drawable) getStateDrawable.invoke(stateListDrawable, i);
                        String skin_color = SharedPreferencesUtils.getString(TXApplication.getAppContext(), "skin_color", "#5250BE");
                        if(!TextUtils.isEmpty(skin_color)){
                            // A stored value that Color.parseColor cannot read throws
                            // IllegalArgumentException, which is not caught here.
                            drawable.setTint(Color.parseColor(skin_color));
                        }
                    }
                }

            }
        } catch (NoSuchMethodException e) {
            // Reflection failures are only printed, and entries tinted before the failure keep
            // their new color.
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * Passing false only skips tinting; colors already applied are not restored.
     */
    public void setSkinStatus(boolean isSkin) {
        this.isSkin = isSkin;
        initView();
    }

}
