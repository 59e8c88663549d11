// Stands in for the app's backend moments endpoints and its OSS bucket: uploads, moments, comments,
// replies, likes, collections and the moments cover.
package server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Moments area: /appupload/uploadInFo with the OSS bucket it names (objects are PUT with OSS's
 * signature and read back by GET under /moments/), /appdongtai, /appdongtaishoucang and the cover.
 * A moment is seen by its author and by the author's friends, only by the chosen ones when the
 * author chose any, and not by a friend the author hides his moments from or who hides them.
 */
final class MomentsApi {
    static final String BUCKET = "moments";
    private static final int PAGE_SIZE = 10;

    static final class Moment {
        int id;
        long userId;
        String message, city, time;
        /** 0 pictures, 1 video, 2 audio. */
        int type;
        List<String> media;
        boolean commentable;
        /** The users the author chose; empty means all friends. */
        final List<Long> audience = new ArrayList<>();
        final Set<Long> likers = new LinkedHashSet<>();
        final Set<Long> collectors = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static final class Comment {
        int id;
        long userId;
        String content, time;
        final Set<Long> likers = new LinkedHashSet<>();
        final List<Comment> replies = new ArrayList<>();
    }

    static final class StoredObject {
        String type;
        byte[] bytes;
    }

    private final AppServer server;
    private final State state;
    /** The temporary OSS keys handed out: secret and security token by key id. */
    private final Map<String, String[]> stsKeys = new HashMap<>();
    private int nextMomentId = 1, nextCommentId = 1;

    MomentsApi(AppServer server) {
        this.server = server;
        this.state = server.state;
        server.route("/appupload/uploadInFo", this::stsInfo);
        server.routePrefix("/" + BUCKET + "/", this::object);
        server.route("/appuser/updateDongTaiBeiJing", this::cover);
        server.route("/appdongtai/saveDongTai", this::publish);
        server.route("/appdongtai/list", r -> feed(r, null));
        server.route("/appdongtai/taList", r -> feed(r, r.need("userid")));
        server.route("/appdongtai/getDongtaiDetail", r -> dynamic(moment(r, "dongtaiId"), server.user(r)));
        server.route("/appdongtai/UpdateDongTaiDianZan", r -> like(moment(r, "dongtaiId").likers, r));
        server.route("/appdongtai/del", this::delete);
        server.route("/appdongtai/getDongtaiPingLun", this::comments);
        server.route("/appdongtai/UpdateDongTaiPingLun", this::comment);
        server.route("/appdongtai/pingLunHuiFu", this::reply);
        server.route("/appdongtai/getDongtaiPingLunHuiFu", this::replies);
        server.route("/appdongtai/UpdateDongTaiPingLunDianZan", this::likeComment);
        server.route("/appdongtaishoucang/addShouCang", r -> collect(r, true));
        server.route("/appdongtaishoucang/quXiaoShouCang", r -> collect(r, false));
        server.route("/appdongtaishoucang/findDongTaiList", this::collection);
    }

    /** AliCloudBean: a fresh temporary key for the OSS client, this server as its endpoint. */
    private Object stsInfo(Req r) {
        server.user(r);
        String id = "STS." + state.hex(8);
        String secret = state.hex(16);
        String token = state.hex(24);
        stsKeys.put(id, new String[]{secret, token});
        return AppServer.map("accessKeyId", id, "accessKeySecret", secret, "securityToken", token,
                "endpoint", server.baseUrl(), "bucketname", BUCKET);
    }

    /** The object's URL, the path-style URL the OSS client builds for an endpoint given by IP. */
    private String objectUrl(String key) {
        return server.baseUrl() + "/" + BUCKET + "/" + key;
    }

    /** PUT stores an object signed with a key this server handed out; GET reads it (public). */
    private Object object(Req r) throws Exception {
        String key = r.path.substring(BUCKET.length() + 2);
        if ("PUT".equals(r.ex.getRequestMethod())) {
            String refusal = checkSignature(r);
            if (refusal != null) {
                return ossError(403, "AccessDenied", refusal);
            }
            StoredObject o = new StoredObject();
            o.type = r.header("Content-Type") != null ? r.header("Content-Type") : "application/octet-stream";
            o.bytes = r.body;
            state.objects.put(key, o);
            AppServer.Raw raw = new AppServer.Raw(o.type, new byte[0]);
            raw.headers.put("ETag", "\"" + State.toHex(MessageDigest.getInstance("MD5").digest(r.body)).toUpperCase(Locale.ROOT) + "\"");
            raw.headers.put("x-oss-request-id", state.hex(12));
            return raw;
        }
        // Every method other than PUT reads the object here, so DELETE, HEAD or POST all answer
        // with the stored bytes or NoSuchKey. OSS instead deletes on DELETE and answers HEAD with
        // headers only.
        StoredObject o = state.objects.get(key);
        if (o == null) {
            return ossError(404, "NoSuchKey", "The specified key does not exist.");
        }
        return new AppServer.Raw(o.type, o.bytes);
    }

