/*
 * Gives SDK value callbacks a default onError that logs a warning; its tag and message differ from
 * the send callback's, so the two kinds of failure can be told apart in the log.
 */
package com.tencent.qcloud.tim.uikit.component.error;

import android.util.Log;

/**
 * The project's IM value callback: passed straight into the SDK, with an onError that logs, so
 * subclasses may override only onSuccess or call super.onError first.
 */
public abstract class V2TIMValueCallback<T> implements com.tencent.imsdk.v2.V2TIMValueCallback<T> {
    private static final String TAG = "V2TIMValueCallback";

    @Override
    public void onError(int code, String desc) {
        Log.w(TAG, "IM call failed: code=" + code + ", desc=" + desc);
    }
}
