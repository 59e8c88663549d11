// Stands in for the app's backend account endpoints: captcha, SMS codes, register, login, passwords, profile.
package server;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Random;
import javax.imageio.ImageIO;

/** Account area: /applogin, /appregister, /appuserpass, /apppeizhi and the /appuser basics. */
final class AccountApi {
    static final int NO_ACCOUNT = 1001, WRONG_PASSWORD = 1002, WRONG_CODE = 1003, TAKEN = 1004,
            NEW_DEVICE = 1009;

    private final AppServer server;
    private final State state;

    AccountApi(AppServer server) {
        this.server = server;
        this.state = server.state;
        server.route("/applogin/kaptcha", this::kaptcha);
        server.route("/appregister/sendRegisterSMS", r -> sms("register", phone(r), false));
        server.route("/appregister/register", this::register);
        server.route("/applogin/login", this::login);
        server.route("/applogin/sendLoginSMS", r -> sms("login", phone(r), true));
        server.route("/applogin/loginYzm", this::loginWithCode);
        server.route("/applogin/scsendLoginSMS", r -> sms("first", phone(r), true));
        server.route("/applogin/scloginYzm", this::firstLogin);
        server.route("/appuser/getUserSig", r -> loginResult(server.user(r), r.header("Token")));
        server.route("/appuser/info", r -> userInfo(server.user(r)));
        server.route("/appuser/userexist", this::userExist);
        server.route("/appuser/switchingLanguage", this::switchLanguage);
        server.route("/apppeizhi/info", r -> AppServer.map("peizhi", state.config));
        server.route("/appuserpass/zhaoHuiSendSMS", r -> sms("reset", phone(r), true));
        server.route("/appuserpass/zhaoHuiPass", this::resetPassword);
        server.route("/appuserpass/byYuanZhaoHuiPass", this::changePassword);
    }

