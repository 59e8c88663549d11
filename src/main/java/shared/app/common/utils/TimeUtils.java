/*
 * Formats Date values and millisecond times, and reformats server time strings into shorter
 * patterns by parsing and then formatting; the count-down disables a code button for a minute.
 * Each call builds new SimpleDateFormat objects, so no formatter is shared between threads.
 */
package shared.app.common.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and the resend count-down of SMS code buttons. Times from the server come as
 * "yyyy-MM-dd HH:mm:ss".
 */
public class TimeUtils {
    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final long COUNT_DOWN_MILLIS = 60 * 1000;

    public static String formatDate(Date date) {
        return new SimpleDateFormat(SERVER_PATTERN, Locale.getDefault()).format(date);
    }

    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDate(String time) {
        return reformat(time, SERVER_PATTERN);
    }

    public static String formatBillTime(String time) {
        return reformat(time, "MM-dd HH:mm");
    }

    public static String formatLoginTime(String time) {
        return reformat(time, "yyyy-MM-dd HH:mm");
    }

    public static String formatTime(String time) {
        return reformat(time, "MM-dd HH:mm");
    }

    /**
     * A time that is not in the server's form is shown as it came.
     */
    private static String reformat(String time, String pattern) {
        try {
            // parse reads from the start of the string, so text after a valid time is ignored, and
            // the default lenient parsing rolls out-of-range fields over.
            Date date = new SimpleDateFormat(SERVER_PATTERN, Locale.getDefault()).parse(time);
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * Disables the button for 60 seconds, showing the seconds left, then restores its text.
     */
    public static void startCountDown(final TextView button) {
        final CharSequence text = button.getText();
        button.setEnabled(false);
        // Counts 60000 ms in 1000 ms steps; onFinish restores the text that was saved before the
        // count-down began.
        new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 999 before dividing rounds up, so 59001 ms left shows 60s and 1 ms shows
                // 1s rather than 0s.
                button.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                button.setText(text);
                button.setEnabled(true);
            }
        }.start();
    }
}
