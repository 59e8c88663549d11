/*
 * Public-field IM id and nickname of the service account.
 */
package com.tencent.qcloud.tim.uikit.bean;

/**
 * The customer service account.
 */
public class ServiceBean {
    public String txCode;
    public String nickName;
}
