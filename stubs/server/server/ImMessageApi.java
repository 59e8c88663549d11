// Stands in for the IM cloud's messages and conversations, reached by the IM SDK stand-in.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * IM messages: /im/CALL with the same "user", "sig" and "session" as ImApi's calls. One-to-one
 * conversations here; group conversations through GroupApi. Files sent with a message are kept and
 * served at /im/file. What changes for a user is queued for that user's /im/poll.
 */
final class ImMessageApi {
    static final int NO_USER = 404, NO_MESSAGE = 20001, NOT_SENDER = 20016, NO_GROUP = 10010;
    static final int STATUS_SENT = 2, STATUS_REVOKED = 6;

    private final AppServer server;
    private final State state;
    private final ImApi im;
    /** The group conversations (set by GroupApi). */
    GroupApi groups;
    /** The helper account ("001", the app's helper chat): it writes to each new account once. */
    final State.User helper;

    ImMessageApi(AppServer server, ImApi im) {
        this.server = server;
        this.state = server.state;
        this.im = im;
        server.route("/im/sendMessage", this::send);
        server.route("/im/getC2CHistoryMessageList", this::history);
        server.route("/im/revokeMessage", this::revoke);
        server.route("/im/deleteMessages", this::delete);
        server.route("/im/markC2CMessageAsRead", this::markRead);
        server.route("/im/getConversationList", this::conversations);
        server.route("/im/deleteConversation", this::deleteConversation);
        server.route("/im/pinConversation", this::pin);
        server.route("/im/file", this::file);
        helper = state.createUser("10001", "86", state.hex(8));
        helper.imId = "001";
        helper.nickname = "SuiChat Helper";
    }

    private ImStore store() {
        return state.im;
    }

