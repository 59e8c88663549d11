/*
 * Wraps a conversation so the search library sees its title as the key while the search screen
 * keeps the whole conversation.
 */
package com.midaza.suichat.ui.modules.chat;

import com.tencent.qcloud.tim.uikit.component.searchlib.IFuzzySearchItem;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

/**
 * A conversation in the conversation search, found by its title.
 */
public class ContactSearchItem implements IFuzzySearchItem {
    private final ConversationInfo conversationInfo;

    public ContactSearchItem(ConversationInfo conversationInfo) {
        this.conversationInfo = conversationInfo;
    }

    public ConversationInfo getConversationInfo() {
        return conversationInfo;
    }

    @Override
    public String getSourceKey() {
        // Reads the title on each call rather than storing it, so a later title change shows up in
        // the next search.
        return conversationInfo.getTitle();
    }
}
