// Stands in for the Tencent IM SDK's V2TIMFriendInfo (com.tencent.imsdk.v2), filled from the server replacement.
package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

import java.util.HashMap;

public class V2TIMFriendInfo {
    private final String userID;
    private final String friendRemark;
    private final HashMap<String, byte[]> friendCustomInfo;
    private final V2TIMUserFullInfo userProfile;

    V2TIMFriendInfo(JsonObject o) {
        userID = ImClient.text(o, "userID");
        friendRemark = ImClient.text(o, "friendRemark");
        friendCustomInfo = ImClient.bytesMap(o, "friendCustomInfo");
        userProfile = o.has("userProfile") ? new V2TIMUserFullInfo(o.getAsJsonObject("userProfile")) : null;
    }

    public String getUserID() {
        return userID;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public HashMap<String, byte[]> getFriendCustomInfo() {
        return friendCustomInfo;
    }

    public V2TIMUserFullInfo getUserProfile() {
        return userProfile;
    }

    @Override
    public String toString() {
        return "V2TIMFriendInfo{userID='" + userID + "', friendRemark='" + friendRemark + "'}";
    }
}
