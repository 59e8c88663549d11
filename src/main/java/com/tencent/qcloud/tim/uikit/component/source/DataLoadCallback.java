/*
 * Receives the outcome of a DataSource load: the data (optionally followed by onNoMoreData) or a
 * failure with a code, an optional message and an optional exception.
 */
package com.tencent.qcloud.tim.uikit.component.source;

import org.jetbrains.annotations.Nullable;

/**
 * Told what a DataSource loaded: the data, or the failure. onNoMoreData follows the data of the
 * last page; most callers do not need it.
 */
public interface DataLoadCallback<T> {

    void onDataLoaded(T data);

    void onLoadFailed(int code, @Nullable String msg, @Nullable Exception e);

    default void onNoMoreData() {
    }
}