    /** A PNG with a fresh random code, kept for the caller's KSESSION cookie. */
    private Object kaptcha(Req r) throws IOException {
        String session = r.cookie("KSESSION");
        if (session == null) {
            session = state.hex(8);
        }
        String code = state.newKaptcha(session);
        Random rnd = state.random;
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(240, 242, 248));
        g.fillRect(0, 0, 120, 44);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(rnd.nextInt(120), rnd.nextInt(120), 80 + rnd.nextInt(150)));
            double angle = (rnd.nextInt(40) - 20) * Math.PI / 180;
            int x = 10 + i * 26, y = 32;
            g.rotate(angle, x + 8, y - 10);
            g.drawString(String.valueOf(code.charAt(i)), x, y);
            g.rotate(-angle, x + 8, y - 10);
        }
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 5; i++) {
            g.setColor(new Color(rnd.nextInt(200), rnd.nextInt(200), rnd.nextInt(200)));
            g.drawLine(rnd.nextInt(120), rnd.nextInt(44), rnd.nextInt(120), rnd.nextInt(44));
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        AppServer.Raw raw = new AppServer.Raw("image/png", out.toByteArray());
        raw.headers.put("Set-Cookie", "KSESSION=" + session + "; Path=/");
        raw.headers.put("Cache-Control", "no-store");
        return raw;
    }

    private static String phone(Req r) {
        String phone = r.need("loginname");
        if (!phone.matches("\\d{5,15}")) {
            throw new AppServer.Refusal(1, "Invalid phone number");
        }
        return phone;
    }

    private static String password(Req r, String key) {
        String p = r.params.get(key);
        if (p == null || p.length() < 6 || p.length() > 32) {
            throw new AppServer.Refusal(1, "The password must have 6 to 32 characters");
        }
        return p;
    }

    private State.User account(String phone) {
        State.User u = state.byPhone(phone);
        if (u == null) {
            throw new AppServer.Refusal(NO_ACCOUNT, "This account does not exist");
        }
        return u;
    }

    /** Sends a code; mustExist tells whether the phone needs an account (or must have none). */
    private Object sms(String purpose, String phone, boolean mustExist) {
        if (mustExist) {
            account(phone);
        } else if (state.byPhone(phone) != null) {
            throw new AppServer.Refusal(TAKEN, "This phone number is already registered");
        }
        state.sendSms(purpose, phone);
        return new AppServer.Reply("The verification code has been sent", null);
    }

    private void code(String purpose, String phone, Req r) {
        if (!state.useSms(purpose, phone, r.need("code"))) {
            throw new AppServer.Refusal(WRONG_CODE, "Wrong or expired verification code");
        }
    }

    private void captcha(Req r) {
        if (!state.useKaptcha(r.cookie("KSESSION"), r.need("textcode"))) {
            throw new AppServer.Refusal(WRONG_CODE, "Wrong image code");
        }
    }

    private Object register(Req r) {
        String phone = phone(r);
        String password = password(r, "password");
        if (state.byPhone(phone) != null) {
            throw new AppServer.Refusal(TAKEN, "This phone number is already registered");
        }
        captcha(r);
        code("register", phone, r);
        server.messages.welcome(state.createUser(phone, r.get("areacode"), password));
        return new AppServer.Reply("Registered", null);
    }

    /** A known account on a device it has not used before (phonecode) must verify by SMS first. */
    private Object login(Req r) {
        State.User u = account(phone(r));
        if (!state.checkPassword(u, r.params.get("password"))) {
            throw new AppServer.Refusal(WRONG_PASSWORD, "Wrong password");
        }
        String device = r.get("phonecode");
        if (device != null && !device.isEmpty() && !u.devices.isEmpty() && !u.devices.contains(device)) {
            throw new AppServer.Refusal(NEW_DEVICE, "New device: please verify with an SMS code");
        }
        return signIn(u, r);
    }

    private Object loginWithCode(Req r) {
        String phone = phone(r);
        State.User u = account(phone);
        if (!state.checkPassword(u, r.params.get("password"))) {
            throw new AppServer.Refusal(WRONG_PASSWORD, "Wrong password");
        }
        code("login", phone, r);
        return signIn(u, r);
    }

    private Object firstLogin(Req r) {
        String phone = phone(r);
        State.User u = account(phone);
        code("first", phone, r);
        return signIn(u, r);
    }

    /** Keeps the device (phonecode) with what the login sent about it, for the devices screen. */
    private Object signIn(State.User u, Req r) {
        String device = r.get("phonecode");
        String token = state.newToken(u);
        if (device != null && !device.isEmpty()) {
            u.devices.add(device);
            State.Device d = new State.Device();
            d.code = device;
            d.version = r.get("loginversion");
            d.type = r.get("phonetype");
            d.site = r.get("loginsite");
            d.time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
            d.token = token;
            u.loginDevices.remove(device);
            u.loginDevices.put(device, d);
        }
        return new AppServer.Reply("Logged in", loginResult(u, token));
    }

    /** LoginResult: the token, the IM user id and the IM user sig. */
    private Object loginResult(State.User u, String token) {
        return AppServer.map("token", token, "txCode", u.imId, "userSig", state.sigOf(u));
    }

    /** LocalUserInfo: a user as other screens see them. */
    static Map<String, Object> localUser(State.User u) {
        return AppServer.map("id", u.id, "txCode", u.imId, "userCode", u.userCode, "nickname", u.nickname,
                "avatarUrl", u.avatar, "signature", u.signature, "userPhone", u.phone);
    }

    /** UserInfo as /appuser/info gives it: LocalUserInfo plus the account's own data. */
    static Map<String, Object> userInfo(State.User u) {
        Map<String, Object> m = localUser(u);
        m.putAll(AppServer.map("sex", u.sex, "money", u.money, "color", u.color, "verified", u.verified));
        m.put("dynamicBgUrl", u.dynamicBg);
        return m;
    }

    private Object userExist(Req r) {
        server.user(r);
        State.User u = state.byPhone(r.need("userphone"));
        if (u == null) {
            throw new AppServer.Refusal(NO_ACCOUNT, "This user does not exist");
        }
        return AppServer.map("user", localUser(u));
    }

    private Object switchLanguage(Req r) {
        State.User u = server.user(r);
        int language = r.needInt("language");
        if (language < 0 || language > 2) {
            throw new AppServer.Refusal(1, "Unknown language");
        }
        u.language = language;
        return new AppServer.Reply("Language switched", null);
    }

    /** Forgotten password: SMS code, plus the image code unless the account's own token is sent. */
    private Object resetPassword(Req r) {
        String phone = phone(r);
        State.User u = account(phone);
        String password = password(r, "newpass");
        if (state.byToken(r.header("Token")) != u) {
            captcha(r);
        }
        code("reset", phone, r);
        state.setPassword(u, password);
        return new AppServer.Reply("Password changed", null);
    }

    private Object changePassword(Req r) {
        State.User u = server.user(r);
        if (!state.checkPassword(u, r.params.get("yuanmima"))) {
            throw new AppServer.Refusal(WRONG_PASSWORD, "Wrong original password");
        }
        state.setPassword(u, password(r, "newpass"));
        return new AppServer.Reply("Password changed", null);
    }
}
