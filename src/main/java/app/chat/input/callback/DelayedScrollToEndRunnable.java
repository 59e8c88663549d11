package app.chat.input.callback;

import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout$5;

/**
 * Same scroll-to-end action as ScrollToEndRunnable, but bound to a different task class.
 */
public final class DelayedScrollToEndRunnable implements Runnable {
    public final AbsChatLayout$5 task;

    public DelayedScrollToEndRunnable(AbsChatLayout$5 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // this$0 is the enclosing AbsChatLayout of the anonymous class
        task.this$0.scrollToEnd();
    }
}
