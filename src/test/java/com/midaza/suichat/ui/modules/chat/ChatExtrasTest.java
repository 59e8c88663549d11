/*
 * Exercises the chat extras against the server replacement from ServerTest: transfers, one-to-one
 * and group red packets, cards, locations, shakes, screenshot notices, the helper menu and chat
 * backgrounds. Each test registers accounts with register, which also signs in, so the account
 * registered or signed in last is the acting user. signIn switches to the other side before its
 * balance and chat are checked. Balances come from money(), which reloads the user info first.
 * Messages are checked by opening a ChatLayout with openChat and tapping its rows with tap to get
 * the CustomMessageBean. Screens start through their own start methods via openAndIdle, and toast
 * consumes each toast it checks, so the next check sees only newer ones.
 */
package com.midaza.suichat.ui.modules.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.suichat.R;
import com.midaza.suichat.ServerTest;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.bean.CustomMessageBean;
import com.tencent.qcloud.tim.uikit.bean.RedPackState;
import com.tencent.qcloud.tim.uikit.bean.ServiceBean;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.ConfigAPI;
import com.tencent.qcloud.tim.uikit.component.network.api.CustomAPI;
import com.tencent.qcloud.tim.uikit.component.network.api.GroupAPI;
import com.tencent.qcloud.tim.uikit.component.network.api.PaymentAPI;
import com.tencent.qcloud.tim.uikit.component.network.result.CreateGroupResult;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.MenuLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.midaza.suichat.ui.modules.contact.ChatBackgroundActivity;

import app.ui.chat.widget.dialog.MemberActionDialog;
import app.ui.chat.widget.input.menu.ChatMenuManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Chat extras: red packets, transfers, cards, locations, shakes, notices against the server replacement. */
public class ChatExtrasTest extends ServerTest {

    // ---- jobs ----

    @Test
    public void transferWithPayPassword() throws Exception {
        // B is registered first and A last, and A is then signed in again, so A sends everything
        // below; fund gives A 100 to spend.
        String txB = register("13100000002");
        register("13100000001");
        String txA = signIn("13100000001").getTXCode();
        server.befriend(txA, txB);
        fund("13100000001", "100");

        TransferCashActivity transfer = transferTo(txB);
        transfer.mTransferCashAmountInput.setText("30");
        // A wrong pay password must leave the screen open, so the same screen is submitted again
        // with the right password.
        transfer.findViewById(R.id.transfer_cash_amount_submit).performClick();
        typePayPassword("000000");
        toast("Wrong pay password");
        transfer.findViewById(R.id.transfer_cash_amount_submit).performClick();
        typePayPassword("123456");
        toast("Transferred 30.00");
        assertTrue(transfer.isFinishing());
        // A was funded 100 and sent 30, leaving 70. B, signed in next, holds the 30.
        assertEquals(70f, money(), 0.001f);
        signIn("13100000002");
        assertEquals(30f, money(), 0.001f);

        // The transfer reaches B's chat and opens its details.
        ChatLayout chat = openChat(txA, 1);
        // openChat waits for more than one row, and row 1 holds the transfer. Tapping its card
        // yields the message that TransferInfoActivity.start is handed below.
        CustomMessageBean msg = tap(chat, 1, R.id.msg_transfer_item_layout);
        assertEquals("6", msg.getMsgType());
        TransferInfoActivity info = openAndIdle(TransferInfoActivity.class, host -> TransferInfoActivity.start(host, msg));
        // The details screen shows the amount with two decimals.
        assertEquals("30.00", info.mTransferInfoTvMoney.getText().toString());
    }

