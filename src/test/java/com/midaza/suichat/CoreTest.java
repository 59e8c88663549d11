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
import com.midaza.suichat.ui.modules.contact.ProfileActivity;
import com.midaza.suichat.ui.modules.discovery.ReleaseGraphicDynamicActivity;
import com.midaza.suichat.ui.modules.mine.wallet.WalletActivity;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.component.network.request.UserParams;
import com.tencent.qcloud.tim.uikit.component.network.result.LoginResult;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The core: the jobs driven from the main screen's four tabs, as a signed-in user reaches them. */
public class CoreTest extends ServerTest {
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void closeScreens() {
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).pause().stop().destroy();
        }
        signOut();
    }

    @Test
    public void chatOpenedFromTheConversationListReachesTheOtherSide() throws Exception {
        LoginResult b = account("13000000002");
        LoginResult a = account("13000000001");
        server.befriend(a.getTXCode(), b.getTXCode());
        signIn("13000000002");
        send(b, a.getTXCode(), "Hi A");
        signOut();

        signIn("13000000001");
        MainActivity main = show(MainActivity.class, null);
        RecyclerView list = main.findViewById(R.id.conversation_list);
        until(() -> row(list, "User0002") != null);
        row(list, "User0002").performClick();
        ChatActivity chatScreen = show(ChatActivity.class, next());
        ChatLayout chat = chatScreen.findViewById(R.id.chat_layout);
        until(() -> adapter(chat).getItemCount() == 2);
        assertEquals("Hi A", adapter(chat).getItem(1).getExtra());
        chat.getInputLayout().getInputText().setText("Hi B");
        chat.findViewById(R.id.send_btn).performClick();
        until(() -> adapter(chat).getItemCount() == 3
                && adapter(chat).getItem(2).getStatus() == MessageInfo.MSG_STATUS_SEND_SUCCESS);
        signOut();

        signIn("13000000002");
        Intent open = new Intent(chatScreen.getIntent());
        ChatLayout other = show(ChatActivity.class, open.putExtra("chatInfo", chatInfo(a.getTXCode()))).findViewById(R.id.chat_layout);
        until(() -> adapter(other).getItemCount() == 3);
        assertEquals("Hi B", adapter(other).getItem(2).getExtra());
    }

    @Test
    public void profileOpenedFromContactsStartsAChat() throws Exception {
        LoginResult d = account("13000000004");
        LoginResult c = account("13000000003");
        server.befriend(c.getTXCode(), d.getTXCode());
        signIn("13000000003");
        MainActivity main = show(MainActivity.class, null);
        main.findViewById(R.id.act_main_tab_contact).performClick();
        idle();
        RecyclerView contacts = main.findViewById(R.id.contact_member_list);
        until(() -> row(contacts, "User0004") != null);
        row(contacts, "User0004").performClick();
        ProfileActivity profile = show(ProfileActivity.class, next());
        until(() -> profile.findViewById(R.id.friend_profile_btn_send_msg) != null);
        profile.findViewById(R.id.friend_profile_btn_send_msg).performClick();
        Intent chat = next();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatActivity screen = show(ChatActivity.class, chat);
        assertEquals("User0004", ((TextView) screen.findViewById(R.id.chat_layout)
                .findViewById(R.id.page_title)).getText().toString());
    }

    @Test
    public void momentPublishedFromTheDiscoveryTabShowsInTheFeed() throws Exception {
        account("13000000005");
        signIn("13000000005");
        MainActivity main = show(MainActivity.class, null);
        main.findViewById(R.id.act_main_tab_discovery).performClick();
        idle();
        main.findViewById(R.id.discovery_title_bar).findViewById(R.id.page_title_right_group).performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = popup.getContentView().findViewById(R.id.conversation_pop_list);
        String graphic = RuntimeEnvironment.getApplication().getString(R.string.menu_graphic);
        int i = 0;
        while (findText(menu.getAdapter().getView(i, null, menu), graphic) == null) {
            i++;
        }
        menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
        ReleaseGraphicDynamicActivity publish = show(ReleaseGraphicDynamicActivity.class, next());
        until(() -> org.robolectric.util.ReflectionHelpers.getField(publish, "oss") != null);
        publish.edit_commit.setText("From the tab");
        publish.findViewById(R.id.tv_fabu).performClick();
        until(publish::isFinishing);
        RecyclerView feed = main.findViewById(R.id.discovery_moments);
        until(() -> row(feed, "From the tab") != null);
    }

    @Test
    public void walletOpensFromTheMineTab() throws Exception {
        account("13000000006");
        signIn("13000000006");
        MainActivity main = show(MainActivity.class, null);
        main.findViewById(R.id.act_main_tab_mine).performClick();
        idle();
        until(() -> "User0006".equals(((TextView) main.findViewById(R.id.frag_my_user_nickname_txt)).getText().toString()));
        main.findViewById(R.id.frag_my_wallet_root).performClick();
        WalletActivity wallet = show(WalletActivity.class, next());
        assertEquals(WalletActivity.class, wallet.getClass());
    }

    // ---- helpers ----

    private <T extends Activity> T show(Class<T> type, Intent intent) {
        Intent i = intent == null ? new Intent() : new Intent(intent);
        i.setClass(RuntimeEnvironment.getApplication(), type);
        ActivityController<T> controller = Robolectric.buildActivity(type, i).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    private static Intent next() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The row of the list, laid out as on a phone screen, that shows this text; null if none. */
    private static View row(RecyclerView list, String text) {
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

    private static MessageListAdapter adapter(ChatLayout layout) {
        return (MessageListAdapter) layout.getMessageLayout().getAdapter();
    }

    private static com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo chatInfo(String id) {
        com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo info = new com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo();
        info.setType(1);
        info.setId(id);
        info.setConversationId(id);
        return info;
    }

    /** A message from the user, sent through the IM part of the server as another device would. */
    private static void send(LoginResult from, String to, String text) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(server.baseUrl() + "/im/sendMessage").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"user\":\"" + from.getTXCode() + "\",\"sig\":\"" + from.getUserSig()
                + "\",\"receiver\":\"" + to + "\",\"elemType\":1,\"text\":\"" + text + "\"}").getBytes("UTF-8"));
        c.getInputStream().close();
    }

    /** Registers the phone and gives its login answer. */
    private static LoginResult account(String phone) throws Exception {
        new URL(server.baseUrl() + "/applogin/kaptcha").openStream().close();
        String captcha = server.lastKaptcha();
        AtomicReference<Object> answer = new AtomicReference<>();
        UserAPI.registerSMS(phone, "86", keep(answer));
        await(answer);
        answer.set(null);
        UserAPI.register(UserParams.register(phone, "secret", server.lastSms(phone), "86", captcha), keep(answer));
        await(answer);
        return login(phone);
    }

    @SuppressWarnings("unchecked")
    private static LoginResult login(String phone) {
        AtomicReference<Object> answer = new AtomicReference<>();
        UserAPI.login(UserParams.login(phone, "secret", "device-" + phone, "1.0", "test", "15", "", "0", "0", "86"), keep(answer));
        return ((ResultWrapper<LoginResult>) await(answer)).data;
    }

    /** HTTP and IM login, and the user's info loaded, as the start does. */
    private static void signIn(String phone) {
        LoginResult result = login(phone);
        AccountManager.instance().onLogin(result);
        AtomicReference<Object> answer = new AtomicReference<>();
        AccountManager.instance().loadUserInfo(keep(answer));
        await(answer);
        AtomicReference<Object> im = new AtomicReference<>();
        TUIKit.login(result.getTXCode(), result.getUserSig(), new V2TIMValueCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                im.set("ok");
            }

            @Override
            public void onError(int code, String desc) {
                im.set(desc);
            }
        });
        assertEquals("ok", await(im));
    }

    private static void signOut() {
        AtomicReference<Object> done = new AtomicReference<>();
        TUIKit.logout(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                done.set("ok");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                done.set(errMsg);
            }
        });
        await(done);
    }
}
