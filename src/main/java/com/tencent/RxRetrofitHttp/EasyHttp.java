/*
 * Holds process-wide state shared by every PostRequest. This is the application context for
 * reading the saved token, one OkHttpClient that all calls share, and the common headers copied
 * into each request when it is executed. init should run before requests that ask for the token;
 * until then they go without one.
 */
package com.tencent.RxRetrofitHttp;

import android.content.Context;

import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.model.HttpHeaders;
import com.tencent.RxRetrofitHttp.request.PostRequest;

import okhttp3.OkHttpClient;

/**
 * Entry point of the HTTP client: one OkHttp client and the headers sent with every request.
 */
public final class EasyHttp {

    private static final EasyHttp INSTANCE = new EasyHttp();

    private static Context sContext;

    private final OkHttpClient mOkHttpClient = new OkHttpClient();

    private final HttpHeaders mCommonHeaders = new HttpHeaders();

    private EasyHttp() {
    }

    /**
     * Keeps the application context, which is used to read the saved token.
     */
    public static void init(Context context) {
        // Only the application context is kept, so no activity is held.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static EasyHttp getInstance() {
        return INSTANCE;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /**
     * The same mutable object every time: headers put here apply to every request executed
     * afterwards.
     */
    public HttpHeaders getCommonHeaders() {
        return mCommonHeaders;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public String getBaseUrl() {
        // Read fresh on every call, so a changed base URL applies to the next request.
        return BaseNetWorkAllApi.getBaseURL();
    }
}
