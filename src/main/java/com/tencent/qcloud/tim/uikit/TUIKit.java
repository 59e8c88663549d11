/*
 * Wraps the IM SDK's manager in static calls. init starts the SDK and installs a listener that
 * fans the kicked-offline event out to the registered IMEventListeners. login signs in and then
 * fetches the user's own profile in the background, and logout signs out. The listener list is
 * static and survives login and logout; only init clears it, so registration has to follow init.
 */
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The kit's entry: starts the IM SDK, logs in and out of IM, and passes the SDK's events on to
 * the registered IMEventListeners.
 */
public class TUIKit {

    /**
     * Shared by the SDK listener and addIMEventListener, in registration order.
     */
    private static final List<IMEventListener> sIMEventListeners = new ArrayList<>();

    /** Starts the kit afresh: listeners are added after it, once per start of the application. */
    public static void init(Context context, int sdkAppID) {
        // Clearing first drops listeners from any earlier init, so each start begins with an empty
        // list.
        sIMEventListeners.clear();
        V2TIMManager.getInstance().initSDK(context.getApplicationContext(), sdkAppID, new V2TIMSDKListener() {
            @Override
            public void onKickedOffline() {
                // Iterates over a copy, so a listener may register another one during the callback
                // without breaking the loop.
                for (IMEventListener listener : new ArrayList<>(sIMEventListeners)) {
                    listener.onForceOffline();
                }
            }
        });
    }

    /**
     * Called before logout: the kit forgets the signed-in user's conversation list; the listeners
     * stay registered for the next login.
     */
    public static void unInit() {
        ConversationManagerKit.getInstance().destroyConversation();
    }

    public static void login(String userid, String usersig, V2TIMValueCallback<Object> callback) {
        V2TIMManager.getInstance().login(userid, usersig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // The profile request is only started here and success is reported right away, so
                // the nickname and face URL may still be unset when the caller continues.
                loadSelfProfile(userid);
                // The callback receives null as its value.
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    /** The signed-in user's nickname and avatar, for what the kit sends (offline pushes). */
    private static void loadSelfProfile(String userid) {
        V2TIMManager.getInstance().getUsersInfo(Collections.singletonList(userid), new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> infos) {
                // An empty result leaves the stored nickname and face URL unchanged, and a failed
                // request is ignored in the same way.
                if (!infos.isEmpty()) {
                    TUIKitConfigs.getConfigs().getGeneralConfig().setUserNickname(infos.get(0).getNickName());
                    TUIKitConfigs.getConfigs().getGeneralConfig().setUserFaceUrl(infos.get(0).getFaceUrl());
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    public static void logout(IUIKitCallBack callback) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                // The module tag "TUIKit" is passed along with the SDK's code and description.
                callback.onError("TUIKit", code, desc);
            }
        });
    }

    public static void addIMEventListener(IMEventListener listener) {
        // Null is ignored, and a listener equal to one already registered is not added again, so
        // it is notified once per event.
        if (listener != null && !sIMEventListeners.contains(listener)) {
            sIMEventListeners.add(listener);
        }
    }
}
