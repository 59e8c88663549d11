/*
 * Immutable name and number pair read from the phone's contacts; the number is kept exactly as
 * stored, with no formatting removed.
 */
package com.tencent.qcloud.tim.uikit.bean;

/**
 * One entry of the phone's contacts: the name and the phone number as stored there.
 */
public class PhoneDto {
    private final String name;
    private final String telPhone;

    public PhoneDto(String name, String telPhone) {
        this.name = name;
        this.telPhone = telPhone;
    }

    public String getName() {
        return name;
    }

    public String getTelPhone() {
        return telPhone;
    }
}
