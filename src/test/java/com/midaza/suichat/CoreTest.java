/*
 * Drives the main screen's four tabs end to end as signed-in users, against the server field that
 * ServerTest provides. Each test creates its accounts, signs in, shows screens with show and
 * follows the intents they start with nextStarted, waiting with idle or idleUntil for work posted
 * to the main looper. The helpers find rows by their shown text after a phone-sized layout and
 * pick title-bar menu entries by name. After every test the screens are closed and the user is
 * signed out, so each test begins signed out.
 */
package com.midaza.suichat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midaza.suichat.ui.modules.MainActivity;
import com.midaza.suichat.ui.modules.chat.ChatActivity;
import com.midaza.suichat.ui.modules.contact.MyGroupsActivity;
import com.midaza.suichat.ui.modules.contact.ProfileActivity;
import com.midaza.suichat.ui.modules.discovery.ReleaseGraphicDynamicActivity;
import com.midaza.suichat.ui.modules.menu.MyCaptureActivity;
import com.midaza.suichat.ui.modules.menu.StartGroupChatActivity;
import com.midaza.suichat.ui.modules.mine.wallet.WalletActivity;
import com.tencent.qcloud.tim.uikit.component.network.result.LoginResult;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The core: the jobs driven from the main screen's four tabs, as a signed-in user reaches them. */
public class CoreTest extends ServerTest {
    @After
    @Override
    public void closeScreens() {
        // Screens are closed first, and signing out then leaves the next test with no user.
        super.closeScreens();
        signOut();
    }

    @Test
    public void chatOpenedFromTheConversationListReachesTheOtherSide() throws Exception {
        // Both accounts exist and are friends before anyone signs in; the test expects account
        // 13000000002 to be listed as User0002.
        LoginResult b = newAccount("13000000002");
        LoginResult a = newAccount("13000000001");
        server.befriend(a.getTXCode(), b.getTXCode());
        signIn("13000000002");
        // b sends the first message and signs out, so a finds it waiting in the conversation list.
        imSend(b, a.getTXCode(), "Hi A");
        signOut();

        signIn("13000000001");
        MainActivity main = show(MainActivity.class, null);
        RecyclerView list = main.findViewById(R.id.conversation_list);
        // The conversation row appears only after the list loads, so the test waits before
        // clicking it.
        idleUntil(() -> row(list, "User0002") != null);
        row(list, "User0002").performClick();
        ChatActivity chatScreen = show(ChatActivity.class, nextStarted());
        ChatLayout chat = chatScreen.findViewById(R.id.chat_layout);
        // Item 1 is b's message; a count of 2 means it has loaded.
        idleUntil(() -> adapter(chat).getItemCount() == 2);
        assertEquals("Hi A", adapter(chat).getItem(1).getExtra());
        chat.getInputLayout().getInputText().setText("Hi B");
        chat.findViewById(R.id.send_btn).performClick();
        // Waiting for MSG_STATUS_SEND_SUCCESS, not only for the third item, makes sure the server
        // accepted the message before a signs out.
        idleUntil(() -> adapter(chat).getItemCount() == 3
                && adapter(chat).getItem(2).getStatus() == MessageInfo.MSG_STATUS_SEND_SUCCESS);
        signOut();

        signIn("13000000002");
        // Copying a's chat intent keeps its target screen and extras; only chatInfo is swapped so
        // that it points at a.
        Intent open = new Intent(chatScreen.getIntent());
        ChatLayout other = show(ChatActivity.class, open.putExtra("chatInfo", chatInfo(a.getTXCode()))).findViewById(R.id.chat_layout);
        // b also sees three items, with a's reply at index 2.
        idleUntil(() -> adapter(other).getItemCount() == 3);
        assertEquals("Hi B", adapter(other).getItem(2).getExtra());
    }

    @Test
    public void profileOpenedFromContactsStartsAChat() throws Exception {
        LoginResult d = newAccount("13000000004");
        LoginResult c = newAccount("13000000003");
        server.befriend(c.getTXCode(), d.getTXCode());
        signIn("13000000003");
        MainActivity main = show(MainActivity.class, null);
        // The contact tab loads its list after the click, and idle runs that work before the list
        // is read.
        main.findViewById(R.id.act_main_tab_contact).performClick();
        idle();
        RecyclerView contacts = main.findViewById(R.id.contact_member_list);
        idleUntil(() -> row(contacts, "User0004") != null);
        row(contacts, "User0004").performClick();
        ProfileActivity profile = show(ProfileActivity.class, nextStarted());
        // The send-message button may not exist until the profile has loaded.
        idleUntil(() -> profile.findViewById(R.id.friend_profile_btn_send_msg) != null);
        profile.findViewById(R.id.friend_profile_btn_send_msg).performClick();
        Intent chat = nextStarted();
        // The button must lead to ChatActivity, whose title then names the friend.
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatActivity screen = show(ChatActivity.class, chat);
        assertEquals("User0004", ((TextView) screen.findViewById(R.id.chat_layout)
                .findViewById(R.id.page_title)).getText().toString());
    }

