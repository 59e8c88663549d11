/*
 * Public token and bizid strings, read together for one verification.
 */
package com.tencent.qcloud.tim.uikit.bean;

/**
 * Token and business id for the face verification.
 */
public class VerifiedData {
    public String token;
    public String bizid;
}
