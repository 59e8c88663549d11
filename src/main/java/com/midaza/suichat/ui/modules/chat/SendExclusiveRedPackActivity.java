/*
 * Opens the shared red-packet send screen as this subclass, always as a group chat with the
 * exclusive flag set and the chosen member as receiver. SendRedPackActivity does all the remaining
 * work.
 */
package com.midaza.suichat.ui.modules.chat;

import android.app.Activity;

import com.tencent.imsdk.v2.V2TIMConversation;

/**
 * An exclusive red packet: only the chosen member of the group may open it.
 */
public class SendExclusiveRedPackActivity extends SendRedPackActivity {

    /** userTxCode is the member, groupTxCode the group (IM ids). */
    public static void start(Activity activity, String userTxCode, String groupTxCode) {
        start(activity, SendExclusiveRedPackActivity.class, groupTxCode, V2TIMConversation.V2TIM_GROUP, true, userTxCode);
    }
}
