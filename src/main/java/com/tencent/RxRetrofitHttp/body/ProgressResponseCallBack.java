/*
 * Implemented by callers that want to know when a file part has been written; PostRequest calls it
 * once, with done true.
 */
package com.tencent.RxRetrofitHttp.body;

/**
 * Upload progress of a file part.
 */
public interface ProgressResponseCallBack {

    void onResponseProgress(long bytesWritten, long contentLength, boolean done);
}
