/*
 * Checks the conversation search. a writes to b, then b is signed in to both the app's account
 * manager and IM, so b's conversations are available. The search screen is reached through
 * RouteDistributor, whose start is recorded on the application shadow; the recorded intent is then
 * built as a real activity. The test then checks that typing filters the list and that tapping a
 * result records a ChatActivity intent for that conversation.
 */
package com.midaza.suichat.ui.modules.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.midaza.suichat.R;
import com.midaza.suichat.ServerTest;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.result.LoginResult;
import com.tencent.qcloud.tim.uikit.component.router.RouteDistributor;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The conversation search (route /app/contact_search) finds a conversation by its title and
 * opens its chat. The screen and ChatActivity are named by route and class name.
 */
public class ContactSearchTest extends ServerTest {

    /**
     * Registers with a fixed password and logs in with a device id derived from the phone, giving
     * each account its own device.
     */
    private static LoginResult register(String phone) {
        registerAccount(phone, "secret");
        return login(phone, "secret", "device-" + phone);
    }

    @Test
    public void searchFindsAConversationAndOpensItsChat() throws Exception {
        LoginResult a = register("13600000001");
        LoginResult b = register("13600000002");
        imSend(a, b.getTXCode(), "Hi");
        AccountManager.instance().onLogin(b);
        // The app login and the IM login are both needed for b's conversations to load in the
        // search.
        imLogin(b);

        RouteDistributor.navigateToContactSearch(RuntimeEnvironment.getApplication());
        AtomicReference<Intent> open = new AtomicReference<>();
        // updateAndGet keeps the first intent found, so later polls cannot overwrite it with null.
        idleUntil(() -> open.updateAndGet(i -> i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The screen class is resolved from the recorded intent's class name and built through its
        // full lifecycle.
        Activity search = Robolectric.buildActivity(Class.forName(open.get().getComponent().getClassName())
                .asSubclass(Activity.class), open.get()).setup().get();
        EditText keyword = search.findViewById(R.id.search_edit);
        RecyclerView list = search.findViewById(R.id.contact_search_list);
        // The chat with A and the helper's welcome.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // The count is checked with no idling, so filtering happens when the text changes.
        keyword.setText("nobody");
        assertEquals(0, list.getAdapter().getItemCount());
        // The lowercase keyword still matches "User0001", so matching ignores case.
        keyword.setText("user0001");
        assertEquals(1, list.getAdapter().getItemCount());

        View row = row(list, 0);
        assertEquals("User0001", text(row, R.id.item_contact_search_name));
        row.performClick();
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals("com.midaza.suichat.ui.modules.chat.ChatActivity", chat.getComponent().getClassName());
        assertEquals(a.getTXCode(), ((ChatInfo) chat.getSerializableExtra("chatInfo")).getId());
    }
}
