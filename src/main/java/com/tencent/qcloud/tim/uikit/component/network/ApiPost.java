/*
 * Sends a signed-in POST through EasyHttp and routes the reply body to a CallBack in one of three
 * ways. All three public methods go through send, which sets the token and timestamp flags, logs
 * and forwards transport failures, and hands the raw body to a Reply that each method supplies.
 * Only that Reply differs between post, postAll and postData: it decides whether a parsed reply
 * goes to onSuccess or to onError.
 */
package com.tencent.qcloud.tim.uikit.component.network;

import android.util.Log;

import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.callback.CallBack;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;

/**
 * The API classes' signed-in POST: the saved token and a timestamp go with the params, and the
 * reply body is handed on in one of three ways. A failed request always reaches onError.
 */
public final class ApiPost {
    private static final String TAG = "ApiPost";

    /** Turns a reply body into its wrapper. */
    public interface Parser<R> {
        R parse(String body);
    }

    private ApiPost() {
    }

    /** A successful reply reaches onSuccess; a refused one reaches onError with the server's message. */
    public static <R extends ResultWrapper<?>> void post(String path, HttpParams params, Parser<R> parser, CallBack<R> callBack) {
        send(path, params, callBack, body -> {
            R result = parser.parse(body);
            if (result.isSuccess()) {
                callBack.onSuccess(result);
            } else {
                callBack.onError(result.failureCause());
            }
        });
    }

    /** Any reply reaches onSuccess (callers read isSuccess() and msg). */
    public static <R> void postAll(String path, HttpParams params, Parser<R> parser, CallBack<R> callBack) {
        send(path, params, callBack, body -> callBack.onSuccess(parser.parse(body)));
    }

    /** Only a successful reply with data reaches onSuccess; a null callBack waits for nothing. */
    public static void postData(String path, HttpParams params, CallBack<BaseResult> callBack) {
        send(path, params, callBack, body -> {
            // BaseResult uses the default tag here, so isDataSuccess also needs a data value. For
            // example, code 0 with no "data" still goes to onError with failureCause.
            BaseResult result = new BaseResult(body);
            if (callBack == null) {
                return;
            }
            if (result.isDataSuccess()) {
                callBack.onSuccess(result);
            } else {
                callBack.onError(result.failureCause());
            }
        });
    }

    private interface Reply {
        void handle(String body);
    }

    /**
     * accessToken(true) and timeStamp(true) are set once here for every caller. Transport failures
     * never reach reply: they are logged with the path and the code, and passed on only when
     * callBack is not null.
     */
    private static void send(String path, HttpParams params, CallBack<?> callBack, Reply reply) {
        EasyHttp.post(path).params(params).accessToken(true).timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, path + "===onError== code = " + e.getCode() + "==" + e);
                        if (callBack != null) {
                            callBack.onError(e);
                        }
                    }

                    @Override
                    public void onSuccess(String body) {
                        // The body arrives as a String through SimpleCallBack<String>, so parsing
                        // and the choice between success and error are left to the reply.
                        reply.handle(body);
                    }
                });
    }
}
