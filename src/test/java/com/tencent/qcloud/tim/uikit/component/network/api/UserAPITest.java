/*
 * Runs the user API against the test server: registration with a captcha and an SMS code, login,
 * and a later request that must carry the login token. register reads the captcha and the SMS code
 * back from the server's record of what it issued, so no real phone is needed. login always passes
 * the same fixed device fields.
 */
package com.tencent.qcloud.tim.uikit.component.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.midaza.suichat.ServerTest;
import com.tencent.qcloud.tim.uikit.bean.UserInfo;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.request.UserParams;
import com.tencent.qcloud.tim.uikit.component.network.result.LoginResult;

import org.junit.Test;

import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

public class UserAPITest extends ServerTest {

    private static BaseResult register(String phone, String password) throws Exception {
        // Fetching the captcha makes the server issue one, which lastKaptcha then returns for the
        // registration.
        new URL(server.baseUrl() + "/applogin/kaptcha").openStream().close();
        String captcha = server.lastKaptcha();
        AtomicReference<Object> sms = new AtomicReference<>();
        UserAPI.registerSMS(phone, "86", keep(sms));
        // The SMS request must succeed before server.lastSms has a code for this phone.
        assertTrue(((BaseResult) await(sms)).isSuccess());
        AtomicReference<Object> done = new AtomicReference<>();
        UserAPI.register(UserParams.register(phone, password, server.lastSms(phone), "86", captcha), keep(done));
        return (BaseResult) await(done);
    }

    @SuppressWarnings("unchecked")
    private static ResultWrapper<LoginResult> login(String phone, String password) {
        AtomicReference<Object> answer = new AtomicReference<>();
        UserAPI.login(UserParams.login(phone, password, "device-1", "1.0", "test", "15", "", "0", "0", "86"), keep(answer));
        return (ResultWrapper<LoginResult>) await(answer);
    }

    @Test
    public void registeredAccountLogsIn() throws Exception {
        assertTrue(register("13800000001", "secret1").isSuccess());
        ResultWrapper<LoginResult> result = login("13800000001", "secret1");
        assertTrue(result.isSuccess());
        assertFalse(result.data.getToken().isEmpty());
        assertFalse(result.data.getTXCode().isEmpty());
    }

    @Test
    public void wrongPasswordAndWrongSmsCodeAreRefused() throws Exception {
        assertTrue(register("13800000002", "secret2").isSuccess());
        ResultWrapper<LoginResult> result = login("13800000002", "wrong");
        assertFalse(result.isSuccess());
        assertNotEquals(0, result.failureCause().getCode());

        AtomicReference<Object> sms = new AtomicReference<>();
        UserAPI.registerSMS("13800000003", "86", keep(sms));
        await(sms);
        AtomicReference<Object> done = new AtomicReference<>();
        // Picks a code that cannot match the one sent: if the server sent "000000" the test uses
        // "111111", otherwise "000000".
        String wrong = server.lastSms("13800000003").equals("000000") ? "111111" : "000000";
        UserAPI.register(UserParams.register("13800000003", "x", wrong, "86", null), keep(done));
        assertFalse(((BaseResult) await(done)).isSuccess());
    }

    @Test
    public void loginTokenIsSentWithLaterRequests() throws Exception {
        register("13800000004", "secret4");
        // Only AccountManager is told about the login; requestUserInfo takes no token, so getting
        // this phone back shows the token went with the request.
        AccountManager.instance().onLogin(login("13800000004", "secret4").data);
        AtomicReference<Object> info = new AtomicReference<>();
        UserAPI.requestUserInfo(keep(info));
        assertEquals("13800000004", ((UserInfo) await(info)).userPhone);
    }
}
