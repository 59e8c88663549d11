/*
 * Neither callback carries data, so implementers read any account details from elsewhere.
 */
package com.tencent.qcloud.tim.uikit.component.account;

/**
 * Told by LoginManagerKit when the user has logged in and before the account is logged out.
 */
public interface AccountObserver {

    void onLogin();

    void onLogout();
}
