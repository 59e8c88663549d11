// Stands in for the app's backend chat extras: red packets, transfers, cards, locations and shakes.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Chat extras: /apphongbao (red packets: one-to-one, lucky group packets shared by a count of
 * members, exclusive group packets for one member; send, state, claim, claim list),
 * /appzhuanzhang/zhuanzhang (transfer), /apphaoyou/faSongMingPian (card), /apphaoyou/faSongAddress
 * (location), /apphaoyou/chuoyichuo and /apphaoyou/qunchuoyichuo (shake), /appqun/jiePingTiXing
 * (screenshot notice) and /apppeizhi/kefuzhanghao (the customer-service account, made at start;
 * /apppeizhi/info names it for the official services too). Money moves through WalletApi.bill;
 * each result reaches the chat as a custom IM message whose JSON has CustomMessageBean's field
 * names and msgType: "1" red packet, "8" exclusive red packet, "7" / "2" red packet received
 * (one-to-one / group), "4" group notice, "6" transfer, "10" card, "11" shake, "13" location.
 */
final class ChatExtrasApi {
    static final long RED_PACKET_TTL_MS = 24 * 60 * 60 * 1000L;
    static final int NO_PACKET = 1201, NOT_YOURS = 1202, CLAIMED = 1203, EXPIRED = 1204, NOT_FRIEND = 1205,
            ALL_TAKEN = 1206, BAD_COUNT = 1207;

    /**
     * A red packet: one-to-one (group null) or in a group, where to is the one member an
     * exclusive packet is for (0 for a lucky packet shared by count members). Each claims once;
     * what is left goes back to the sender when it expires.
     */
    static final class RedPacket {
        int id, count = 1;
        long from, to;
        String group, groupName;
        long groupId;
        boolean exclusive, refunded;
        double amount;
        String remark;
        long expiry;
        final List<Claim> claims = new ArrayList<>();

        double left() {
            double left = amount;
            for (Claim c : claims) {
                left -= c.amount;
            }
            return Math.round(left * 100) / 100.0;
        }

        Claim claimOf(long userId) {
            for (Claim c : claims) {
                if (c.user == userId) {
                    return c;
                }
            }
            return null;
        }
    }

    static final class Claim {
        long user, at;
        double amount;
    }

    private final AppServer server;
    private final State state;
    private final ImMessageApi messages;
    private final List<RedPacket> packets = new ArrayList<>();
    private final java.util.Random random = new java.util.Random();
    private State.User service;

    ChatExtrasApi(AppServer server, ImMessageApi messages) {
        this.server = server;
        this.state = server.state;
        this.messages = messages;
        server.route("/apphongbao/faGeRenHongBao", this::sendPacket);
        server.route("/apphongbao/fahongbaoQun", this::sendGroupPacket);
        server.route("/apphongbao/qunfazhuanshuHongBao", this::sendExclusivePacket);
        server.route("/apphongbao/hongBaoState", this::packetState);
        server.route("/apphongbao/lingQuGeRen", this::claimPacket);
        server.route("/apphongbao/lingquQun", this::claimPacket);
        server.route("/apphongbao/lingQuqunZhuanShuRen", this::claimPacket);
        server.route("/apphongbao/lingqulist", this::claimList);
        server.route("/appzhuanzhang/zhuanzhang", this::transfer);
        server.route("/apphaoyou/faSongMingPian", this::card);
        server.route("/apphaoyou/faSongAddress", this::location);
        server.route("/apphaoyou/chuoyichuo", this::shake);
        server.route("/apphaoyou/qunchuoyichuo", this::groupShake);
        server.route("/appqun/jiePingTiXing", this::screenshot);
        server.route("/apppeizhi/kefuzhanghao", this::serviceAccount);
        // The official services (buying agent, recharge, transfer) are answered by the service account.
        serviceAccount(null);
        for (String key : new String[]{"wangdiandaigou", "huafeichongzhi", "zijinzhuanzhang"}) {
            state.config.put(key, service.imId);
        }
    }

    private State.User byIm(String imId) {
        State.User u = state.byIm(imId);
        if (u == null) {
            throw new AppServer.Refusal(ImMessageApi.NO_USER, "No such user");
        }
        return u;
    }

