/*
 * Gives SDK send callbacks a default onError that writes the code and description to the warning
 * log, leaving the other callback methods to subclasses.
 */
package com.tencent.qcloud.tim.uikit.component.error;

import android.util.Log;

/**
 * The project's IM send callback: passed straight into the SDK's sendMessage, with an onError
 * that logs, so subclasses may call super.onError first.
 */
public abstract class V2TIMSendCallback<T> implements com.tencent.imsdk.v2.V2TIMSendCallback<T> {
    private static final String TAG = "V2TIMSendCallback";

    @Override
    public void onError(int code, String desc) {
        Log.w(TAG, "IM send failed: code=" + code + ", desc=" + desc);
    }
}
