// Stands in for the Tencent IM SDK's V2TIMGroupInfo (com.tencent.imsdk.v2), filled from the server replacement.
package com.tencent.imsdk.v2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

public class V2TIMGroupInfo {
    private final String groupID;
    private final String groupType;
    private final String groupName;
    private final String notification;
    private final String introduction;
    private final String faceUrl;
    private final String owner;
    private final int memberCount;
    private final int groupAddOpt;
    private final int role;
    private final HashMap<String, byte[]> customInfo;

    V2TIMGroupInfo(JsonObject o) {
        groupID = ImClient.text(o, "groupID");
        groupType = ImClient.text(o, "groupType");
        groupName = ImClient.text(o, "groupName");
        notification = ImClient.text(o, "notification");
        introduction = ImClient.text(o, "introduction");
        faceUrl = ImClient.text(o, "faceUrl");
        owner = ImClient.text(o, "owner");
        memberCount = number(o, "memberCount");
        groupAddOpt = number(o, "groupAddOpt");
        role = number(o, "role");
        customInfo = ImClient.bytesMap(o, "customInfo");
    }

    static int number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    public String getGroupID() {
        return groupID;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getNotification() {
        return notification;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getOwner() {
        return owner;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getGroupAddOpt() {
        return groupAddOpt;
    }

    /** The logged-in user's role in the group. */
    public int getRole() {
        return role;
    }

    public HashMap<String, byte[]> getCustomInfo() {
        return customInfo;
    }
}
