package com.midaza.suichat.ui.modules.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.midaza.suichat.ServerTest;
import com.tencent.qcloud.tim.uikit.bean.SysMessageData;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.component.network.datasource.SysMessageSource;
import com.tencent.qcloud.tim.uikit.component.network.request.UserParams;
import com.tencent.qcloud.tim.uikit.component.network.result.LoginResult;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

/** T7: the system messages screen shows the first page; its source pages on to the last. */
public class SystemMessagesTest extends ServerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void systemMessagesListAndPage() throws Exception {
        String phone = "13900000011";
        new URL(server.baseUrl() + "/applogin/kaptcha").openStream().close();
        String captcha = server.lastKaptcha();
        AtomicReference<Object> sms = new AtomicReference<>();
        UserAPI.registerSMS(phone, "86", keep(sms));
        await(sms);
        AtomicReference<Object> done = new AtomicReference<>();
        UserAPI.register(UserParams.register(phone, "secret", server.lastSms(phone), "86", captcha), keep(done));
        await(done);
        AtomicReference<Object> login = new AtomicReference<>();
        UserAPI.login(UserParams.login(phone, "secret", "device-1", "1.0", "test", "15", "", "0", "0", "86"), keep(login));
        AccountManager.instance().onLogin(((ResultWrapper<LoginResult>) await(login)).data);
        for (int i = 1; i <= 10; i++) {
            server.sendNotice(phone, "Notice " + i, "Text " + i);
        }

        SystemMessagesActivity activity = Robolectric.buildActivity(SystemMessagesActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (activity.mRecyclerView.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(10, activity.mRecyclerView.getAdapter().getItemCount());

        SysMessageSource source = new SysMessageSource();
        SystemMessageAdapter adapter = new SystemMessageAdapter(source);
        AtomicReference<Object> first = new AtomicReference<>();
        source.getSysMessagesMore(keep(first));
        assertEquals(2, ((ResultsWrapper<SysMessageData>) await(first)).next);
        assertEquals(10, adapter.getItemCount());
        assertEquals("Notice 10", source.getItem(0).getBiaoti());
        AtomicReference<Object> second = new AtomicReference<>();
        source.getSysMessagesMore(keep(second));
        assertEquals(-1, ((ResultsWrapper<SysMessageData>) await(second)).next);
        assertEquals(11, adapter.getItemCount());
        assertEquals("Welcome to SuiChat", source.getItem(10).getBiaoti());
    }
}
