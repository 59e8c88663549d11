// Stands in for the Tencent IM SDK's V2TIMGroupManager (com.tencent.imsdk.v2): the groups the logged-in user is in and their members, from the server replacement.
package com.tencent.imsdk.v2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupManager {
    V2TIMGroupManager() {
    }

    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        V2TIMManager.getInstance().call("getJoinedGroupList", new JsonObject(), data -> {
            List<V2TIMGroupInfo> out = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray()) {
                out.add(new V2TIMGroupInfo(e.getAsJsonObject()));
            }
            return out;
        }, callback);
    }

    /** The members (IM ids) of the group I am in, with their roles. */
    public void getGroupMembersInfo(String groupID, List<String> memberList, V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> callback) {
        JsonObject args = new JsonObject();
        args.addProperty("groupID", groupID);
        args.add("memberList", V2TIMManager.ids(memberList));
        V2TIMManager.getInstance().call("getGroupMembersInfo", args, data -> {
            List<V2TIMGroupMemberFullInfo> out = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray()) {
                out.add(new V2TIMGroupMemberFullInfo(e.getAsJsonObject()));
            }
            return out;
        }, callback);
    }

    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        JsonObject args = new JsonObject();
        args.add("groupIDList", V2TIMManager.ids(groupIDList));
        V2TIMManager.getInstance().call("getGroupsInfo", args, data -> {
            List<V2TIMGroupInfoResult> out = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray()) {
                out.add(new V2TIMGroupInfoResult(e.getAsJsonObject()));
            }
            return out;
        }, callback);
    }
}
