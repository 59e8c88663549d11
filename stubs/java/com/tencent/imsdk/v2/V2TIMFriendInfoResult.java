// Stands in for the Tencent IM SDK's V2TIMFriendInfoResult (com.tencent.imsdk.v2), filled from the server replacement.
package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

public class V2TIMFriendInfoResult {
    private final V2TIMFriendInfo friendInfo;

    V2TIMFriendInfoResult(JsonObject o) {
        friendInfo = o.has("friendInfo") ? new V2TIMFriendInfo(o.getAsJsonObject("friendInfo")) : null;
    }

    public V2TIMFriendInfo getFriendInfo() {
        return friendInfo;
    }
}
