// Stands in for the app's backend "mine" endpoints: profile edits, pictures, QR codes, help list,
// real-name verification, logged-in devices and the Alipay code.
package server;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Mine area: /appuser profile and picture routes, /appbangzhufankui, /appshiming and the
 * /applogin device routes. Registered after AccountApi: it extends /appuser/info with its fields.
 */
final class MineApi {
    static final int NOT_VERIFIABLE = 1201, NOT_BOUND = 1202;

    private final AppServer server;
    private final State state;
    /** Uploaded pictures by name, served by /appfile/get. */
    private final Map<String, byte[]> files = new HashMap<>();
    /** Real-name data sent before the face check, and the business id of that check, by user id. */
    private final Map<Long, String[]> pendingIdCards = new HashMap<>();
    private final Map<Long, String> bizIds = new HashMap<>();

    MineApi(AppServer server) {
        this.server = server;
        this.state = server.state;
        state.config.put("xiazailianjie", qrUrl("suichat://download"));
        server.route("/appuser/info", r -> userInfo(server.user(r)));
        server.route("/appuser/updateMessage", this::updateMessage);
        server.route("/appuser/updatetouxiang", this::updateAvatar);
        server.route("/appfile/get", this::file);
        server.route("/appuser/erweima", r -> qrPng(r.need("text")));
        server.route("/appbangzhufankui/list", r -> AppServer.map("list", helpList()));
        server.route("/appuser/updateShiMing", this::submitIdCard);
        server.route("/appshiming/gettoken", this::verifyToken);
        server.route("/appshiming/updateRenLianState", this::faceVerified);
        server.route("/applogin/getLoginDeviceInformation", this::devices);
        server.route("/applogin/dcsendYDYZMSMS", this::logoutSms);
        server.route("/applogin/dengChuSheBei", this::logoutOthers);
        server.route("/appuser/uploadZhiFuBao", r -> alipay(r, false));
        server.route("/appuser/updateZhiFuBao", r -> alipay(r, true));
    }

    /** UserInfo: the account's data, its QR code pictures (the user as JSON, as the scanner reads it) and real-name data. */
    private Object userInfo(State.User u) {
        Map<String, Object> m = AccountApi.userInfo(u);
        String code = qrUrl(new com.google.gson.Gson().toJson(AccountApi.localUser(u)));
        m.putAll(AppServer.map("qrCode", code, "receiptQRCode", code, "transferQRCode", code,
                "realName", u.realName, "idCardNum", u.idCardNum, "xsPhone", u.xsPhone,
                "alipayUrl", u.alipayUrl));
        return m;
    }

    /** Nickname (nicheng), signature (gexingqianming) and sex (1 boy, 2 girl): each one only when sent. */
    private Object updateMessage(Req r) {
        State.User u = server.user(r);
        String nickname = r.get("nicheng");
        String signature = r.get("gexingqianming");
        String sex = r.get("sex");
        if (nickname == null && signature == null && sex == null) {
            throw new AppServer.Refusal(1, "Nothing to change");
        }
        if (nickname != null && (nickname.isEmpty() || nickname.length() > 20)) {
            throw new AppServer.Refusal(1, "The nickname must have 1 to 20 characters");
        }
        if (signature != null && signature.length() > 60) {
            throw new AppServer.Refusal(1, "The signature can have at most 60 characters");
        }
        if (sex != null && !sex.equals("1") && !sex.equals("2")) {
            throw new AppServer.Refusal(1, "Unknown gender");
        }
        if (nickname != null) {
            u.nickname = nickname;
        }
        if (signature != null) {
            u.signature = signature;
        }
        if (sex != null) {
            u.sex = Integer.parseInt(sex);
        }
        return new AppServer.Reply("Saved", null);
    }

    private Object updateAvatar(Req r) throws IOException {
        State.User u = server.user(r);
        u.avatar = store(r, "touxiang");
        return new AppServer.Reply("Avatar changed", u.avatar);
    }

