/*
 * Checks the app's start with a saved login, and what it does when the same account logs in
 * elsewhere, against the test server from ServerTest. Each test saves an account through the user
 * API and runs the Application's start again. It then reads the outcome from three places: the
 * event the observer records, the IM SDK's login status and the next activity started. The
 * observer is registered before the start runs so it sees the event the start causes, and it is
 * removed after each test.
 */
package com.tencent.qcloud.tim.uikit.component.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.midaza.suichat.ServerTest;
import com.midaza.suichat.ui.modules.MainActivity;
import com.midaza.suichat.ui.modules.account.LoginActivity;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.ActivityStackManager;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.component.network.request.UserParams;
import com.tencent.qcloud.tim.uikit.component.network.result.LoginResult;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** The start's automatic login with a saved token, and the logout when another device logs in. */
public class LoginManagerKitTest extends ServerTest {

    /**
     * Holds the last account event; tests set it back to null before waiting for a second event so
     * the first one is not read again.
     */
    private final AtomicReference<Object> event = new AtomicReference<>();

    private final AccountObserver observer = new AccountObserver() {
        @Override
        public void onLogin() {
            event.set("login");
        }

        @Override
        public void onLogout() {
            event.set("logout");
        }
    };

    @After
    public void forgetObserver() {
        // The observer lives on a shared instance, so without this it would outlive its test and
        // keep writing into an old test's field.
        LoginManagerKit.instance().unregisterAccountObserver(observer);
    }

    /** Opens the launcher, then runs the Application's start again with what is saved now. */
    private Activity start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        LoginManagerKit.instance().registerAccountObserver(observer);
        // Running onCreate again makes the start read the account that was saved after Robolectric
        // had already started the Application once.
        app.onCreate();
        return launcher;
    }

    /** An account registered and logged in on the API, saved as a previous run leaves it. */
    @SuppressWarnings("unchecked")
    private static LoginResult savedAccount(String phone) {
        registerAccount(phone, "secret");
        AtomicReference<Object> answer = new AtomicReference<>();
        UserAPI.login(UserParams.login(phone, "secret", "device-1"), keep(answer));
        LoginResult result = ((ResultWrapper<LoginResult>) await(answer)).data;
        // AccountManager stores this login, so the saved "token" preference holds this account's
        // token when the start runs.
        AccountManager.instance().onLogin(result);
        return result;
    }

    @Test
    public void savedTokenLogsInToImAndOpensMain() throws Exception {
        savedAccount("13400000001");
        start();
        assertEquals("login", await(event));
        // 1 is the IM SDK's logged-in status, so the saved token signed in to IM as well as to the
        // app's API.
        assertEquals(1, V2TIMManager.getInstance().getLoginStatus());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginOnAnotherDeviceLogsOutToLoginScreen() throws Exception {
        LoginResult account = savedAccount("13400000002");
        start();
        await(event);
        // Opens the main screen from the intent the start fired, so an activity is there to host
        // the force-offline dialog clicked later.
        Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
        AtomicReference<Object> kicked = new AtomicReference<>();
        // Tells the test when the kick notice has arrived, so the dialog is looked up only after
        // that.
        TUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onForceOffline() {
                kicked.set(true);
            }
        });

        loginElsewhere(account);
        assertEquals(true, await(kicked));

        // Clears the "login" left by the start so the await below waits for the event the click
        // causes.
        event.set(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tuikit_dialog_positive).performClick();
        assertEquals("logout", await(event));
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("logout", false));
        // Logout clears the saved token to an empty string and leaves IM at 3, its logged-out
        // status.
        assertEquals("", SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "token", ""));
        assertEquals(3, V2TIMManager.getInstance().getLoginStatus());
    }

    /** With no screen open: the start still opens main, and a login elsewhere logs out without a dialog. */
    @Test
    public void withNoScreenOpenSavedTokenOpensMainAndLoginElsewhereLogsOut() throws Exception {
        LoginResult account = savedAccount("13400000003");
        // With every activity finished there is no screen to host a dialog, and the logout must
        // still happen.
        ActivityStackManager.getInstance().finishAllActivities();
        LoginManagerKit.instance().registerAccountObserver(observer);
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("login", await(event));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        event.set(null);
        loginElsewhere(account);
        assertEquals("logout", await(event));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "token", ""));
    }

    /** Another device logs in to the IM part with the same account. */
    private static void loginElsewhere(LoginResult account) throws Exception {
        // Does what a second device would do: an IM login on the test server, sending this
        // account's TXCode and user signature as JSON.
        HttpURLConnection other = (HttpURLConnection) new URL(server.baseUrl() + "/im/login").openConnection();
        other.setDoOutput(true);
        other.getOutputStream().write(("{\"user\":\"" + account.getTXCode() + "\",\"sig\":\"" + account.getUserSig() + "\"}")
                .getBytes(StandardCharsets.UTF_8));
        // setDoOutput makes this a POST, and reading the response code completes the request; 200
        // means the server took the second login.
        assertEquals(200, other.getResponseCode());
    }

    @Test
    public void unknownSavedTokenLogsOutToLoginScreen() {
        // A token the server never issued, written straight into the preference the start reads.
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "token", "no-such-token");
        start();
        assertEquals("logout", await(event));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "token", ""));
    }
}
