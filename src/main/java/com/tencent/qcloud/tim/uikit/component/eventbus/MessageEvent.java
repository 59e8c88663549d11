/*
 * Pairs an int event code with an optional payload; the code is fixed at construction and neither
 * field has a setter. obtain(what) builds an EmptyEvent from the code alone, obtain(what, data)
 * builds a plain MessageEvent carrying the data, and toString prints both fields.
 */
package com.tencent.qcloud.tim.uikit.component.eventbus;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MessageEvent<T > {
    @Nullable
    private T mData;
    private final int mWhat;

    @NonNull
    public static MessageEvent<?> obtain(int what) {
        return new EmptyEvent(what);
    }

    @NonNull
    public static <T > MessageEvent<T> obtain(int what, T data) {
        return new MessageEvent<T>(what, data);
    }

    public MessageEvent(int what) {
        mWhat = what;
    }

    private MessageEvent(int what, @Nullable T data) {
        mWhat = what;
        this.mData = data;
    }

    @Nullable
    public T getData() {
        return mData;
    }

    public int getWhat() {
        return mWhat;
    }

    @Override
    @NonNull
    public String toString() {
        return new StringBuilder("MessageEvent{")
                .append("mWhat=").append(mWhat)
                .append(", mData=").append(mData)
                .append('}').toString();
    }
}