    @Test
    public void redPacketClaimedOnceAndDetailed() throws Exception {
        String txB = register("13100000012");
        register("13100000011");
        String txA = signIn("13100000011").getTXCode();
        server.befriend(txA, txB);
        fund("13100000011", "100");

        // Sends 20 with a remark from A to B one-to-one, so A goes from 100 to 80.
        SendRedPackActivity send = openAndIdle(SendRedPackActivity.class,
                host -> SendRedPackActivity.start(host, txB, V2TIMConversation.V2TIM_C2C, false, ""));
        send.mMoneyInput.setText("20");
        send.mRemarkInput.setText("Happy new year");
        send.findViewById(R.id.send_red_pack_submit).performClick();
        typePayPassword("123456");
        toast("Red packet sent");
        assertEquals(80f, money(), 0.001f);

        signIn("13100000012");
        ChatLayout chat = openChat(txA, 1);
        // B's chat shows the remark as the packet's title.
        assertEquals("Happy new year", text(row(chat, 1), R.id.msg_packet_tv_title));
        CustomMessageBean msg = tap(chat, 1, R.id.msg_packet_item_layout);
        // Reads the state before any claim. The first claim then moves 20 to B, and a second claim
        // is refused without changing B's balance.
        assertEquals("1", ((RedPackState) ((ResultWrapper<?>) call(a -> CustomAPI.getPacketState(msg, keep(a)))).data).state);
        assertEquals("Received 20.00", ((BaseResult) call(a -> CustomAPI.receivePacket(msg.getId(), msg.getReceiverId(), keep(a)))).msg);
        assertEquals(20f, money(), 0.001f);
        BaseResult again = (BaseResult) call(a -> CustomAPI.receivePacket(msg.getId(), msg.getReceiverId(), keep(a)));
        assertEquals("Red packet already claimed", again.msg);
        assertEquals(20f, money(), 0.001f);

        RedPackDetailActivity detail = openAndIdle(RedPackDetailActivity.class,
                host -> RedPackDetailActivity.start(host, msg.getId(), 1, false));
        // The claims list fills asynchronously, so the test waits for B's single claim before
        // reading its name and amount.
        idleUntil(() -> detail.mClaims.getChildCount() == 1);
        assertEquals("User0012", text(detail.mClaims.getChildAt(0), R.id.item_red_packet_title));
        assertEquals("20.00", text(detail.mClaims.getChildAt(0), R.id.item_red_packet_amount));
    }

    @Test
    public void expiredRedPacketIsRefusedAndRefunded() throws Exception {
        String txB = register("13100000022");
        register("13100000021");
        String txA = signIn("13100000021").getTXCode();
        server.befriend(txA, txB);
        fund("13100000021", "100");
        // Sends the packet straight through the API rather than the screen, taking A from 100 to
        // 90 before the server marks packets expired.
        assertTrue(((BaseResult) call(a -> PaymentAPI.sendRedPacket(txB, "10", "", "123456", keep(a)))).isSuccess());
        assertEquals(90f, money(), 0.001f);
        server.expireRedPackets();

        signIn("13100000022");
        CustomMessageBean msg = tap(openChat(txA, 1), 1, R.id.msg_packet_item_layout);
        // After expiry the state differs from the fresh packet's, and the claim is refused with
        // the message checked below. B gets nothing and A is back at 100, so the 10 was returned.
        assertEquals("4", ((RedPackState) ((ResultWrapper<?>) call(a -> CustomAPI.getPacketState(msg, keep(a)))).data).state);
        BaseResult claim = (BaseResult) call(a -> CustomAPI.receivePacket(msg.getId(), msg.getReceiverId(), keep(a)));
        assertTrue(claim.msg.contains("已过期"));
        assertEquals(0f, money(), 0.001f);
        signIn("13100000021");
        assertEquals(100f, money(), 0.001f);
    }

