/*
 * Sets up the process: keeps the application context in a static field for code without a Context,
 * then initialises the HTTP client and its environment settings.
 */
package com.tencent.qcloud.tim.uikit.base;

import android.app.Application;
import android.content.Context;

import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;

public class TXApplication extends Application {

    public static final String APP_FileProvider = "com.midaza.suiliao.provider";

    private static Context sAppContext;

    public static Context getAppContext() {
        return sAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code run by the following steps can already use getAppContext; before
        // onCreate it returns null.
        sAppContext = getApplicationContext();
        EasyHttp.init(this);
        BaseNetWorkAllApi.refreshENVApi();
    }
}
