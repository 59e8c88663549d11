/*
 * Groups the current device with the others; getOtherDevices returns the stored list itself, which
 * is null when none was set.
 */
package com.tencent.qcloud.tim.uikit.bean;

import java.util.List;

/**
 * This device and the other devices logged in to the account.
 */
public class DeviceBean {
    private DeviceData curDevice;
    private List<DeviceData> otherDevices;

    public DeviceData getCurDevice() {
        return curDevice;
    }

    public List<DeviceData> getOtherDevices() {
        return otherDevices;
    }
}
