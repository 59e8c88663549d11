/*
 * Holds the fields of an account request (credentials, verification code, device and client
 * details, coordinates and region) and builds them through static factories, each of which calls
 * the full constructor with the arguments one flow needs. Fields a flow does not use are set to
 * the empty string rather than null, so a getter returns null only if a factory argument was null.
 * Apart from setVerifyCode, nothing changes an instance after construction.
 */
package com.tencent.qcloud.tim.uikit.component.network.request;

import androidx.annotation.NonNull;

public class UserParams {
    private String mDeviceID;
    private String mNewPass;
    private String mPassword;
    private String mUsername;
    private String mVerifyCode;
    private String loginVersion;
    private String phoneType;
    private String phoneVersion;
    private String loginSite;
    private String longitude;
    private String latitude;
    private String region;
    private String textCode;

    /**
     * The argument order differs from the field declaration order, and the parameter did is stored
     * as the device ID. Each value is stored as given, with no checks or trimming.
     */
    public UserParams(String username, String password, String newPass, String verifyCode, String did, String loginVersion, String phoneType, String phoneVersion, String loginSite, String longitude, String latitude, String region, String textCode) {
        this.mUsername = username;
        this.mPassword = password;
        this.mNewPass = newPass;
        this.mVerifyCode = verifyCode;
        this.mDeviceID = did;
        this.loginVersion = loginVersion;
        this.phoneType = phoneType;
        this.phoneVersion = phoneVersion;
        this.loginSite = loginSite;
        this.longitude = longitude;
        this.latitude = latitude;
        this.region = region;
        this.textCode = textCode;
    }

    /**
     * Short login form: only username, password and device ID are set, so the client, location and
     * region getters return "".
     */
    public static UserParams login(String username, String password, String did) {
        return new UserParams(username, password, "", "", did, "", "", "", "", "", "", "", "");
    }

    /**
     * Code-based login: the verification code takes the place of the password, which stays "",
     * while the device, client, location and region details are kept.
     */
    public static UserParams loginSMS(String username, String verifyCode, String did, String loginVersion, String phoneType, String phoneVersion, String loginSite, String longitude, String latitude, String region) {
        return new UserParams(username, "", "", verifyCode, did, loginVersion, phoneType, phoneVersion, loginSite, longitude, latitude, region, "");
    }

    /**
     * The account goes into the username field and code into the verify-code field. Region and
     * textCode are kept, and every other field is "".
     */
    public static UserParams modifyPwd(String account, String newPass, String code, String region, String textCode) {
        return new UserParams(account, "", newPass, code, "", "", "", "", "", "", "", region, textCode);
    }

    public static UserParams register(String account, String password, String code, String region, String textCode) {
        return new UserParams(account, password, "", code, "", "", "", "", "", "", "", region, textCode);
    }

    /**
     * Full login form: the same as login(username, password, did) but also carries the client
     * version, phone details, site, coordinates and region.
     */
    public static UserParams login(String username, String password, String did, String loginVersion, String phoneType, String phoneVersion, String loginSite, String longitude, String latitude, String region) {
        return new UserParams(username, password, "", "", did, loginVersion, phoneType, phoneVersion, loginSite, longitude, latitude, region, "");
    }

    /**
     * The same as the five-argument modifyPwd without region and textCode, which stay "".
     */
    public static UserParams modifyPwd(String account, String newPass, String code) {
        return new UserParams(account, "", newPass, code, "", "", "", "", "", "", "", "", "");
    }

    /**
     * oldPwd is stored in the password field and the username stays "", unlike the other modifyPwd
     * overloads, which put the account in the username field and leave the password empty.
     */
    public static UserParams modifyPwd(String oldPwd, String newPass) {
        return new UserParams("", oldPwd, newPass, "", "", "", "", "", "", "", "", "", "");
    }

    public String getDeviceID() {
        return this.mDeviceID;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLoginSite() {
        return this.loginSite;
    }

    public String getLoginVersion() {
        return this.loginVersion;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public String getNewPass() {
        return this.mNewPass;
    }

    public String getPassword() {
        return this.mPassword;
    }

    public String getPhoneType() {
        return this.phoneType;
    }

    public String getPhoneVersion() {
        return this.phoneVersion;
    }

    public String getRegion() {
        return this.region;
    }

    public String getTextCode() {
        return this.textCode;
    }

    public String getUsername() {
        return this.mUsername;
    }

    public String getVerifyCode() {
        return this.mVerifyCode;
    }

    /**
     * The only setter, so the verification code can be filled in after construction.
     */
    public void setVerifyCode(String verifyCode) {
        this.mVerifyCode = verifyCode;
    }

    @Override
    @NonNull
    public String toString() {
        return "UserParams{mUsername='" + this.mUsername + '\'' + ", mPassword='" + this.mPassword + '\'' + ", mNewPass='" + this.mNewPass + '\'' + ", mVerifyCode=" + this.mVerifyCode + ", mDeviceID='" + this.mDeviceID + '\'' + ", loginVersion='" + this.loginVersion + '\'' + ", phoneType='" + this.phoneType + '\'' + ", phoneVersion='" + this.phoneVersion + '\'' + ", loginSite='" + this.loginSite + '\'' + ", longitude='" + this.longitude + '\'' + ", latitude='" + this.latitude + '\'' + ", region='" + this.region + '\'' + ", textCode='" + this.textCode + '\'' + '}';
    }
}
