/*
 * Drives the chat screen end to end against the test server that ServerTest provides. Each test
 * creates accounts by phone, befriends them on the server, and seeds messages, groups or payments
 * while signed in as one user. It then signs in as another user and starts ChatActivity with a
 * ChatInfo intent built by c2c or groupInfo. Taps go to real views, and outcomes are awaited with
 * idleUntil on the message adapter, the next started intent, the latest toast or the latest
 * dialog. Robolectric only records the activities a tap starts, so a recorded intent is handed to
 * chat or start when the next screen must actually run.
 */
package com.midaza.suichat.ui.modules.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.midaza.suichat.R;
import com.midaza.suichat.ServerTest;
import com.midaza.suichat.ui.modules.MainActivity;
import com.midaza.suichat.ui.modules.contact.ChatSettingActivity;
import com.midaza.suichat.ui.modules.contact.MyGroupsActivity;
import com.midaza.suichat.ui.modules.contact.ProfileActivity;
import com.midaza.suichat.ui.modules.menu.StartGroupChatActivity;
import com.midaza.suichat.ui.modules.mine.OfficialServiceActivity;
import com.midaza.suichat.ui.modules.mine.UserHelpActivity;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.api.PaymentAPI;
import com.tencent.qcloud.tim.uikit.modules.group.info.StartGroupMemberSelectActivity;
import com.tencent.qcloud.tim.uikit.component.network.api.CustomAPI;
import com.tencent.qcloud.tim.uikit.component.network.api.GroupAPI;
import com.tencent.qcloud.tim.uikit.component.network.result.CreateGroupResult;
import com.tencent.qcloud.tim.uikit.component.network.result.LoginResult;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoActivity;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The chat screen's jobs driven through ChatActivity and ChatFragment. */
public class ChatScreenTest extends ServerTest {
    /**
     * Signs out after the base class has closed the test's screens, so the next test begins with
     * no one signed in.
     */
    @After
    @Override
    public void closeScreens() {
        super.closeScreens();
        signOut();
    }

