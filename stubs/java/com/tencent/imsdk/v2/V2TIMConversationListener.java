// Stands in for the Tencent IM SDK's V2TIMConversationListener (com.tencent.imsdk.v2): told on the
// main thread when the server replacement's poll brings changed conversations.
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMConversationListener {
    public void onNewConversation(List<V2TIMConversation> conversationList) {
    }

    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }
}
