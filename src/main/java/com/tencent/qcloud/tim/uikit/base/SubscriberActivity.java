/*
 * Ties an activity to the default EventBus for its lifetime and hands each MessageEvent to
 * handleEvent, which subclasses implement.
 */
package com.tencent.qcloud.tim.uikit.base;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A screen that receives MessageEvents on the main thread from onCreate to onDestroy.
 */
public abstract class SubscriberActivity<T> extends TXBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered to a screen being torn down
        // and EventBus stops holding a reference to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * T is erased at runtime, so EventBus delivers every posted MessageEvent here whatever its
     * type argument; ThreadMode.MAIN makes handleEvent run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent<T> event) {
        handleEvent(event);
    }

    public abstract void handleEvent(@NonNull MessageEvent<T> event);
}