    /**
     * OSS's header signature: base64 HMAC-SHA1, with the key's secret, of the verb, Content-MD5,
     * Content-Type, Date, the sorted x-oss- headers and /bucket/key. Null when it matches.
     */
    private String checkSignature(Req r) throws Exception {
        String auth = r.header("Authorization");
        int colon = auth == null ? -1 : auth.lastIndexOf(':');
        if (colon < 0 || !auth.startsWith("OSS ")) {
            return "The request is not signed";
        }
        // The key id is looked up with no expiry, so a key handed out by stsInfo stays valid for
        // as long as this server runs. OSS refuses a temporary STS key once its expiration has
        // passed.
        String[] key = stsKeys.get(auth.substring(4, colon));
        if (key == null) {
            return "The access key does not exist";
        }
        if (!key[1].equals(r.header("x-oss-security-token"))) {
            return "The security token is not valid";
        }
        Map<String, String> ossHeaders = new TreeMap<>();
        r.ex.getRequestHeaders().forEach((name, values) -> {
            if (name.toLowerCase(Locale.ROOT).startsWith("x-oss-")) {
                ossHeaders.put(name.toLowerCase(Locale.ROOT), values.get(0).trim());
            }
        });
        // Content-MD5 and Date are only signed, never checked. OSS refuses a body that does not
        // match Content-MD5 with InvalidDigest, and a Date more than 15 minutes from its clock
        // with RequestTimeTooSkewed.
        StringBuilder toSign = new StringBuilder(r.ex.getRequestMethod()).append('\n')
                .append(orEmpty(r.header("Content-MD5"))).append('\n')
                .append(orEmpty(r.header("Content-Type"))).append('\n')
                .append(orEmpty(r.header("Date"))).append('\n');
        ossHeaders.forEach((name, value) -> toSign.append(name).append(':').append(value).append('\n'));
        // Only the path is signed as the resource. The query, including subresources such as ?acl
        // or ?uploads that OSS adds to the signed resource, is left out, so a request that signs a
        // subresource does not match here.
        toSign.append(r.path);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key[0].getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(toSign.toString().getBytes(StandardCharsets.UTF_8)));
        return expected.equals(auth.substring(colon + 1)) ? null : "The request signature does not match";
    }

    private AppServer.Raw ossError(int status, String code, String message) {
        String requestId = state.hex(12);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>"
                + message + "</Message><RequestId>" + requestId + "</RequestId><HostId>127.0.0.1</HostId></Error>";
        AppServer.Raw raw = new AppServer.Raw("application/xml", xml.getBytes(StandardCharsets.UTF_8));
        raw.status = status;
        raw.headers.put("x-oss-request-id", requestId);
        return raw;
    }

    /** The cover of the user's moments: a picture under the "dongtaibeijing" part; gives its URL. */
    private Object cover(Req r) throws IOException {
        State.User u = server.user(r);
        byte[] bytes = r.files.get("dongtaibeijing");
        if (bytes == null || ImageIO.read(new ByteArrayInputStream(bytes)) == null) {
            throw new AppServer.Refusal(1, "Please choose a picture");
        }
        StoredObject o = new StoredObject();
        o.type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
        o.bytes = bytes;
        String key = "cover-" + u.id + "-" + state.hex(4);
        state.objects.put(key, o);
        u.dynamicBg = objectUrl(key);
        return new AppServer.Reply("Cover changed", u.dynamicBg);
    }

