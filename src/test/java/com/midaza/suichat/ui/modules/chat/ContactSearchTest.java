package com.midaza.suichat.ui.modules.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midaza.suichat.R;
import com.midaza.suichat.ServerTest;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.component.network.request.UserParams;
import com.tencent.qcloud.tim.uikit.component.network.result.LoginResult;
import com.tencent.qcloud.tim.uikit.component.router.RouteDistributor;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * T3: the conversation search (route /app/contact_search) finds a conversation by its title and
 * opens its chat. The screen and ChatActivity are named by route and class name, so this file
 * compiles while they are still on the exclude list.
 */
public class ContactSearchTest extends ServerTest {

    private static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private static LoginResult register(String phone) throws Exception {
        new URL(server.baseUrl() + "/applogin/kaptcha").openStream().close();
        String captcha = server.lastKaptcha();
        AtomicReference<Object> sms = new AtomicReference<>();
        UserAPI.registerSMS(phone, "86", keep(sms));
        await(sms);
        AtomicReference<Object> done = new AtomicReference<>();
        UserAPI.register(UserParams.register(phone, "secret", server.lastSms(phone), "86", captcha), keep(done));
        await(done);
        AtomicReference<Object> login = new AtomicReference<>();
        UserAPI.login(UserParams.login(phone, "secret", "device-" + phone, "1.0", "test", "15", "", "0", "0", "86"), keep(login));
        return ((ResultWrapper<LoginResult>) await(login)).data;
    }

    @Test
    public void searchFindsAConversationAndOpensItsChat() throws Exception {
        LoginResult a = register("13600000001");
        LoginResult b = register("13600000002");
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/im/sendMessage").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"user\":\"" + a.getTXCode() + "\",\"sig\":\"" + a.getUserSig()
                + "\",\"receiver\":\"" + b.getTXCode() + "\",\"elemType\":1,\"text\":\"Hi\"}").getBytes("UTF-8"));
        c.getInputStream().close();
        AccountManager.instance().onLogin(b);
        AtomicReference<Object> im = new AtomicReference<>();
        TUIKit.login(b.getTXCode(), b.getUserSig(), new V2TIMValueCallback<Object>() {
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

        RouteDistributor.navigateToContactSearch(RuntimeEnvironment.getApplication());
        AtomicReference<Intent> open = new AtomicReference<>();
        idleUntil(() -> open.updateAndGet(i -> i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Activity search = Robolectric.buildActivity(Class.forName(open.get().getComponent().getClassName())
                .asSubclass(Activity.class), open.get()).setup().get();
        EditText keyword = search.findViewById(R.id.search_edit);
        RecyclerView list = search.findViewById(R.id.contact_search_list);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        keyword.setText("nobody");
        assertEquals(0, list.getAdapter().getItemCount());
        keyword.setText("user0001");
        assertEquals(1, list.getAdapter().getItemCount());

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("User0001", ((TextView) row.findViewById(R.id.item_contact_search_name)).getText().toString());
        row.performClick();
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals("com.midaza.suichat.ui.modules.chat.ChatActivity", chat.getComponent().getClassName());
        assertEquals(a.getTXCode(), ((ChatInfo) chat.getSerializableExtra("chatInfo")).getId());
    }
}
