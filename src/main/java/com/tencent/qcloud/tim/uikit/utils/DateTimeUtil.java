/*
 * Turns a date into a short label relative to now, using the device's default locale and time
 * zone; null gives an empty string.
 */
package com.tencent.qcloud.tim.uikit.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Message and conversation times: the hour today, "Yesterday" and the hour, the day this year,
 * else the full date.
 */
public class DateTimeUtil {

    public static String getTimeFormatText(Date date) {
        if (date == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        // For example, if today is day 100 of the year, a date on day 100 shows "14:05", day 99
        // shows "Yesterday 14:05" and day 40 shows "02/09".
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy/MM/dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) {
            pattern = "'Yesterday' HH:mm";
        } else {
            pattern = "MM/dd";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
