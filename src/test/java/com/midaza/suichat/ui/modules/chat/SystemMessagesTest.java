/*
 * Checks system messages both on screen and through paging. Ten notices are sent to a fresh
 * account, which also has its welcome message. The activity must show the first page of 10. A
 * separate SysMessageSource, wrapped by a SystemMessageAdapter, is then paged by hand. The first
 * call reports next page 2 with 10 items, newest first. The second call reports -1 and brings the
 * count to 11, with the welcome message last.
 */
package com.midaza.suichat.ui.modules.chat;

import static org.junit.Assert.assertEquals;

import com.midaza.suichat.ServerTest;
import com.tencent.qcloud.tim.uikit.bean.SysMessageData;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.network.datasource.SysMessageSource;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

/** The system messages screen shows the first page; its source pages on to the last. */
public class SystemMessagesTest extends ServerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void systemMessagesListAndPage() throws Exception {
        String phone = "13900000011";
        registerAccount(phone, "secret");
        // The login result goes to the account manager, so the screen and the source request this
        // account's messages.
        AccountManager.instance().onLogin(login(phone, "secret", "device-1"));
        for (int i = 1; i <= 10; i++) {
            server.sendNotice(phone, "Notice " + i, "Text " + i);
        }

        SystemMessagesActivity activity = Robolectric.buildActivity(SystemMessagesActivity.class).setup().get();
        // Waits for the first load, then checks that exactly one page of 10 is shown.
        idleUntil(() -> activity.mRecyclerView.getAdapter().getItemCount() != 0);
        assertEquals(10, activity.mRecyclerView.getAdapter().getItemCount());

        // A new source starts paging from the beginning, independent of the activity's.
        SysMessageSource source = new SysMessageSource();
        SystemMessageAdapter adapter = new SystemMessageAdapter(source);
        AtomicReference<Object> first = new AtomicReference<>();
        source.getSysMessagesMore(keep(first));
        assertEquals(2, ((ResultsWrapper<SysMessageData>) await(first)).next);
        // The adapter counts the items its source holds, so it grows as the source pages.
        assertEquals(10, adapter.getItemCount());
        // Newest first: the last notice sent, "Notice 10", is at index 0.
        assertEquals("Notice 10", source.getItem(0).getBiaoti());
        AtomicReference<Object> second = new AtomicReference<>();
        source.getSysMessagesMore(keep(second));
        // -1 marks that there are no more pages, and the one extra item brings the total to 11.
        assertEquals(-1, ((ResultsWrapper<SysMessageData>) await(second)).next);
        assertEquals(11, adapter.getItemCount());
        // The welcome message, the oldest item, ends the list at index 10.
        assertEquals("Welcome to SuiChat", source.getItem(10).getBiaoti());
    }
}
