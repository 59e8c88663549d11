// Stands in for the app's backend chat extras: red packets, transfers, cards, locations and shakes.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Chat extras: /apphongbao (one-to-one red packets: send, state, claim, claim list),
 * /appzhuanzhang/zhuanzhang (transfer), /apphaoyou/faSongMingPian (card), /apphaoyou/faSongAddress
 * (location), /apphaoyou/chuoyichuo (shake) and /apppeizhi/kefuzhanghao (the customer-service
 * account, made on first ask). Money moves through WalletApi.bill; each result
 * reaches the chat as a custom IM message whose JSON has CustomMessageBean's field names and
 * msgType: "1" red packet, "7" red packet received, "6" transfer, "10" card, "11" shake, "13" location.
 * The IM part has one-to-one conversations only, so the group calls are not routed yet.
 */
final class ChatExtrasApi {
    static final long RED_PACKET_TTL_MS = 24 * 60 * 60 * 1000L;
    static final int NO_PACKET = 1201, NOT_YOURS = 1202, CLAIMED = 1203, EXPIRED = 1204, NOT_FRIEND = 1205;

    /** A one-to-one red packet: one receiver, claimed once, refunded when it expires unclaimed. */
    static final class RedPacket {
        int id;
        long from, to;
        double amount;
        String remark;
        long expiry;
        long claimedAt;
        boolean claimed, refunded;
    }

    private final AppServer server;
    private final State state;
    private final ImMessageApi messages;
    private final List<RedPacket> packets = new ArrayList<>();
    private State.User service;

    ChatExtrasApi(AppServer server, ImMessageApi messages) {
        this.server = server;
        this.state = server.state;
        this.messages = messages;
        server.route("/apphongbao/faGeRenHongBao", this::sendPacket);
        server.route("/apphongbao/hongBaoState", this::packetState);
        server.route("/apphongbao/lingQuGeRen", this::claimPacket);
        server.route("/apphongbao/lingqulist", this::claimList);
        server.route("/appzhuanzhang/zhuanzhang", this::transfer);
        server.route("/apphaoyou/faSongMingPian", this::card);
        server.route("/apphaoyou/faSongAddress", this::location);
        server.route("/apphaoyou/chuoyichuo", this::shake);
        server.route("/apppeizhi/kefuzhanghao", this::serviceAccount);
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

    private static String name(State.User u) {
        return u.nickname == null || u.nickname.isEmpty() ? u.imId : u.nickname;
    }

    private void deliver(State.User from, State.User to, Object... fields) {
        messages.deliverCustom(from, to, AppServer.GSON.toJson(AppServer.map(fields)));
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

    private Object sendPacket(Req r) {
        State.User me = server.user(r);
        State.User to = friend(me, byIm(r.need("tengxuncode")));
        String remark = r.get("remark");
        RedPacket p = new RedPacket();
        p.amount = pay(me, r, WalletApi.RED_PACKET_SENT, name(to));
        p.id = packets.size() + 1;
        p.from = me.id;
        p.to = to.id;
        p.remark = remark == null || remark.isEmpty() ? "Best wishes" : remark;
        p.expiry = System.currentTimeMillis() + RED_PACKET_TTL_MS;
        packets.add(p);
        WalletApi.redRecord(state, me, String.valueOf(p.id), 1, 1, p.amount, p.remark, name(to));
        deliver(me, to, "msgType", "1", "id", p.id, "name", p.remark, "dateTime", p.expiry,
                "receiverId", to.id, "avatarUrl", me.avatar, "nickname", name(me));
        return new AppServer.Reply("Red packet sent", null);
    }

    private RedPacket packet(Req r) {
        int id = r.needInt("hongbaoid");
        if (id < 1 || id > packets.size()) {
            throw new AppServer.Refusal(NO_PACKET, "No such red packet");
        }
        RedPacket p = packets.get(id - 1);
        // An unclaimed packet past its time goes back to the sender.
        if (!p.claimed && !p.refunded && System.currentTimeMillis() >= p.expiry) {
            p.refunded = true;
            WalletApi.bill(state, state.users.get(p.from), WalletApi.RED_PACKET_REFUND, p.amount, p.remark);
        }
        return p;
    }

    /** state: 1 can be opened, 3 claimed (or the sender asks), 4 expired. */
    private Object packetState(Req r) {
        State.User me = server.user(r);
        RedPacket p = packet(r);
        if (p.from != me.id && p.to != me.id) {
            throw new AppServer.Refusal(NOT_YOURS, "Not your red packet");
        }
        int s = p.refunded ? 4 : p.claimed || p.from == me.id ? 3 : 1;
        return AppServer.map("state", String.valueOf(s));
    }

    private Object claimPacket(Req r) {
        State.User me = server.user(r);
        RedPacket p = packet(r);
        if (p.to != me.id) {
            throw new AppServer.Refusal(NOT_YOURS, "Not your red packet");
        }
        if (p.claimed) {
            throw new AppServer.Refusal(CLAIMED, "Red packet already claimed");
        }
        if (p.refunded) {
            throw new AppServer.Refusal(EXPIRED, "Red packet expired (已过期)");
        }
        p.claimed = true;
        p.claimedAt = System.currentTimeMillis();
        State.User from = state.users.get(p.from);
        WalletApi.bill(state, me, WalletApi.RED_PACKET_RECEIVED, p.amount, name(from));
        WalletApi.redRecord(state, me, String.valueOf(p.id), 1, 2, p.amount, p.remark, name(from));
        deliver(me, from, "msgType", "7", "content", name(me) + " received " + name(from) + "'s red packet",
                "TXCode", from.imId);
        return new AppServer.Reply("Received " + WalletApi.money(p.amount), null);
    }

    /** The packet with who claimed it. */
    private Object claimList(Req r) {
        State.User me = server.user(r);
        RedPacket p = packet(r);
        if (p.from != me.id && p.to != me.id) {
            throw new AppServer.Refusal(NOT_YOURS, "Not your red packet");
        }
        State.User from = state.users.get(p.from);
        List<Map<String, Object>> list = new ArrayList<>();
        if (p.claimed) {
            State.User to = state.users.get(p.to);
            list.add(AppServer.map("nickname", name(to), "avatarUrl", to.avatar,
                    "money", WalletApi.money(p.amount), "createdate", WalletApi.time(p.claimedAt)));
        }
        return AppServer.map("nickname", name(from), "avatarUrl", from.avatar, "remark", p.remark,
                "money", WalletApi.money(p.amount), "count", 1, "state", p.refunded ? 4 : p.claimed ? 3 : 1,
                "list", list);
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

    /** The customer-service account that the helper chat's first button opens. */
    private Object serviceAccount(Req r) {
        if (service == null) {
            service = state.createUser("10000", "86", state.hex(8));
            service.nickname = "Customer service";
        }
        return AppServer.map("txCode", service.imId, "nickName", service.nickname);
    }
}
