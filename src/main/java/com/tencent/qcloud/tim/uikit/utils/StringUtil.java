/*
 * Small helpers for numbers, JSON checks, phone numbers, masking and money amounts. Each works
 * only on its argument and keeps no state.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {

    /**
     * The text as an int; null or text that is not a number throws NumberFormatException.
     */
    public static int parseInt(String str) {
        return Integer.parseInt(str);
    }

    /**
     * True when the text parses as a JSON object.
     */
    public static boolean isJSONObject(String str) {
        // Empty or null text is false without any parsing. JSONObject also rejects arrays and
        // plain values, so "[1]" is false too.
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

    /**
     * The phone number as the server knows it: spaces and dashes dropped, and a leading +86
     * country prefix removed. Null gives an empty string.
     */
    public static String formatPhone(String phone) {
        if (phone == null) {
            return "";
        }
        // For example, "+86 123-4567" becomes "+861234567" and then "1234567". A number with any
        // other prefix keeps that prefix.
        String digits = phone.replaceAll("[\\s-]", "");
        return digits.startsWith("+86") ? digits.substring(3) : digits;
    }

    /**
     * Keeps the first {@code head} and the last {@code tail} characters and masks the rest with
     * '*'; text no longer than head + tail comes back unchanged. Null gives an empty string.
     */
    public static String formatToMask(int head, int tail, String text) {
        if (text == null) {
            return "";
        }
        if (text.length() <= head + tail) {
            return text;
        }
        // For example, head 3 and tail 4 applied to "abcdefghijk" (11 characters) gives
        // "abc****hijk".
        StringBuilder b = new StringBuilder(text.substring(0, head));
        for (int i = head; i < text.length() - tail; i++) {
            b.append('*');
        }
        return b.append(text.substring(text.length() - tail)).toString();
    }

    /**
     * An amount as the server sends it, with two decimals; a missing or unreadable one reads 0.00.
     */
    public static String transformAmount(String amount) {
        try {
            // For example, "5" gives "5.00" and "3.456" gives "3.46". Null is caught as a
            // NullPointerException and "abc" as a NumberFormatException, and both give "0.00".
            return transformMoney(Float.parseFloat(amount));
        } catch (NullPointerException | NumberFormatException e) {
            return transformMoney(0);
        }
    }

    /**
     * An amount as the server sends it (the transfer message's money), with two decimals.
     */
    public static String transformMoney(String amount) {
        return transformAmount(amount);
    }

    /**
     * An amount with two decimals, e.g. 5 reads "5.00".
     */
    public static String transformMoney(float amount) {
        // Locale.US fixes the decimal separator as a dot, whatever the device's language.
        return String.format(java.util.Locale.US, "%.2f", amount);
    }
}
