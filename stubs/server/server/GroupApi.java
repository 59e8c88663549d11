// Stands in for the app's backend group endpoints (/appqun, /appqunchengyuan) and the IM cloud's
// group part (/im/getJoinedGroupList).
package server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Groups area. A group is kept in State.groups by its local id (qunid); its IM id is "@TGS#" and
 * that id, and its members are the IM members the IM part answers for. Roles: 1 owner, 2 admin,
 * 3 member in queries; members are listed with the IM roles 400, 300, 200. Mute and red-packet
 * states: 1 muted / may take, 2 not. The management switches travel to the app in the group's IM
 * custom info ("qunid", "quncode", "qunerweima", "guanlistate"), as LocalizeHelper reads them.
 */
final class GroupApi {
    static final int NO_GROUP = 3001, NOT_MEMBER = 3002, NOT_ALLOWED = 3003, EMPTY = 3004, OWNER_STAYS = 3005;
    /** The IM cloud's code for a send from a muted member. */
    static final int MUTED = 10017;
    private static final int PAGE_SIZE = 20;

    static final class Member {
        long userId;
        int role = 3;
        String nameCard = "", muteState = "2";
        /** Who brought the member in (local id): the member themself when they applied; 0 for the owner. */
        long invitedBy;
        int receiveState = 1;
        long joinTime = System.currentTimeMillis() / 1000;
        /** The group conversation is read up to here; up to clearedSeq it was deleted for the member. */
        long readSeq, clearedSeq;
    }

    static final class Quit {
        String userId, nickname, avatar, time;
    }

    /** An application to join (field names are ApplyData's JSON names); state 1 waiting, 2 accepted, 3 refused. */
    static final class Apply {
        String id, userId, userCode, userName, userAvatar, txCode, message, time, groupId, groupName, groupTxCode;
        int state = 1;
        boolean read, isGroup = true;
    }

    static final class Group {
        long id;
        String txCode, code, name, pic = "", notice = "";
        final Map<Long, Member> members = new LinkedHashMap<>();
        final List<Quit> quits = new ArrayList<>();
        final List<Apply> applies = new ArrayList<>();
        /** The group conversation's messages, oldest first. */
        final List<ImStore.Msg> msgs = new ArrayList<>();
        /** 2: members may change the avatar / name / notice. */
        int allowAvatar = 1, allowName = 1, allowNotice = 1;
        /** 1 on, 0 off. */
        int addFriendsOff, needConfirm, allMute;
        /** 1: the red-packet whitelist is on, 2 off. */
        int whitelist = 2;
        /** Reports of the group by users (to: the group's local id). */
        final List<FriendApi.Report> reports = new ArrayList<>();
    }

    private final AppServer server;
    private final State state;
    /** The uploaded group pictures by name. */
    private final Map<String, byte[]> pics = new java.util.HashMap<>();
    private final ImMessageApi messages;
    private long nextId = 1;

