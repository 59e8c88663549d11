/*
 * Runs Robolectric tests of the app against one in-process AppServer, started on port 0 and kept
 * in a static field for every later test class, with the app's base-URL system property pointed at
 * it. Asynchronous API calls are driven by storing the callback's answer in an AtomicReference and
 * idling the main looper until it is set. Account flows are built on that: registering, logging
 * in, funding, IM sign-in and posting IM messages as another device would. Several steps read
 * codes the server kept from the step before, so their order matters. Other helpers start and
 * later close activities, tap views and read list rows and pop menus.
 */
package com.midaza.suichat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.PaymentAPI;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.component.network.request.UserParams;
import com.tencent.qcloud.tim.uikit.component.network.result.LoginResult;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import server.AppServer;

/** Base of the tests: one server replacement for the run, the app's setting pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /**
     * Shared by every subclass; it stays null until the first pointAtServer.
     */
    protected static AppServer server;
    /**
     * Controllers from start, closed in reverse order after each test by closeScreens.
     */
    protected static final List<ActivityController<?>> started = new ArrayList<>();

    /** Runs before Robolectric makes the Application, so the start-up reads the setting. */
    @BeforeClass
    public static void pointAtServer() {
        // This check keeps the server from being started again for each test class.
        if (server == null) {
            server = AppServer.start(0);
        }
        System.setProperty("suichat.baseUrl", server.baseUrl());
        // refreshENVApi follows every change of the property here, as it does in offline, so the
        // API layer picks up the address just set.
        BaseNetWorkAllApi.refreshENVApi();
    }

    /** The step with the server out of reach, as with no network; the setting points back at the server after. */
    protected static <T> T offline(Supplier<T> step) {
        // Port 1 on loopback is expected to have no listener, so requests fail as they would with
        // no network.
        System.setProperty("suichat.baseUrl", "http://127.0.0.1:1");
        BaseNetWorkAllApi.refreshENVApi();
        try {
            return step.get();
        } finally {
            // Being in finally, this restores the address even when the step throws, so a failed
            // assertion does not leave later tests offline.
            pointAtServer();
        }
    }

    /** Runs the main looper until the callback has answered; an error answer is returned as the ApiException. */
    protected static Object await(AtomicReference<Object> answer) {
        // Ten-second limit; on timeout this returns null rather than failing, so the caller's cast
        // or assertion reports it.
        long end = System.currentTimeMillis() + 10000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            // Idling runs whatever has been posted to the main looper; the short sleep gives the
            // network work time to finish between passes.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Interruption becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        return answer.get();
    }

    /** A callback that keeps what it was given, for await. */
    protected static <T> SimpleCallBack<T> keep(AtomicReference<Object> answer) {
        // onError stores the ApiException itself, so a caller that casts the result to the success
        // type gets a ClassCastException when the server answered with an error.
        return new SimpleCallBack<T>() {
            @Override
            public void onError(ApiException e) {
                answer.set(e);
            }

            @Override
            public void onSuccess(T t) {
                answer.set(t);
            }
        };
    }

    /** Sends the request with a callback that keeps the answer, and waits for it. */
    protected static Object call(Consumer<AtomicReference<Object>> request) {
        // A fresh reference per call, so an answer from an earlier request cannot be taken for
        // this one.
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(answer);
        return await(answer);
    }

    /** Runs the main looper until the condition holds; fails after 10 s, naming the last toast. */
    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        // Unlike await, this fails on timeout; the latest toast's text is added as a hint of what
        // the app last reported.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Registers the phone with this password through the image code and the SMS code; the server's answer. */
    protected static BaseResult registerAccount(String phone, String password) {
        // The image is fetched only so the server makes a code; its bytes are read and dropped,
        // and lastKaptcha then gives the value.
        try (InputStream in = new URL(server.baseUrl() + "/applogin/kaptcha").openStream()) {
            in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        String kaptcha = server.lastKaptcha();
        // This answer is not checked; lastSms(phone) on the next line reads the code the server
        // kept for this request.
        call(a -> UserAPI.registerSMS(phone, "86", keep(a)));
        return (BaseResult) call(a -> UserAPI.register(UserParams.register(phone, password, server.lastSms(phone), "86", kaptcha), keep(a)));
    }

    /** Logs in over HTTP from this device id, keeping nothing on the device; the login answer. */
    @SuppressWarnings("unchecked")
    protected static LoginResult login(String phone, String password, String device) {
        // Nothing is stored on the device: unlike signIn, AccountManager.onLogin is not called.
        // The remaining arguments are fixed test values.
        return ((ResultWrapper<LoginResult>) call(a -> UserAPI.login(UserParams.login(phone, password, device,
                "1.0", "test", "15", "", "0", "0", "86"), keep(a)))).data;
    }

    /** Registers the phone with password "secret"; its login answer, nothing kept on the device. */
    protected static LoginResult newAccount(String phone) {
        // The registration answer is ignored, so a failed registration shows up as a failed login.
        registerAccount(phone, "secret");
        return login(phone, "secret", "device-" + phone);
    }

    /** Pay password 123456 through the SMS check, and a recharge from a new bank card. */
    protected static void fund(String phone, String amount) {
        // The order is needed: the SMS is sent, verifyPayPass trades its code for a token in data,
        // and setPayPass then uses that token.
        call(a -> UserAPI.settingPayPassSMS(phone, keep(a)));
        String token = ((BaseResult) call(a -> UserAPI.verifyPayPass(UserParams.modifyPwd(phone, "", server.lastSms(phone)), keep(a)))).data;
        call(a -> UserAPI.setPayPass(UserParams.modifyPwd(phone, "123456", token), keep(a)));
        // For an 11-digit phone this keeps the first three and last three digits around "00009",
        // e.g. 13800138000 gives 13800009000; a phone shorter than 8 characters throws.
        String cardPhone = phone.substring(0, 3) + "00009" + phone.substring(8);
        // Step one answers the new card's id as a string in data; step two confirms it with the
        // SMS code sent to the card phone.
        int cardId = Integer.parseInt(((BaseResult) call(a -> PaymentAPI.bindBankCardOneStep("6222020200112233445",
                cardPhone, "110101199001011234", "Wang Wei", keep(a)))).data);
        call(a -> PaymentAPI.bindBankCardTwoStep(server.lastSms(cardPhone), cardId, keep(a)));
        // Recharge works the same way: step one answers an order id, and step two confirms it with
        // the latest SMS code for the card phone.
        int orderId = Integer.parseInt(((BaseResult) call(a -> PaymentAPI.rechargeOneStep(amount, cardId, keep(a)))).data);
        call(a -> PaymentAPI.rechargeTwoStep(orderId, server.lastSms(cardPhone), keep(a)));
    }

    /** HTTP login (password "secret", device "device-" + phone), the user's info loaded and the IM login, as the start does. */
    protected static LoginResult signIn(String phone) {
        // The order matters: HTTP login, then AccountManager keeps the result, the user info is
        // loaded, and only then the IM login.
        LoginResult result = login(phone, "secret", "device-" + phone);
        AccountManager.instance().onLogin(result);
        call(a -> AccountManager.instance().loadUserInfo(keep(a)));
        imLogin(result);
        return result;
    }

    /**
     * Logs in to TUIKit with the login's IM id and signature; the assertion shows the error
     * description on failure, or null if no answer came within ten seconds.
     */
    protected static void imLogin(LoginResult me) {
        AtomicReference<Object> im = new AtomicReference<>();
        TUIKit.login(me.getTXCode(), me.getUserSig(), new V2TIMValueCallback<Object>() {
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

    /**
     * Logs out of TUIKit and waits up to ten seconds for either answer; the outcome is not
     * checked.
     */
    protected static void signOut() {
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

    /** A text from the user to this IM id (a user's, or a group's "@TGS#..."), sent through the IM part of the server as another device would. */
    protected static void imSend(LoginResult from, String to, String text) throws IOException {
        // The text goes into the JSON body as it is, so it must hold no quotes or backslashes.
        imPost(from, to, "\"elemType\":1,\"text\":\"" + text + "\"");
    }

    /** A custom message (the CustomMessageBean as JSON) from the user to this IM id, sent as imSend sends a text. */
    protected static void imSendCustom(LoginResult from, String to, String json) throws IOException {
        // The payload is sent as Base64 of its UTF-8 bytes, so quotes inside the JSON need no
        // escaping.
        imPost(from, to, "\"elemType\":2,\"data\":\"" + Base64.getEncoder().encodeToString(json.getBytes("UTF-8")) + "\"");
    }

    private static void imPost(LoginResult from, String to, String message) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/im/sendMessage").openConnection();
        c.setDoOutput(true);
        // The body is {"user", "sig", then "groupID" for ids starting "@TGS#" or "receiver"
        // otherwise, then the message fields}.
        c.getOutputStream().write(("{\"user\":\"" + from.getTXCode() + "\",\"sig\":\"" + from.getUserSig()
                + "\",\"" + (to.startsWith("@TGS#") ? "groupID" : "receiver") + "\":\"" + to
                + "\"," + message + "}").getBytes("UTF-8"));
        // Reading the response sends the request, and HttpURLConnection throws an IOException here
        // on an error status, which fails the calling test.
        c.getInputStream().close();
    }

    /** The next screen the app has started, once the main looper has run. */
    protected static Intent nextStarted() {
        // Idling first lets starts posted to the looper take place before the recorded intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Closes the screens start kept: left open, they would go on hearing the EventBus events of the next test. */
    @After
    public void closeScreens() {
        // The list is copied and cleared before any destroy, so it is empty for the next test even
        // if a destroy throws.
        List<ActivityController<?>> screens = new ArrayList<>(started);
        started.clear();
        // Reverse order closes the last screen opened first, as a back stack would.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
    }

    /** Starts the screen with a copy of the intent (or a plain one), kept for closeScreens. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // A copy, so setClass does not change the caller's intent.
        Intent i = intent == null ? new Intent() : new Intent(intent);
        i.setClass(RuntimeEnvironment.getApplication(), type);
        ActivityController<T> controller = Robolectric.buildActivity(type, i).setup();
        started.add(controller);
        return controller.get();
    }

    /** The intent the caller's start method gives a plain host activity. */
    protected static Intent startedBy(Consumer<Activity> start) {
        // startActivity on the plain host is only recorded by its shadow, so the intent can be
        // read back without the target screen being launched.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        return shadowOf(host).getNextStartedActivity();
    }

    /** Starts the screen the way its caller does, from a plain host activity. */
    protected static <T extends Activity> T open(Class<T> type, Consumer<Activity> start) {
        // The screen built here is not added to started, so closeScreens does not close it.
        return Robolectric.buildActivity(type, startedBy(start)).setup().get();
    }

    /** A tap, then the main looper idles: ButterKnife takes no tap until its re-enabling post has run. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static MessageListAdapter adapter(ChatLayout layout) {
        return (MessageListAdapter) layout.getMessageLayout().getAdapter();
    }

    /** The list laid out as on a phone screen, and its row at the position; null if none. */
    protected static View row(RecyclerView list, int position) {
        // Measured and laid out at exactly 1080×1920 so the list binds the rows that fit; a
        // position outside that area has no holder, and null is returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The text the view with this id under the parent shows; null if none. */
    protected static String text(View parent, int id) {
        TextView view = parent == null ? null : parent.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Whether the chat shows count messages after its first row, each sent. */
    protected static boolean allSent(ChatLayout layout, int count) {
        MessageListAdapter adapter = adapter(layout);
        // One more item than count, since the first row is not checked: with count 2, three items
        // are needed and rows 1 and 2 must be sent.
        if (adapter.getItemCount() != count + 1) {
            return false;
        }
        for (int i = 1; i <= count; i++) {
            if (adapter.getItem(i).getStatus() != MessageInfo.MSG_STATUS_SEND_SUCCESS) {
                return false;
            }
        }
        return true;
    }

    /** A long press on the message's bubble, then the pop menu's entry with this name. */
    protected static void longPressAndChoose(ChatLayout layout, int position, String action) {
        // Throws a NullPointerException if the row is not laid out within the 1080×1920 area that
        // row uses.
        row(layout.getMessageLayout(), position).findViewById(R.id.msg_content_fl).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = popup.getContentView().findViewById(R.id.pop_menu_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // A fresh view is made for each entry only to read its label, and it is then passed to
            // performItemClick with i as both position and id.
            View row = menu.getAdapter().getView(i, null, menu);
            if (action.equals(((TextView) row.findViewById(R.id.pop_menu_label)).getText().toString())) {
                menu.performItemClick(row, i, i);
                // Idling lets the action the menu entry posts take effect before the caller checks
                // it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + action + " in the menu");
    }
}