    @Test
    public void momentPublishedFromTheDiscoveryTabShowsInTheFeed() throws Exception {
        newAccount("13000000005");
        signIn("13000000005");
        MainActivity main = show(MainActivity.class, null);
        main.findViewById(R.id.act_main_tab_discovery).performClick();
        idle();
        choose(main.findViewById(R.id.discovery_title_bar), R.string.menu_graphic);
        ReleaseGraphicDynamicActivity publish = show(ReleaseGraphicDynamicActivity.class, nextStarted());
        // Publishing waits for the screen's private oss field to be set; the test reads it by
        // reflection because it is not visible to the test.
        idleUntil(() -> org.robolectric.util.ReflectionHelpers.getField(publish, "oss") != null);
        publish.edit_message.setText("From the tab");
        publish.findViewById(R.id.tv_fabu).performClick();
        // The screen closes itself after a successful publish, and the moment must then show in
        // the main screen's feed.
        idleUntil(publish::isFinishing);
        RecyclerView feed = main.findViewById(R.id.discovery_moments);
        idleUntil(() -> row(feed, "From the tab") != null);
        // The pull-down header finishes sliding back before the screen closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void walletOpensFromTheMineTab() throws Exception {
        newAccount("13000000006");
        signIn("13000000006");
        MainActivity main = show(MainActivity.class, null);
        main.findViewById(R.id.act_main_tab_mine).performClick();
        idle();
        // The nickname appearing shows that the Mine tab has loaded the user before the wallet row
        // is used.
        idleUntil(() -> "User0006".equals(((TextView) main.findViewById(R.id.frag_my_user_nickname_txt)).getText().toString()));
        main.findViewById(R.id.frag_my_wallet_root).performClick();
        WalletActivity wallet = show(WalletActivity.class, nextStarted());
        assertEquals(WalletActivity.class, wallet.getClass());
    }

    @Test
    public void groupChatCreatedFromThePlusMenuShowsInMyGroups() throws Exception {
        LoginResult f = newAccount("13000000008");
        LoginResult e = newAccount("13000000007");
        server.befriend(e.getTXCode(), f.getTXCode());
        signIn("13000000007");
        MainActivity main = show(MainActivity.class, null);
        choose(main.findViewById(R.id.conversation_title_bar), R.string.create_group_chat);
        StartGroupChatActivity create = show(StartGroupChatActivity.class, nextStarted());
        RecyclerView friends = create.findViewById(R.id.contact_member_list);
        idleUntil(() -> row(friends, "User0008") != null);
        // Clicking the friend's row selects them as a member; the title bar's right button then
        // creates the group.
        row(friends, "User0008").performClick();
        idle();
        create.mTitleBar.getRightTitle().performClick();
        // Creating the group closes the picker and starts the group's chat.
        idleUntil(create::isFinishing);
        Intent chat = nextStarted();
        ChatInfo group = (ChatInfo) chat.getSerializableExtra("chatInfo");
        // The new chat's info carries type 2, where the friend chats in these tests use 1.
        assertEquals(2, group.getType());
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());

        main.findViewById(R.id.act_main_tab_contact).performClick();
        idle();
        RecyclerView contacts = main.findViewById(R.id.contact_member_list);
        // The my_groups entry is found by its localised text, as the list shows it.
        String myGroups = RuntimeEnvironment.getApplication().getString(R.string.my_groups);
        idleUntil(() -> row(contacts, myGroups) != null);
        row(contacts, myGroups).performClick();
        RecyclerView groups = show(MyGroupsActivity.class, nextStarted()).findViewById(R.id.contact_member_list);
        // The group's name from its chat info must be listed among the user's groups.
        idleUntil(() -> row(groups, group.getChatName()) != null);
    }

    @Test
    public void codeScannedFromThePlusMenuOpensItsProfile() throws Exception {
        LoginResult h = newAccount("13000000010");
        newAccount("13000000009");
        signIn("13000000009");
        MainActivity main = show(MainActivity.class, null);
        choose(main.findViewById(R.id.conversation_title_bar), R.string.scan);
        // The scan screen is started for a result, so its intent is read from the for-result
        // queue.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        try {
            // The property is set only while the capture screen is created and its result is
            // handed back, and it is cleared in finally so no other test sees it.
            System.setProperty("suichat.scan", "{\"txCode\":\"" + h.getTXCode() + "\",\"nickName\":\"User0010\"}");
            MyCaptureActivity capture = show(MyCaptureActivity.class, scan.intent);
            // The capture screen's result intent is delivered to main as the answer to the scan
            // request.
            shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        } finally {
            System.clearProperty("suichat.scan");
        }
        Intent profile = nextStarted();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile opens with from set to 4; -1 would mean the extra is missing.
        assertEquals(4, profile.getIntExtra("from", -1));
    }

    // ---- helpers ----

    /** Opens the + menu of the title bar and picks the entry with this name. */
    private static void choose(View titleBar, int name) {
        titleBar.findViewById(R.id.page_title_right_group).performClick();
        idle();
        // The popup is not in the activity's view tree, so it is taken from Robolectric's record
        // of the latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = popup.getContentView().findViewById(R.id.conversation_pop_list);
        String text = RuntimeEnvironment.getApplication().getString(name);
        int i = 0;
        // Checks the adapter's views in order; the entry must be in the menu, because the loop has
        // no end test of its own.
        while (findText(menu.getAdapter().getView(i, null, menu), text) == null) {
            i++;
        }
        // The position doubles as the id, and the click goes through the list's item listener as a
        // tap would.
        menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
        idle();
    }

    private static <T extends Activity> T show(Class<T> type, Intent intent) {
        T screen = start(type, intent);
        // Idling after start lets the work the screen posts while starting run before the test
        // looks at it.
        idle();
        return screen;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the list, laid out as on a phone screen, that shows this text; null if none. */
    private static View row(RecyclerView list, String text) {
        // Measuring and laying out the list at 1080 by 1920 pixels first makes it bind its current
        // rows as child views; only rows that fit on that screen can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The view under the root that shows this text; null if none. */
    private static View findText(View root, String text) {
        // Matches the whole text exactly, searching depth first, and the first match wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ChatInfo chatInfo(String id) {
        ChatInfo info = new ChatInfo();
        info.setType(1);
        // The id and the conversation id are both the other user's code.
        info.setId(id);
        info.setConversationId(id);
        return info;
    }
}