    /** Text and the URLs of uploaded media; refused with neither, or with media not stored here. */
    private Object publish(Req r) {
        State.User u = server.user(r);
        Moment m = new Moment();
        m.message = orEmpty(r.get("message"));
        m.media = split(r.get("image"));
        m.type = r.get("type") == null ? 0 : r.needInt("type");
        if (m.type < 0 || m.type > 2) {
            throw new AppServer.Refusal(1, "Unknown type");
        }
        if (m.message.isEmpty() && m.media.isEmpty()) {
            throw new AppServer.Refusal(1, "Write something or add a picture first");
        }
        if (m.type != 0 && m.media.isEmpty()) {
            throw new AppServer.Refusal(1, m.type == 1 ? "Add a video first" : "Record a clip first");
        }
        for (String url : m.media) {
            if (!url.startsWith(objectUrl("")) || !state.objects.containsKey(url.substring(objectUrl("").length()))) {
                throw new AppServer.Refusal(1, "The file was not uploaded: " + url);
            }
        }
        for (String id : split(r.get("sureuser"))) {
            try {
                m.audience.add(Long.parseLong(id));
            } catch (NumberFormatException e) {
                throw new AppServer.Refusal(1, "Bad sureuser");
            }
        }
        m.id = nextMomentId++;
        m.userId = u.id;
        m.city = orEmpty(r.get("city"));
        m.commentable = "1".equals(r.get("iscomment"));
        m.time = now();
        state.moments.put(m.id, m);
        return new AppServer.Reply("Published", m.id);
    }

    private boolean canSee(long viewer, Moment m) {
        if (viewer == m.userId) {
            return true;
        }
        State.Friend authorsView = state.friendsOf(m.userId).get(viewer);
        State.Friend viewersView = state.friendsOf(viewer).get(m.userId);
        return authorsView != null && viewersView != null && authorsView.islook != 1 && viewersView.lookstate != 1
                && (m.audience.isEmpty() || m.audience.contains(viewer));
    }

    /** The moments the user sees, newest first; of one user only when ofUser is given, with that user's cover. */
    private Object feed(Req r, String ofUser) {
        State.User me = server.user(r);
        Long owner = null;
        if (ofUser != null) {
            try {
                owner = Long.parseLong(ofUser);
            } catch (NumberFormatException e) {
                throw new AppServer.Refusal(1, "Bad userid");
            }
        }
        List<Moment> list = new ArrayList<>();
        for (Moment m : state.moments.values()) {
            if (canSee(me.id, m) && (owner == null || m.userId == owner)) {
                list.add(0, m);
            }
        }
        Map<String, Object> data = page(list, r, m -> dynamic(m, me));
        if (owner != null) {
            State.User u = state.users.get(owner);
            data.put("dongtaibeijing", u == null ? "" : u.dynamicBg);
        }
        return data;
    }

    /** One page (pageNo from 1) as {"list", "next"}; next is -1 on the last page. */
    private <T> Map<String, Object> page(List<T> all, Req r, Function<T, Object> json) {
        int page = r.get("pageNo") == null ? 1 : Math.max(1, r.needInt("pageNo"));
        int from = (page - 1) * PAGE_SIZE;
        List<Object> out = new ArrayList<>();
        for (int i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++) {
            out.add(json.apply(all.get(i)));
        }
        return AppServer.map("list", out, "next", from + PAGE_SIZE >= all.size() ? -1 : page + 1);
    }

    /** Dynamic as the viewer gets it; the chosen users go to the author only. */
    private Map<String, Object> dynamic(Moment m, State.User viewer) {
        State.User a = state.users.get(m.userId);
        int comments = m.comments.size();
        for (Comment c : m.comments) {
            comments += c.replies.size();
        }
        List<String> sureUsers = new ArrayList<>();
        if (viewer.id == m.userId) {
            m.audience.forEach(id -> sureUsers.add(String.valueOf(id)));
        }
        return AppServer.map("id", m.id, "userId", String.valueOf(a.id), "txCode", a.imId, "nickname", a.nickname,
                "pic", a.avatar, "userPhone", a.phone, "message", m.message, "city", m.city, "type", m.type,
                "imageList", m.media, "videoCover", "", "releaseTime", m.time, "likes", m.likers.size(),
                "comments", comments, "likedState", m.likers.contains(viewer.id) ? 1 : 2,
                "collect", m.collectors.contains(viewer.id), "iscomment", m.commentable ? "1" : "0",
                "sureUsers", sureUsers);
    }

    /** The moment of the id parameter, if the user sees it. */
    private Moment moment(Req r, String key) {
        State.User me = server.user(r);
        Moment m = state.moments.get(r.needInt(key));
        if (m == null || !canSee(me.id, m)) {
            throw new AppServer.Refusal(1, "This moment does not exist");
        }
        return m;
    }

    /** type 1 likes, 2 takes the like back. */
    private Object like(Set<Long> likers, Req r) {
        State.User me = server.user(r);
        int type = r.needInt("type");
        if (type == 1) {
            likers.add(me.id);
        } else if (type == 2) {
            likers.remove(me.id);
        } else {
            throw new AppServer.Refusal(1, "Bad type");
        }
        return new AppServer.Reply(type == 1 ? "Liked" : "Like taken back", null);
    }

