// Stands in for the IM cloud behind the IM SDK: users and friends, reached by the SDK stand-in.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * IM area: JSON POSTs to /im/CALL carrying "user" (IM user id), "sig" (the sig that
 * /appuser/getUserSig gave) and, after /im/login, the "session" it gave. Answers come from the
 * server's own users and friends; /im/poll tells a device whether its session still holds and
 * hands it the events ImMessageApi queued for its user.
 */
final class ImApi {
    static final int BAD_SIG = 401, NO_USER = 404, KICKED = 6208;

    private final State state;

    ImApi(AppServer server) {
        this.state = server.state;
        server.route("/im/login", this::login);
        server.route("/im/poll", this::poll);
        server.route("/im/getUsersInfo", this::usersInfo);
        server.route("/im/checkFriend", this::checkFriend);
        server.route("/im/getFriendsInfo", this::friendsInfo);
        server.route("/im/getFriendList", this::friendList);
    }

    State.User me(JsonObject body) {
        State.User u = body.has("user") ? state.byIm(body.get("user").getAsString()) : null;
        if (u == null || u.sig == null || !body.has("sig") || !u.sig.equals(body.get("sig").getAsString())) {
            throw new AppServer.Refusal(BAD_SIG, "Invalid user sig");
        }
        if (body.has("session") && !body.get("session").getAsString().equals(u.imSession)) {
            throw new AppServer.Refusal(KICKED, "Logged in on another device");
        }
        return u;
    }

    /** A new IM session for the user: the device that held the previous one is kicked offline. */
    private Object login(Req r) {
        State.User u = me(r.json());
        u.imSession = state.hex(8);
        state.im.dropEvents(u.id);
        return AppServer.map("userID", u.imId, "session", u.imSession);
    }

    /** Whether the session holds, and the user's events (messages, revokes, conversations) since the last poll. */
    private Object poll(Req r) {
        State.User u = me(r.json());
        return AppServer.map("userID", u.imId, "events", state.im.takeEvents(u.id));
    }

    private List<State.User> users(JsonObject body) {
        List<State.User> out = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray("userIDList")) {
            State.User u = state.byIm(e.getAsString());
            if (u != null) {
                out.add(u);
            }
        }
        return out;
    }

    static Map<String, Object> profile(State.User u) {
        return AppServer.map("userID", u.imId, "nickName", u.nickname, "faceUrl", u.avatar,
                "selfSignature", u.signature,
                "customInfo", AppServer.map("userid", String.valueOf(u.id), "usercode", u.userCode));
    }

    private Map<String, Object> friendInfo(State.User me, State.User other) {
        State.Friend f = state.friendsOf(me.id).get(other.id);
        return AppServer.map("userID", other.imId, "friendRemark", f == null ? "" : f.remark,
                "friendCustomInfo", f == null ? AppServer.map() : f.custom, "userProfile", profile(other));
    }

    /** 0 none, 1 in my list, 2 I am in theirs, 3 both; a one-way check (type 1) only looks at mine. */
    private int relation(State.User me, State.User other, int checkType) {
        boolean mine = state.friendsOf(me.id).containsKey(other.id);
        boolean theirs = state.friendsOf(other.id).containsKey(me.id);
        if (checkType == 1) {
            return mine ? 1 : 0;
        }
        return (mine ? 1 : 0) + (theirs ? 2 : 0);
    }

    private Object usersInfo(Req r) {
        JsonObject body = r.json();
        me(body);
        List<Object> out = new ArrayList<>();
        for (State.User u : users(body)) {
            out.add(profile(u));
        }
        return out;
    }

    private Object checkFriend(Req r) {
        JsonObject body = r.json();
        State.User me = me(body);
        State.User other = state.byIm(body.get("userID").getAsString());
        if (other == null) {
            throw new AppServer.Refusal(NO_USER, "No such user");
        }
        int type = body.has("checkType") ? body.get("checkType").getAsInt() : 2;
        return AppServer.map("userID", other.imId, "resultType", relation(me, other, type));
    }

    private Object friendsInfo(Req r) {
        JsonObject body = r.json();
        State.User me = me(body);
        List<Object> out = new ArrayList<>();
        for (State.User u : users(body)) {
            out.add(AppServer.map("userID", u.imId, "relation", relation(me, u, 2),
                    "friendInfo", friendInfo(me, u)));
        }
        return out;
    }

    private Object friendList(Req r) {
        State.User me = me(r.json());
        List<Object> out = new ArrayList<>();
        for (Long id : state.friendsOf(me.id).keySet()) {
            out.add(friendInfo(me, state.users.get(id)));
        }
        return out;
    }
}
