/*
 * Recolors a TextView's text, shape fill, shape stroke or selector entries with the skin color
 * stored under the "skin_color" preference. The constructor reads skin_type and stroke_width from
 * XML, and initView dispatches on skin_type to one or two change methods. setSkinType changes the
 * mode later and reapplies it. Each change method reads the preference itself, so calling one
 * again picks up a newly stored color.
 */
package com.tencent.qcloud.tim.uikit.component.widgets.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.TXApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SkinTextView extends TextView {

    private int skin_type = SKIN_TYPE.BACKGROUND_NORMAL;
    /**
     * Stroke width in pixels used by changeSkinBackgroundStroke. It is 0 unless the stroke_width
     * attribute sets it.
     */
    private int stroke_width = 0;

    public SkinTextView(Context context) {
        this(context, null);
    }

    public SkinTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray obtainAttrs = context.obtainStyledAttributes(attrs, R.styleable.SkinTextView);
        try {
            // The default is -1, which matches no SKIN_TYPE. Without the skin_type attribute
            // nothing is recolored, even though the field starts as BACKGROUND_NORMAL.
            skin_type = obtainAttrs.getInt(R.styleable.SkinTextView_skin_type, -1);
            // dp2px(0) yields 0, since 0 plus 0.5 truncates to 0.
            stroke_width = obtainAttrs.getDimensionPixelSize(R.styleable.SkinTextView_stroke_width, dp2px(0));
        } finally {
            obtainAttrs.recycle();
        }
        initView();
    }

    /**
     * Adds 0.5 before truncating, so positive results round to nearest. For example, 2.5 dp at
     * density 1.5 gives 3.75, plus 0.5 is 4.25, which truncates to 4.
     */
    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initView() {
        // Values outside 0–4 match no case and change nothing. Each mode adds to earlier changes
        // rather than undoing them.
        switch (skin_type){
            case SKIN_TYPE.BACKGROUND_NORMAL:
                changeSkinFont();
                break;
            case SKIN_TYPE.BACKGROUND_SHAPE:
                changeSkinBackgroundShape();
                break;
            case SKIN_TYPE.BACKGROUND_SELECTOR:
                changeSkinBackgroundSelector();
                break;
            case SKIN_TYPE.BACKGROUND_SHAPE_FONT:
                changeSkinBackgroundStroke();
                break;
            case SKIN_TYPE.FONT_BACKGROUND_SHAPE:
                changeSkinFont();
                changeSkinBackgroundStroke();
                break;
        }
    }

    public void changeSkinBackgroundSelector() {
        // The background must be a StateListDrawable whose state entries are GradientDrawables.
        // mutate() keeps the recolor from reaching other views that share the same resource.
        StateListDrawable stateListDrawable = (StateListDrawable) getBackground().mutate();
        try {
            Method getStateCount = StateListDrawable.class.getDeclaredMethod("getStateCount");
            Method getStateSet = StateListDrawable.class.getDeclaredMethod("getStateSet", int.class);
            Method getStateDrawable = StateListDrawable.class.getDeclaredMethod("getStateDrawable", int.class);

            int count = (Integer) getStateCount.invoke(stateListDrawable);
            for (int i = 0; i < count; i++) {
                int[] stateSet = (int[]) getStateSet.invoke(stateListDrawable, i);
                // Stateless entries are cast but not recolored, so the default item keeps its
                // resource color.
                if(stateSet==null || stateSet.length==0){
                    GradientDrawable drawable = (GradientDrawable) getStateDrawable.invoke(stateListDrawable, i);
                }else{
                    for (int j = 0; j < stateSet.length; j++) {
                        GradientDrawable drawable = (GradientDrawable) getStateDrawable.invoke(stateListDrawable, i);
                        String skin_color = SharedPreferencesUtils.getString(TXApplication.getAppContext(), "skin_color", "#5250BE");
                        if(!TextUtils.isEmpty(skin_color)){
                            // The same fill is set once per state in the entry's set.
                            drawable.setColor(Color.parseColor(skin_color));
                        }
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    public void changeSkinBackgroundShape() {
        // Mode 1 requires a GradientDrawable background; setColor replaces its solid fill.
        GradientDrawable drawable = (GradientDrawable) getBackground().mutate();
        String skin_color = SharedPreferencesUtils.getString(TXApplication.getAppContext(), "skin_color", "#5250BE");
        if(!TextUtils.isEmpty(skin_color)){
            drawable.setColor(Color.parseColor(skin_color));
        }
    }

    public void changeSkinBackgroundStroke() {
        GradientDrawable drawable = (GradientDrawable) getBackground().mutate();
        String skin_color = SharedPreferencesUtils.getString(TXApplication.getAppContext(), "skin_color", "#5250BE");
        if(!TextUtils.isEmpty(skin_color)){
            // Only the outline changes, drawn at stroke_width pixels, and any fill stays as it
            // was.
            drawable.setStroke(stroke_width, Color.parseColor(skin_color));
        }
    }

    public void changeSkinFont() {
        String skin_color = SharedPreferencesUtils.getString(TXApplication.getAppContext(), "skin_color", "#5250BE");
        if(!TextUtils.isEmpty(skin_color)){
            // The single-int setTextColor applies the color to every text state.
            setTextColor(Color.parseColor(skin_color));
        }
    }

    /**
     * Expects a SKIN_TYPE constant. Earlier recoloring is not reverted when the mode changes.
     */
    public void setSkinType(int skin_type){
        this.skin_type = skin_type;
        initView();
    }

    /**
     * Modes that initView reads from skin_type. Only 0 through 4 trigger any change.
     */
    public interface SKIN_TYPE {
        int BACKGROUND_NORMAL = 0;//只改变字体颜色
        int BACKGROUND_SHAPE = 1;//背景是shape
        int BACKGROUND_SELECTOR = 2;//背景是statelistselector
        int BACKGROUND_SHAPE_FONT = 3;//背景是shape且不填充 只改变边框颜色
        int FONT_BACKGROUND_SHAPE = 4;//背景是shape且不填充 字体有颜色
    }

}
