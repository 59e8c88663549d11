package com.tencent.qcloud.tim.uikit.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {

    /**
     * True when the text parses as a JSON object.
     */
    public static boolean isJSONObject(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            new JSONObject(str);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
