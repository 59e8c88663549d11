/*
 * Converts dp to pixels with the system display density, and reads dimension, drawable and colour
 * resources through the application context.
 */
package lib.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.tencent.qcloud.tim.uikit.base.TXApplication;

/**
 * Dimensions and resources of the application context.
 */
public class ResUtils {

    public static int dp2px(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, which rounds to 28.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getPixelSize(@DimenRes int resId) {
        return TXApplication.getAppContext().getResources().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(TXApplication.getAppContext(), resId);
    }

    @ColorInt
    public static int getColor(@ColorRes int resId) {
        // ContextCompat keeps this working on API levels that lack Context.getColor.
        return ContextCompat.getColor(TXApplication.getAppContext(), resId);
    }

    public static int getScreenWidth(Context context) {
        // Gives the width in the current orientation, taken from the given context rather than the
        // application's.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
