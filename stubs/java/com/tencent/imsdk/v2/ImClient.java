// Stands in for the Tencent IM SDK's network layer: JSON POSTs to the server replacement's /im routes.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/** Runs each call off the main thread and delivers its callback on the Android main thread. */
final class ImClient {
    static final int ERR_LOCAL = -1;

    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "im-client");
        t.setDaemon(true);
        return t;
    });

    private ImClient() {
    }

    /** Same setting as the app's: system property "suichat.baseUrl", else env SUICHAT_BASE_URL. */
    static String baseUrl() {
        String url = System.getProperty("suichat.baseUrl");
        return url != null ? url : System.getenv("SUICHAT_BASE_URL");
    }

    /** Posts args plus the given user and sig to /im/CALL; data goes through parse to onSuccess. */
    static <T> void call(String call, String user, String sig, JsonObject args,
                         Function<JsonElement, T> parse, V2TIMValueCallback<T> cb) {
        // A missing sign-in gives code -1 here, while the IM SDK reports its own not-logged-in
        // error code.
        if (user == null || sig == null) {
            main(() -> cb.onError(ERR_LOCAL, "not logged in"));
            return;
        }
        args.addProperty("user", user);
        args.addProperty("sig", sig);
        IO.execute(() -> {
            int code;
            String msg;
            T value = null;
            try {
                String base = baseUrl();
                if (base == null) {
                    throw new IllegalStateException("no server set (suichat.baseUrl)");
                }
                JsonObject reply = JsonParser.parseString(post(base + "/im/" + call, args.toString())).getAsJsonObject();
                code = reply.get("code").getAsInt();
                msg = reply.has("msg") ? reply.get("msg").getAsString() : "";
                if (code == 0) {
                    value = parse.apply(reply.get("data"));
                }
            } catch (Exception e) {
                code = ERR_LOCAL;
                msg = String.valueOf(e);
            }
            int c = code;
            String m = msg;
            T v = value;
            main(() -> {
                if (c == 0) {
                    cb.onSuccess(v);
                } else {
                    cb.onError(c, m);
                }
            });
        });
    }

    /**
     * The same call made on the calling thread, for the SDK's blocking members (never on the main
     * thread): the data on success, else an ImException with the server's code and message.
     */
    static JsonElement callNow(String call, String user, String sig, JsonObject args) throws ImException {
        if (user == null || sig == null) {
            throw new ImException(ERR_LOCAL, "not logged in");
        }
        args.addProperty("user", user);
        args.addProperty("sig", sig);
        JsonObject reply;
        try {
            String base = baseUrl();
            if (base == null) {
                throw new IllegalStateException("no server set (suichat.baseUrl)");
            }
            reply = JsonParser.parseString(post(base + "/im/" + call, args.toString())).getAsJsonObject();
        } catch (Exception e) {
            throw new ImException(ERR_LOCAL, String.valueOf(e));
        }
        int code = reply.get("code").getAsInt();
        if (code != 0) {
            throw new ImException(code, reply.has("msg") ? reply.get("msg").getAsString() : "");
        }
        return reply.get("data");
    }

    /** A refused or failed blocking call. */
    static final class ImException extends Exception {
        final int code;

        ImException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static String post(String url, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setConnectTimeout(10000);
        c.setReadTimeout(20000);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A JSON object of strings as the SDK's custom-info map of UTF-8 bytes. */
    static HashMap<String, byte[]> bytesMap(JsonObject o, String key) {
        HashMap<String, byte[]> map = new HashMap<>();
        if (o.has(key) && o.get(key).isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject(key).entrySet()) {
                map.put(e.getKey(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
