/*
 * Static helpers over one private preferences file that each call opens by name. Writes use apply,
 * which updates the in-memory values at once and saves to disk in the background, so a read right
 * after a save sees the new value.
 */
package com.tencent.RxRetrofitHttp.shardpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings kept in one SharedPreferences file.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "suichat_config";

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        // Throws ClassCastException if the key holds a value of another type.
        return prefs(context).getInt(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
