// Stands in for the Tencent IM SDK's V2TIMConversation (com.tencent.imsdk.v2): one conversation of
// the signed-in user, filled from the server replacement.
package com.tencent.imsdk.v2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    private final String conversationID;
    private final int type;
    private final String userID;
    private final String groupID;
    private final String showName;
    private final String faceUrl;
    private final int unreadCount;
    private final boolean pinned;
    private final V2TIMMessage lastMessage;
    private final List<V2TIMGroupAtInfo> groupAtInfoList = new ArrayList<>();

    V2TIMConversation(JsonObject o) {
        conversationID = ImClient.text(o, "conversationID");
        type = o.get("type").getAsInt();
        userID = ImClient.text(o, "userID");
        groupID = ImClient.text(o, "groupID");
        showName = ImClient.text(o, "showName");
        faceUrl = ImClient.text(o, "faceUrl");
        unreadCount = o.get("unreadCount").getAsInt();
        pinned = o.get("isPinned").getAsBoolean();
        JsonElement last = o.get("lastMessage");
        lastMessage = last == null || last.isJsonNull() ? null : new V2TIMMessage(last.getAsJsonObject());
        if (o.has("groupAtInfoList")) {
            for (JsonElement e : o.getAsJsonArray("groupAtInfoList")) {
                JsonObject at = e.getAsJsonObject();
                groupAtInfoList.add(new V2TIMGroupAtInfo(at.get("seq").getAsLong(), at.get("atType").getAsInt()));
            }
        }
    }

    /** "c2c_" + userID or "group_" + groupID. */
    public String getConversationID() {
        return conversationID;
    }

    public int getType() {
        return type;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    /** The friend's remark, else the nickname, else the id; the group's name. */
    public String getShowName() {
        return showName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isPinned() {
        return pinned;
    }

    /** Null when every message has been deleted. */
    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    public List<V2TIMGroupAtInfo> getGroupAtInfoList() {
        return groupAtInfoList;
    }
}
