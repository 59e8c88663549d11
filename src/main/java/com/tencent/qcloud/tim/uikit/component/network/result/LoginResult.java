/*
 * Holds the fields of a login reply. They can only be read, and are set when the reply is
 * deserialized.
 */
package com.tencent.qcloud.tim.uikit.component.network.result;

/**
 * Login reply: the app token, the IM user id (txCode) and its user sig.
 */
public class LoginResult {
    private String token;
    private String txCode;
    private String userSig;

    public String getToken() {
        return token;
    }

    /**
     * The getter is named getTXCode while the field is txCode.
     */
    public String getTXCode() {
        return txCode;
    }

    public String getUserSig() {
        return userSig;
    }
}