    private State.User friend(State.User me, State.User other) {
        if (!state.friendsOf(me.id).containsKey(other.id)) {
            throw new AppServer.Refusal(NOT_FRIEND, "Not your friend");
        }
        return other;
    }

    /** The group (IM id) that I am a member of. */
    private GroupApi.Group group(State.User me, String groupId) {
        return messages.groups.imGroup(groupId, me.id);
    }

    private static String name(State.User u) {
        return u.nickname == null || u.nickname.isEmpty() ? u.imId : u.nickname;
    }

    private void deliver(State.User from, State.User to, Object... fields) {
        messages.deliverCustom(from, to, AppServer.GSON.toJson(AppServer.map(fields)));
    }

    /** A custom message from the member into the group conversation; the member gets it too, as in deliverCustom. */
    private void deliverGroup(State.User from, String groupId, Object... fields) {
        ImStore.Msg m = new ImStore.Msg();
        m.seq = state.im.nextSeq();
        m.id = "m" + m.seq + "-" + state.hex(4);
        m.from = from.id;
        m.time = System.currentTimeMillis() / 1000;
        m.elemType = 2;
        m.data = java.util.Base64.getEncoder().encodeToString(
                AppServer.GSON.toJson(AppServer.map(fields)).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        messages.groups.send(from, m, groupId);
        state.im.event(from.id, AppServer.map("type", "newMessage", "message", messages.json(m, from)));
    }

    /** Takes the money out of the sender's balance after the pay password. */
    private double pay(State.User u, Req r, int billType, String other) {
        WalletApi.checkPayPassword(u, r.params.get("jiaoyimima"));
        double amount = WalletApi.amount(r, "money");
        if (amount > u.money) {
            throw new AppServer.Refusal(WalletApi.INSUFFICIENT, "Insufficient balance");
        }
        WalletApi.bill(state, u, billType, amount, other);
        return amount;
    }

    // ---- red packets

    private RedPacket newPacket(State.User me, Req r, String other) {
        String remark = r.get("remark");
        RedPacket p = new RedPacket();
        p.amount = pay(me, r, WalletApi.RED_PACKET_SENT, other);
        p.id = packets.size() + 1;
        p.from = me.id;
        p.remark = remark == null || remark.isEmpty() ? "Best wishes" : remark;
        p.expiry = System.currentTimeMillis() + RED_PACKET_TTL_MS;
        packets.add(p);
        return p;
    }

    private Object sendPacket(Req r) {
        State.User me = server.user(r);
        State.User to = friend(me, byIm(r.need("tengxuncode")));
        RedPacket p = newPacket(me, r, name(to));
        p.to = to.id;
        WalletApi.redRecord(state, me, String.valueOf(p.id), 1, 1, p.amount, p.remark, name(to));
        deliver(me, to, "msgType", "1", "id", p.id, "name", p.remark, "dateTime", p.expiry,
                "receiverId", to.id, "avatarUrl", me.avatar, "nickname", name(me));
        return new AppServer.Reply("Red packet sent", null);
    }

    /** A lucky packet: count members each take a random share, at least 0.01 each. */
    private Object sendGroupPacket(Req r) {
        State.User me = server.user(r);
        GroupApi.Group g = group(me, r.need("tengxuncode"));
        int count = r.needInt("count");
        if (count < 1 || WalletApi.amount(r, "money") < count * 0.01) {
            throw new AppServer.Refusal(BAD_COUNT, "Each red packet needs at least 0.01");
        }
        RedPacket p = newPacket(me, r, g.name);
        p.count = count;
        p.group = g.txCode;
        p.groupName = g.name;
        p.groupId = g.id;
        WalletApi.redRecord(state, me, String.valueOf(p.id), 2, 1, p.amount, p.remark, g.name);
        deliverGroup(me, g.txCode, "msgType", "1", "id", p.id, "name", p.remark, "dateTime", p.expiry,
                "receiverId", 0, "avatarUrl", me.avatar, "nickname", name(me));
        return new AppServer.Reply("Red packet sent", null);
    }

    /** A packet in the group for one member (IM id jieshoucode). */
    private Object sendExclusivePacket(Req r) {
        State.User me = server.user(r);
        GroupApi.Group g = group(me, r.need("tengxuncode"));
        State.User to = byIm(r.need("jieshoucode"));
        if (!g.members.containsKey(to.id)) {
            throw new AppServer.Refusal(GroupApi.NOT_MEMBER, "Not a member of the group");
        }
        RedPacket p = newPacket(me, r, name(to));
        p.to = to.id;
        p.exclusive = true;
        p.group = g.txCode;
        p.groupName = g.name;
        p.groupId = g.id;
        WalletApi.redRecord(state, me, String.valueOf(p.id), 2, 1, p.amount, p.remark, name(to));
        deliverGroup(me, g.txCode, "msgType", "8", "id", p.id, "name", p.remark, "dateTime", p.expiry,
                "receiverId", to.id, "qunid", g.id, "avatarUrl", me.avatar, "nickname", name(me));
        return new AppServer.Reply("Red packet sent", null);
    }

    private RedPacket packet(Req r) {
        int id = r.needInt("hongbaoid");
        if (id < 1 || id > packets.size()) {
            throw new AppServer.Refusal(NO_PACKET, "No such red packet");
        }
        RedPacket p = packets.get(id - 1);
        // What is left of a packet past its time goes back to the sender.
        if (!p.refunded && p.claims.size() < p.count && System.currentTimeMillis() >= p.expiry) {
            p.refunded = true;
            WalletApi.bill(state, state.users.get(p.from), WalletApi.RED_PACKET_REFUND, p.left(), p.remark);
        }
        return p;
    }

    /** Who may see the packet: both sides of a one-to-one packet, the group's members. */
    private RedPacket visible(State.User me, Req r) {
        RedPacket p = packet(r);
        boolean mine = p.group == null ? p.from == me.id || p.to == me.id
                : messages.groups.imGroup(p.group, me.id) != null;
        if (!mine) {
            throw new AppServer.Refusal(NOT_YOURS, "Not your red packet");
        }
        return p;
    }

    /**
     * state: 1 can be opened, 3 claimed by me, all taken or (one-to-one) asked by the sender, 4
     * expired; an exclusive packet's zsState: 5 can be opened, 2 claimed, 1 waiting for its
     * member; an expired exclusive packet is refused (已过期).
     */
    private Object packetState(Req r) {
        State.User me = server.user(r);
        RedPacket p = visible(me, r);
        if (p.exclusive) {
            if (p.refunded) {
                throw new AppServer.Refusal(EXPIRED, "Red packet expired (已过期)");
            }
            int zs = !p.claims.isEmpty() ? 2 : p.to == me.id ? 5 : 1;
            return AppServer.map("zsState", String.valueOf(zs));
        }
        boolean taken = p.claimOf(me.id) != null || p.claims.size() == p.count
                || p.group == null && p.from == me.id;
        int s = p.refunded ? 4 : taken ? 3 : 1;
        return AppServer.map("state", String.valueOf(s));
    }

    /** One claim each; a lucky packet's share is random, the last one takes what is left. */
    private Object claimPacket(Req r) {
        State.User me = server.user(r);
        RedPacket p = visible(me, r);
        if ((p.group == null || p.exclusive) && p.to != me.id) {
            throw new AppServer.Refusal(NOT_YOURS, "Not your red packet");
        }
        if (p.claimOf(me.id) != null) {
            throw new AppServer.Refusal(CLAIMED, "Red packet already claimed");
        }
        if (p.refunded) {
            throw new AppServer.Refusal(EXPIRED, "Red packet expired (已过期)");
        }
        if (p.claims.size() == p.count) {
            throw new AppServer.Refusal(ALL_TAKEN, "All red packets have been taken");
        }
        int rest = p.count - p.claims.size();
        double left = p.left();
        double share = rest == 1 ? left
                : Math.max(0.01, Math.floor(random.nextDouble() * (left / rest * 2 - 0.01) * 100) / 100.0);
        share = Math.min(share, Math.round((left - 0.01 * (rest - 1)) * 100) / 100.0);
        Claim c = new Claim();
        c.user = me.id;
        c.amount = share;
        c.at = System.currentTimeMillis();
        p.claims.add(c);
        State.User from = state.users.get(p.from);
        WalletApi.bill(state, me, WalletApi.RED_PACKET_RECEIVED, share, name(from));
        WalletApi.redRecord(state, me, String.valueOf(p.id), p.group == null ? 1 : 2, 2, share, p.remark, name(from));
        if (p.group == null) {
            deliver(me, from, "msgType", "7", "content", name(me) + " received " + name(from) + "'s red packet",
                    "TXCode", from.imId);
        } else {
            deliverGroup(me, p.group, "msgType", "2", "content", name(me) + "领取了" + name(from) + "的红包",
                    "TXCode", from.imId);
        }
        return new AppServer.Reply("Received " + WalletApi.money(share), null);
    }

    /** The packet with who claimed it. */
    private Object claimList(Req r) {
        State.User me = server.user(r);
        RedPacket p = visible(me, r);
        State.User from = state.users.get(p.from);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Claim c : p.claims) {
            State.User u = state.users.get(c.user);
            list.add(AppServer.map("nickname", name(u), "avatarUrl", u.avatar,
                    "money", WalletApi.money(c.amount), "createdate", WalletApi.time(c.at)));
        }
        return AppServer.map("nickname", name(from), "avatarUrl", from.avatar, "remark", p.remark,
                "money", WalletApi.money(p.amount), "count", p.count,
                "state", p.refunded ? 4 : p.claims.size() == p.count ? 3 : 1, "list", list);
    }

