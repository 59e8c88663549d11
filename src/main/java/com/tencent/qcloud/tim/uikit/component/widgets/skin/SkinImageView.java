/*
 * Tints the image content of an ImageView with the skin color saved under the "skin_color"
 * preference, or a built-in default when nothing is stored. The isSkin XML attribute or
 * setSkinStatus decides whether changeSkinSrc runs.
 */
package com.tencent.qcloud.tim.uikit.component.widgets.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.TXApplication;

public class SkinImageView extends ImageView {

    private boolean isSkin;

    public SkinImageView(@NonNull Context context) {
        this(context, null);
    }

    public SkinImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray obtainAttrs = context.obtainStyledAttributes(attrs, R.styleable.SkinImageView);
        try {
            isSkin = obtainAttrs.getBoolean(R.styleable.SkinImageView_isSkin, false);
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
        // An image must already be set when this runs, because the returned drawable is tinted
        // with no null check.
        Drawable drawable = getDrawable();
        String skin_color = SharedPreferencesUtils.getString(TXApplication.getAppContext(), "skin_color", "#5250BE");
        if(!TextUtils.isEmpty(skin_color)){
            // An empty stored string skips tinting; a malformed one makes parseColor throw.
            drawable.setTint(Color.parseColor(skin_color));
        }
    }

    /**
     * True reapplies the tint, for example after the stored color changes; false leaves the
     * current tint in place.
     */
    public void setSkinStatus(boolean isSkin) {
        this.isSkin = isSkin;
        initView();
    }

}
