/*
 * One login record; all four fields are strings kept as received, with getters only and no parsing
 * of the time.
 */
package com.tencent.qcloud.tim.uikit.bean;

/**
 * One device the account is logged in on.
 */
public class DeviceData {
    private String loginVersion;
    private String loginType;
    private String loginSite;
    private String loginTime;

    public String getLoginVersion() {
        return loginVersion;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getLoginSite() {
        return loginSite;
    }

    public String getLoginTime() {
        return loginTime;
    }
}
