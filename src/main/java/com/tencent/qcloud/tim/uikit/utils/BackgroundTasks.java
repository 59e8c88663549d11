/*
 * Runs work on the UI thread through one shared Handler bound to the main looper. runOnUiThread
 * runs the task at once, before returning, when called on the main thread, and posts it otherwise.
 * postDelayed always queues the task, even when called from the main thread.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread: at once when already there, or posted (with an optional delay).
 */
public class BackgroundTasks {

    private static final BackgroundTasks INSTANCE = new BackgroundTasks();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static BackgroundTasks getInstance() {
        return INSTANCE;
    }

    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }
}