    @Test
    public void groupChatOpensFromMyGroupsAndItsTitleOpensTheInfo() throws Exception {
        // b is the member who writes into the group; a owns the group and later reads it.
        LoginResult b = newAccount("13900001002");
        LoginResult a = newAccount("13900001001");
        server.befriend(a.getTXCode(), b.getTXCode());
        // Signed in as a, group(b) creates a group owned by a with b as its only other member.
        signIn("13900001001");
        String group = group(b);
        signOut();
        signIn("13900001002");
        // The group text goes through the server's IM endpoint with b's signature, so a sees it as
        // incoming history when the chat opens.
        imSendGroup(b, group, "Hello all");
        signOut();

        signIn("13900001001");
        RecyclerView groups = start(MyGroupsActivity.class, null).findViewById(R.id.contact_member_list);
        // A laid-out first row is needed before a view inside it can be clicked.
        idleUntil(() -> row(groups, 0) != null && groups.getAdapter().getItemCount() > 0);
        row(groups, 0).findViewById(R.id.contact_item_content).performClick();
        // The row tap only records the ChatActivity intent; chat() starts that screen for real.
        ChatLayout chat = chat(nextStarted());
        // Waits until the history has loaded and the newest item's extra is the text b sent. This
        // rules out a chat that shows only its first item.
        idleUntil(() -> adapter(chat).getItemCount() > 1 && "Hello all".equals(adapter(chat).getItem(adapter(chat).getItemCount() - 1).getExtra()));
        // In a group chat the title bar's right group opens the group's info screen rather than
        // chat settings.
        chat.getTitleBar().findViewById(R.id.page_title_right_group).performClick();
        assertEquals(GroupInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void textAndPhotoSentThroughTheInput() throws Exception {
        LoginResult b = newAccount("13900001012");
        newAccount("13900001011");
        signIn("13900001011");
        ChatLayout chat = chat(c2c(b.getTXCode()));
        chat.getInputLayout().getInputText().setText("Hi B");
        chat.findViewById(R.id.send_btn).performClick();
        // The photo step starts only after the text is confirmed, so the two messages keep their
        // order in the adapter.
        idleUntil(() -> allSent(chat, 1));
        File picture = File.createTempFile("picture", ".png");
        // A few bytes are enough for a non-empty .png file that the picker result can point to.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1});
        chat.findViewById(R.id.input_more_photo).performClick();
        Activity screen = (Activity) chat.getContext();
        // The photo button starts a picker for a result; the test answers it directly with a file
        // URI to the temp picture.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idleUntil(() -> allSent(chat, 2));
        // The text sits at position 1, so the picture is expected at position 2 with the image
        // type.
        assertEquals(MessageInfo.MSG_TYPE_IMAGE, adapter(chat).getItem(2).getMsgType());
    }

    @Test
    public void longPressCopiesDeletesAndRevokes() throws Exception {
        LoginResult b = newAccount("13900001022");
        newAccount("13900001021");
        signIn("13900001021");
        ChatLayout chat = chat(c2c(b.getTXCode()));
        // Both texts are sent before any waiting, so "one" lands at position 1 and "two" at
        // position 2.
        for (String text : new String[]{"one", "two"}) {
            chat.getInputLayout().getInputText().setText(text);
            chat.findViewById(R.id.send_btn).performClick();
        }
        idleUntil(() -> allSent(chat, 2));
        // Long-pressing position 1 ("one") and choosing copy must put exactly that text on the
        // system clipboard.
        longPressAndChoose(chat, 1, chat.getContext().getString(R.string.copy_action));
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("one", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Revoking position 2 ("two") changes its status in place instead of removing it.
        longPressAndChoose(chat, 2, chat.getContext().getString(R.string.revoke_action));
        idleUntil(() -> adapter(chat).getItem(2).getStatus() == MessageInfo.MSG_STATUS_REVOKE);
        // Deleting position 1 removes "one", so the count falls from 3 to 2.
        longPressAndChoose(chat, 1, chat.getContext().getString(R.string.delete_action));
        idleUntil(() -> adapter(chat).getItemCount() == 2);
        // After the delete the revoked "two" has moved up from position 2 to position 1 and still
        // carries the revoke status.
        assertEquals(MessageInfo.MSG_STATUS_REVOKE, adapter(chat).getItem(1).getStatus());
    }

    @Test
    public void avatarTapOpensTheProfile() throws Exception {
        LoginResult b = newAccount("13900001032");
        LoginResult a = newAccount("13900001031");
        server.befriend(a.getTXCode(), b.getTXCode());
        signIn("13900001031");
        String group = group(b);
        signOut();
        signIn("13900001032");
        // b writes both a direct text and a group text, so a has an incoming row with a left
        // avatar in each chat.
        imSend(b, a.getTXCode(), "Hi");
        imSendGroup(b, group, "Hi group");
        signOut();

        signIn("13900001031");
        ChatLayout chat = chat(c2c(b.getTXCode()));
        // Two items here means the direct chat shows its first item plus b's "Hi" at position 1.
        idleUntil(() -> adapter(chat).getItemCount() == 2);
        row(chat.getMessageLayout(), 1).findViewById(R.id.left_user_icon_view).performClick();
        Intent profile = nextStarted();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The "from" extra tells the profile screen where it was opened from; a direct chat passes
        // 1.
        assertEquals(1, profile.getIntExtra("from", -1));
        ChatLayout groupChat = chat(groupInfo(group));
        idleUntil(() -> adapter(groupChat).getItemCount() > 1);
        int last = adapter(groupChat).getItemCount() - 1;
        // The last row is b's incoming group text; its avatar opens the same profile screen with a
        // different "from" value.
        row(groupChat.getMessageLayout(), last).findViewById(R.id.left_user_icon_view).performClick();
        profile = nextStarted();
        assertEquals(5, profile.getIntExtra("from", -1));
    }

    @Test
    public void cardMessageOpensTheProfileOfItsUser() throws Exception {
        LoginResult c = newAccount("13900001123");
        LoginResult b = newAccount("13900001122");
        LoginResult a = newAccount("13900001121");
        server.befriend(a.getTXCode(), b.getTXCode());
        server.befriend(a.getTXCode(), c.getTXCode());
        signIn("13900001121");
        // a sends b a card that names c, so the card's user differs from its sender.
        call(r -> CustomAPI.sendCarte(b.getTXCode(), V2TIMConversation.V2TIM_C2C, c.getTXCode(), keep(r)));
        signOut();

        signIn("13900001122");
        ChatLayout chat = chat(c2c(a.getTXCode()));
        // Waits for both the count and a laid-out row, because the click below needs the card
        // row's view.
        idleUntil(() -> adapter(chat).getItemCount() == 2 && row(chat.getMessageLayout(), 1) != null);
        row(chat.getMessageLayout(), 1).findViewById(R.id.msg_carte_item_layout).performClick();
        Intent profile = nextStarted();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile opened from the card is c's, not that of a, who sent it.
        assertEquals(c.getTXCode(), ((ChatInfo) profile.getSerializableExtra("content")).getId());
    }

    @Test
    public void chatSettingsPinMuteClearAndAddToGroup() throws Exception {
        LoginResult b = newAccount("13900001042");
        LoginResult a = newAccount("13900001041");
        server.befriend(a.getTXCode(), b.getTXCode());
        signIn("13900001042");
        // b writes first, so a's chat with b already has a message that the clear step can remove.
        imSend(b, a.getTXCode(), "Hi");
        signOut();
        signIn("13900001041");
        ChatLayout chat = chat(c2c(b.getTXCode()));
        idleUntil(() -> adapter(chat).getItemCount() == 2);
        chat.getTitleBar().findViewById(R.id.page_title_right_group).performClick();
        // The title bar's right group in a direct chat records a ChatSettingActivity intent, which
        // is then started for real.
        ChatSettingActivity setting = start(ChatSettingActivity.class, nextStarted());
        // New accounts get the name User followed by the phone's last four digits; for example,
        // 13900001042 gives User1042. The nickname therefore shows that b's profile has loaded.
        idleUntil(() -> "User1042".equals(setting.txt_nickname.getText().toString()));
        tap(setting.mChatTopView);
        // Pinning is confirmed through the conversation manager rather than the switch, so the
        // change must have reached that shared state.
        idleUntil(() -> ConversationManagerKit.getInstance().isTopConversation(b.getTXCode()));
        tap(setting.mDisturbView);
        idle();
        click(setting.findViewById(R.id.act_chat_set_clear_records));
        ShadowDialog.getLatestDialog().findViewById(R.id.tuikit_dialog_positive).performClick();
        // Clearing the records after the dialog's positive button leaves one item in the
        // still-open chat's adapter.
        idleUntil(() -> adapter(chat).getItemCount() == 1);
        // Clearing the records must not reset the mute switch turned on before it.
        assertTrue(setting.mDisturbView.isChecked());
        click(setting.findViewById(R.id.act_chat_set_add_img));
        Intent add = nextStarted();
        assertEquals(StartGroupChatActivity.class.getName(), add.getComponent().getClassName());
        // The add button opens group creation seeded with the current contact's TX code.
        assertEquals(b.getTXCode(), add.getStringExtra("extra_tx_code"));

        // A profile that does not load closes its spinner, and the rows start nothing.
        ChatSettingActivity unknown = start(ChatSettingActivity.class, new Intent().putExtra("extra_data",
                c2c("u999999").getSerializableExtra("chatInfo")));
        // The loading dialog must close even though the profile request fails.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(unknown.findViewById(R.id.act_chat_set_add_img));
        // With no profile loaded, the add row starts nothing.
        assertNull(nextStarted());
    }

    @Test
    public void redPacketClaimedThroughTheDialog() throws Exception {
        LoginResult b = newAccount("13900001052");
        LoginResult a = newAccount("13900001051");
        server.befriend(a.getTXCode(), b.getTXCode());
        signIn("13900001051");
        // a needs a balance before a packet can be sent; 100 covers the packet of 10.
        fund("13900001051", "100");
        // a sends b a red packet of 10 through the payment API while signed in.
        call(x -> PaymentAPI.sendRedPacket(b.getTXCode(), "10", "", "123456", keep(x)));
        signOut();

        signIn("13900001052");
        ChatLayout chat = chat(c2c(a.getTXCode()));
        idleUntil(() -> adapter(chat).getItemCount() == 2);
        click(row(chat.getMessageLayout(), 1).findViewById(R.id.msg_packet_item_layout));
        // The open button in the packet dialog claims the packet for b.
        packDialog().findViewById(R.id.pack_iv_open).performClick();
        // The toast shows the claimed amount with two decimals; 10 becomes "Received 10.00".
        idleUntil(() -> "Received 10.00".equals(ShadowToast.getTextOfLatestToast()));
        // A successful claim goes on to the packet's detail screen.
        assertEquals(RedPackDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Opened again in a new chat screen: the claimed packet shows the too-slow dialog.
        ShadowDialog.reset();
        ChatLayout again = chat(c2c(a.getTXCode()));
        idleUntil(() -> adapter(again).getItemCount() > 1);
        click(row(again.getMessageLayout(), 1).findViewById(R.id.msg_packet_item_layout));
        // A packet that has already been claimed opens its dialog with the hand_slow title instead
        // of an open button flow.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hand_slow),
                ((TextView) packDialog().findViewById(R.id.pack_tv_title)).getText().toString());
        signOut();

        // An expired packet opens its detail instead.
        signIn("13900001051");
        call(x -> PaymentAPI.sendRedPacket(b.getTXCode(), "5", "", "123456", keep(x)));
        // The server marks the packets as expired before b opens the chat again.
        server.expireRedPackets();
        signOut();
        signIn("13900001052");
        ChatLayout late = chat(c2c(a.getTXCode()));
        // The expired packet from this second send sits at position 3.
        idleUntil(() -> adapter(late).getItemCount() == 4);
        // Drops an intent that is already recorded, so the next one read belongs to the tap below.
        nextStarted();
        click(row(late.getMessageLayout(), 3).findViewById(R.id.msg_packet_item_layout));
        // A one-element array lets the waiting lambda keep the intent it has taken off the queue.
        Intent[] detail = new Intent[1];
        idleUntil(() -> (detail[0] = nextStarted()) != null);
        assertEquals(RedPackDetailActivity.class.getName(), detail[0].getComponent().getClassName());
    }

    @Test
    public void mentionPickedInTheInputReachesThatMemberOnly() throws Exception {
        LoginResult b = newAccount("13900001062");
        LoginResult c = newAccount("13900001063");
        LoginResult a = newAccount("13900001061");
        server.befriend(a.getTXCode(), b.getTXCode());
        server.befriend(a.getTXCode(), c.getTXCode());
        signIn("13900001061");
        // createGroup takes a comma-separated list of local ids, each being a TX code without its
        // first character.
        String group = ((CreateGroupResult) call(x -> GroupAPI.createGroup(b.getTXCode().substring(1) + ","
                + c.getTXCode().substring(1), keep(x)))).getTXGroupCode();
        ChatLayout chat = chat(groupInfo(group));
        idleUntil(() -> chat.getGroupInfo() != null);
        // Typing "@" with the cursor placed after it opens the member picker for a result.
        chat.getInputLayout().getInputText().setText("@");
        chat.getInputLayout().getInputText().setSelection(1);
        ShadowActivity.IntentForResult select = shadowOf((Activity) chat.getContext()).getNextStartedActivityForResult();
        // The picker is expected to be started with request code 33.
        assertEquals(33, select.requestCode);
        // The recorded picker intent is started for real so its member list can be tapped.
        RecyclerView members = start(StartGroupMemberSelectActivity.class, select.intent).findViewById(R.id.group_member_select_list);
        idleUntil(() -> row(members, 0) != null);
        row(members, 0).performClick();
        idle();
        // Picking the first member replaces the typed "@" with that member's name and a trailing
        // space.
        assertEquals("@User1062 ", chat.getInputLayout().getInputText().getText().toString());
        chat.findViewById(R.id.send_btn).performClick();
        idleUntil(() -> allSent(chat, 1));
        signOut();

        // Opened from the conversation list, the group chat shows "@ me" to b only.
        for (String phone : new String[]{"13900001062", "13900001063"}) {
            signIn(phone);
            RecyclerView list = start(MainActivity.class, null).findViewById(R.id.conversation_list);
            idleUntil(() -> row(list, 1) != null);
            row(list, 1).performClick();
            TextView at = chat(nextStarted()).getAtInfoLayout();
            // Only the account whose phone ends in 2 (b, the member who was picked) sees the "@
            // me" bar.
            assertEquals(phone.endsWith("2"), at.getVisibility() == View.VISIBLE);
            // For b the bar shows the at-me string; for c it stays empty.
            assertEquals(phone.endsWith("2") ? at.getContext().getString(R.string.ui_at_me) : "", at.getText().toString());
            signOut();
        }
    }

    @Test
    public void screenshotInAGroupSendsTheNotice() throws Exception {
        LoginResult b = newAccount("13900001072");
        LoginResult a = newAccount("13900001071");
        server.befriend(a.getTXCode(), b.getTXCode());
        signIn("13900001071");
        String group = group(b);
        ChatLayout chat = chat(groupInfo(group));
        idleUntil(() -> chat.getGroupInfo() != null);
        // Registers the fake media store under the real authority, so queries from the app reach
        // Shots.
        Robolectric.setupContentProvider(Shots.class, MediaStore.AUTHORITY);
        // A change notice on the external images URI lets content observers on that URI run, and
        // they then query Shots.
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // Waits until the newest row is a notice row whose content text can be read.
        idleUntil(() -> adapter(chat).getItemCount() > 1
                && text(row(chat.getMessageLayout(), adapter(chat).getItemCount() - 1), R.id.msg_notif_tv_content) != null);
        // The notice announcing the screenshot has been sent into the group.
        assertTrue(text(row(chat.getMessageLayout(), adapter(chat).getItemCount() - 1), R.id.msg_notif_tv_content).contains("screenshot"));
    }

    @Test
    public void helperChatMenuOpensServiceAndHelp() throws Exception {
        newAccount("13900001081");
        signIn("13900001081");
        // The helper wrote to the new account: its chat is the list's one conversation.
        RecyclerView list = start(MainActivity.class, null).findViewById(R.id.conversation_list);
        // The helper's conversation is identified by its title in row 1 of the list.
        idleUntil(() -> "SuiChat Helper".equals(text(row(list, 1), R.id.conversation_title)));
        row(list, 1).performClick();
        ChatLayout chat = chat(nextStarted());
        // The helper's chat hides the text input and shows a menu in its place.
        assertEquals(View.GONE, chat.getInputLayout().getVisibility());
        assertEquals(View.VISIBLE, chat.getMenuLayout().getVisibility());
        click(chat.findViewById(R.id.chat_menu_customer_service));
        // The customer service tap first loads the service account's TX code, and the chat intent
        // follows only after that.
        idleUntil(() -> AccountManager.instance().getCustomerTXCode() != null);
        Intent service = nextStarted();
        // The started chat is addressed to the loaded customer service account.
        assertEquals(AccountManager.instance().getCustomerTXCode(), ((ChatInfo) service.getSerializableExtra("chatInfo")).getId());
        ChatLayout serviceChat = chat(service);
        // Unlike the helper chat, the service chat keeps its normal input.
        assertEquals(View.VISIBLE, serviceChat.getInputLayout().getVisibility());
        // The help entry is tapped on the helper chat's layout, not on the service chat.
        click(chat.findViewById(R.id.chat_menu_help_center));
        assertEquals(UserHelpActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void receivedFileOpensInTheFileScreen() throws Exception {
        LoginResult b = newAccount("13900001092");
        LoginResult a = newAccount("13900001091");
        server.befriend(a.getTXCode(), b.getTXCode());
        signIn("13900001091");
        ChatLayout chat = chat(c2c(b.getTXCode()));
        File file = File.createTempFile("notes", ".txt");
        // "hello" is 5 bytes, the size the file screen is later expected to show.
        Files.write(file.toPath(), "hello".getBytes());
        chat.findViewById(R.id.input_more_file).performClick();
        Activity screen = (Activity) chat.getContext();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The file button starts a picker for a result; the test answers it with a file URI to the
        // temp file.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idleUntil(() -> allSent(chat, 1));
        signOut();

        signIn("13900001092");
        ChatLayout other = chat(c2c(a.getTXCode()));
        idleUntil(() -> adapter(other).getItemCount() == 2);
        // Tapping the received file's content frame opens FileCheckActivity.
        row(other.getMessageLayout(), 1).findViewById(R.id.msg_content_fl).performClick();
        Intent open = nextStarted();
        assertEquals(FileCheckActivity.class.getName(), open.getComponent().getClassName());
        FileCheckActivity check = start(FileCheckActivity.class, open);
        idleUntil(() -> file.getName().equals(check.txt_name.getText().toString()));
        // The size text is the platform's formatting of the 5 bytes written above, so both sides
        // use the same locale rules.
        assertEquals(android.text.format.Formatter.formatFileSize(check, 5), check.txt_size.getText().toString());
        // The download button ends with a view intent for the file.
        click(check.txt_download);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // The file is handed out through a content URI with a type taken from the .txt name, not
        // as a file URI.
        assertEquals("content", view.getData().getScheme());
    }

    @Test
    public void mutedMembersSendFails() throws Exception {
        LoginResult b = newAccount("13900001122");
        LoginResult a = newAccount("13900001121");
        server.befriend(a.getTXCode(), b.getTXCode());
        signIn("13900001121");
        CreateGroupResult group = (CreateGroupResult) call(r -> GroupAPI.createGroup(b.getTXCode().substring(1), keep(r)));
        // As the group owner, a switches on the group's talking state before b tries to send.
        call(r -> GroupAPI.modifyTalkingState(group.getId(), true, keep(r)));
        signOut();

        signIn("13900001122");
        ChatLayout chat = chat(groupInfo(group.getTXGroupCode()));
        chat.getInputLayout().getInputText().setText("Anyone?");
        chat.findViewById(R.id.send_btn).performClick();
        // b's message still appears at position 1 but ends with the send-fail status.
        idleUntil(() -> adapter(chat).getItemCount() == 2
                && adapter(chat).getItem(1).getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL);
    }

    @Test
    public void groupSearchAddsAFriendToTheNewGroup() throws Exception {
        LoginResult c = newAccount("13900001103");
        LoginResult a = newAccount("13900001101");
        server.befriend(a.getTXCode(), c.getTXCode());
        signIn("13900001101");
        StartGroupChatActivity create = start(StartGroupChatActivity.class, null);
        idle();
        click(create.findViewById(R.id.act_start_group_chat_search_root));
        ShadowActivity.IntentForResult search = shadowOf(create).getNextStartedActivityForResult();
        // The search screen is expected to be started with request code 769.
        assertEquals(769, search.requestCode);
        ChatCreateSearchActivity searching = start(ChatCreateSearchActivity.class, search.intent);
        searching.edit_search.setText("User1103");
        searching.edit_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> row(searching.mRecyclerView, 0) != null);
        // Tapping the found row selects that friend inside the search screen.
        row(searching.mRecyclerView, 0).performClick();
        // The back icon finishes the search screen with its selection as the result.
        searching.mTitleBar.getLeftIcon().performClick();
        // The search screen's result intent is fed back to the creation screen, as the system
        // would do on return.
        shadowOf(create).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(searching).getResultIntent());
        // The right title creates the group, and the screen finishes once the group exists.
        create.mTitleBar.getRightTitle().performClick();
        idleUntil(create::isFinishing);
        ChatLayout chat = chat(nextStarted());
        idleUntil(() -> chat.getGroupInfo() != null);
        // Two members means a, the creator, plus c, who was picked through the search.
        assertEquals(2, chat.getGroupInfo().getMemberCount());
    }

    @Test
    public void officialServiceOpensItsChat() throws Exception {
        newAccount("13900001111");
        signIn("13900001111");
        OfficialServiceActivity services = start(OfficialServiceActivity.class, null);
        // One idle runs the startup work; the service entries only get their click listeners once
        // loaded.
        idle();
        idleUntil(() -> services.mLlBuyingAgent.hasOnClickListeners());
        // The buying-agent entry opens a chat whose input works right away.
        services.mLlBuyingAgent.performClick();
        ChatLayout chat = chat(nextStarted());
        chat.getInputLayout().getInputText().setText("I want to buy");
        chat.findViewById(R.id.send_btn).performClick();
        idleUntil(() -> allSent(chat, 1));
    }

    // ---- helpers ----

    /** The media store of the phone (sdk 35: no "limit" in the sort order): one fresh screenshot. */
    public static class Shots extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Rejects any sort order containing "limit", so a query from the app that appends a
            // limit fails here.
            if (sort != null && sort.toLowerCase().contains("limit")) {
                throw new IllegalArgumentException("Invalid token limit");
            }
            // Offers a single row with path, date_added, datetaken, width and height columns.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "date_added", "datetaken", "width", "height"});
            // date_added is in seconds and datetaken in milliseconds, both set to the current
            // time.
            cursor.addRow(new Object[]{"/sdcard/Pictures/Screenshots/Screenshot_1.png", System.currentTimeMillis() / 1000,
                    System.currentTimeMillis(), 300, 400});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A group of me and the member, made on the server. */
    private static String group(LoginResult member) {
        // Uses the member's local id (its TX code without the first character) as the createGroup
        // member list; the caller must be signed in as the owner.
        return ((CreateGroupResult) call(a -> GroupAPI.createGroup(member.getTXCode().substring(1), keep(a)))).getTXGroupCode();
    }

    /**
     * Intent for a direct chat with this TX code, carrying the ChatInfo under "chatInfo".
     */
    private static Intent c2c(String id) {
        ChatInfo info = new ChatInfo();
        info.setType(V2TIMConversation.V2TIM_C2C);
        info.setId(id);
        return new Intent().putExtra("chatInfo", info);
    }

    /**
     * Same as c2c, but the ChatInfo has the group type and names a group's TX code.
     */
    private static Intent groupInfo(String id) {
        ChatInfo info = new ChatInfo();
        info.setType(V2TIMConversation.V2TIM_GROUP);
        info.setId(id);
        return new Intent().putExtra("chatInfo", info);
    }

    /** The chat screen started with the intent, its layout once loaded. */
    private static ChatLayout chat(Intent intent) {
        // Idling after the start runs the screen's posted startup work before the layout is handed
        // back.
        ChatActivity screen = start(ChatActivity.class, intent);
        idle();
        return screen.findViewById(R.id.chat_layout);
    }

    /** The red packet's dialog, once it shows. */
    private static android.app.Dialog packDialog() {
        // Waits for a dialog that is showing and has the packet's close button, so a loading
        // dialog is not taken for the packet dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.pack_iv_close) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** A user's tap on the switch of the line. */
    private static void tap(View line) {
        // The pressed flag is held during the click as during a real touch, so code that uses
        // isPressed to tell user taps from set calls sees a user tap.
        CompoundButton button = findSwitch(line);
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
        idle();
    }

    /**
     * Depth-first search that returns the first CompoundButton in child order, or null if the tree
     * has none.
     */
    private static CompoundButton findSwitch(View v) {
        if (v instanceof CompoundButton) {
            return (CompoundButton) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                CompoundButton found = findSwitch(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A text from the member into the group, sent through the IM part of the server. */
    private static void imSendGroup(LoginResult from, String group, String text) throws Exception {
        // Posts the group text straight to the server's IM endpoint, bypassing the app.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "/im/sendMessage").openConnection();
        c.setDoOutput(true);
        // The JSON is built by string concatenation with the member's TX code and user signature,
        // the group id and elemType 1.
        c.getOutputStream().write(("{\"user\":\"" + from.getTXCode() + "\",\"sig\":\"" + from.getUserSig()
                + "\",\"groupID\":\"" + group + "\",\"elemType\":1,\"text\":\"" + text + "\"}").getBytes("UTF-8"));
        // Reading the response makes the request complete before returning; an error status from
        // the server makes getInputStream throw, which fails the test.
        c.getInputStream().close();
    }

    private static void idle() {
        // Runs the tasks that are due on the main looper, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
