package app.chat.input.callback;

import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout;

/**
 * Same scroll-to-end action as ScrollToEndRunnable, but bound to the message-sent callback.
 */
public final class DelayedScrollToEndRunnable implements Runnable {
    public final AbsChatLayout.MessageSentCallback callback;

    public DelayedScrollToEndRunnable(AbsChatLayout.MessageSentCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.chatLayout.scrollToEnd();
    }
}
