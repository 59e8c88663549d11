// Stands in for the Tencent IM SDK's V2TIMManager (com.tencent.imsdk.v2): a thin client of the server replacement.
package com.tencent.imsdk.v2;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class V2TIMManager {
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMFriendshipManager FRIENDSHIP = new V2TIMFriendshipManager();
    private static final V2TIMMessageManager MESSAGE = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATION = new V2TIMConversationManager();
    private static final V2TIMGroupManager GROUP = new V2TIMGroupManager();
    private static final int STATUS_LOGINED = 1, STATUS_LOGINING = 2, STATUS_LOGOUT = 3;
    /** The server's answer to a call from a session that a newer login replaced. */
    private static final int ERR_KICKED = 6208;
    /** How often a logged-in device asks the server whether its session still holds. */
    private static final long POLL_SECONDS = 1;
    private static final ScheduledExecutorService POLL = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "im-poll");
        t.setDaemon(true);
        return t;
    });

    private volatile String loginUser;
    private volatile String userSig;
    private volatile int status = STATUS_LOGOUT;
    private volatile String session;
    private volatile V2TIMSDKListener sdkListener;
    private ScheduledFuture<?> poll;

    V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION;
    }

    /** The app id is not checked: the server replacement is the only IM cloud. */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKListener listener) {
        sdkListener = listener;
        return true;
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
                        session = ImClient.text(data.getAsJsonObject(), "session");
                        status = STATUS_LOGINED;
                        startPoll();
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
        // Only local state is cleared and the logout always succeeds without reaching the server,
        // whereas the Tencent SDK's logout is a network request that can fail.
        signedOut();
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

    /** A call of the logged-in session; a kicked answer also tells the SDK listener. */
    <T> void call(String call, JsonObject args, java.util.function.Function<JsonElement, T> parse,
                  V2TIMValueCallback<T> callback) {
        String current = session;
        if (current != null) {
            args.addProperty("session", current);
        }
        ImClient.call(call, loginUser, userSig, args, parse, new V2TIMValueCallback<T>() {
            @Override
            public void onSuccess(T t) {
                callback.onSuccess(t);
            }

            @Override
            public void onError(int code, String desc) {
                if (code == ERR_KICKED && current != null && current.equals(session)) {
                    signedOut();
                    V2TIMSDKListener listener = sdkListener;
                    if (listener != null) {
                        listener.onKickedOffline();
                    }
                }
                callback.onError(code, desc);
            }
        });
    }

    /**
     * A blocking call of the logged-in session, for the SDK's blocking members (off the main
     * thread only).
     */
    JsonElement callNow(String call, JsonObject args) throws ImClient.ImException {
        String current = session;
        if (current != null) {
            args.addProperty("session", current);
        }
        return ImClient.callNow(call, loginUser, userSig, args);
    }

    private synchronized void startPoll() {
        if (poll != null) {
            poll.cancel(false);
        }
        V2TIMValueCallback<JsonElement> dispatch = new V2TIMValueCallback<JsonElement>() {
            /** The poll also brings the events the server kept for this user since the last one. */
            @Override
            public void onSuccess(JsonElement data) {
                JsonElement events = data.getAsJsonObject().get("events");
                if (events != null) {
                    for (JsonElement e : events.getAsJsonArray()) {
                        MESSAGE.onEvent(e.getAsJsonObject());
                        CONVERSATION.onEvent(e.getAsJsonObject());
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        };
        // New messages and revokes arrive only through this poll, at most once a second, and a
        // failed poll is dropped silently; the Tencent SDK instead has the server push them over a
        // live connection.
        poll = POLL.scheduleWithFixedDelay(() -> call("poll", new JsonObject(), data -> data, dispatch),
                POLL_SECONDS, POLL_SECONDS, TimeUnit.SECONDS);
    }

    private synchronized void signedOut() {
        if (poll != null) {
            poll.cancel(false);
            poll = null;
        }
        loginUser = null;
        userSig = null;
        session = null;
        CONVERSATION.clear();
        status = STATUS_LOGOUT;
    }

    static JsonArray ids(List<String> userIDList) {
        JsonArray a = new JsonArray();
        for (String id : userIDList) {
            a.add(id);
        }
        return a;
    }
}
