/*
 * Runs one load at a time and hands its outcome to the last subscriber. subscribe stores the
 * callback, marks the status as loading and calls onSubscription. The subclass must finish by
 * calling setResult or setFailure, and both clear the loading flag before calling the callback.
 * The Status object is created once and returned on every getStatus call, so a holder always sees
 * the current flag.
 */
package com.tencent.qcloud.tim.uikit.component.source;

import org.jetbrains.annotations.Nullable;

/**
 * One load at a time: subscribe marks the source loading and runs onSubscription, which ends in
 * setResult or setFailure; those hand the outcome to the subscriber and end the loading.
 */
public abstract class DataSource<T> {

    /** Whether a load is running. */
    public static class Status {
        private boolean loading;

        public boolean getLoading() {
            return loading;
        }
    }

    /**
     * One instance for the source's whole life; only this class changes its flag.
     */
    private final Status status = new Status();
    private DataLoadCallback<T> callback;

    /** Starts the load; the result goes to callback. */
    public abstract void onSubscription();

    public void subscribe(DataLoadCallback<T> callback) {
        // A later subscribe replaces the callback, so an earlier subscriber whose load is still
        // running never hears of it.
        this.callback = callback;
        status.loading = true;
        onSubscription();
    }

    public Status getStatus() {
        return status;
    }

    /** noMore: this was the last of the data, so the subscriber is also told onNoMoreData. */
    protected void setResult(T data, boolean noMore) {
        // Cleared before the callback, so the callback itself may call subscribe again.
        status.loading = false;
        // Read once, so both calls below go to the same subscriber.
        DataLoadCallback<T> cb = callback;
        if (cb != null) {
            cb.onDataLoaded(data);
            if (noMore) {
                cb.onNoMoreData();
            }
        }
    }

    protected void setFailure(int code, @Nullable String msg, @Nullable Exception e) {
        // Cleared even with no subscriber, so the source can load again.
        status.loading = false;
        DataLoadCallback<T> cb = callback;
        if (cb != null) {
            cb.onLoadFailed(code, msg, e);
        }
    }
}
