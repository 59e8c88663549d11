// Stands in for the app's backend request parsing: one HTTP request to the server replacement.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Query and body parameters (url-encoded or multipart), uploaded files, headers and JSON body. */
final class Req {
    final HttpExchange ex;
    final String path;
    final Map<String, String> params = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final byte[] body;

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        path = ex.getRequestURI().getPath();
        body = ex.getRequestBody().readAllBytes();
        form(ex.getRequestURI().getRawQuery());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.ISO_8859_1));
        } else if (type.startsWith("multipart/form-data")) {
            multipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
    }

    private void form(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Bytes are kept through ISO-8859-1, which maps each byte to one char and back. */
    private void multipart(String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String head = part.substring(0, end);
            String content = part.substring(end + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attr(head, "name");
            String file = attr(head, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (name == null) {
                continue;
            }
            if (file != null) {
                files.put(name, bytes);
                params.put(name, file);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    String get(String key) {
        String v = params.get(key);
        return v == null ? null : v.trim();
    }

    /** The parameter, or a refusal naming it when it is missing or blank. */
    String need(String key) {
        String v = get(key);
        if (v == null || v.isEmpty()) {
            throw new AppServer.Refusal(1, "Missing " + key);
        }
        return v;
    }

    int needInt(String key) {
        try {
            return Integer.parseInt(need(key));
        } catch (NumberFormatException e) {
            throw new AppServer.Refusal(1, "Bad " + key);
        }
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    String cookie(String name) {
        String all = header("Cookie");
        if (all != null) {
            for (String c : all.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    JsonObject json() {
        String s = new String(body, StandardCharsets.UTF_8);
        return s.isBlank() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
    }
}
