/*
 * Adds the user's own profile, wallet and verification fields to LocalUserInfo; the inherited
 * Parcelable methods do not write these extra fields.
 */
package com.tencent.qcloud.tim.uikit.bean;

/**
 * The signed-in user's own account data.
 */
public class UserInfo extends LocalUserInfo {
    public int sex;
    /**
     * money is a float here, unlike the string amounts of the other records.
     */
    public float money;
    public String color;
    public String dynamicBgUrl;
    public String qrCode;
    public String receiptQRCode;
    public String transferQRCode;
    public boolean verified;
    public String realName;
    public String idCardNum;
    public String xsPhone;
    /** The bound Alipay code picture; empty while none is bound. */
    public String alipayUrl;

    public boolean isVerified() {
        return verified;
    }
}
