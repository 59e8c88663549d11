// Stands in for the app's backend (HTTP API and IM cloud): the in-memory server replacement.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Binds 127.0.0.1, answers every route with {"code":0,"msg":..,"data":..} (or a non-zero code and
 * msg on refusal). Each area class registers its routes in the constructor; add new areas there.
 */
public final class AppServer {
    /** One route: returns the data (or a Reply with msg, or Raw bytes); throws Refusal to refuse. */
    interface Handler {
        Object handle(Req req) throws Exception;
    }

    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class Reply {
        final String msg;
        final Object data;

        Reply(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    static final class Raw {
        final String type;
        final byte[] bytes;
        final Map<String, String> headers = new HashMap<>();
        int status = 200;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    static final Gson GSON = new Gson();

    final State state = new State();
    private final Map<String, Handler> routes = new HashMap<>();
    /** Routes for every path under a prefix (the OSS objects). */
    private final Map<String, Handler> prefixRoutes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    /** The IM messages: a registration has the helper write to the new account. */
    final ImMessageApi messages;
    private final ChatExtrasApi chatExtras;
    private final SettingsApi settings;

    private AppServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        new AccountApi(this);
        messages = new ImMessageApi(this, new ImApi(this));
        new SysMessageApi(this);
        new MineApi(this); // after AccountApi: it extends /appuser/info
        new WalletApi(this);
        new FriendApi(this);
        new GroupApi(this, messages);
        new MomentsApi(this);
        settings = new SettingsApi(this);
        chatExtras = new ChatExtrasApi(this, messages);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    public static AppServer start(int port) {
        try {
            return new AppServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to the phone (any purpose), or null. */
    public String lastSms(String phone) {
        synchronized (state) {
            return state.lastSms(phone);
        }
    }

    /** The text of the last captcha image served, or null. */
    public String lastKaptcha() {
        synchronized (state) {
            return state.lastKaptcha();
        }
    }

    /** Puts every red packet past its time, as a day's wait would. */
    public void expireRedPackets() {
        synchronized (state) {
            chatExtras.expireAll();
        }
    }

    /** Publishes an app version on channel "1", as the backend's console would. */
    public void publishVersion(String name, int code, String content) {
        synchronized (state) {
            settings.publish(name, code, content);
        }
    }

    /** Makes the two IM users friends of each other, as an accepted friend application does. */
    public void befriend(String imA, String imB) {
        synchronized (state) {
            State.User a = state.byIm(imA);
            State.User b = state.byIm(imB);
            if (a == null || b == null) {
                throw new IllegalArgumentException("no such IM user");
            }
            state.friendsOf(a.id).putIfAbsent(b.id, new State.Friend());
            state.friendsOf(b.id).putIfAbsent(a.id, new State.Friend());
        }
    }

    /** A system notice to the user with this phone, as the backend's console would send one. */
    public void sendNotice(String phone, String title, String text) {
        synchronized (state) {
            State.User u = state.byPhone(phone);
            if (u == null) {
                throw new IllegalArgumentException("no such user");
            }
            state.im.notice(u.id, title, text);
        }
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Answers every path that starts with the prefix and has no route of its own. */
    void routePrefix(String prefix, Handler handler) {
        prefixRoutes.put(prefix, handler);
    }

    /** The user of the request's "Token" header, or a refusal asking to log in. */
    State.User user(Req req) {
        State.User u = state.byToken(req.header("Token"));
        if (u == null) {
            throw new Refusal(401, "Please log in again");
        }
        return u;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        Raw raw = null;
        try {
            Handler h = routes.get(ex.getRequestURI().getPath());
            for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                if (h == null && ex.getRequestURI().getPath().startsWith(e.getKey())) {
                    h = e.getValue();
                }
            }
            if (h == null) {
                throw new Refusal(404, "No such endpoint: " + ex.getRequestURI().getPath());
            }
            Req req = new Req(ex);
            Object result;
            synchronized (state) {
                result = h.handle(req);
            }
            if (result instanceof Raw) {
                raw = (Raw) result;
            } else {
                Reply reply = result instanceof Reply ? (Reply) result : new Reply("success", result);
                out.put("code", 0);
                out.put("msg", reply.msg);
                out.put("data", reply.data == null ? map() : reply.data);
            }
        } catch (Refusal r) {
            out.put("code", r.code);
            out.put("msg", r.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            out.put("code", 500);
            out.put("msg", "Server error: " + e);
        }
        byte[] bytes = raw != null ? raw.bytes : GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", raw != null ? raw.type : "application/json; charset=utf-8");
        if (raw != null) {
            raw.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        }
        ex.sendResponseHeaders(raw != null ? raw.status : 200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    public static void main(String[] args) {
        AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }
}
