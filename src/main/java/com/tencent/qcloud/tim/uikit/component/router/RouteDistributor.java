/*
 * Starts screens through ARouter: each method builds a request for a path taken from Routes, adds
 * intent flags and any extras, and navigates from the given context. Every route adds
 * FLAG_ACTIVITY_NEW_TASK, so a non-Activity context works. All routes except chat and file also
 * add FLAG_ACTIVITY_CLEAR_TASK, which finishes the existing task first. Extra keys are plain
 * strings, so the destination screen must read the same keys.
 */
package com.tencent.qcloud.tim.uikit.component.router;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

public class RouteDistributor {

    /**
     * chatInfo travels as a Serializable extra under the key "chatInfo".
     */
    public static void navigateToChat(@NonNull Context context, @NonNull ChatInfo chatInfo) {
        ARouter.getInstance()
                .build(Routes.CHAT.path)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withSerializable("chatInfo", chatInfo)
                .navigation(context);
    }

    public static void navigateToContactSearch(@NonNull Context context) {
        ARouter.getInstance().build(Routes.SEARCH_CONTACT.path).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation(context);
    }

    public static void navigateToFileCheck(@NonNull Context context, @NonNull String messageInfo) {
        ARouter.getInstance().build(Routes.FILE.path).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).withString("messageInfo", messageInfo).navigation(context);
    }

    /**
     * Unlike navigateToLogin(context), this overload does not set the "logout" extra, and it
     * reports the navigation outcome to callback.
     */
    public static void navigateToLogin(@NonNull Context context, NavigationCallback callback) {
        ARouter.getInstance().build(Routes.LOGIN.path).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation(context, callback);
    }

    public static void navigateToMain(@NonNull Context context, NavigationCallback callback) {
        ARouter.getInstance().build(Routes.MAIN.path).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation(context, callback);
    }

    /**
     * from and type are sent as the int extras "extra_from" and "extra_type"; the four-argument
     * overload also sends the query text under "content".
     */
    public static void navigateToSearch(@NonNull Context context, int from, int type) {
        ARouter.getInstance()
                .build(Routes.SEARCH.path)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withInt("extra_from", from)
                .withInt("extra_type", type)
                .navigation(context);
    }

    public static void navigateToSearch(@NonNull Context context, int from, int type, String content) {
        ARouter.getInstance()
                .build(Routes.SEARCH.path)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withInt("extra_from", from)
                .withInt("extra_type", type)
                .withString("content", content)
                .navigation(context);
    }

    /**
     * Sends "logout" as true, which the callback overload never sets. The task is also cleared, so
     * Back cannot return to earlier screens.
     */
    public static void navigateToLogin(@NonNull Context context) {
        ARouter.getInstance().build(Routes.LOGIN.path).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).withBoolean("logout", true).navigation(context);
    }

    public static void navigateToMain(@NonNull Context context) {
        ARouter.getInstance().build(Routes.MAIN.path).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation(context);
    }
}