    private State.User user(String imId) {
        State.User u = imId == null ? null : state.byIm(imId);
        if (u == null) {
            throw new AppServer.Refusal(NO_USER, "No such user");
        }
        return u;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** "c2c_ID" to the user ID; a group conversation is refused. */
    private State.User peerOf(String conversationID) {
        if (conversationID == null || !conversationID.startsWith("c2c_")) {
            throw new AppServer.Refusal(NO_GROUP, "No such group");
        }
        return user(conversationID.substring(4));
    }

    private static boolean between(ImStore.Msg m, long a, long b) {
        return (m.from == a && m.to == b) || (m.from == b && m.to == a);
    }

    /** The messages of a's side of the conversation with b, oldest first. */
    private List<ImStore.Msg> visible(long a, long b) {
        long cleared = store().conv(a, b).clearedSeq;
        List<ImStore.Msg> out = new ArrayList<>();
        for (ImStore.Msg m : store().messages) {
            if (between(m, a, b) && m.seq > cleared) {
                out.add(m);
            }
        }
        return out;
    }

    Map<String, Object> json(ImStore.Msg m, State.User viewer) {
        State.User from = state.users.get(m.from);
        State.User peer = m.group != null ? from : state.users.get(m.from == viewer.id ? m.to : m.from);
        Map<String, Object> o = AppServer.map("msgID", m.id, "seq", m.seq, "sender", from.imId, "groupID", m.group,
                "nickName", from.nickname, "faceUrl", from.avatar, "userID", peer.imId,
                "timestamp", m.time, "elemType", m.elemType, "status", m.revoked ? STATUS_REVOKED : STATUS_SENT);
        if (!m.revoked) {
            o.put("text", m.text);
            o.put("data", m.data);
            o.put("url", m.url);
            o.put("fileName", m.fileName);
            o.put("fileSize", m.fileSize);
            o.put("duration", m.duration);
            o.put("snapshotUrl", m.snapshotUrl);
        }
        return o;
    }

    /** My conversation with peer as V2TIMConversation reads it. */
    private Map<String, Object> conversation(State.User me, State.User peer) {
        ImStore.Conv c = store().conv(me.id, peer.id);
        List<ImStore.Msg> msgs = visible(me.id, peer.id);
        int unread = 0;
        for (ImStore.Msg m : msgs) {
            if (m.from == peer.id && m.seq > c.readSeq && !m.revoked) {
                unread++;
            }
        }
        State.Friend f = state.friendsOf(me.id).get(peer.id);
        String name = f != null && f.remark != null && !f.remark.isEmpty() ? f.remark
                : peer.nickname != null && !peer.nickname.isEmpty() ? peer.nickname : peer.imId;
        return AppServer.map("conversationID", "c2c_" + peer.imId, "type", 1, "userID", peer.imId,
                "showName", name, "faceUrl", peer.avatar, "unreadCount", unread, "isPinned", c.pinned,
                "lastMessage", msgs.isEmpty() ? null : json(msgs.get(msgs.size() - 1), me),
                "orderKey", msgs.isEmpty() ? 0L : msgs.get(msgs.size() - 1).seq);
    }

    private void conversationChanged(State.User me, State.User peer) {
        List<Object> list = new ArrayList<>();
        list.add(conversation(me, peer));
        store().event(me.id, AppServer.map("type", "conversationChanged", "conversations", list));
    }

    /** A file of the message: kept and served back under a URL of this server. */
    private String keepFile(String base64, String name) {
        String id = state.hex(12);
        store().files.put(id, Base64.getDecoder().decode(base64));
        return server.baseUrl() + "/im/file?id=" + id + "&name="
                + URLEncoder.encode(name == null ? "file" : name, StandardCharsets.UTF_8);
    }

    private String fileUrl(JsonObject body, String key, String name) {
        String data = text(body, key);
        return data != null ? keepFile(data, name) : text(body, key + "Url");
    }

    private Object send(Req r) {
        JsonObject body = r.json();
        State.User me = im.me(body);
        State.User to = text(body, "groupID") != null ? me : user(text(body, "receiver"));
        ImStore.Msg m = new ImStore.Msg();
        m.seq = store().nextSeq();
        m.id = "m" + m.seq + "-" + state.hex(4);
        m.from = me.id;
        m.to = to.id;
        m.time = System.currentTimeMillis() / 1000;
        m.elemType = body.get("elemType").getAsInt();
        m.text = text(body, "text");
        if (body.has("groupAtUserList")) {
            body.getAsJsonArray("groupAtUserList").forEach(e -> m.atUsers.add(e.getAsString()));
        }
        m.data = text(body, "data");
        m.fileName = text(body, "fileName");
        m.duration = body.has("duration") ? body.get("duration").getAsInt() : 0;
        m.url = fileUrl(body, "file", m.fileName);
        if (body.has("file") && !body.get("file").isJsonNull()) {
            m.fileSize = Base64.getDecoder().decode(body.get("file").getAsString()).length;
        }
        m.snapshotUrl = fileUrl(body, "snapshot", "snapshot.jpg");
        if (text(body, "groupID") != null) {
            groups.refuseMuted(me, text(body, "groupID"));
            return groups.send(me, m, text(body, "groupID"));
        }
        store().messages.add(m);
        // Sending reads the conversation up to here for the sender.
        store().conv(me.id, to.id).readSeq = m.seq;
        store().event(to.id, AppServer.map("type", "newMessage", "message", json(m, to)));
        conversationChanged(to, me);
        conversationChanged(me, to);
        return json(m, me);
    }

    /**
     * A custom message (elem type 2, data the CustomMessageBean JSON) that the server itself puts
     * into the one-to-one conversation of from and to, after a red packet, transfer, card, ...;
     * both sides get it as a new message.
     */
    void deliverCustom(State.User from, State.User to, String json) {
        deliver(from, to, 2, null, Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
    }

    /** The helper's text to a new account, at its registration: the helper chat is then in its list. */
    void welcome(State.User to) {
        deliver(helper, to, 1, "Welcome to SuiChat! Tap Customer service below to talk to us, or Help center for answers.", null);
    }

    private void deliver(State.User from, State.User to, int elemType, String text, String data) {
        ImStore.Msg m = new ImStore.Msg();
        m.seq = store().nextSeq();
        m.id = "m" + m.seq + "-" + state.hex(4);
        m.from = from.id;
        m.to = to.id;
        m.time = System.currentTimeMillis() / 1000;
        m.elemType = elemType;
        m.text = text;
        m.data = data;
        store().messages.add(m);
        store().conv(from.id, to.id).readSeq = m.seq;
        store().event(to.id, AppServer.map("type", "newMessage", "message", json(m, to)));
        store().event(from.id, AppServer.map("type", "newMessage", "message", json(m, from)));
        conversationChanged(to, from);
        conversationChanged(from, to);
    }

    private Object history(Req r) {
        JsonObject body = r.json();
        State.User me = im.me(body);
        State.User peer = user(text(body, "userID"));
        int count = body.has("count") ? body.get("count").getAsInt() : 20;
        long before = body.has("lastSeq") ? body.get("lastSeq").getAsLong() : Long.MAX_VALUE;
        List<ImStore.Msg> msgs = visible(me.id, peer.id);
        List<Object> out = new ArrayList<>();
        for (int i = msgs.size() - 1; i >= 0 && out.size() < count; i--) {
            if (msgs.get(i).seq < before) {
                out.add(json(msgs.get(i), me));
            }
        }
        return out;
    }

    private ImStore.Msg find(String msgID) {
        for (ImStore.Msg m : store().messages) {
            if (m.id.equals(msgID)) {
                return m;
            }
        }
        throw new AppServer.Refusal(NO_MESSAGE, "No such message");
    }

    private Object revoke(Req r) {
        JsonObject body = r.json();
        State.User me = im.me(body);
        ImStore.Msg m = find(text(body, "msgID"));
        if (m.from != me.id) {
            throw new AppServer.Refusal(NOT_SENDER, "Only the sender can revoke a message");
        }
        m.revoked = true;
        State.User peer = state.users.get(m.to);
        for (State.User u : new State.User[] {me, peer}) {
            store().event(u.id, AppServer.map("type", "revoked", "msgID", m.id));
            conversationChanged(u, u == me ? peer : me);
        }
        return AppServer.map("msgID", m.id);
    }

    private Object delete(Req r) {
        JsonObject body = r.json();
        State.User me = im.me(body);
        Set<Long> peers = new HashSet<>();
        for (JsonElement e : body.getAsJsonArray("msgIDs")) {
            ImStore.Msg m = find(e.getAsString());
            if (m.from != me.id && m.to != me.id) {
                throw new AppServer.Refusal(NO_MESSAGE, "No such message");
            }
            store().messages.remove(m);
            peers.add(m.from == me.id ? m.to : m.from);
        }
        for (Long id : peers) {
            State.User peer = state.users.get(id);
            conversationChanged(me, peer);
            conversationChanged(peer, me);
        }
        return AppServer.map();
    }

    private Object markRead(Req r) {
        JsonObject body = r.json();
        State.User me = im.me(body);
        State.User peer = user(text(body, "userID"));
        List<ImStore.Msg> msgs = visible(me.id, peer.id);
        ImStore.Conv c = store().conv(me.id, peer.id);
        if (!msgs.isEmpty() && c.readSeq < msgs.get(msgs.size() - 1).seq) {
            c.readSeq = msgs.get(msgs.size() - 1).seq;
            conversationChanged(me, peer);
        }
        return AppServer.map();
    }

    /** Pinned first, then by the last message, newest first; conversations with no message only when pinned. */
    private Object conversations(Req r) {
        JsonObject body = r.json();
        State.User me = im.me(body);
        Set<Long> peers = new HashSet<>(store().convsOf(me.id).keySet());
        for (ImStore.Msg m : store().messages) {
            if (m.from == me.id || m.to == me.id) {
                peers.add(m.from == me.id ? m.to : m.from);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Long id : peers) {
            Map<String, Object> c = conversation(me, state.users.get(id));
            if (c.get("lastMessage") != null || (Boolean) c.get("isPinned")) {
                list.add(c);
            }
        }
        list.addAll(groups.conversations(me));
        list.sort((a, b) -> {
            int pin = Boolean.compare((Boolean) b.get("isPinned"), (Boolean) a.get("isPinned"));
            return pin != 0 ? pin : Long.compare((Long) b.get("orderKey"), (Long) a.get("orderKey"));
        });
        long from = body.has("nextSeq") ? body.get("nextSeq").getAsLong() : 0;
        int count = body.has("count") ? body.get("count").getAsInt() : 100;
        int end = (int) Math.min(list.size(), from + count);
        List<Map<String, Object>> page = from >= list.size() ? new ArrayList<>() : list.subList((int) from, end);
        return AppServer.map("conversationList", page, "nextSeq", end >= list.size() ? 0 : end,
                "isFinished", end >= list.size());
    }

    private Object deleteConversation(Req r) {
        JsonObject body = r.json();
        State.User me = im.me(body);
        String id = text(body, "conversationID");
        if (id != null && id.startsWith("group_")) {
            groups.deleteConversation(me, id.substring(6));
            return AppServer.map();
        }
        State.User peer = peerOf(id);
        ImStore.Conv c = store().conv(me.id, peer.id);
        c.clearedSeq = store().nextSeq();
        c.readSeq = c.clearedSeq;
        c.pinned = false;
        return AppServer.map();
    }

    private Object pin(Req r) {
        JsonObject body = r.json();
        State.User me = im.me(body);
        State.User peer = peerOf(text(body, "conversationID"));
        store().conv(me.id, peer.id).pinned = body.get("isPinned").getAsBoolean();
        conversationChanged(me, peer);
        return AppServer.map();
    }

    /** The bytes of a file sent with a message; no sig, like the IM cloud's file URLs. */
    private Object file(Req r) {
        byte[] bytes = store().files.get(r.get("id"));
        if (bytes == null) {
            throw new AppServer.Refusal(NO_MESSAGE, "No such file");
        }
        String type = URLConnection.guessContentTypeFromName(String.valueOf(r.get("name")));
        AppServer.Raw raw = new AppServer.Raw(type == null ? "application/octet-stream" : type, bytes);
        raw.headers.put("Content-Disposition", "attachment; filename=\"" + r.get("name") + "\"");
        return raw;
    }
}