    /** Keeps the uploaded picture of the part and gives its URL; anything but a picture is refused. */
    private String store(Req r, String part) throws IOException {
        byte[] bytes = r.files.get(part);
        if (bytes == null || ImageIO.read(new ByteArrayInputStream(bytes)) == null) {
            throw new AppServer.Refusal(1, "Please choose a picture");
        }
        String name = state.hex(8);
        files.put(name, bytes);
        return server.baseUrl() + "/appfile/get?name=" + name;
    }

    private Object file(Req r) throws IOException {
        byte[] bytes = files.get(r.need("name"));
        if (bytes == null) {
            throw new AppServer.Refusal(404, "No such file");
        }
        String type = java.net.URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
        return new AppServer.Raw(type != null ? type : "application/octet-stream", bytes);
    }

    private String qrUrl(String text) {
        return server.baseUrl() + "/appuser/erweima?text=" + URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /**
     * A code picture of the text: a 21 x 21 grid with the three corner squares of a QR code, its
     * other cells set from the text's SHA-256 bits, and the text written below.
     */
    private Object qrPng(String text) throws IOException, NoSuchAlgorithmException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        int cells = 21, scale = 10, quiet = 20, size = cells * scale + 2 * quiet;
        BufferedImage img = new BufferedImage(size, size + 24, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        for (int y = 0; y < cells; y++) {
            for (int x = 0; x < cells; x++) {
                int bit = y * cells + x;
                // Only the three corner squares follow the QR layout. The other cells are hash
                // bits, with no timing pattern, format information or error correction. A QR
                // reader therefore cannot read the text back from this picture, unlike a real QR
                // code of the same text, which it decodes to that text.
                boolean on = finder(x, y, cells) != null ? finder(x, y, cells)
                        : ((hash[(bit / 8) % hash.length] >> (bit % 8)) & 1) == 1;
                if (on) {
                    g.fillRect(quiet + x * scale, quiet + y * scale, scale, scale);
                }
            }
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));
        g.drawString(text, 8, size + 12);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new AppServer.Raw("image/png", out.toByteArray());
    }

    /** The cell's colour when it belongs to a corner square (with its white border), else null. */
    private static Boolean finder(int x, int y, int cells) {
        int[][] corners = {{0, 0}, {cells - 7, 0}, {0, cells - 7}};
        for (int[] c : corners) {
            int dx = x - c[0], dy = y - c[1];
            if (dx >= -1 && dx <= 7 && dy >= -1 && dy <= 7) {
                if (dx < 0 || dy < 0 || dx > 6 || dy > 6) {
                    return false;
                }
                int ring = Math.min(Math.min(dx, dy), Math.min(6 - dx, 6 - dy));
                return ring != 1;
            }
        }
        return null;
    }

