// Stands in for the app backend's settings part: skins (/appskin), the published app version
// (/appversion) and the module master switch (/apppeizhi/kefuzongkongzhizhuangtai).
package server;

import java.util.ArrayList;
import java.util.List;

/**
 * Skins are a catalogue of colours; choosing one sets the user's "color" that /appuser/info
 * reports. Versions are published per channel ("qudaoid"); /appversion/list answers the newest.
 */
final class SettingsApi {
    static final int NO_SKIN = 404, NO_VERSION = 404;

    static final class Skin {
        final int id;
        final String color, name;

        Skin(int id, String color, String name) {
            this.id = id;
            this.color = color;
            this.name = name;
        }
    }

    static final class Version {
        String qudaoid = "1", content = "", url = "", vername;
        int updatestate, verint;
    }

    final List<Skin> skins = new ArrayList<>();
    final List<Version> versions = new ArrayList<>();
    /** "1" while the customer-service module is shown. */
    String moduleSwitch = "1";

    private final AppServer server;

    SettingsApi(AppServer server) {
        this.server = server;
        skins.add(new Skin(1, "#5250BE", "Violet"));
        skins.add(new Skin(2, "#2196F3", "Blue"));
        skins.add(new Skin(3, "#4CAF50", "Green"));
        skins.add(new Skin(4, "#F44336", "Red"));
        skins.add(new Skin(5, "#FF9800", "Orange"));
        skins.add(new Skin(6, "#212121", "Black"));
        server.route("/appskin/list", r -> {
            server.user(r);
            return skins;
        });
        server.route("/appskin/updateSkin", this::updateSkin);
        server.route("/appversion/list", this::latestVersion);
        server.route("/apppeizhi/kefuzongkongzhizhuangtai", r -> AppServer.map("iszongkongzhi", moduleSwitch));
    }

    private Object updateSkin(Req r) {
        State.User u = server.user(r);
        int id = r.needInt("id");
        for (Skin s : skins) {
            if (s.id == id) {
                u.color = s.color;
                return new AppServer.Reply("Skin changed", null);
            }
        }
        throw new AppServer.Refusal(NO_SKIN, "No such skin");
    }

    void publish(String name, int code, String content) {
        Version v = new Version();
        v.vername = name;
        v.verint = code;
        v.content = content;
        versions.add(v);
    }

    private Object latestVersion(Req r) {
        String channel = r.need("qudaoid");
        Version latest = null;
        for (Version v : versions) {
            if (v.qudaoid.equals(channel) && (latest == null || v.verint > latest.verint)) {
                latest = v;
            }
        }
        if (latest == null) {
            throw new AppServer.Refusal(NO_VERSION, "No version published");
        }
        return AppServer.map("versions", latest);
    }
}
