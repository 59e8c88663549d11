package com.tencent.qcloud.tim.uikit.base;

/**
 * Account events of the IM connection that TUIKit hands to the registered listener.
 */
public abstract class IMEventListener {

    /**
     * The same account logged in on another device.
     */
    public void onForceOffline() {
    }

    /**
     * The user sig is no longer valid.
     */
    public void onUserSigExpired() {
    }
}
