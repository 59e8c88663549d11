package app.chat.input.callback;

import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout;

/**
 * Runnable that scrolls the chat layout owning the given handler to its end.
 */
public final class ScrollToEndRunnable implements Runnable {
    public final AbsChatLayout.InputAreaHandler handler;

    public ScrollToEndRunnable(AbsChatLayout.InputAreaHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.chatLayout.scrollToEnd();
    }
}