    @Test
    public void cardLocationAndShakeReachTheOtherSide() throws Exception {
        String txB = register("13100000032");
        String txC = register("13100000033");
        register("13100000031");
        String txA = signIn("13100000031").getTXCode();
        server.befriend(txA, txB);
        server.befriend(txA, txC);

        // The chat's more menu, as ChatFragment attaches it.
        ChatLayout chatA = openChat(txB, 0);
        // Each menu entry appends its own word. The joined string therefore proves that every
        // button reached its own callback, in click order.
        StringBuilder clicks = new StringBuilder();
        ChatMenuManager menu = new ChatMenuManager((Activity) chatA.getContext());
        menu.setOnMenuClickListener(new ChatMenuManager.OnMenuClickListener() {
            public void onCardClick() { clicks.append("card "); }
            public void onRedPackClick() { clicks.append("pack "); }
            public void onTransferClick() { clicks.append("transfer "); }
            public void onShockClick() { clicks.append("shock "); }
            public void onLocationClick() { clicks.append("location"); }
        });
        menu.attach(chatA);
        for (int id : new int[]{R.id.chat_more_card, R.id.chat_more_red_pack, R.id.chat_more_transfer,
                R.id.chat_more_shock, R.id.chat_more_location}) {
            chatA.findViewById(id).performClick();
        }
        assertEquals("card pack transfer shock location", clicks.toString());

        // C's card, picked from the friends.
        SendCarteActivity carte = openAndIdle(SendCarteActivity.class, host -> SendCarteActivity.start(host, V2TIMConversation.V2TIM_C2C, txB));
        RecyclerView friends = carte.findViewById(R.id.contact_member_list);
        // A's friend list holds B and C. The loop clicks only the row named after C, so C's card
        // is sent to B, the chat the screen was started for.
        idleUntil(() -> friends.getAdapter().getItemCount() == 2);
        for (int i = 0; i < 2; i++) {
            View friend = row(friends, i);
            if ("User0033".equals(text(friend, R.id.contact_item_name))) {
                friend.findViewById(R.id.contact_item_content).performClick();
            }
        }
        toast(carte.getString(R.string.msg_send_success));

        // With no fix yet the send is refused; then the location from this machine's
        // setting, its map picture through OSS.
        SendLocationActivity unplaced = openAndIdle(SendLocationActivity.class, host -> SendLocationActivity.start(host, txB, true, null));
        click(unplaced.txt_send);
        toast(unplaced.getString(R.string.msg_location_failed));
        // The property gives latitude, longitude and place name. The "Beijing" and "39.9042"
        // checks in B's chat come from it.
        System.setProperty("suichat.location", "39.9042,116.4074,Beijing");
        // offline opens the screen with the network off. Fetching the upload settings fails with
        // msg_network_error, and a send afterwards fails with upload_failed.
        SendLocationActivity noNetwork = offline(() -> openAndIdle(SendLocationActivity.class, host -> SendLocationActivity.start(host, txB, true, null)));
        toast(noNetwork.getString(R.string.msg_network_error));
        click(noNetwork.txt_send);
        toast(noNetwork.getString(R.string.upload_failed));
        SendLocationActivity location = openAndIdle(SendLocationActivity.class, host -> SendLocationActivity.start(host, txB, true, null));
        idleUntil(() -> "Beijing".equals(location.txt_aoi.getText().toString()));
        // An extra idle lets the start-up work still queued after the place name appears finish
        // before send is clicked.
        idle();
        location.txt_send.performClick();
        // A successful send ends with the screen finishing.
        idleUntil(location::isFinishing);

        // A shake.
        assertEquals("Shaken", ((BaseResult) call(a -> CustomAPI.shockedFriend(txB, keep(a)))).msg);
        // A refused request for the upload settings (an unknown token) is told, the screen stays.
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "token", "no-such-token");
        openAndIdle(SendLocationActivity.class, host -> SendLocationActivity.start(host, txB, true, null));
        toast("Please log in again");

