/*
 * Turns text or a string resource into a short or long toast on the application context, and
 * always shows it from the main thread.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.tencent.qcloud.tim.uikit.base.TXApplication;

/**
 * Toasts on the application context, shown on the main thread whichever thread calls.
 */
public class ToastUtil {

    public static void toastShortMessage(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public static void toastShortMessage(@StringRes int resId) {
        // The resource is resolved on the calling thread, before any hand-off to the main thread.
        toast(TXApplication.getAppContext().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void toastLongMessage(String message) {
        toast(message, Toast.LENGTH_LONG);
    }

    public static void toastLongMessage(@StringRes int resId) {
        toast(TXApplication.getAppContext().getString(resId), Toast.LENGTH_LONG);
    }

    private static void toast(String message, int duration) {
        Runnable show = () -> Toast.makeText(TXApplication.getAppContext(), message, duration).show();
        // On the main thread the toast shows at once; from other threads it is posted to the main
        // looper, because Toast needs a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
