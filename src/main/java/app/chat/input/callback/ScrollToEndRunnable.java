package app.chat.input.callback;

import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout$3;

/**
 * Runnable that scrolls the chat layout owning the given task to its end.
 */
public final class ScrollToEndRunnable implements Runnable {
    public final AbsChatLayout$3 task;

    public ScrollToEndRunnable(AbsChatLayout$3 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // this$0 is the enclosing AbsChatLayout of the anonymous class
        task.this$0.scrollToEnd();
    }
}
