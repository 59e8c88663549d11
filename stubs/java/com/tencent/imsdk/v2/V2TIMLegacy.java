// Part of the Tencent IM SDK stand-in: the blocking calls behind the old v4 ConversationManager.
package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Blocking conversation calls for com.tencent.imsdk.conversation.ConversationManager. */
public final class V2TIMLegacy {
    private V2TIMLegacy() {
    }

    public static List<V2TIMConversation> conversations() {
        JsonObject args = new JsonObject();
        args.addProperty("nextSeq", 0);
        args.addProperty("count", Integer.MAX_VALUE);
        try {
            return V2TIMConversationManager.conversations(V2TIMManager.getInstance()
                    .callNow("getConversationList", args).getAsJsonObject().get("conversationList"));
        } catch (ImClient.ImException e) {
            return new ArrayList<>();
        }
    }

    public static boolean deleteConversation(String conversationID) {
        JsonObject args = new JsonObject();
        args.addProperty("conversationID", conversationID);
        try {
            V2TIMManager.getInstance().callNow("deleteConversation", args);
            return true;
        } catch (ImClient.ImException e) {
            return false;
        }
    }
}
