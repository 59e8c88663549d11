/*
 * Drives ChatLayout inside a bare AppCompatActivity against the test server, switching the
 * signed-in account so one side sends and the other checks what arrived. Chats are opened the way
 * the app opens them. idleUntil then waits for send status, list counts or row text instead of
 * counting loop turns. Only one account is signed in at a time, so each chat ends with exitChat
 * and signOut before the next account signs in.
 */
package com.tencent.qcloud.tim.uikit.modules.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.suichat.R;
import com.midaza.suichat.ServerTest;
import com.midaza.suichat.ui.modules.chat.ConversationFragment;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.component.network.api.GroupAPI;
import com.tencent.qcloud.tim.uikit.component.network.result.CreateGroupResult;
import com.tencent.qcloud.tim.uikit.component.network.result.LoginResult;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The chat kit (ChatLayout as the chat screen uses it) and the messages tab. */
public class ChatKitTest extends ServerTest {

    private static AppCompatActivity activity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because AppCompat views need an AppCompat theme when the
        // content is created.
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    /** A chat with the user, opened the way ChatFragment opens it. */
    private static ChatLayout openChat(String userId) {
        return openChat(userId, V2TIMConversation.V2TIM_C2C);
    }

    private static ChatLayout openChat(String id, int type) {
        AppCompatActivity activity = activity();
        ChatLayout layout = new ChatLayout(activity);
        // The layout is attached before initDefault, and setChatInfo comes before loadMessages so
        // the load knows which conversation to fetch.
        activity.setContentView(layout);
        layout.initDefault();
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(type);
        chatInfo.setId(id);
        layout.setChatInfo(chatInfo);
        layout.setLoadMore(true);
        layout.loadMessages();
        // Runs the work queued on the main looper so the first page of messages is applied before
        // the layout is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return layout;
    }

    private static void sendText(ChatLayout layout, String text) {
        layout.getInputLayout().getInputText().setText(text);
        layout.findViewById(R.id.send_btn).performClick();
    }

    @Test
    public void textAndPictureReachTheOtherSide() throws Exception {
        registerAccount("13900000001", "secret");
        registerAccount("13900000002", "secret");
        // B signs in only to learn its TXCode, then signs out so that A is the one sending.
        String b = signIn("13900000002").getTXCode();
        signOut();
        LoginResult me = signIn("13900000001");
        String a = me.getTXCode();

        ChatLayout chat = openChat(b);
        sendText(chat, "Hello B");
        idleUntil(() -> allSent(chat, 1));
        File picture = File.createTempFile("picture", ".png");
        // These exact bytes are compared with the downloaded image at the end, showing the upload
        // kept the file's content.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(picture.toPath(), bytes);
        chat.findViewById(R.id.input_more_photo).performClick();
        Activity host = (Activity) chat.getContext();
        // The photo button starts a content pick for a result; the test answers it with the temp
        // file's Uri as if the user had chosen it.
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idleUntil(() -> allSent(chat, 2));
        chat.exitChat();
        signOut();

        signIn("13900000002");
        AppCompatActivity tab = activity();
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConversationFragment()).commitNow();
        RecyclerView conversations = tab.findViewById(R.id.conversation_list);
        // The system messages entry, the chat with A, the helper's welcome.
        idleUntil(() -> conversations.getAdapter().getItemCount() == 3);
        View row = row(conversations, 1);
        assertEquals("User0001", text(row, R.id.conversation_title));
        assertEquals("[Picture]", text(row, R.id.conversation_last_msg));
        assertEquals("2", text(row, R.id.conversation_unread));

        // A message A sends from another device reaches B's list through the IM poll.
        imSend(me, b, "Still there?");
        // With the one new message the unread count rises from 2 to 3.
        idleUntil(() -> "3".equals(text(row(conversations, 1), R.id.conversation_unread))
                && "Still there?".equals(text(row(conversations, 1), R.id.conversation_last_msg)));