    /** FeedbackInfo entries: a question (bangzhu) and its answer (fankui). */
    private static List<Map<String, Object>> helpList() {
        String[][] entries = {
                {"How do I change my avatar?", "Open Me, tap your profile, then tap Avatar and choose a picture."},
                {"How do I add a friend?", "Tap + on the Messages tab, choose Add friend and search by phone number or ID."},
                {"I did not get the verification code", "Check the phone number, wait a minute and ask for a new code."},
                {"How do I log out my other devices?", "Open the devices page, tap Log out other devices and enter the code sent to your phone."},
        };
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] e : entries) {
            list.add(AppServer.map("bangzhu", e[0], "fankui", e[1]));
        }
        return list;
    }

    /** Name (xingming), ID card number (shenfenzhenghao) and phone, kept until the face check passes. */
    private Object submitIdCard(Req r) {
        State.User u = server.user(r);
        if (u.verified) {
            throw new AppServer.Refusal(NOT_VERIFIABLE, "Your real name is already verified");
        }
        String name = r.need("xingming");
        String idCard = r.need("shenfenzhenghao").toUpperCase();
        String phone = r.need("phone");
        if (!validIdCard(idCard)) {
            throw new AppServer.Refusal(NOT_VERIFIABLE, "Invalid ID card number");
        }
        if (!phone.matches("\\d{5,15}")) {
            throw new AppServer.Refusal(NOT_VERIFIABLE, "Invalid phone number");
        }
        pendingIdCards.put(u.id, new String[]{name, idCard, phone});
        return new AppServer.Reply("Submitted", null);
    }

    /** 18 characters: 17 digits and the ISO 7064 MOD 11-2 check character (0-9 or X). */
    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** VerifiedData: a token for the face check and its business id; needs the ID card first. */
    private Object verifyToken(Req r) {
        State.User u = server.user(r);
        if (!pendingIdCards.containsKey(u.id)) {
            throw new AppServer.Refusal(NOT_VERIFIABLE, "Please submit your ID card first");
        }
        String bizId = state.hex(12);
        bizIds.put(u.id, bizId);
        return AppServer.map("token", state.hex(16), "bizid", bizId);
    }

    /** The face check of the business id passed: the submitted real-name data becomes the account's. */
    private Object faceVerified(Req r) {
        State.User u = server.user(r);
        String bizId = r.need("bizid");
        if (!bizId.equals(bizIds.get(u.id)) || !pendingIdCards.containsKey(u.id)) {
            throw new AppServer.Refusal(NOT_VERIFIABLE, "Unknown verification");
        }
        String[] card = pendingIdCards.remove(u.id);
        bizIds.remove(u.id);
        u.realName = card[0];
        u.idCardNum = card[1];
        u.xsPhone = card[2];
        u.verified = true;
        return new AppServer.Reply("Real name verified", null);
    }

    /** DeviceBean: the device of phonecode and the account's other logged-in devices. */
    private Object devices(Req r) {
        State.User u = server.user(r);
        State.Device current = u.loginDevices.get(r.get("phonecode"));
        if (current == null) {
            throw new AppServer.Refusal(1, "This device is not logged in");
        }
        List<Object> others = new ArrayList<>();
        for (State.Device d : u.loginDevices.values()) {
            if (d != current) {
                others.add(device(d));
            }
        }
        return AppServer.map("curDevice", device(current), "otherDevices", others);
    }

    private static Map<String, Object> device(State.Device d) {
        return AppServer.map("loginVersion", d.version, "loginType", d.type, "loginSite", d.site,
                "loginTime", d.time);
    }

    private Object logoutSms(Req r) {
        State.User u = server.user(r);
        state.sendSms("logout", u.phone);
        return new AppServer.Reply("The verification code has been sent", null);
    }

    /**
     * With the SMS code (tokenpass), logs out every device but the one named (shibiema): their
     * tokens stop working and they count as new devices at their next login.
     */
    private Object logoutOthers(Req r) {
        State.User u = server.user(r);
        if (!state.useSms("logout", u.phone, r.need("tokenpass"))) {
            throw new AppServer.Refusal(AccountApi.WRONG_CODE, "Wrong or expired verification code");
        }
        String keep = r.need("shibiema");
        u.loginDevices.values().removeIf(d -> {
            if (d.code.equals(keep)) {
                return false;
            }
            u.devices.remove(d.code);
            state.tokens.remove(d.token);
            return true;
        });
        return new AppServer.Reply("The other devices have been logged out", null);
    }

    /** The Alipay code picture: first bound with upload, then only changed with update. */
    private Object alipay(Req r, boolean change) throws IOException {
        State.User u = server.user(r);
        if (change && u.alipayUrl.isEmpty()) {
            throw new AppServer.Refusal(NOT_BOUND, "No Alipay account is bound yet");
        }
        if (!change && !u.alipayUrl.isEmpty()) {
            throw new AppServer.Refusal(NOT_BOUND, "An Alipay account is already bound");
        }
        u.alipayUrl = store(r, "zhifubao");
        return new AppServer.Reply(change ? "Alipay changed" : "Alipay bound", u.alipayUrl);
    }
}
