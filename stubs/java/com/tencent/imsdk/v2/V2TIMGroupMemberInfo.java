// Stands in for the Tencent IM SDK's V2TIMGroupMemberInfo (com.tencent.imsdk.v2), filled from the server replacement.
package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

public class V2TIMGroupMemberInfo {
    private final String userID;
    private final String nickName;
    private final String nameCard;
    private final String friendRemark;
    private final String faceUrl;

    V2TIMGroupMemberInfo(JsonObject o) {
        userID = ImClient.text(o, "userID");
        nickName = ImClient.text(o, "nickName");
        nameCard = ImClient.text(o, "nameCard");
        friendRemark = ImClient.text(o, "friendRemark");
        faceUrl = ImClient.text(o, "faceUrl");
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNameCard() {
        return nameCard;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
