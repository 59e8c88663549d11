/*
 * Holds two kinds of helpers: ones that post events to the default EventBus, and ones that toggle
 * the loading dialog of the front activity. Both loading calls go through onCurrentActivity, which
 * finds the activity when the task runs and switches to the main thread when needed.
 */
package com.tencent.qcloud.tim.uikit.component.eventbus;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloud.tim.uikit.base.ActivityStackManager;
import com.tencent.qcloud.tim.uikit.base.TXBaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts MessageEvents sticky, so a subscriber that registers later still gets the last one. The
 * loading calls show or hide the loading dialog of the activity in front.
 */
public class MessageEventHelper {

    public static void sendEmptyEvent(int what) {
        EventBus.getDefault().postSticky(MessageEvent.obtain(what));
    }

    public static <T> void sendEvent(int what, T data) {
        EventBus.getDefault().postSticky(MessageEvent.obtain(what, data));
    }

    public static void onStartLoading() {
        onCurrentActivity(true);
    }

    public static void onStopLoading() {
        onCurrentActivity(false);
    }

    private static void onCurrentActivity(boolean show) {
        // The front activity is looked up when the task runs, not when it was posted, and an
        // activity that is not a TXBaseActivity is skipped.
        Runnable task = () -> {
            Activity activity = ActivityStackManager.getInstance().getCurrentActivity();
            if (activity instanceof TXBaseActivity) {
                if (show) {
                    ((TXBaseActivity) activity).showLoading();
                } else {
                    ((TXBaseActivity) activity).hideLoading();
                }
            }
        };
        // On the main thread the change happens at once; from another thread it is posted to the
        // main looper, since views must be changed on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
