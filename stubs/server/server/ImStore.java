// Stands in for the IM cloud's message store and the app backend's system notices: part of the
// server replacement's in-memory state (State.im).
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Messages, each user's view of a conversation, the events a user's poll has not taken yet, files, notices. */
final class ImStore {
    static final class Msg {
        String id;
        long seq, from, to, time;
        int elemType, duration;
        long fileSize;
        String text, data, url, fileName, snapshotUrl;
        boolean revoked;
        /** The group's IM id for a group message (to is then 0), else null. */
        String group;
        /** The IM ids a group text mentions. */
        final List<String> atUsers = new ArrayList<>();
    }

    /** One user's side of a one-to-one conversation. */
    static final class Conv {
        /** Messages up to readSeq are read; up to clearedSeq were deleted with the conversation. */
        long readSeq, clearedSeq;
        boolean pinned;
    }

    /** A system notice (/appxitongxiaoxi): field names are the JSON names of SysMessageData. */
    static final class Notice {
        long id;
        String biaoti, neirong, createdate;
    }

    final List<Msg> messages = new ArrayList<>();
    /** convs.get(me).get(peer): my side of the conversation with peer. */
    private final Map<Long, Map<Long, Conv>> convs = new HashMap<>();
    private final Map<Long, List<Object>> events = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private final Map<Long, List<Notice>> notices = new HashMap<>();
    private long nextSeq = 1;
    private long nextNotice = 1;

    long nextSeq() {
        return nextSeq++;
    }

    Conv conv(long me, long peer) {
        return convs.computeIfAbsent(me, k -> new LinkedHashMap<>()).computeIfAbsent(peer, k -> new Conv());
    }

    Map<Long, Conv> convsOf(long me) {
        return convs.computeIfAbsent(me, k -> new LinkedHashMap<>());
    }

    void event(long user, Object event) {
        events.computeIfAbsent(user, k -> new ArrayList<>()).add(event);
    }

    /** The user's events since the last poll, which are then gone. */
    List<Object> takeEvents(long user) {
        List<Object> out = events.remove(user);
        return out == null ? new ArrayList<>() : out;
    }

    /** A new IM session starts from the server's lists, not from what an older one missed. */
    void dropEvents(long user) {
        events.remove(user);
    }

    Notice notice(long user, String title, String text) {
        Notice n = new Notice();
        n.id = nextNotice++;
        n.biaoti = title;
        n.neirong = text;
        n.createdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        notices.computeIfAbsent(user, k -> new ArrayList<>()).add(0, n);
        return n;
    }

    /** Newest first. */
    List<Notice> noticesOf(long user) {
        return notices.computeIfAbsent(user, k -> new ArrayList<>());
    }
}
