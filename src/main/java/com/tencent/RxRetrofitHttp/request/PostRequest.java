/*
 * Builds and sends one POST. The builder methods collect parameters and flags. execute turns them
 * into an OkHttp request, enqueues it on the shared client and posts every outcome back to the
 * main looper. The body is built from the collected params when execute runs, and nothing is reset
 * afterwards.
 */
package com.tencent.RxRetrofitHttp.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.body.ProgressResponseCallBack;
import com.tencent.RxRetrofitHttp.callback.CallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.RxRetrofitHttp.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A form POST to the base URL plus a relative path. It is sent as multipart when the params
 * hold files. The callback runs on the main thread.
 */
public class PostRequest {

    private static final String HEADER_TOKEN = "Token";

    private final String url;

    /**
     * Own copy that params(HttpParams) merges into, so later params calls leave the caller's maps
     * unchanged.
     */
    private final HttpParams params = new HttpParams();

    private boolean accessToken;

    private boolean timeStamp;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest params(HttpParams httpParams) {
        // Keys already present are overwritten by the given params.
        params.urlParamsMap.putAll(httpParams.urlParamsMap);
        params.fileParamsMap.putAll(httpParams.fileParamsMap);
        return this;
    }

    public PostRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostRequest params(String key, int value) {
        params.put(key, value);
        return this;
    }

    /**
     * Sends the saved login token as the Token header.
     */
    public PostRequest accessToken(boolean accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    /**
     * Adds a "timestamp" parameter with the current time in milliseconds.
     */
    public PostRequest timeStamp(boolean timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    /**
     * The body reaches onSuccess when T is String; an HTTP error status or a network failure
     * reaches onError.
     */
    public <T> void execute(final CallBack<T> callBack) {
        if (timeStamp) {
            // Added before buildBody so the value ends up in the body; a repeated execute
            // overwrites it with a new time.
            params.put("timestamp", System.currentTimeMillis());
        }
        EasyHttp easyHttp = EasyHttp.getInstance();
        // Plain string concatenation: no slash is added or removed between the base URL and url.
        Request.Builder builder = new Request.Builder()
                .url(easyHttp.getBaseUrl() + url)
                .post(buildBody());
        for (Map.Entry<String, String> header : easyHttp.getCommonHeaders().headersMap.entrySet()) {
            // header() replaces earlier values of the same name, so the Token header set below
            // wins over a common header named Token.
            builder.header(header.getKey(), header.getValue());
        }
        if (accessToken) {
            Context context = EasyHttp.getContext();
            // Without a context from EasyHttp.init or without a saved token, the request goes out
            // with no Token header.
            String token = context == null ? "" : SharedPreferencesUtils.getString(context, "token", "");
            if (!TextUtils.isEmpty(token)) {
                builder.header(HEADER_TOKEN, token);
            }
        }

        // OkHttp calls back on its own threads; posting to a main-looper Handler makes onSuccess
        // and onError run on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        easyHttp.getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures such as no connection or a timeout get code -1.
                handler.post(() -> callBack.onError(new ApiException(e, -1)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any status outside 200–299 is an error whose code is that status, e.g. 404.
                    if (!response.isSuccessful()) {
                        ApiException e = new ApiException(
                                new IOException("HTTP " + response.code() + " " + response.message()),
                                response.code());
                        handler.post(() -> callBack.onError(e));
                        return;
                    }
                    // The body is read here on the OkHttp thread, so no network reads happen on
                    // the main thread; only the finished string is posted.
                    String body = response.body().string();
                    handler.post(() -> deliver(callBack, body));
                } catch (IOException e) {
                    handler.post(() -> callBack.onError(new ApiException(e, -1)));
                } finally {
                    // Closing in finally frees the connection on every path, including the early
                    // return above.
                    response.close();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(CallBack<T> callBack, String body) {
        // E.g. for new SimpleCallBack<String>() {...} the superclass is SimpleCallBack<String>, so
        // the argument is String and the raw body is delivered; any other argument ends in onError
        // with code -1.
        if (Utils.findNeedClass(callBack.getClass()) == String.class) {
            ((CallBack<String>) callBack).onSuccess(body);
        } else {
            callBack.onError(new ApiException(
                    new IllegalStateException("Only String responses are supported"), -1));
        }
    }

    private RequestBody buildBody() {
        // Without files a URL-encoded form is sent; otherwise text fields and files go together as
        // multipart/form-data.
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
            multipart.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, List<HttpParams.FileWrapper>> entry : params.fileParamsMap.entrySet()) {
            for (HttpParams.FileWrapper wrapper : entry.getValue()) {
                // Each file of a key becomes a separate part with that key as its field name and
                // fileName as its file name.
                multipart.addFormDataPart(entry.getKey(), wrapper.fileName, fileBody(wrapper));
            }
        }
        return multipart.build();
    }

    /**
     * The file's bytes; the progress callback, if any, is told once the whole file is written.
     */
    private static RequestBody fileBody(final HttpParams.FileWrapper wrapper) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return wrapper.contentType;
            }

            @Override
            public long contentLength() {
                // The file's current size is declared as the part's length.
                return wrapper.file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                File file = wrapper.file;
                // try-with-resources closes the file even when the write fails, and then no
                // progress is reported.
                try (Source source = Okio.source(file)) {
                    sink.writeAll(source);
                }
                ProgressResponseCallBack progress = wrapper.responseCallBack;
                if (progress != null) {
                    // Reported once, after all bytes are written, with bytesWritten equal to
                    // contentLength.
                    progress.onResponseProgress(file.length(), file.length(), true);
                }
            }
        };
    }
}
