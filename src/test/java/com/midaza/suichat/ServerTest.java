package com.midaza.suichat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import server.AppServer;

/** Base of the tests: one server replacement for the run, the app's setting pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static AppServer server;

    /** Runs before Robolectric makes the Application, so the start-up reads the setting. */
    @BeforeClass
    public static void pointAtServer() {
        if (server == null) {
            server = AppServer.start(0);
        }
        System.setProperty("suichat.baseUrl", server.baseUrl());
        BaseNetWorkAllApi.refreshENVApi();
    }

    /** Runs the main looper until the callback has answered; an error answer is returned as the ApiException. */
    protected static Object await(AtomicReference<Object> answer) {
        long end = System.currentTimeMillis() + 10000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return answer.get();
    }

    /** A callback that keeps what it was given, for await. */
    protected static <T> SimpleCallBack<T> keep(AtomicReference<Object> answer) {
        return new SimpleCallBack<T>() {
            @Override
            public void onError(ApiException e) {
                answer.set(e);
            }

            @Override
            public void onSuccess(T t) {
                answer.set(t);
            }
        };
    }
}
