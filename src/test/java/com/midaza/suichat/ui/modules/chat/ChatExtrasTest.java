package com.midaza.suichat.ui.modules.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.midaza.suichat.R;
import com.midaza.suichat.ServerTest;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.PaymentAPI;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.component.network.request.UserParams;
import com.tencent.qcloud.tim.uikit.component.network.result.LoginResult;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Chat extras (H5-H13): red packets, transfers, cards, locations and shakes against the server replacement. */
public class ChatExtrasTest extends ServerTest {

    // ---- jobs ----

    @Test
    public void transferWithPayPassword() throws Exception {
        String txB = register("13100000002");
        register("13100000001");
        String txA = signIn("13100000001");
        server.befriend(txA, txB);
        fund("13100000001", "100");

        TransferCashActivity transfer = transferTo(txB);
        transfer.mTrassferCashAmountInput.setText("30");
        transfer.findViewById(R.id.transfer_cash_amount_submit).performClick();
        typePayPassword("000000");
        toast("Wrong pay password");
        transfer.findViewById(R.id.transfer_cash_amount_submit).performClick();
        typePayPassword("123456");
        toast("Transferred 30.00");
        assertTrue(transfer.isFinishing());
        assertEquals(70f, money(), 0.001f);
        signIn("13100000002");
        assertEquals(30f, money(), 0.001f);
    }

    // ---- helpers ----

    private static String register(String phone) throws Exception {
        new URL(server.baseUrl() + "/applogin/kaptcha").openStream().close();
        String captcha = server.lastKaptcha();
        call(a -> UserAPI.registerSMS(phone, "86", keep(a)));
        call(a -> UserAPI.register(UserParams.register(phone, "secret", server.lastSms(phone), "86", captcha), keep(a)));
        return signIn(phone);
    }

    /** HTTP and IM login, then the user's info; the IM user id. */
    @SuppressWarnings("unchecked")
    private static String signIn(String phone) {
        LoginResult result = ((ResultWrapper<LoginResult>) call(a -> UserAPI.login(UserParams.login(phone, "secret",
                "device-" + phone, "1.0", "test", "15", "", "0", "0", "86"), keep(a)))).data;
        AccountManager.instance().onLogin(result);
        AtomicReference<Object> im = new AtomicReference<>();
        TUIKit.login(result.getTXCode(), result.getUserSig(), new com.tencent.imsdk.v2.V2TIMValueCallback<Object>() {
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
        call(a -> AccountManager.instance().loadUserInfo(keep(a)));
        return result.getTXCode();
    }

    /** Pay password 123456 through the SMS check, and a recharge from a new bank card. */
    private static void fund(String phone, String amount) {
        call(a -> UserAPI.settingPayPassSMS(phone, keep(a)));
        String token = ((BaseResult) call(a -> UserAPI.verifyPayPass(UserParams.modifyPwd(phone, "", server.lastSms(phone)), keep(a)))).data;
        call(a -> UserAPI.setPayPass(UserParams.modifyPwd(phone, "123456", token), keep(a)));
        String cardPhone = "13100009" + phone.substring(8);
        int cardId = Integer.parseInt(((BaseResult) call(a -> PaymentAPI.bindBankCardOneStep("6222020200112233445",
                cardPhone, "110101199001011234", "Wang Wei", keep(a)))).data);
        call(a -> PaymentAPI.bindBankCardTwoStep(server.lastSms(cardPhone), cardId, keep(a)));
        int orderId = Integer.parseInt(((BaseResult) call(a -> PaymentAPI.rechargeOneStep(amount, cardId, keep(a)))).data);
        call(a -> PaymentAPI.rechargeTwoStep(orderId, server.lastSms(cardPhone), keep(a)));
    }

    private static float money() {
        call(a -> AccountManager.instance().loadUserInfo(keep(a)));
        return AccountManager.instance().getMoney();
    }

    /** The transfer screen as the chat's menu opens it, for a one-to-one chat. */
    private static TransferCashActivity transferTo(String txCode) {
        ChatInfo chat = new ChatInfo();
        chat.setType(V2TIMConversation.V2TIM_C2C);
        chat.setId(txCode);
        TransferCashActivity screen = open(TransferCashActivity.class, host -> TransferCashActivity.start(host, chat));
        idleUntil(() -> screen.mTransferCashName.getText().length() > 0);
        return screen;
    }

    private static void typePayPassword(String pwd) {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_pwd_edit)).setText(pwd);
    }

    private static <T extends Activity> T open(Class<T> type, Consumer<Activity> start) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        T screen = Robolectric.buildActivity(type, shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        return screen;
    }

    private static Object call(Consumer<AtomicReference<Object>> request) {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(answer);
        return await(answer);
    }

    private static void toast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void idle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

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
}
