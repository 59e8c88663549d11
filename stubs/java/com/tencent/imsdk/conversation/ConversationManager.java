// Stands in for the old Tencent IM SDK's ConversationManager (com.tencent.imsdk.conversation, v4
// API): blocking calls on the server replacement's conversations, made off the main thread.
package com.tencent.imsdk.conversation;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMLegacy;

import java.util.ArrayList;
import java.util.List;

public class ConversationManager {
    private static final ConversationManager INSTANCE = new ConversationManager();

    private ConversationManager() {
    }

    public static ConversationManager getInstance() {
        return INSTANCE;
    }

    /** The signed-in user's conversations; empty when the call fails. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> out = new ArrayList<>();
        for (V2TIMConversation c : V2TIMLegacy.conversations()) {
            boolean group = c.getType() == V2TIMConversation.V2TIM_GROUP;
            out.add(new TIMConversation(group ? TIMConversationType.Group : TIMConversationType.C2C,
                    group ? c.getGroupID() : c.getUserID()));
        }
        return out;
    }

    /** Removes the conversation and its messages for the signed-in user; false when that failed. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        return V2TIMLegacy.deleteConversation((type == TIMConversationType.Group ? "group_" : "c2c_") + peer);
    }
}
