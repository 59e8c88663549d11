package com.tencent.qcloud.tim.uikit.bean;

/**
 * The user found for a phone number.
 */
public class PhoneUserDto extends LocalUserInfo {
}
