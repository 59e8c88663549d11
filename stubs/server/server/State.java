// Stands in for the app's backend data store: the server replacement's in-memory state.
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** All data of the server replacement. Handlers run one at a time under this object's lock. */
final class State {
    static final long CODE_TTL_MS = 10 * 60 * 1000;

    static final class User {
        long id;
        String phone, areaCode, salt, passHash, userCode, imId, sig;
        /** The IM session of the device that logged in to IM last; older sessions are kicked. */
        String imSession;
        String nickname = "", avatar = "", signature = "", color = "#5250BE";
        int sex, language;
        boolean verified;
        double money;
        final Set<String> devices = new HashSet<>();
        /** Moments area: the URL of the cover picture of the user's moments. */
        String dynamicBg = "";
        /** Mine area: real name data (set once the face check passes) and the Alipay code picture. */
        String realName = "", idCardNum = "", xsPhone = "", alipayUrl = "";
        /** Wallet area: the pay password's salt and hash, and the token an SMS check gives to set it. */
        String paySalt, payHash, payToken;
        long payTokenAt;
        /** The devices logged in, by device code (phonecode), in login order. */
        final Map<String, Device> loginDevices = new LinkedHashMap<>();
    }

    /** One login of a user on a device: what the login sent, when, and the token it got. */
    static final class Device {
        String code, version, type, site, time, token;
    }

    static final class Friend {
        String remark = "";
        final Map<String, String> custom = new HashMap<>();
        /** Moments permissions (1 on, 2 off): my moments hidden from this friend; theirs hidden from me. */
        int islook = 2, lookstate = 2;
    }

    private static final class Code {
        final String value;
        final long at = System.currentTimeMillis();

        Code(String value) {
            this.value = value;
        }
    }

    final SecureRandom random = new SecureRandom();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    /** friends.get(a).get(b): b is in a's friend list, with a's remark and settings for b. */
    final Map<Long, Map<Long, Friend>> friends = new HashMap<>();
    /** /apppeizhi/info "peizhi" values by their JSON name. */
    final Map<String, String> config = new LinkedHashMap<>();
    /** Wallet area (WalletApi): bank cards, open recharge orders, bills and red-packet records. */
    final List<WalletApi.Card> cards = new ArrayList<>();
    final Map<Integer, WalletApi.Order> orders = new HashMap<>();
    final List<WalletApi.Bill> bills = new ArrayList<>();
    final List<WalletApi.RedRecord> redRecords = new ArrayList<>();
    /** Contacts area (FriendApi): friend applications and reports of users. */
    final List<FriendApi.Apply> applies = new ArrayList<>();
    final List<FriendApi.Report> reports = new ArrayList<>();
    /** Groups area: the groups by local id (qunid). */
    final Map<Long, GroupApi.Group> groups = new LinkedHashMap<>();
    /** Moments area (MomentsApi): the moments by id, and the objects uploaded through OSS by key. */
    final Map<Integer, MomentsApi.Moment> moments = new LinkedHashMap<>();
    final Map<String, MomentsApi.StoredObject> objects = new HashMap<>();
    /** IM messages and conversations, and the system notices of each user. */
    final ImStore im = new ImStore();
    private final Map<String, Code> sms = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, Code> kaptchas = new LinkedHashMap<>();
    private String lastKaptcha;
    private long nextUserId = 10001;

    State() {
        config.put("yonghuxieyi", "User agreement: use SuiChat lawfully and keep your account safe.");
        config.put("yinsixieyi", "Privacy policy: your phone number and messages are kept only to run the service.");
        config.put("changjianwenti", "Frequently asked questions.");
        config.put("guanfangkefu", "Official customer service.");
        config.put("chongzhishuoming", "Recharge instructions.");
        config.put("tixianshuoming", "Withdrawal instructions.");
    }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    static String toHex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static String hash(String salt, String password) {
        try {
            MessageDigest d = MessageDigest.getInstance("SHA-256");
            return toHex(d.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    User createUser(String phone, String areaCode, String password) {
        User u = new User();
        u.id = nextUserId++;
        u.phone = phone;
        u.areaCode = areaCode;
        setPassword(u, password);
        do {
            u.userCode = digits(8);
        } while (byCode(u.userCode) != null);
        u.imId = "u" + u.id;
        u.nickname = "User" + phone.substring(Math.max(0, phone.length() - 4));
        users.put(u.id, u);
        im.notice(u.id, "Welcome to SuiChat", "Your account is ready. Find friends from the contacts tab and start chatting.");
        return u;
    }

    void setPassword(User u, String password) {
        u.salt = hex(8);
        u.passHash = hash(u.salt, password);
    }

    boolean checkPassword(User u, String password) {
        return password != null && hash(u.salt, password).equals(u.passHash);
    }

    User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    User byCode(String userCode) {
        for (User u : users.values()) {
            if (u.userCode.equals(userCode)) {
                return u;
            }
        }
        return null;
    }

    User byIm(String imId) {
        for (User u : users.values()) {
            if (u.imId.equals(imId)) {
                return u;
            }
        }
        return null;
    }

    User byToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    String newToken(User u) {
        String t = hex(16);
        tokens.put(t, u.id);
        return t;
    }

    /** The IM user sig is made once per user and kept; the IM routes accept only it. */
    String sigOf(User u) {
        if (u.sig == null) {
            u.sig = hex(24);
        }
        return u.sig;
    }

    String sendSms(String purpose, String phone) {
        String code = digits(6);
        sms.put(purpose + ":" + phone, new Code(code));
        lastSms.put(phone, code);
        // No text message leaves this stub: the code is only printed to standard output. The
        // replies of the routes that call this say "The verification code has been sent", so the
        // real backend delivers it to the phone.
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }

    /** True once for the code last sent to the phone for the purpose, within its lifetime. */
    boolean useSms(String purpose, String phone, String code) {
        Code c = sms.get(purpose + ":" + phone);
        if (c == null || code == null || System.currentTimeMillis() - c.at > CODE_TTL_MS
                || !c.value.equals(code.trim())) {
            return false;
        }
        sms.remove(purpose + ":" + phone);
        return true;
    }

    String lastSms(String phone) {
        return lastSms.get(phone);
    }

    String newKaptcha(String session) {
        StringBuilder b = new StringBuilder();
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        for (int i = 0; i < 4; i++) {
            b.append(letters.charAt(random.nextInt(letters.length())));
        }
        kaptchas.put(session, new Code(b.toString()));
        lastKaptcha = b.toString();
        return lastKaptcha;
    }

    /**
     * Checks a typed captcha: against the caller's session when it sent its cookie, else against
     * any captcha still open (image loaders send no cookie). A matched captcha is used up.
     */
    boolean useKaptcha(String session, String text) {
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        kaptchas.values().removeIf(c -> System.currentTimeMillis() - c.at > CODE_TTL_MS);
        if (session != null && kaptchas.containsKey(session)) {
            return kaptchas.get(session).value.equalsIgnoreCase(text.trim()) && kaptchas.remove(session) != null;
        }
        return kaptchas.values().removeIf(c -> c.value.equalsIgnoreCase(text.trim()));
    }

    String lastKaptcha() {
        return lastKaptcha;
    }

    Map<Long, Friend> friendsOf(long id) {
        return friends.computeIfAbsent(id, k -> new LinkedHashMap<>());
    }
}
