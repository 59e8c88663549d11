// Stands in for the Tencent IM SDK's V2TIMManager (com.tencent.imsdk.v2): a thin client of the server replacement.
package com.tencent.imsdk.v2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class V2TIMManager {
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMFriendshipManager FRIENDSHIP = new V2TIMFriendshipManager();
    private static final int STATUS_LOGINED = 1, STATUS_LOGINING = 2, STATUS_LOGOUT = 3;

    private volatile String loginUser;
    private volatile String userSig;
    private volatile int status = STATUS_LOGOUT;

    V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP;
    }

    /** 1 logged in, 2 logging in, 3 logged out. */
    public int getLoginStatus() {
        return status;
    }

    public String getLoginUser() {
        return loginUser;
    }

    /** The server checks the sig it gave through /appuser/getUserSig. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        status = STATUS_LOGINING;
        ImClient.call("login", userID, userSig, new JsonObject(), data -> data,
                new V2TIMValueCallback<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        loginUser = userID;
                        V2TIMManager.this.userSig = userSig;
                        status = STATUS_LOGINED;
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        status = loginUser != null ? STATUS_LOGINED : STATUS_LOGOUT;
                        callback.onError(code, desc);
                    }
                });
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        userSig = null;
        status = STATUS_LOGOUT;
        if (callback != null) {
            ImClient.main(callback::onSuccess);
        }
    }

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        JsonObject args = new JsonObject();
        args.add("userIDList", ids(userIDList));
        call("getUsersInfo", args, data -> {
            List<V2TIMUserFullInfo> out = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray()) {
                out.add(new V2TIMUserFullInfo(e.getAsJsonObject()));
            }
            return out;
        }, callback);
    }

    <T> void call(String call, JsonObject args, java.util.function.Function<JsonElement, T> parse,
                  V2TIMValueCallback<T> callback) {
        ImClient.call(call, loginUser, userSig, args, parse, callback);
    }

    static JsonArray ids(List<String> userIDList) {
        JsonArray a = new JsonArray();
        for (String id : userIDList) {
            a.add(id);
        }
        return a;
    }
}
