// Stands in for the app's backend friend endpoints: finding users, friend applications, friends,
// remarks, do-not-disturb, chat background, moments permissions and reports.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Contacts area. A friendship is kept both ways in State.friends, which the IM part reads too, so
 * an accepted application makes both users friends over HTTP and in IM. Users are named by their
 * local id (haoyouid, yonghuid).
 */
final class FriendApi {
    static final int NO_USER = 404, SELF = 2001, ALREADY_FRIEND = 2002, NOT_FRIEND = 2003, HANDLED = 2004,
            NO_RESULT = 2005;
    private static final int PAGE_SIZE = 20;

    /** A friend application; state 1 waiting, 2 accepted, 3 refused. */
    static final class Apply {
        long id, from, to;
        String message = "", time;
        int state = 1;
        boolean read;
    }

    static final class Report {
        long from, to;
        String reason, time;
    }

    private final AppServer server;
    private final State state;
    private long nextApplyId = 1;

    FriendApi(AppServer server) {
        this.server = server;
        this.state = server.state;
        server.route("/apphaoyou/list", this::search);
        server.route("/apphaoyou/get", this::friendInfo);
        server.route("/apphaoyou/updatebeizhu", this::remark);
        server.route("/apphaoyou/del", this::delete);
        server.route("/apphaoyou/updatexiaoximiandarao", r -> custom(r, "mianda", String.valueOf(state12(r, "state"))));
        server.route("/apphaoyou/updatechatBackground", r -> custom(r, "chat", r.get("chatBackground")));
        server.route("/appdongtai/notLook", r -> moments(r, true));
        server.route("/appdongtai/updateLookState", r -> moments(r, false));
        server.route("/appuserreport/saveReport", this::report);
        server.route("/apphaoyoushengqing/tianjia", this::apply);
        server.route("/apphaoyoushengqing/list", this::applyList);
        server.route("/apphaoyoushengqing/chuli", this::deal);
        server.route("/apphaoyoushengqing/yidu", this::read);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private State.User other(Req r, String key) {
        State.User u;
        try {
            u = state.users.get(Long.parseLong(r.need(key)));
        } catch (NumberFormatException e) {
            u = null;
        }
        if (u == null) {
            throw new AppServer.Refusal(NO_USER, "This user does not exist");
        }
        return u;
    }

    private State.Friend friend(State.User me, State.User other) {
        State.Friend f = state.friendsOf(me.id).get(other.id);
        if (f == null) {
            throw new AppServer.Refusal(NOT_FRIEND, "This user is not your friend");
        }
        return f;
    }

    /** LocalUserInfo of u as I see it: with my remark and moments settings when u is my friend. */
    private Map<String, Object> userAsSeenBy(State.User me, State.User u) {
        Map<String, Object> m = AccountApi.localUser(u);
        State.Friend f = state.friendsOf(me.id).get(u.id);
        m.put("isFriend", f != null);
        if (f != null) {
            m.put("remark", f.remark);
            m.put("islook", f.islook);
            m.put("lookstate", f.lookstate);
        }
        return m;
    }

    private static int page(Req r) {
        String p = r.get("page");
        return p == null || p.isEmpty() ? 1 : Math.max(1, Integer.parseInt(p));
    }

    /** One page of the list as {"list": [...], "next": next page or -1}. */
    private static Map<String, Object> paged(List<?> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        return AppServer.map("list", all.subList(from, to), "next", to < all.size() ? page + 1 : -1);
    }

    private static boolean holds(String text, String keyword) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    /** from 1: among my friends by name, remark, code or phone; else everyone by phone, code or name. */
    private Object search(Req r) {
        State.User me = server.user(r);
        String keyword = r.need("keyword");
        boolean friendsOnly = "1".equals(r.get("from"));
        List<Object> found = new ArrayList<>();
        for (State.User u : state.users.values()) {
            State.Friend f = state.friendsOf(me.id).get(u.id);
            boolean match;
            if (friendsOnly) {
                match = f != null && (holds(u.nickname, keyword) || holds(f.remark, keyword)
                        || keyword.equals(u.userCode) || keyword.equals(u.phone));
            } else {
                match = u != me && (keyword.equals(u.phone) || keyword.equals(u.userCode) || holds(u.nickname, keyword));
            }
            if (match) {
                found.add(userAsSeenBy(me, u));
            }
        }
        if (found.isEmpty()) {
            throw new AppServer.Refusal(NO_RESULT, "No user found");
        }
        return paged(found, page(r));
    }

    /** The user with "shifouhaoyou" "1" when they are my friend. */
    private Object friendInfo(Req r) {
        State.User me = server.user(r);
        State.User u = other(r, "haoyouid");
        return AppServer.map("haoyou", userAsSeenBy(me, u),
                "shifouhaoyou", state.friendsOf(me.id).containsKey(u.id) ? "1" : "0");
    }

    private Object remark(Req r) {
        State.User me = server.user(r);
        friend(me, other(r, "haoyouid")).remark = r.get("beizhu") == null ? "" : r.get("beizhu");
        return new AppServer.Reply("Remark saved", null);
    }

    /** Ends the friendship on both sides. */
    private Object delete(Req r) {
        State.User me = server.user(r);
        State.User u = other(r, "haoyouid");
        friend(me, u);
        state.friendsOf(me.id).remove(u.id);
        state.friendsOf(u.id).remove(me.id);
        return new AppServer.Reply("Friend deleted", null);
    }

    private int state12(Req r, String key) {
        int value = r.needInt(key);
        if (value != 1 && value != 2) {
            throw new AppServer.Refusal(1, "Bad " + key);
        }
        return value;
    }

    /** A per-friend setting kept in the friend's IM custom info (mianda: do not disturb, chat: background). */
    private Object custom(Req r, String key, String value) {
        State.User me = server.user(r);
        friend(me, other(r, "haoyouid")).custom.put(key, value == null ? "" : value);
        return new AppServer.Reply("Saved", null);
    }

    /** notLook: hide my moments from the friend; updateLookState: hide theirs from me. */
    private Object moments(Req r, boolean hideMine) {
        State.User me = server.user(r);
        State.Friend f = friend(me, other(r, "haoyouid"));
        int type = state12(r, "type");
        if (hideMine) {
            f.islook = type;
        } else {
            f.lookstate = type;
        }
        return new AppServer.Reply("Saved", null);
    }

    private Object report(Req r) {
        State.User me = server.user(r);
        Report report = new Report();
        report.from = me.id;
        report.to = other(r, "yonghuid").id;
        report.reason = r.need("report");
        report.time = now();
        state.reports.add(report);
        return new AppServer.Reply("Report received, thank you", null);
    }

    /** A new application, or the waiting one to the same user renewed with this message. */
    private Object apply(Req r) {
        State.User me = server.user(r);
        State.User u = other(r, "haoyouid");
        if (u == me) {
            throw new AppServer.Refusal(SELF, "You cannot add yourself");
        }
        if (state.friendsOf(me.id).containsKey(u.id)) {
            throw new AppServer.Refusal(ALREADY_FRIEND, "Already your friend");
        }
        Apply a = null;
        for (Apply x : state.applies) {
            if (x.from == me.id && x.to == u.id && x.state == 1) {
                a = x;
            }
        }
        if (a == null) {
            a = new Apply();
            a.id = nextApplyId++;
            a.from = me.id;
            a.to = u.id;
            state.applies.add(a);
        }
        a.message = r.get("message") == null ? "" : r.get("message");
        a.time = now();
        a.read = false;
        return new AppServer.Reply("Application sent", null);
    }

    /** Applications to me, newest first, whose sender or message holds the keyword. */
    private Object applyList(Req r) {
        State.User me = server.user(r);
        String keyword = r.get("keyword") == null ? "" : r.get("keyword");
        List<Object> list = new ArrayList<>();
        for (int i = state.applies.size() - 1; i >= 0; i--) {
            Apply a = state.applies.get(i);
            State.User u = state.users.get(a.from);
            if (a.to != me.id || !(holds(u.nickname, keyword) || holds(u.userCode, keyword)
                    || holds(u.phone, keyword) || holds(a.message, keyword))) {
                continue;
            }
            list.add(AppServer.map("id", String.valueOf(a.id), "userId", String.valueOf(u.id),
                    "userCode", u.userCode, "userName", u.nickname, "userAvatar", u.avatar, "txCode", u.imId,
                    "message", a.message, "time", a.time, "state", a.state, "read", a.read, "isGroup", false));
        }
        return paged(list, page(r));
    }

    private Apply myApply(Req r, State.User me) {
        for (Apply a : state.applies) {
            if (String.valueOf(a.id).equals(r.get("id")) && a.to == me.id) {
                return a;
            }
        }
        throw new AppServer.Refusal(NO_USER, "No such application");
    }

    /** state 2 accepts (both become friends), 3 refuses; only a waiting application. */
    private Object deal(Req r) {
        State.User me = server.user(r);
        Apply a = myApply(r, me);
        int decision = r.needInt("state");
        if (decision != 2 && decision != 3) {
            throw new AppServer.Refusal(1, "Bad state");
        }
        if (a.state != 1) {
            throw new AppServer.Refusal(HANDLED, "This application was already handled");
        }
        a.state = decision;
        a.read = true;
        if (decision == 3) {
            return new AppServer.Reply("Application refused", null);
        }
        state.friendsOf(me.id).putIfAbsent(a.from, new State.Friend());
        state.friendsOf(a.from).putIfAbsent(me.id, new State.Friend());
        return new AppServer.Reply("Friend added", null);
    }

    private Object read(Req r) {
        myApply(r, server.user(r)).read = true;
        return null;
    }
}
