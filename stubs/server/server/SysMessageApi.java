// Stands in for the app backend's system notices (/appxitongxiaoxi), kept in State.im.
package server;

import java.util.List;

/**
 * System notices of the signed-in user, newest first: /list pages them by "pageNo" (from 1), ten a
 * page, with "next" the next page or -1 after the last; /get gives one by "id".
 */
final class SysMessageApi {
    static final int PAGE_SIZE = 10, NO_NOTICE = 404;

    private final AppServer server;
    private final State state;

    SysMessageApi(AppServer server) {
        this.server = server;
        this.state = server.state;
        server.route("/appxitongxiaoxi/list", this::list);
        server.route("/appxitongxiaoxi/get", this::get);
    }

    private Object list(Req r) {
        State.User me = server.user(r);
        String page = r.get("pageNo");
        int pageNo = page == null || page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page));
        List<ImStore.Notice> all = state.im.noticesOf(me.id);
        int from = Math.min(all.size(), (pageNo - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        return AppServer.map("list", all.subList(from, to), "next", to >= all.size() ? -1 : pageNo + 1);
    }

    private Object get(Req r) {
        State.User me = server.user(r);
        String id = r.need("id");
        for (ImStore.Notice n : state.im.noticesOf(me.id)) {
            if (String.valueOf(n.id).equals(id)) {
                return n;
            }
        }
        throw new AppServer.Refusal(NO_NOTICE, "No such message");
    }
}
