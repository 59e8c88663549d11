/*
 * Recolors the track of a SwitchCompat with the skin color saved under the "skin_color"
 * preference. When isSkin is true, from XML or setSkinStatus, changeSkinBackgroundSelector mutates
 * the track StateListDrawable and reads its entries through reflection. It then sets the fill
 * color of every entry that has a non-empty state set, while entries without states keep their
 * resource color.
 */
package com.tencent.qcloud.tim.uikit.component.widgets.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.TXApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SkinSwitchCompat extends SwitchCompat {

    private boolean isSkin;

    public SkinSwitchCompat(@NonNull Context context) {
        this(context, null);
    }

    public SkinSwitchCompat(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray obtainAttrs = context.obtainStyledAttributes(attrs, R.styleable.SkinSwitchCompat);
        try {
            isSkin = obtainAttrs.getBoolean(R.styleable.SkinSwitchCompat_isSkin, false);
        } finally {
            obtainAttrs.recycle();
        }
        initView();
    }

    private void initView() {
        if(isSkin){
            changeSkinBackgroundSelector();
        }
    }

    public void changeSkinBackgroundSelector() {
        // mutate() gives this switch its own drawable state, so recoloring does not change other
        // views inflated from the same track resource. The track must be a StateListDrawable, or a
        // ClassCastException is thrown.
        StateListDrawable stateListDrawable = (StateListDrawable) getTrackDrawable().mutate();
        try {
            Method getStateCount = StateListDrawable.class.getDeclaredMethod("getStateCount");
            Method getStateSet = StateListDrawable.class.getDeclaredMethod("getStateSet", int.class);
            Method getStateDrawable = StateListDrawable.class.getDeclaredMethod("getStateDrawable", int.class);

            int count = (Integer) getStateCount.invoke(stateListDrawable);
            for (int i = 0; i < count; i++) {
                int[] stateSet = (int[]) getStateSet.invoke(stateListDrawable, i);
                if(stateSet==null || stateSet.length==0){
                    // The default entry is fetched and cast but not changed; the cast still
                    // requires it to be a GradientDrawable.
                    GradientDrawable drawable = (GradientDrawable) getStateDrawable.invoke(stateListDrawable, i);
                }else{
                    for (int j = 0; j < stateSet.length; j++) {
                        // Every state entry must be a GradientDrawable, because setColor is
                        // specific to that class.
                        GradientDrawable drawable = (GradientDrawable) getStateDrawable.invoke(stateListDrawable, i);
                        String skin_color = SharedPreferencesUtils.getString(TXApplication.getAppContext(), "skin_color", "#5250BE");
                        if(!TextUtils.isEmpty(skin_color)){
                            // setColor replaces the shape's solid fill. It runs once per state in
                            // the set, with the same color each time.
                            drawable.setColor(Color.parseColor(skin_color));
                        }
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            // Reflection failures are printed and end the loop, and entries colored before that
            // keep their color.
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * True recolors the track again with the current stored color; false leaves it as is.
     */
    public void setSkinStatus(boolean isSkin) {
        this.isSkin = isSkin;
        initView();
    }

}