    /** Marks every red packet as past its time (the tests' clock). */
    void expireAll() {
        for (RedPacket p : packets) {
            p.expiry = 0;
        }
    }

    // ---- transfer, card, location, shake

    private Object transfer(Req r) {
        State.User me = server.user(r);
        State.User to = state.users.get((long) r.needInt("yonghuid"));
        if (to == null) {
            throw new AppServer.Refusal(ImMessageApi.NO_USER, "No such user");
        }
        friend(me, to);
        double amount = pay(me, r, WalletApi.TRANSFER_SENT, name(to));
        WalletApi.bill(state, to, WalletApi.TRANSFER_RECEIVED, amount, name(me));
        deliver(me, to, "msgType", "6", "money", WalletApi.money(amount),
                "content", name(me) + " transferred to " + name(to), "dateTime", System.currentTimeMillis());
        return new AppServer.Reply("Transferred " + WalletApi.money(amount), null);
    }

    private Object card(Req r) {
        State.User me = server.user(r);
        State.User to = friend(me, byIm(r.need("tengxuncode")));
        State.User card = byIm(r.need("mingpiancode"));
        deliver(me, to, "msgType", "10", "mBeiTuiRenTxcode", card.imId, "mBeiTuiRenAvatar", card.avatar,
                "mBeiTuiRenNickName", name(card));
        return new AppServer.Reply("Sent", null);
    }