    GroupApi(AppServer server, ImMessageApi messages) {
        this.server = server;
        this.state = server.state;
        this.messages = messages;
        messages.groups = this;
        server.route("/appqun/chuangjian", this::create);
        server.route("/appqun/list", this::myGroups);
        server.route("/appqun/qunlist", this::search);
        server.route("/appqunchengyuan/qunYaoQingInFo", this::inviter);
        server.route("/appqun/getState", r -> ok(group(r).members.containsKey(server.user(r).id) ? 1 : 0));
        server.route("/appqunchengyuan/list", this::members);
        server.route("/appqun/updateMessage", this::update);
        server.route("/appqun/allowUserUpdateMessage", this::authority);
        server.route("/appqun/updateYaoQingState", r -> { int v = onOff(r); manage(r).needConfirm = v; return ok(v); });
        server.route("/appqun/jinyan", r -> { int v = onOff(r); manage(r).allMute = v; return ok(v); });
        server.route("/appqun/updateTianJiaState", r -> { int v = onOff(r); manage(r).addFriendsOff = v; return ok(v); });
        server.route("/appqun/beginAllowUserQiangBao", this::whitelist);
        server.route("/appqun/zhuanrang", this::transfer);
        server.route("/appqun/updateshenfen", this::admin);
        server.route("/appqun/onlyjinyan", this::muteOne);
        server.route("/appqunchengyuan/updateHongBaoState", this::receive);
        server.route("/appqun/tuiqun", this::quit);
        server.route("/appqunchengyuan/dellist", this::quits);
        server.route("/appqun/updateQunPic", this::upload);
        server.route("/appqun/updatePic", this::setPic);
        server.route("/appqun/pic", this::pic);
        server.route("/appqun/qunerweima", this::qrCodeInfo);
        server.route("/appreport/saveReport", this::report);
        server.route("/appqunchengyuan/updateQunMingPian", this::nameCard);
        server.route("/appqun/jieSanQun", this::dissolve);
        server.route("/appqunchengyuan/haoyounotqun", this::invitable);
        server.route("/appqunchengyuan/yaoQingQunChengYuan", this::invite);
        server.route("/appqun/quntiren", this::kick);
        server.route("/appqunshenqing/tijiao", this::apply);
        server.route("/appqunshenqing/shengqinglist", this::applyList);
        server.route("/appqunshenqing/chuli", this::dealApply);
        server.route("/appqunshenqing/yidu", this::readApply);
        server.route("/im/getGroupMembersInfo", this::membersInfo);
        server.route("/im/getGroupHistoryMessageList", this::history);
        server.route("/im/markGroupMessageAsRead", this::markRead);
        server.route("/im/getJoinedGroupList", this::joined);
        server.route("/im/getGroupsInfo", this::groupsInfo);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static AppServer.Reply ok(Object data) {
        return new AppServer.Reply("Done", String.valueOf(data));
    }

    private static int onOff(Req r) {
        return "1".equals(r.need("state")) ? 1 : 0;
    }

    Group group(Req r) {
        Group g;
        try {
            g = state.groups.get(Long.parseLong(r.need("qunid")));
        } catch (NumberFormatException e) {
            g = null;
        }
        if (g == null) {
            throw new AppServer.Refusal(NO_GROUP, "This group does not exist");
        }
        return g;
    }

    private Member member(Group g, long userId) {
        Member m = g.members.get(userId);
        if (m == null) {
            throw new AppServer.Refusal(NOT_MEMBER, "Not a member of this group");
        }
        return m;
    }

    /** The group, when the caller is its owner (or, with admins, an admin). */
    private Group ruled(Req r, boolean admins) {
        Group g = group(r);
        Member me = member(g, server.user(r).id);
        if (me.role != 1 && !(admins && me.role == 2)) {
            throw new AppServer.Refusal(NOT_ALLOWED, admins ? "Only the owner or an admin may do this" : "Only the owner may do this");
        }
        return g;
    }

    private Group manage(Req r) {
        return ruled(r, true);
    }

    private Object create(Req r) {
        State.User me = server.user(r);
        List<State.User> users = new ArrayList<>();
        for (String id : r.need("yonghuids").split(",")) {
            // The create screens send the friends' IM ids, other callers the local ids.
            State.User u = id.trim().isEmpty() ? null : state.byIm(id.trim()) != null ? state.byIm(id.trim())
                    : state.users.get(Long.parseLong(id.trim()));
            if (u == null || u.id == me.id) {
                continue;
            }
            if (!state.friendsOf(me.id).containsKey(u.id)) {
                throw new AppServer.Refusal(FriendApi.NOT_FRIEND, "Only friends can be added to a group");
            }
            users.add(u);
        }
        if (users.isEmpty()) {
            throw new AppServer.Refusal(EMPTY, "Choose at least one friend");
        }
        Group g = new Group();
        g.id = nextId++;
        g.txCode = "@TGS#" + g.id;
        g.code = String.valueOf(100000 + g.id);
        StringBuilder name = new StringBuilder(me.nickname);
        Member owner = new Member();
        owner.userId = me.id;
        owner.role = 1;
        g.members.put(me.id, owner);
        for (State.User u : users) {
            Member m = new Member();
            m.userId = u.id;
            m.invitedBy = me.id;
            g.members.put(u.id, m);
            if (name.length() < 20) {
                name.append(name.length() > 0 ? "、" : "").append(u.nickname);
            }
        }
        g.name = name.toString();
        state.groups.put(g.id, g);
        return AppServer.map("id", String.valueOf(g.id), "txGroupCode", g.txCode, "groupName", g.name);
    }

    private Map<String, Object> local(Group g) {
        return AppServer.map("localId", String.valueOf(g.id), "groupCode", g.code, "txGroupCode", g.txCode,
                "groupName", g.name, "groupPic", g.pic, "notice", g.notice);
    }

    private Object myGroups(Req r) {
        long me = server.user(r).id;
        List<Object> out = new ArrayList<>();
        for (Group g : state.groups.values()) {
            if (g.members.containsKey(me)) {
                out.add(local(g));
            }
        }
        return AppServer.map("list", out, "next", -1);
    }

    /** Who brought the member (txCode) into the group (groupTXCode): their txCode and nickname; none for the owner. */
    private Object inviter(Req r) {
        Group g = imGroup(r.need("groupTXCode"), server.user(r).id);
        State.User u = state.byIm(r.need("txCode"));
        Member m = u == null ? null : g.members.get(u.id);
        State.User by = m == null ? null : state.users.get(m.invitedBy);
        return by == null ? null : AppServer.map("txCode", by.imId, "nickname", by.nickname);
    }

    /** from 5: my groups whose name or code holds the keyword; else any group by its code or name. */
    private Object search(Req r) {
        long me = server.user(r).id;
        String keyword = r.need("keyword").toLowerCase(Locale.ROOT);
        boolean mine = "5".equals(r.get("from"));
        List<Object> all = new ArrayList<>();
        for (Group g : state.groups.values()) {
            if ((!mine || g.members.containsKey(me)) && (g.code.equals(keyword) || g.name.toLowerCase(Locale.ROOT).contains(keyword))) {
                all.add(local(g));
            }
        }
        if (all.isEmpty()) {
            throw new AppServer.Refusal(FriendApi.NO_RESULT, "No group found");
        }
        String p = r.get("page");
        int page = p == null || p.isEmpty() ? 1 : Math.max(1, Integer.parseInt(p));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        return AppServer.map("list", all.subList(from, to), "next", to < all.size() ? page + 1 : -1);
    }

    private Object members(Req r) {
        Group g = group(r);
        member(g, server.user(r).id);
        String roles = r.get("role");
        String keyword = r.get("keyword");
        List<Object> all = new ArrayList<>();
        for (Member m : g.members.values()) {
            State.User u = state.users.get(m.userId);
            String card = m.nameCard.isEmpty() ? u.nickname : m.nameCard;
            if (roles != null && !roles.isEmpty() && !Arrays.asList(roles.split(",")).contains(String.valueOf(m.role))) {
                continue;
            }
            if (keyword != null && !keyword.isEmpty() && !card.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                continue;
            }
            all.add(AppServer.map("userId", String.valueOf(u.id), "useCode", u.userCode, "txCode", u.imId,
                    "avatar", u.avatar, "nameCard", card, "groupId", String.valueOf(g.id), "groupTXCode", g.txCode,
                    "memberRole", imRole(m), "receiveState", m.receiveState, "muteState", m.muteState));
        }
        String p = r.get("page");
        int page = p == null || p.isEmpty() ? 1 : Math.max(1, Integer.parseInt(p));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        return AppServer.map("list", all.subList(from, to), "next", to < all.size() ? page + 1 : -1);
    }

    /** Name ("qunming") and / or notice ("gonggao"): the owner, an admin, or anyone the switch lets. */
    private Object update(Req r) {
        Group g = group(r);
        Member me = member(g, server.user(r).id);
        boolean ruler = me.role != 3;
        String name = r.get("qunming"), notice = r.get("gonggao");
        if (name != null) {
            if (!ruler && g.allowName != 2) {
                throw new AppServer.Refusal(NOT_ALLOWED, "Only the owner or an admin may rename the group");
            }
            if (name.trim().isEmpty()) {
                throw new AppServer.Refusal(EMPTY, "The group name is empty");
            }
            g.name = name.trim();
        }
        if (notice != null) {
            if (!ruler && g.allowNotice != 2) {
                throw new AppServer.Refusal(NOT_ALLOWED, "Only the owner or an admin may post the notice");
            }
            g.notice = notice;
        }
        return local(g);
    }

    private Object authority(Req r) {
        Group g = ruled(r, false);
        int v = "2".equals(r.need("state")) ? 2 : 1;
        switch (r.need("type")) {
            case "1": g.allowName = v; break;
            case "2": g.allowAvatar = v; break;
            case "3": g.allowNotice = v; break;
            default: throw new AppServer.Refusal(400, "Unknown authority type");
        }
        return ok(v);
    }

    private Object whitelist(Req r) {
        Group g = ruled(r, false);
        g.whitelist = "1".equals(r.need("state")) ? 1 : 2;
        return ok(g.whitelist);
    }

    private Object transfer(Req r) {
        Group g = ruled(r, false);
        long meId = server.user(r).id;
        Member to = member(g, Long.parseLong(r.need("yonghuid")));
        if (to.userId == meId) {
            throw new AppServer.Refusal(NOT_ALLOWED, "You already own this group");
        }
        g.members.get(meId).role = 3;
        to.role = 1;
        return ok(to.userId);
    }

    private Object admin(Req r) {
        Group g = ruled(r, false);
        Member m = member(g, Long.parseLong(r.need("yonghuid")));
        if (m.role == 1) {
            throw new AppServer.Refusal(NOT_ALLOWED, "The owner's role cannot change");
        }
        m.role = "2".equals(r.need("type")) ? 2 : 3;
        return ok(m.role);
    }

    private Object muteOne(Req r) {
        Group g = manage(r);
        Member m = member(g, Long.parseLong(r.need("yonghuid")));
        if (m.role != 3) {
            throw new AppServer.Refusal(NOT_ALLOWED, "The owner and admins cannot be muted");
        }
        m.muteState = "1".equals(r.need("state")) ? "1" : "2";
        return ok(m.muteState);
    }

    private Object receive(Req r) {
        Group g = manage(r);
        Member m = member(g, Long.parseLong(r.need("yonghuid")));
        m.receiveState = "1".equals(r.need("state")) ? 1 : 2;
        return ok(m.receiveState);
    }

    private Object quit(Req r) {
        Group g = group(r);
        State.User u = server.user(r);
        Member m = member(g, u.id);
        if (m.role == 1) {
            throw new AppServer.Refusal(OWNER_STAYS, "Transfer the group before you quit it");
        }
        leave(g, u);
        return ok(g.id);
    }

    /** The user leaves the group (quits or is removed) and shows in its records. */
    private void leave(Group g, State.User u) {
        g.members.remove(u.id);
        Quit q = new Quit();
        q.userId = String.valueOf(u.id);
        q.nickname = u.nickname;
        q.avatar = u.avatar;
        q.time = now();
        g.quits.add(0, q);
    }

    /** The owner removes the group for everyone. */
    private Object dissolve(Req r) {
        Group g = ruled(r, false);
        state.groups.remove(g.id);
        return ok(g.id);
    }

    /** My name card in the group; empty shows my nickname again. */
    private Object nameCard(Req r) {
        Group g = group(r);
        member(g, server.user(r).id).nameCard = r.need("qunmingpian").trim();
        return ok(g.id);
    }

    private List<State.User> usersOf(Req r) {
        List<State.User> out = new ArrayList<>();
        for (String id : r.need("yonghuids").split(",")) {
            State.User u = id.trim().isEmpty() ? null : state.users.get(Long.parseLong(id.trim()));
            if (u != null) {
                out.add(u);
            }
        }
        if (out.isEmpty()) {
            throw new AppServer.Refusal(EMPTY, "Choose at least one member");
        }
        return out;
    }

    private void join(Group g, State.User u, long by) {
        if (!g.members.containsKey(u.id)) {
            Member m = new Member();
            m.userId = u.id;
            m.invitedBy = by;
            g.members.put(u.id, m);
        }
    }

    /** My friends who are not in the group. */
    private Object invitable(Req r) {
        Group g = group(r);
        State.User me = server.user(r);
        member(g, me.id);
        List<Object> out = new ArrayList<>();
        for (Long id : state.friendsOf(me.id).keySet()) {
            State.User u = state.users.get(id);
            if (!g.members.containsKey(id)) {
                out.add(AppServer.map("userId", u.id, "userCode", u.userCode, "txCode", u.imId,
                        "nickname", u.nickname, "faceUrl", u.avatar));
            }
        }
        return AppServer.map("list", out, "next", -1);
    }

    /** Friends join at once; when joining needs approval, a plain member's invitations wait for it. */
    private Object invite(Req r) {
        Group g = group(r);
        State.User me = server.user(r);
        Member inviter = member(g, me.id);
        List<State.User> users = usersOf(r);
        for (State.User u : users) {
            if (!state.friendsOf(me.id).containsKey(u.id)) {
                throw new AppServer.Refusal(FriendApi.NOT_FRIEND, "Only friends can be invited");
            }
        }
        for (State.User u : users) {
            if (inviter.role == 3 && g.needConfirm == 1) {
                newApply(g, u, me.nickname);
            } else {
                join(g, u, me.id);
            }
        }
        return ok(g.members.size());
    }

    /** The owner removes anyone, an admin plain members. */
    private Object kick(Req r) {
        Group g = manage(r);
        Member me = g.members.get(server.user(r).id);
        List<State.User> users = usersOf(r);
        for (State.User u : users) {
            if (member(g, u.id).role <= me.role) {
                throw new AppServer.Refusal(NOT_ALLOWED, "You may not remove this member");
            }
        }
        for (State.User u : users) {
            leave(g, u);
        }
        return ok(g.members.size());
    }

    private void newApply(Group g, State.User u, String message) {
        Apply a = new Apply();
        a.id = state.hex(8);
        a.userId = String.valueOf(u.id);
        a.userCode = u.userCode;
        a.userName = u.nickname;
        a.userAvatar = u.avatar;
        a.txCode = u.imId;
        a.message = message;
        a.time = now();
        a.groupId = String.valueOf(g.id);
        a.groupName = g.name;
        a.groupTxCode = g.txCode;
        g.applies.add(0, a);
    }

    /** Asks to join; without the approval switch the user joins at once. */
    private Object apply(Req r) {
        Group g = group(r);
        State.User me = server.user(r);
        if (g.members.containsKey(me.id)) {
            throw new AppServer.Refusal(NOT_ALLOWED, "You are already in this group");
        }
        if (g.needConfirm == 1) {
            newApply(g, me, r.get("message"));
            return ok(0);
        }
        join(g, me, me.id);
        return ok(1);
    }

    /** The applications to the groups I own or manage, newest first, whose user or group name holds the keyword. */
    private Object applyList(Req r) {
        long me = server.user(r).id;
        String keyword = r.get("keyword") == null ? "" : r.get("keyword").toLowerCase(Locale.ROOT);
        List<Object> all = new ArrayList<>();
        for (Group g : state.groups.values()) {
            Member m = g.members.get(me);
            if (m == null || m.role == 3) {
                continue;
            }
            for (Apply a : g.applies) {
                if ((a.userName + " " + a.groupName).toLowerCase(Locale.ROOT).contains(keyword)) {
                    all.add(a);
                }
            }
        }
        String p = r.get("page");
        int page = p == null || p.isEmpty() ? 1 : Math.max(1, Integer.parseInt(p));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        return AppServer.map("list", all.subList(from, to), "next", to < all.size() ? page + 1 : -1);
    }

    /** The application with this id, when I own or manage its group. */
    private Apply application(Req r, Group[] group) {
        long me = server.user(r).id;
        for (Group g : state.groups.values()) {
            for (Apply a : g.applies) {
                if (a.id.equals(r.need("id"))) {
                    Member m = g.members.get(me);
                    if (m == null || m.role == 3) {
                        throw new AppServer.Refusal(NOT_ALLOWED, "Only the owner or an admin may do this");
                    }
                    group[0] = g;
                    return a;
                }
            }
        }
        throw new AppServer.Refusal(404, "No such application");
    }

    /** state 2 accepts (the user joins), 3 refuses. */
    private Object dealApply(Req r) {
        Group[] g = new Group[1];
        Apply a = application(r, g);
        if (a.state != 1) {
            throw new AppServer.Refusal(NOT_ALLOWED, "This application was already handled");
        }
        a.state = "2".equals(r.need("state")) ? 2 : 3;
        a.read = true;
        if (a.state == 2) {
            join(g[0], state.users.get(Long.parseLong(a.userId)), Long.parseLong(a.userId));
        }
        return ok(a.state);
    }

    private Object readApply(Req r) {
        application(r, new Group[1]).read = true;
        return ok(1);
    }

    private Object quits(Req r) {
        Group g = manage(r);
        return AppServer.map("list", g.quits, "next", -1);
    }

    /** Keeps the picture of the "qunpic" part and gives its URL; anything but a picture is refused. */
    private Object upload(Req r) throws java.io.IOException {
        server.user(r);
        byte[] bytes = r.files.get("qunpic");
        if (bytes == null || javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes)) == null) {
            throw new AppServer.Refusal(1, "Please choose a picture");
        }
        String name = state.hex(8);
        pics.put(name, bytes);
        return new AppServer.Reply("Uploaded", server.baseUrl() + "/appqun/pic?name=" + name);
    }

    /** The uploaded picture ("url") as the group's avatar: the owner, an admin, or anyone the switch lets. */
    private Object setPic(Req r) {
        Group g = group(r);
        Member me = member(g, server.user(r).id);
        if (me.role == 3 && g.allowAvatar != 2) {
            throw new AppServer.Refusal(NOT_ALLOWED, "Only the owner or an admin may change the avatar");
        }
        String url = r.need("url");
        if (!url.startsWith(server.baseUrl() + "/appqun/pic?name=") || !pics.containsKey(url.substring(url.indexOf("name=") + 5))) {
            throw new AppServer.Refusal(1, "Please upload the picture first");
        }
        g.pic = url;
        return new AppServer.Reply("Avatar changed", url);
    }

    private Object pic(Req r) {
        byte[] bytes = pics.get(r.need("name"));
        if (bytes == null) {
            throw new AppServer.Refusal(404, "No such file");
        }
        return new AppServer.Raw("image/png", bytes);
    }

    /** A user's report of the group, kept with it. */
    private Object report(Req r) {
        Group g = group(r);
        FriendApi.Report report = new FriendApi.Report();
        report.from = server.user(r).id;
        report.to = g.id;
        report.reason = r.need("report");
        report.time = now();
        g.reports.add(report);
        return new AppServer.Reply("Report received, thank you", null);
    }

    /** The group's avatar, name, code and QR code for a member. */
    private Object qrCodeInfo(Req r) {
        Group g = group(r);
        member(g, server.user(r).id);
        return AppServer.map("qunpic", g.pic, "qunming", g.name, "quncode", g.code, "qunerweima", qrCode(g));
    }

    /** The URL of the group's QR code picture: the group as JSON, as the scanner reads it. */
    private String qrCode(Group g) {
        return server.baseUrl() + "/appuser/erweima?text="
                + java.net.URLEncoder.encode(new com.google.gson.Gson().toJson(local(g)), java.nio.charset.StandardCharsets.UTF_8);
    }

    // ---- IM part ----

    private State.User imUser(JsonObject body) {
        State.User u = body.has("user") ? state.byIm(body.get("user").getAsString()) : null;
        if (u == null || u.sig == null || !body.has("sig") || !u.sig.equals(body.get("sig").getAsString())) {
            throw new AppServer.Refusal(ImApi.BAD_SIG, "Invalid user sig");
        }
        return u;
    }

    /** The group as the IM SDK gives it to a member (role 400 owner, 300 admin, 200 member). */
    Map<String, Object> imInfo(Group g, long userId) {
        Member m = g.members.get(userId);
        long ownerId = 0;
        for (Member x : g.members.values()) {
            if (x.role == 1) {
                ownerId = x.userId;
            }
        }
        String manage = new com.google.gson.Gson().toJson(AppServer.map("allowuserquntouxiang", g.allowAvatar,
                "allowuserqunming", g.allowName, "allowuserqungonggao", g.allowNotice, "tianjiahaoyou", g.addFriendsOff,
                "yaoqingstate", g.needConfirm, "jinyan", g.allMute, "isbaimingdan", g.whitelist));
        return AppServer.map("groupID", g.txCode, "groupType", "Public", "groupName", g.name, "notification", g.notice,
                "introduction", g.id + "," + g.code, "faceUrl", g.pic, "owner", state.users.get(ownerId).imId,
                "memberCount", g.members.size(), "groupAddOpt", g.needConfirm == 1 ? 1 : 2,
                "role", m == null ? 0 : imRole(m),
                "customInfo", AppServer.map("qunid", String.valueOf(g.id), "quncode", g.code,
                        "qunerweima", qrCode(g), "guanlistate", manage));
    }

    /** 400 owner, 300 admin, 200 member. */
    static int imRole(Member m) {
        return m.role == 1 ? 400 : m.role == 2 ? 300 : 200;
    }

    /** Each asked group (IM id) with result 0, or 10007 when the caller is not in it. */
    private Object groupsInfo(Req r) {
        JsonObject body = r.json();
        State.User u = imUser(body);
        List<Object> out = new ArrayList<>();
        for (com.google.gson.JsonElement e : body.getAsJsonArray("groupIDList")) {
            Group found = null;
            for (Group g : state.groups.values()) {
                if (g.txCode.equals(e.getAsString()) && g.members.containsKey(u.id)) {
                    found = g;
                }
            }
            out.add(found == null ? AppServer.map("resultCode", 10007)
                    : AppServer.map("resultCode", 0, "groupInfo", imInfo(found, u.id)));
        }
        return out;
    }

    private Object joined(Req r) {
        State.User u = imUser(r.json());
        List<Object> out = new ArrayList<>();
        for (Group g : state.groups.values()) {
            if (g.members.containsKey(u.id)) {
                out.add(imInfo(g, u.id));
            }
        }
        return out;
    }

    /** The group (IM id) when the user is in it. */
    Group imGroup(String groupID, long userId) {
        for (Group g : state.groups.values()) {
            if (g.txCode.equals(groupID) && g.members.containsKey(userId)) {
                return g;
            }
        }
        throw new AppServer.Refusal(ImMessageApi.NO_GROUP, "No such group");
    }

    /** The asked members (IM ids) of the group with their IM roles. */
    private Object membersInfo(Req r) {
        JsonObject body = r.json();
        Group g = imGroup(body.get("groupID").getAsString(), imUser(body).id);
        List<Object> out = new ArrayList<>();
        for (com.google.gson.JsonElement e : body.getAsJsonArray("memberList")) {
            State.User u = state.byIm(e.getAsString());
            Member m = u == null ? null : g.members.get(u.id);
            if (m != null) {
                out.add(AppServer.map("userID", u.imId, "nickName", u.nickname, "nameCard", m.nameCard,
                        "faceUrl", u.avatar, "role", imRole(m), "joinTime", m.joinTime));
            }
        }
        return out;
    }

    /** As the IM cloud: a plain member may not send while everyone or the member is muted. */
    void refuseMuted(State.User me, String groupID) {
        Group g = imGroup(groupID, me.id);
        Member m = g.members.get(me.id);
        if (m.role == 3 && (g.allMute == 1 || "1".equals(m.muteState))) {
            throw new AppServer.Refusal(MUTED, "You are muted in this group");
        }
    }

    /** The message (built by ImMessageApi) goes into the group conversation: every other member gets it. */
    Object send(State.User me, ImStore.Msg m, String groupID) {
        Group g = imGroup(groupID, me.id);
        m.to = 0;
        m.group = g.txCode;
        g.msgs.add(m);
        g.members.get(me.id).readSeq = m.seq;
        for (Member x : g.members.values()) {
            State.User u = state.users.get(x.userId);
            if (x.userId != me.id) {
                state.im.event(u.id, AppServer.map("type", "newMessage", "message", messages.json(m, u)));
            }
            List<Object> list = new ArrayList<>();
            list.add(conversation(g, u));
            state.im.event(u.id, AppServer.map("type", "conversationChanged", "conversations", list));
        }
        return messages.json(m, me);
    }

    /** My group conversation as V2TIMConversation reads it. */
    Map<String, Object> conversation(Group g, State.User me) {
        Member m = g.members.get(me.id);
        int unread = 0;
        // The unread messages that mention me: the conversation's @ infos (type 1, @ me).
        List<Object> atInfos = new ArrayList<>();
        for (ImStore.Msg x : g.msgs) {
            if (x.from != me.id && x.seq > m.readSeq) {
                unread++;
                if (x.atUsers.contains(me.imId)) {
                    atInfos.add(AppServer.map("seq", x.seq, "atType", 1));
                }
            }
        }
        ImStore.Msg last = g.msgs.isEmpty() || g.msgs.get(g.msgs.size() - 1).seq <= m.clearedSeq ? null
                : g.msgs.get(g.msgs.size() - 1);
        return AppServer.map("conversationID", "group_" + g.txCode, "type", 2, "groupID", g.txCode,
                "showName", g.name, "faceUrl", g.pic, "unreadCount", unread, "isPinned", false,
                "lastMessage", last == null ? null : messages.json(last, me), "orderKey", last == null ? 0L : last.seq,
                "groupAtInfoList", atInfos);
    }

    /** My group conversations that have a message. */
    List<Map<String, Object>> conversations(State.User me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Group g : state.groups.values()) {
            Map<String, Object> c = g.members.containsKey(me.id) ? conversation(g, me) : null;
            if (c != null && c.get("lastMessage") != null) {
                out.add(c);
            }
        }
        return out;
    }

    private Object history(Req r) {
        JsonObject body = r.json();
        State.User me = imUser(body);
        Group g = imGroup(body.get("groupID").getAsString(), me.id);
        int count = body.has("count") ? body.get("count").getAsInt() : 20;
        long before = body.has("lastSeq") ? body.get("lastSeq").getAsLong() : Long.MAX_VALUE;
        List<Object> out = new ArrayList<>();
        for (int i = g.msgs.size() - 1; i >= 0 && out.size() < count; i--) {
            if (g.msgs.get(i).seq < before && g.msgs.get(i).seq > g.members.get(me.id).clearedSeq) {
                out.add(messages.json(g.msgs.get(i), me));
            }
        }
        return out;
    }

    /** Deletes my group conversation and its messages for me. */
    void deleteConversation(State.User me, String groupID) {
        Member m = imGroup(groupID, me.id).members.get(me.id);
        m.clearedSeq = state.im.nextSeq();
        m.readSeq = m.clearedSeq;
    }

    private Object markRead(Req r) {
        JsonObject body = r.json();
        State.User me = imUser(body);
        Group g = imGroup(body.get("groupID").getAsString(), me.id);
        if (!g.msgs.isEmpty()) {
            g.members.get(me.id).readSeq = g.msgs.get(g.msgs.size() - 1).seq;
        }
        return AppServer.map();
    }
}
