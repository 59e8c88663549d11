// Stands in for the Tencent IM SDK's V2TIMConversationManager (com.tencent.imsdk.v2): the signed-in
// user's conversations, kept by the server replacement.
package com.tencent.imsdk.v2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class V2TIMConversationManager {
    private V2TIMConversationListener listener;
    /** Conversations the listener has been told of, to tell new ones from changed ones. */
    private final Set<String> known = new HashSet<>();

    V2TIMConversationManager() {
    }

    public void setConversationListener(V2TIMConversationListener listener) {
        this.listener = listener;
    }

    /** The list from nextSeq (0 for the start), at most count, pinned and newest first. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        JsonObject args = new JsonObject();
        args.addProperty("nextSeq", nextSeq);
        args.addProperty("count", count);
        V2TIMManager.getInstance().call("getConversationList", args, data -> {
            JsonObject o = data.getAsJsonObject();
            List<V2TIMConversation> list = conversations(o.get("conversationList"));
            for (V2TIMConversation c : list) {
                known.add(c.getConversationID());
            }
            return new V2TIMConversationResult(o.get("nextSeq").getAsLong(), o.get("isFinished").getAsBoolean(), list);
        }, callback);
    }

    /** Removes the conversation and its messages for me; the other side keeps them. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        JsonObject args = new JsonObject();
        args.addProperty("conversationID", conversationID);
        V2TIMManager.getInstance().call("deleteConversation", args, data -> data,
                V2TIMMessageManager.done(callback, () -> known.remove(conversationID)));
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        JsonObject args = new JsonObject();
        args.addProperty("conversationID", conversationID);
        args.addProperty("isPinned", isPinned);
        V2TIMManager.getInstance().call("pinConversation", args, data -> data, V2TIMMessageManager.done(callback, null));
    }

    static List<V2TIMConversation> conversations(JsonElement data) {
        List<V2TIMConversation> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray()) {
            out.add(new V2TIMConversation(e.getAsJsonObject()));
        }
        return out;
    }

    /** An event the poll brought: conversations that changed. */
    void onEvent(JsonObject event) {
        if (!"conversationChanged".equals(ImClient.text(event, "type"))) {
            return;
        }
        List<V2TIMConversation> fresh = new ArrayList<>();
        List<V2TIMConversation> changed = new ArrayList<>();
        for (V2TIMConversation c : conversations(event.get("conversations"))) {
            (known.add(c.getConversationID()) ? fresh : changed).add(c);
        }
        V2TIMConversationListener l = listener;
        if (l != null && !fresh.isEmpty()) {
            l.onNewConversation(fresh);
        }
        if (l != null && !changed.isEmpty()) {
            l.onConversationChanged(changed);
        }
    }

    /** After a sign-out, the next user's conversations are all new to the listener. */
    void clear() {
        known.clear();
    }
}
