// Stands in for the app's backend wallet endpoints: balances, bank cards, recharge, withdrawal, bills, pay password, red-packet records, shop page.
package server;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Wallet area: /appyinhangka, /appchongzhi, /apptixian, /appshourumingxi, /appjiaoyipass,
 * /appuser/jiaoyistate, /apphongbaojiLu and the shop's /h5 page. Money moves only through
 * {@link #bill}, which also writes the bill line; red packets and transfers (their own area) use
 * {@link #bill}, {@link #checkPayPassword} and {@link #redRecord} too.
 */
final class WalletApi {
    static final int WRONG_PAY_PASSWORD = 1101, NO_PAY_PASSWORD = 1102, INSUFFICIENT = 1103;
    static final int PAGE_SIZE = 20;
    static final double FEE_RATE = 0.01, FEE_MIN = 1.00;

    /** Bill types (leixing) and their names; the ones in OUT take money out (payType 1). */
    static final int RECHARGE = 1, WITHDRAW = 2, WITHDRAW_FEE = 3, RED_PACKET_SENT = 4,
            RED_PACKET_RECEIVED = 5, RED_PACKET_REFUND = 6, TRANSFER_SENT = 9, TRANSFER_RECEIVED = 10;
    static final Map<Integer, String> TYPES = new LinkedHashMap<>();
    private static final List<Integer> OUT = List.of(WITHDRAW, WITHDRAW_FEE, RED_PACKET_SENT, TRANSFER_SENT);

    static {
        TYPES.put(RECHARGE, "Recharge");
        TYPES.put(WITHDRAW, "Withdrawal");
        TYPES.put(WITHDRAW_FEE, "Withdrawal fee");
        TYPES.put(RED_PACKET_SENT, "Red packet sent");
        TYPES.put(RED_PACKET_RECEIVED, "Red packet received");
        TYPES.put(RED_PACKET_REFUND, "Red packet refund");
        TYPES.put(TRANSFER_SENT, "Transfer sent");
        TYPES.put(TRANSFER_RECEIVED, "Transfer received");
    }

    static final class Card {
        int id;
        long userId;
        String number, phone, name, idCardNo, bankName;
        boolean bound;
    }

    static final class Order {
        int id;
        long userId;
        int cardId;
        double amount;
    }

    static final class Bill {
        int id;
        long userId;
        int type;
        double amount;
        String other;
        long at = System.currentTimeMillis();
    }

    /** One red packet in a user's records: payType 1 sent by them, 2 received by them. */
    static final class RedRecord {
        long userId;
        String redPackId, remark, nickname;
        int type, payType;
        double amount;
        long at = System.currentTimeMillis();
    }

    private final AppServer server;
    private final State state;
    /** Ids of bank cards and recharge orders; both lists shrink, so ids are not their sizes. */
    private int nextId = 1;

    WalletApi(AppServer server) {
        this.server = server;
        this.state = server.state;
        server.route("/appyinhangka/list", this::cards);
        server.route("/appyinhangka/bangDingYinHang", this::bindCard);
        server.route("/appyinhangka/queRenBangDing", this::confirmCard);
        server.route("/appyinhangka/del", this::unbindCard);
        server.route("/appchongzhi/canshu", r -> rechargeAmounts());
        server.route("/appchongzhi/chongzhione", this::recharge);
        server.route("/appchongzhi/chongzhitwo", this::confirmRecharge);
        server.route("/apptixian/shouxvfei", r -> AppServer.map("feilv", money(FEE_RATE), "zuidi", money(FEE_MIN)));
        server.route("/apptixian/shenQing", this::withdraw);
        server.route("/appshourumingxi/mingXiTypeList", r -> TYPES);
        server.route("/appshourumingxi/byTypeList", this::bills);
        server.route("/appuser/jiaoyistate", r -> AppServer.map("jiaoyistate", server.user(r).payHash == null ? "0" : "1"));
        server.route("/appjiaoyipass/sheZhiJiaoPassSendSMS", this::payPasswordSms);
        server.route("/appjiaoyipass/jiaoYiPassJiaoYan", this::payPasswordCode);
        server.route("/appjiaoyipass/updateJiaoYiPass", this::setPayPassword);
        server.route("/appjiaoyipass/xiuGaiZhiFuPass", this::changePayPassword);
        server.route("/appjiaoyipass/jiaoYanYuanMiMa", r -> {
            checkPayPassword(server.user(r), r.params.get("yuanmima"));
            return new AppServer.Reply("Pay password correct", null);
        });
        server.route("/apphongbaojiLu/list", this::redRecords);
        server.route("/h5/index.html", r -> new AppServer.Raw("text/html; charset=utf-8", SHOP_PAGE.getBytes(StandardCharsets.UTF_8)));
    }

    static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** A positive amount with at most two decimals. */
    static double amount(Req r, String key) {
        try {
            BigDecimal b = new BigDecimal(r.need(key));
            if (b.signum() > 0 && b.scale() <= 2) {
                return b.doubleValue();
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new AppServer.Refusal(1, "Invalid amount");
    }

    /** Moves the amount into (type in) or out of (type out) the user's balance and writes the bill. */
    static void bill(State state, State.User u, int type, double amount, String other) {
        Bill b = new Bill();
        b.id = state.bills.size() + 1;
        b.userId = u.id;
        b.type = type;
        b.amount = amount;
        b.other = other;
        state.bills.add(b);
        u.money = Math.round((u.money + (OUT.contains(type) ? -amount : amount)) * 100) / 100.0;
    }

    /** Refuses unless the user has a pay password and this is it. */
    static void checkPayPassword(State.User u, String password) {
        if (u.payHash == null) {
            throw new AppServer.Refusal(NO_PAY_PASSWORD, "Please set a pay password first");
        }
        if (password == null || !State.hash(u.paySalt, password).equals(u.payHash)) {
            throw new AppServer.Refusal(WRONG_PAY_PASSWORD, "Wrong pay password");
        }
    }

    /** Adds a red packet to the user's records. */
    static void redRecord(State state, State.User u, String redPackId, int type, int payType, double amount,
                          String remark, String nickname) {
        RedRecord rec = new RedRecord();
        rec.userId = u.id;
        rec.redPackId = redPackId;
        rec.type = type;
        rec.payType = payType;
        rec.amount = amount;
        rec.remark = remark;
        rec.nickname = nickname;
        state.redRecords.add(rec);
    }

    /** One page (1-based, newest first) as the list / next shape: next is -1 on the last page. */
    private static Map<String, Object> page(List<Map<String, Object>> all, int page) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = Math.max(0, (page - 1) * PAGE_SIZE); page > 0 && i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            list.add(all.get(i));
        }
        return AppServer.map("list", list, "next", page > 0 && page * PAGE_SIZE < all.size() ? page + 1 : -1);
    }

    // ---- bank cards

    private Card card(State.User u, int id, boolean bound) {
        for (Card c : state.cards) {
            if (c.id == id && c.userId == u.id && c.bound == bound) {
                return c;
            }
        }
        throw new AppServer.Refusal(1, "No such bank card");
    }

    private Object cards(Req r) {
        State.User u = server.user(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Card c : state.cards) {
            if (c.userId == u.id && c.bound) {
                list.add(AppServer.map("id", c.id, "bankName", c.bankName,
                        "housiwei", c.number.substring(c.number.length() - 4)));
            }
        }
        return AppServer.map("list", list, "next", -1);
    }

    /** Step one: the card's data; an SMS code goes to the card's phone, the binding's id comes back. */
    private Object bindCard(Req r) {
        State.User u = server.user(r);
        String number = r.need("yinhangkahao");
        String phone = r.need("phone");
        if (!number.matches("\\d{12,19}")) {
            throw new AppServer.Refusal(1, "Invalid bank card number");
        }
        if (!phone.matches("\\d{5,15}")) {
            throw new AppServer.Refusal(1, "Invalid phone number");
        }
        for (Card c : state.cards) {
            if (c.userId == u.id && c.bound && c.number.equals(number)) {
                throw new AppServer.Refusal(1, "This bank card is already bound");
            }
        }
        Card c = new Card();
        c.id = nextId++;
        c.userId = u.id;
        c.number = number;
        c.phone = phone;
        c.name = r.need("xingming");
        c.idCardNo = r.need("shenfenzheng");
        c.bankName = number.startsWith("62") ? "UnionPay" : number.startsWith("4") ? "Visa"
                : number.startsWith("5") ? "Mastercard" : "Bank card";
        state.cards.add(c);
        state.sendSms("bindcard", phone);
        return new AppServer.Reply("The verification code has been sent", c.id);
    }

    private Object confirmCard(Req r) {
        Card c = card(server.user(r), r.needInt("id"), false);
        if (!state.useSms("bindcard", c.phone, r.need("code"))) {
            throw new AppServer.Refusal(AccountApi.WRONG_CODE, "Wrong or expired verification code");
        }
        c.bound = true;
        return new AppServer.Reply("Bank card bound", null);
    }

    private Object unbindCard(Req r) {
        state.cards.remove(card(server.user(r), r.needInt("id"), true));
        return new AppServer.Reply("Bank card unbound", null);
    }

    // ---- recharge and withdrawal

    private Object rechargeAmounts() {
        List<Map<String, Object>> list = new ArrayList<>();
        int id = 1;
        for (int amount : new int[]{50, 100, 200, 500, 1000, 2000}) {
            list.add(AppServer.map("id", id++, "name", "¥" + amount, "money", String.valueOf(amount)));
        }
        return AppServer.map("list", list);
    }

    /** Step one: an order on a bound card; the SMS code goes to the card's phone, the order id comes back. */
    private Object recharge(Req r) {
        State.User u = server.user(r);
        Card c = card(u, r.needInt("yinhangkaid"), true);
        Order o = new Order();
        o.amount = amount(r, "money");
        o.id = nextId++;
        o.userId = u.id;
        o.cardId = c.id;
        state.orders.put(o.id, o);
        state.sendSms("recharge", c.phone);
        return new AppServer.Reply("The verification code has been sent", o.id);
    }

    private Object confirmRecharge(Req r) {
        State.User u = server.user(r);
        Order o = state.orders.get(r.needInt("dingdanid"));
        if (o == null || o.userId != u.id) {
            throw new AppServer.Refusal(1, "No such order");
        }
        Card c = card(u, o.cardId, true);
        if (!state.useSms("recharge", c.phone, r.need("code"))) {
            throw new AppServer.Refusal(AccountApi.WRONG_CODE, "Wrong or expired verification code");
        }
        state.orders.remove(o.id);
        bill(state, u, RECHARGE, o.amount, c.bankName);
        return new AppServer.Reply("Recharged " + money(o.amount), null);
    }

    /** The amount goes to the card; the fee (FEE_RATE of it, at least FEE_MIN) comes off the balance too. */
    private Object withdraw(Req r) {
        State.User u = server.user(r);
        Card c = card(u, r.needInt("yinhangkaid"), true);
        checkPayPassword(u, r.params.get("jiaoyimima"));
        double amount = amount(r, "money");
        double fee = Math.round(Math.max(FEE_MIN, amount * FEE_RATE) * 100) / 100.0;
        if (amount + fee > u.money) {
            throw new AppServer.Refusal(INSUFFICIENT, "Insufficient balance");
        }
        bill(state, u, WITHDRAW, amount, c.bankName);
        bill(state, u, WITHDRAW_FEE, fee, c.bankName);
        return new AppServer.Reply("Withdrawal submitted", null);
    }

    // ---- bills

    /** Bills of a type (leixing, 0 all) within a range (riqileixing: 0 all, 1 today, 2 seven days, 3 thirty days). */
    private Object bills(Req r) {
        State.User u = server.user(r);
        int type = r.needInt("leixing");
        int range = r.needInt("riqileixing");
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        long since = range == 1 ? now - (now + java.util.TimeZone.getDefault().getOffset(now)) % day
                : range == 2 ? now - 7 * day : range == 3 ? now - 30 * day : 0;
        List<Map<String, Object>> all = new ArrayList<>();
        int outCount = 0, inCount = 0;
        double outSum = 0, inSum = 0;
        for (int i = state.bills.size() - 1; i >= 0; i--) {
            Bill b = state.bills.get(i);
            if (b.userId != u.id || (type != 0 && b.type != type) || b.at < since) {
                continue;
            }
            boolean out = OUT.contains(b.type);
            if (out) {
                outCount++;
                outSum += b.amount;
            } else {
                inCount++;
                inSum += b.amount;
            }
            all.add(AppServer.map("id", b.id, "leixing", b.type, "leixingname", TYPES.get(b.type),
                    "payType", out ? 1 : 2, "money", money(b.amount), "duifangnicheng", b.other,
                    "createdate", time(b.at)));
        }
        Map<String, Object> m = page(all, r.needInt("page"));
        m.putAll(AppServer.map("zhichuMoney", money(outSum), "zhichu", outCount,
                "shoudaoMoney", money(inSum), "shoudao", inCount));
        return m;
    }

    // ---- pay password

    private String ownPhone(State.User u, Req r) {
        if (!u.phone.equals(r.need("loginname"))) {
            throw new AppServer.Refusal(1, "This is not the account's phone number");
        }
        return u.phone;
    }

    private static String newPayPassword(Req r) {
        String p = r.params.get("newpass");
        if (p == null || !p.matches("\\d{6}")) {
            throw new AppServer.Refusal(1, "The pay password must have 6 digits");
        }
        return p;
    }

    private void storePayPassword(State.User u, String password) {
        u.paySalt = state.hex(8);
        u.payHash = State.hash(u.paySalt, password);
        u.payToken = null;
    }

    private Object payPasswordSms(Req r) {
        state.sendSms("paypass", ownPhone(server.user(r), r));
        return new AppServer.Reply("The verification code has been sent", null);
    }

    /** The SMS code gives a one-time token (tokenpass) that setting the pay password needs. */
    private Object payPasswordCode(Req r) {
        State.User u = server.user(r);
        if (!state.useSms("paypass", ownPhone(u, r), r.need("code"))) {
            throw new AppServer.Refusal(AccountApi.WRONG_CODE, "Wrong or expired verification code");
        }
        u.payToken = state.hex(16);
        u.payTokenAt = System.currentTimeMillis();
        return AppServer.map("tokenpass", u.payToken);
    }

    private Object setPayPassword(Req r) {
        State.User u = server.user(r);
        ownPhone(u, r);
        String password = newPayPassword(r);
        if (u.payToken == null || !u.payToken.equals(r.get("tokenpass"))
                || System.currentTimeMillis() - u.payTokenAt > State.CODE_TTL_MS) {
            throw new AppServer.Refusal(AccountApi.WRONG_CODE, "Please verify with an SMS code again");
        }
        storePayPassword(u, password);
        return new AppServer.Reply("Pay password set", null);
    }

    private Object changePayPassword(Req r) {
        State.User u = server.user(r);
        checkPayPassword(u, r.params.get("yuanmima"));
        storePayPassword(u, newPayPassword(r));
        return new AppServer.Reply("Pay password changed", null);
    }

    // ---- red-packet records

    private Object redRecords(Req r) {
        State.User u = server.user(r);
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = state.redRecords.size() - 1; i >= 0; i--) {
            RedRecord rec = state.redRecords.get(i);
            if (rec.userId == u.id) {
                all.add(AppServer.map("redPackId", rec.redPackId, "type", rec.type, "payType", rec.payType,
                        "money", money(rec.amount), "remark", rec.remark, "nickname", rec.nickname,
                        "createdate", time(rec.at)));
            }
        }
        return page(all, r.needInt("page"));
    }

    private static final String SHOP_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>Shop</title></head>"
            + "<body><h2>SuiChat Shop</h2><p>No goods are on sale yet.</p></body></html>";
}