    private Object location(Req r) {
        State.User me = server.user(r);
        State.User to = friend(me, byIm(r.need("tengxuncode")));
        deliver(me, to, "msgType", "13", "thumbnail", r.get("image"), "site", r.get("weizhi"),
                "address", r.get("address"), "latitude", r.need("latitude"), "longitude", r.need("longitude"));
        return new AppServer.Reply("Sent", null);
    }

    private Object shake(Req r) {
        State.User me = server.user(r);
        State.User to = friend(me, byIm(r.need("tengxuncode")));
        deliver(me, to, "msgType", "11", "content", name(me) + " shook " + name(to));
        return new AppServer.Reply("Shaken", null);
    }

    private Object groupShake(Req r) {
        State.User me = server.user(r);
        GroupApi.Group g = group(me, r.need("tengxuncode"));
        deliverGroup(me, g.txCode, "msgType", "11", "content", name(me) + " shook the group");
        return new AppServer.Reply("Shaken", null);
    }

    /** The group notice that a member took a screenshot of the chat. */
    private Object screenshot(Req r) {
        State.User me = server.user(r);
        GroupApi.Group g = group(me, messages.groups.group(r).txCode);
        deliverGroup(me, g.txCode, "msgType", "4", "content", name(me) + " took a screenshot of the chat");
        return new AppServer.Reply("Sent", null);
    }

    /** The customer-service account that the helper chat's first button opens. */
    private Object serviceAccount(Req r) {
        if (service == null) {
            service = state.createUser("10000", "86", state.hex(8));
            service.nickname = "Customer service";
        }
        return AppServer.map("txCode", service.imId, "nickName", service.nickname);
    }
}