        signIn("13100000032");
        // B's chat needs more than three rows: row 1 is the card, row 2 the location and row 3 the
        // shake.
        ChatLayout chat = openChat(txA, 3);
        assertEquals("User0033", text(row(chat, 1), R.id.carte_name));
        // The card carries C's TX code.
        assertEquals(txC, tap(chat, 1, R.id.msg_carte_item_layout).getmBeiTuiRenTxcode());
        assertEquals("Beijing", text(row(chat, 2), R.id.mag_address_aoi));
        CustomMessageBean place = tap(chat, 2, R.id.msg_address_item_layout);
        assertEquals("39.9042", place.getLatitude());
        // The map picture was uploaded, and its address points at the server replacement.
        assertTrue(place.getThumbnail().startsWith(server.baseUrl()));
        assertTrue(text(row(chat, 3), R.id.msg_shake_tv_content).contains("shook"));
    }

    @Test
    public void groupPacketsShakeAndScreenshotNotice() throws Exception {
        String txB = register("13100000052");
        String txC = register("13100000053");
        register("13100000051");
        String txA = signIn("13100000051").getTXCode();
        server.befriend(txA, txB);
        server.befriend(txA, txC);
        fund("13100000051", "100");
        // createGroup takes the members' TX codes without their first character, joined by a
        // comma. The result gives the TX group code, used for the chat and packets, and the id,
        // used for the screenshot notice.
        CreateGroupResult created = (CreateGroupResult) call(a -> GroupAPI.createGroup(txB.substring(1) + "," + txC.substring(1), keep(a)));
        String group = created.getTXGroupCode();

        // In a group: 10.00 shared by two members.
        SendRedPackActivity lucky = openAndIdle(SendRedPackActivity.class,
                host -> SendRedPackActivity.start(host, group, V2TIMConversation.V2TIM_GROUP, false, ""));
        // Puts 10 into the group packet, split into 2 shares.
        lucky.mMoneyInput.setText("10");
        lucky.mCountInput.setText("2");
        lucky.findViewById(R.id.send_red_pack_submit).performClick();
        typePayPassword("123456");
        toast("Red packet sent");
        // Long press on B's avatar, then the exclusive red packet.
        MessageInfo fromB = new MessageInfo();
        fromB.setFromUser(txB);
        // A bare Activity hosts the dialog. Its listener starts the exclusive packet screen with
        // the member and the code, and that intent is taken from the host's started activities to
        // build the screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MemberActionDialog dialog = new MemberActionDialog(host).setData(group, fromB);
        dialog.setOnActionListener(new MemberActionDialog.OnActionListener() {
            public void onMention(String txcode, MessageInfo m) { }
            public void onSendExclusiveRedPack(String txcode, MessageInfo m) {
                SendExclusiveRedPackActivity.start(host, m.getFromUser(), txcode);
            }
        });
        dialog.show();
        dialog.findViewById(R.id.member_action_red_pack).performClick();
        SendExclusiveRedPackActivity exclusive = Robolectric.buildActivity(SendExclusiveRedPackActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Lets the screen's start-up finish before the amount is typed.
        idle();
        exclusive.mMoneyInput.setText("5");
        exclusive.findViewById(R.id.send_red_pack_submit).performClick();
        typePayPassword("123456");
        toast("Red packet sent");
        // A was funded 100, then sent the 10 group packet and the 5 exclusive packet, leaving 85.
        assertEquals(85f, money(), 0.001f);
        // A shake and a screenshot notice in the group.
        assertEquals("Shaken", ((BaseResult) call(a -> CustomAPI.shockedGroup(group, keep(a)))).msg);
        assertTrue(((BaseResult) call(a -> CustomAPI.sendScreenShotNotify(created.getId(), keep(a)))).isSuccess());

        signIn("13100000052");
        // B's group chat needs more than four rows: row 1 is the group packet, row 2 the exclusive
        // packet, row 3 the shake and row 4 the screenshot notice.
        ChatLayout chat = openChat(group, V2TIMConversation.V2TIM_GROUP, 4);
        CustomMessageBean pack = tap(chat, 1, R.id.msg_packet_item_layout);
        CustomMessageBean mine = tap(chat, 2, R.id.msg_packet_item_layout);
        assertEquals("8", mine.getMsgType());
        assertTrue(text(row(chat, 3), R.id.msg_shake_tv_content).contains("shook"));
        assertTrue(text(row(chat, 4), R.id.msg_notif_tv_content).contains("screenshot"));
        assertEquals("1", ((RedPackState) ((ResultWrapper<?>) call(a -> CustomAPI.getPacketState(pack, keep(a)))).data).state);
        assertTrue(((BaseResult) call(a -> CustomAPI.receiveGroupPacket(pack.getId(), pack.getReceiverId(), keep(a)))).isSuccess());
        // A second claim by B, this time passing 0 as the receiver id, is refused.
        assertEquals("Red packet already claimed", ((BaseResult) call(a -> CustomAPI.receiveGroupPacket(pack.getId(), 0, keep(a)))).msg);
        assertEquals("5", ((RedPackState) ((ResultWrapper<?>) call(a -> CustomAPI.getPacketState(mine, keep(a)))).data).zsState);
        assertEquals("Received 5.00", ((BaseResult) call(a -> CustomAPI.receiveExclusiveRedPack(mine.getId(), mine.getGroupId(), keep(a)))).msg);
        // b is B's balance: the 5 from the exclusive packet plus B's share of the group packet.
        float b = money();

        signIn("13100000053");
        assertEquals("Not your red packet", ((BaseResult) call(a -> CustomAPI.receiveExclusiveRedPack(mine.getId(), mine.getGroupId(), keep(a)))).msg);
        assertTrue(((BaseResult) call(a -> CustomAPI.receiveGroupPacket(pack.getId(), 0, keep(a)))).isSuccess());
        // C cannot take B's exclusive packet but does take the other group share. B's and C's
        // balances therefore sum to 10 + 5 = 15, however the 10 was split.
        assertEquals(15f, b + money(), 0.001f);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void helperMenuAndChatBackground() throws Exception {
        String txB = register("13100000042");
        register("13100000041");
        String txA = signIn("13100000041").getTXCode();
        server.befriend(txA, txB);

        // The helper chat's first button asks for the customer-service account.
        MenuLayout menu = openChat(txB, 0).getMenuLayout();
        AtomicReference<Object> service = new AtomicReference<>();
        menu.setMenuClickListener(new MenuLayout.MenuClickListener() {
            // Only the customer-service button is wired, and its answer is kept for the await
            // below.
            public void onCustomerServiceClick() { ConfigAPI.getServerAccount(keep(service)); }
            public void onHelpCenterClick() { }
        });
        menu.findViewById(R.id.chat_menu_customer_service).performClick();
        assertEquals("Customer service", ((ResultWrapper<ServiceBean>) await(service)).data.nickName);

        // Restoring the default background.
        ContactItemBean friend = new ContactItemBean(txB);
        // The local id is the TX code without its first character, parsed as a number and printed
        // back, so leading zeros drop; a rest of "00042" would become "42".
        friend.setLocalId(String.valueOf(Long.parseLong(txB.substring(1))));
        ChatBackgroundActivity background = openAndIdle(ChatBackgroundActivity.class, host -> ChatBackgroundActivity.start(host, friend));
        // Restoring the default needs no upload, so it is saved right away.
        background.findViewById(R.id.act_chat_background_restore).performClick();
        toast("Saved");
        // With no network the upload settings fail, and a new picture is refused, not uploaded.
        ChatBackgroundActivity noNetwork = offline(() -> openAndIdle(ChatBackgroundActivity.class, host -> ChatBackgroundActivity.start(host, friend)));
        toast(noNetwork.getString(R.string.msg_network_error));
        // The album button starts a picker, and its result is fed back by hand with a Uri in the
        // cache dir that is never written. The upload settings never came, so the upload is
        // refused.
        click(noNetwork.findViewById(R.id.act_chat_background_album));
        shadowOf(noNetwork).receiveResult(shadowOf(noNetwork).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(noNetwork.getCacheDir(), "picked.jpg"))));
        toast(noNetwork.getString(R.string.upload_failed));
        // An unknown token makes the screen's settings request fail with a log-in prompt, the same
        // as in the location test.
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "token", "no-such-token");
        openAndIdle(ChatBackgroundActivity.class, host -> ChatBackgroundActivity.start(host, friend));
        toast("Please log in again");
    }

    // ---- helpers ----

    private static String register(String phone) {
        // Ignores registerAccount's result and signs in, so the caller gets the TX code and the
        // new account becomes the current user.
        registerAccount(phone, "secret");
        return signIn(phone).getTXCode();
    }
    private static float money() {
        // Reloads the user info from the server before reading the balance, so the value reflects
        // the last payment.
        call(a -> AccountManager.instance().loadUserInfo(keep(a)));
        return AccountManager.instance().getMoney();
    }

    /** The transfer screen as the chat's menu opens it, for a one-to-one chat. */
    private static TransferCashActivity transferTo(String txCode) {
        ChatInfo chat = new ChatInfo();
        chat.setType(V2TIMConversation.V2TIM_C2C);
        chat.setId(txCode);
        TransferCashActivity screen = openAndIdle(TransferCashActivity.class, host -> TransferCashActivity.start(host, chat));
        // Waits until the receiver's name has been fetched and shown.
        idleUntil(() -> screen.mTransferCashName.getText().length() > 0);
        return screen;
    }

    private static void typePayPassword(String pwd) {
        // Waits for a showing dialog and types into its pay-password field without clicking
        // anything. The toasts checked after each call show that typing the password alone carries
        // the payment on.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_pwd_edit)).setText(pwd);
    }

    /** The user's one-to-one chat, opened the way ChatFragment opens it, once it shows that many messages. */
    private static ChatLayout openChat(String txCode, int messages) {
        return openChat(txCode, V2TIMConversation.V2TIM_C2C, messages);
    }

    private static ChatLayout openChat(String txCode, int type, int messages) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup runs onCreate, because AppCompatActivity needs an
        // AppCompat theme to build its views.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        ChatLayout layout = new ChatLayout(activity);
        activity.setContentView(layout);
        layout.initDefault();
        ChatInfo chat = new ChatInfo();
        chat.setType(type);
        chat.setId(txCode);
        layout.setChatInfo(chat);
        layout.setLoadMore(true);
        layout.loadMessages();
        // Waits until the adapter has more than messages items, so openChat(x, 3) returns with at
        // least four rows, enough for positions 1 to 3.
        idleUntil(() -> layout.getMessageLayout().getAdapter().getItemCount() > messages);
        return layout;
    }

    private static View row(ChatLayout chat, int position) {
        // Rows are read from the chat's message list.
        return row(chat.getMessageLayout(), position);
    }

    /** Taps the custom message's card in the row; the message the chat screen is handed. */
    private static CustomMessageBean tap(ChatLayout chat, int position, int card) {
        AtomicReference<MessageInfo> tapped = new AtomicReference<>();
        ((MessageListAdapter) chat.getMessageLayout().getAdapter()).setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            public void onMessageLongClick(View view, int p, MessageInfo m) { }
            public void onUserIconClick(View view, int p, MessageInfo m) { }
            public boolean onUserIconLongClick(View view, int p, MessageInfo m) { return false; }
            public void onMessageFileOnClick(View view, int p, MessageInfo m) { }
            public void onMessageOnClick(View view, int p, MessageInfo m) { tapped.set(m); }
        });
        // The first row call brings the row into being. The refresh then rebinds rows with the new
        // listener, so the row is fetched again afterwards in case the bound view has changed.
        row(chat, position);
        chat.getMessageLayout().getAdapter().notifyDataSetChanged();
        row(chat, position).findViewById(card).performClick();
        // If the click never reaches onMessageOnClick, tapped stays null and this throws.
        return tapped.get().getCustomMessage();
    }

    /** The screen as its caller starts it, once the main looper has run its start-up. */
    private static <T extends Activity> T openAndIdle(Class<T> type, Consumer<Activity> start) {
        // Starts the screen through its start method with a host, then idles so its start-up work
        // runs.
        T screen = open(type, start);
        idle();
        return screen;
    }

    private static void toast(String text) {
        // Waits for any toast, not a given text, so an unexpected toast fails the assert. The
        // reset clears it, so the next call waits for a new toast.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    private static void idle() {
        // Runs the main looper for 300 ms of wall-clock time, about 60 rounds with 5 ms sleeps, so
        // work that other threads post to it during that time also runs.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

}
