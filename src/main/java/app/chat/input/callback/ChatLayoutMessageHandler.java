/*
 * Adapts the input layout's message handler to a chat layout, passing each message given to
 * sendMessage straight to the stored AbsChatLayout.
 */
package app.chat.input.callback;

import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public final class ChatLayoutMessageHandler implements InputLayout.MessageHandler {
    public final AbsChatLayout chatLayout;

    public ChatLayoutMessageHandler(AbsChatLayout chatLayout) {
        this.chatLayout = chatLayout;
    }

    @Override
    public final void sendMessage(MessageInfo messageInfo) {
        // The second argument is fixed at false for every message sent through this handler.
        chatLayout.sendMessage(messageInfo, false);
    }
}
