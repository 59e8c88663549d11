// Stands in for the Tencent IM SDK's V2TIMFriendshipManager (com.tencent.imsdk.v2): friends kept by the server replacement.
package com.tencent.imsdk.v2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class V2TIMFriendshipManager {
    V2TIMFriendshipManager() {
    }

    /** checkType 1 looks at my list only, 2 at both; see V2TIMFriendCheckResult for the result. */
    public void checkFriend(String userID, int checkType, V2TIMValueCallback<V2TIMFriendCheckResult> callback) {
        // Takes one user ID and gives one result, where the Tencent SDK's checkFriend takes a list
        // of user IDs and returns a list of results.
        JsonObject args = new JsonObject();
        args.addProperty("userID", userID);
        args.addProperty("checkType", checkType);
        V2TIMManager.getInstance().call("checkFriend", args,
                data -> new V2TIMFriendCheckResult(data.getAsJsonObject()), callback);
    }

    public void getFriendsInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendInfoResult>> callback) {
        JsonObject args = new JsonObject();
        args.add("userIDList", V2TIMManager.ids(userIDList));
        V2TIMManager.getInstance().call("getFriendsInfo", args, data -> {
            List<V2TIMFriendInfoResult> out = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray()) {
                out.add(new V2TIMFriendInfoResult(e.getAsJsonObject()));
            }
            return out;
        }, callback);
    }

    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        V2TIMManager.getInstance().call("getFriendList", new JsonObject(), data -> {
            List<V2TIMFriendInfo> out = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray()) {
                out.add(new V2TIMFriendInfo(e.getAsJsonObject()));
            }
            return out;
        }, callback);
    }
}
