/*
 * Reads the saved skin colour string from shared preferences and turns it into a colour int,
 * falling back to a fixed default.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.qcloud.tim.uikit.base.TXApplication;

/**
 * The app's colours: the primary colour is the skin colour the account chose, saved under
 * "skin_color" with the user info.
 */
public class ThemeManager {

    private static final String DEFAULT_COLOR = "#5250BE";

    public static int getPrimaryColor() {
        String color = SharedPreferencesUtils.getString(TXApplication.getAppContext(), "skin_color", DEFAULT_COLOR);
        // An empty saved string also falls back to the default, because the stored default only
        // covers a missing key.
        return Color.parseColor(TextUtils.isEmpty(color) ? DEFAULT_COLOR : color);
    }
}
