// Stands in for the old Tencent IM SDK's TIMConversationType (com.tencent.imsdk, v4 API).
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