    private Object delete(Req r) {
        State.User me = server.user(r);
        Moment m = moment(r, "dongtaiid");
        if (m.userId != me.id) {
            throw new AppServer.Refusal(1, "Only the author can delete a moment");
        }
        state.moments.remove(m.id);
        return new AppServer.Reply("Deleted", null);
    }

    /** Comment as the viewer gets it, with the first two replies when withReplies. */
    private Map<String, Object> comment(Comment c, State.User viewer, boolean withReplies) {
        State.User a = state.users.get(c.userId);
        List<Object> replies = new ArrayList<>();
        if (withReplies) {
            for (Comment reply : c.replies.subList(0, Math.min(2, c.replies.size()))) {
                replies.add(comment(reply, viewer, false));
            }
        }
        return AppServer.map("id", c.id, "nickname", a.nickname, "pic", a.avatar, "content", c.content,
                "createTime", c.time, "likes", c.likers.size(), "likedState", c.likers.contains(viewer.id) ? 1 : 2,
                "replies", c.replies.size(), "replyList", replies);
    }

    private Object comments(Req r) {
        State.User me = server.user(r);
        return page(moment(r, "dongtaiId").comments, r, c -> comment(c, me, true));
    }

    private Comment newComment(State.User u, String text) {
        if (text == null || text.trim().isEmpty()) {
            throw new AppServer.Refusal(1, "Write a comment first");
        }
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.userId = u.id;
        c.content = text.trim();
        c.time = now();
        return c;
    }

    private Object comment(Req r) {
        State.User me = server.user(r);
        Moment m = moment(r, "dongtaiId");
        if (!m.commentable) {
            throw new AppServer.Refusal(1, "Comments are turned off for this moment");
        }
        Comment c = newComment(me, r.get("neirong"));
        m.comments.add(c);
        return new AppServer.Reply("Commented", c.id);
    }

    /** The moment and the comment (not a reply) of the pinglunid parameter, among those the user sees. */
    private Object[] findComment(State.User me, Req r) {
        int id = r.needInt("pinglunid");
        for (Moment m : state.moments.values()) {
            for (Comment c : m.comments) {
                if (c.id == id && canSee(me.id, m)) {
                    return new Object[]{m, c};
                }
            }
        }
        throw new AppServer.Refusal(1, "This comment does not exist");
    }

    private Object reply(Req r) {
        State.User me = server.user(r);
        Object[] found = findComment(me, r);
        if (!((Moment) found[0]).commentable) {
            throw new AppServer.Refusal(1, "Comments are turned off for this moment");
        }
        Comment reply = newComment(me, r.get("message"));
        ((Comment) found[1]).replies.add(reply);
        return new AppServer.Reply("Replied", reply.id);
    }

    private Object replies(Req r) {
        State.User me = server.user(r);
        Moment m = moment(r, "dongtaiId");
        Object[] found = findComment(me, r);
        if (found[0] != m) {
            throw new AppServer.Refusal(1, "This comment does not exist");
        }
        return page(((Comment) found[1]).replies, r, c -> comment(c, me, false));
    }

    /** Likes a comment or a reply of the moment. */
    private Object likeComment(Req r) {
        Moment m = moment(r, "dongtaiId");
        int id = r.needInt("pinglunid");
        for (Comment c : m.comments) {
            if (c.id == id) {
                return like(c.likers, r);
            }
            for (Comment reply : c.replies) {
                if (reply.id == id) {
                    return like(reply.likers, r);
                }
            }
        }
        throw new AppServer.Refusal(1, "This comment does not exist");
    }

    private Object collect(Req r, boolean add) {
        State.User me = server.user(r);
        Moment m = moment(r, "dongTaiId");
        if (add) {
            m.collectors.add(me.id);
        } else {
            m.collectors.remove(me.id);
        }
        return new AppServer.Reply(add ? "Collected" : "Collection cancelled", null);
    }

    /** The moments the user collected and still sees, newest first. */
    private Object collection(Req r) {
        State.User me = server.user(r);
        List<Moment> list = new ArrayList<>();
        for (Moment m : state.moments.values()) {
            if (m.collectors.contains(me.id) && canSee(me.id, m)) {
                list.add(0, m);
            }
        }
        return page(list, r, m -> dynamic(m, me));
    }

    private static List<String> split(String commaList) {
        List<String> out = new ArrayList<>();
        for (String s : orEmpty(commaList).split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