        ChatLayout read = openChat(a);
        // The adapter keeps one item ahead of the messages (a count of 2 with one message in
        // sendWhileSignedOutFails), so A's three messages make 4 and sit at 1 to 3.
        idleUntil(() -> adapter(read).getItemCount() == 4);
        assertEquals("Hello B", adapter(read).getItem(1).getExtra());
        MessageInfo image = adapter(read).getItem(2);
        assertEquals(MessageInfo.MSG_TYPE_IMAGE, image.getMsgType());
        // The image's data path is a URL on the server, and reading it back must give the bytes
        // written into the picked file.
        try (InputStream in = new URL(image.getDataPath()).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        read.exitChat();
        signOut();
    }

    @Test
    public void revokeAndDeleteTakeMessagesAwayOnBothSides() throws Exception {
        registerAccount("13900000003", "secret");
        registerAccount("13900000004", "secret");
        String d = signIn("13900000004").getTXCode();
        signOut();
        String c = signIn("13900000003").getTXCode();

        ChatLayout chat = openChat(d);
        sendText(chat, "first");
        idleUntil(() -> allSent(chat, 1));
        sendText(chat, "second");
        idleUntil(() -> allSent(chat, 2));
        // Item 1 is "first" and item 2 is "second", since item 0 is not a message.
        longPressAndChoose(chat, 1, "Revoke");
        idleUntil(() -> adapter(chat).getItem(1).getStatus() == MessageInfo.MSG_STATUS_REVOKE);
        longPressAndChoose(chat, 2, "Delete");
        // Delete removes "second", so the count drops from 3 to 2, while the revoked "first" stays
        // as a notice.
        idleUntil(() -> adapter(chat).getItemCount() == 2);
        assertEquals("You revoked a message", adapter(chat).getItem(1).getExtra());
        chat.exitChat();
        signOut();

        signIn("13900000004");
        ChatLayout other = openChat(c);
        idleUntil(() -> adapter(other).getItemCount() == 2);
        // On the receiving side the revoked message still shows, with the sender's user name in
        // place of "You".
        MessageInfo left = adapter(other).getItem(1);
        assertEquals(MessageInfo.MSG_STATUS_REVOKE, left.getStatus());
        assertEquals("User0003 revoked a message", left.getExtra());
        other.exitChat();
        signOut();
    }

    @Test
    public void noticesShowTheirTextInBothKindsOfChat() throws Exception {
        LoginResult b = newAccount("13900000006");
        registerAccount("13900000005", "secret");
        LoginResult a = signIn("13900000005");
        server.befriend(a.getTXCode(), b.getTXCode());
        CreateGroupResult group = (CreateGroupResult) call(x -> GroupAPI.createGroup(b.getTXCode().substring(1), keep(x)));
        // A red-packet notice about another account's packet, and a group notice that carries no text.
        imSendCustom(b, a.getTXCode(), "{\"msgType\":\"7\",\"content\":\"User0006 received User0007's red packet\",\"TXCode\":\"u7\"}");
        imSendCustom(b, group.getTXGroupCode(), "{\"msgType\":\"4\"}");

        ChatLayout chat = openChat(b.getTXCode());
        idleUntil(() -> adapter(chat).getItemCount() > 1);
        // The content field of the custom message is what the notice row shows.
        assertEquals("User0006 received User0007's red packet", text(row(chat.getMessageLayout(), 1), R.id.msg_notif_tv_content));
        chat.exitChat();
        ChatLayout groupChat = openChat(group.getTXGroupCode(), V2TIMConversation.V2TIM_GROUP);
        idleUntil(() -> adapter(groupChat).getItemCount() > 1);
        // With no content field, the notice row shows empty text.
        assertEquals("", text(row(groupChat.getMessageLayout(), 1), R.id.msg_notif_tv_content));
        groupChat.exitChat();
        signOut();
    }

    @Test
    public void sendWhileSignedOutFails() {
        // Signs out first so the send has no IM session, and item 1 must end with the send-fail
        // status.
        signOut();
        ChatLayout chat = openChat("u1");
        sendText(chat, "anyone?");
        idleUntil(() -> adapter(chat).getItemCount() == 2
                && adapter(chat).getItem(1).getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL);
        // The failure also reaches the user as a toast.
        assertEquals("not logged in", ShadowToast.getTextOfLatestToast());
        chat.exitChat();
    }
}
