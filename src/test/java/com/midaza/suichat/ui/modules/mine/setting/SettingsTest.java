/*
 * Drives the settings screens under Robolectric against the test server from ServerTest, checking
 * stored preferences, toasts, started intents and later server answers after each action. Each
 * test registers or signs in an account over HTTP, starts a screen and acts on its views. The
 * helpers set the order of steps. signIn runs before any screen that needs a logged-in account.
 * confirmDialog presses the positive button of whichever dialog was shown last. settle runs after
 * each action so that posted main-looper work and background replies land before anything is
 * asserted.
 */
package com.midaza.suichat.ui.modules.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.midaza.suichat.R;
import com.midaza.suichat.ServerTest;
import com.midaza.suichat.ui.modules.MainActivity;
import com.midaza.suichat.ui.modules.account.LoginActivity;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.GroupAPI;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.component.network.request.UserParams;
import com.tencent.qcloud.tim.uikit.component.network.result.CreateGroupResult;
import com.tencent.qcloud.tim.uikit.component.network.result.LoginResult;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayoutUI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

/** The settings screens against the server replacement. */
public class SettingsTest extends ServerTest {

    /**
     * Every account made by register gets this password, so later sign-ins pass it back.
     * changeLoginPasswordForcesNewLogin needs it to differ from "newpass12" so the old/new
     * comparison can succeed.
     */
    private static final String PASSWORD = "secret12";

    // ---- jobs ----

    @Test
    public void languageAndSkinKeptAfterRestart() {
        // signIn with onlyTry false keeps the account on the device and loads its user info, which
        // the settings screens read.
        signIn(register(), PASSWORD, false);
        // The language screen opens with rb_language_zh checked. Checking rb_language_tc raises a
        // confirm dialog, and only after its positive button and a settle does the screen start
        // the restart intent read below.
        LanguageSettingActivity language = start(LanguageSettingActivity.class, startedBy(LanguageSettingActivity::start));
        assertTrue(((RadioButton) language.findViewById(R.id.rb_language_zh)).isChecked());
        ((RadioButton) language.findViewById(R.id.rb_language_tc)).setChecked(true);
        confirmDialog();
        settle();
        // getNextStartedActivity pops the intent the language screen started, and that intent is
        // reused to start MainActivity as after a restart.
        Intent restart = shadowOf(language).getNextStartedActivity();
        // as when the app starts anew: the phone's language until the app applies its own
        RuntimeEnvironment.setQualifiers("en-rUS");
        // The device qualifiers were just set to en-US, so this label check passes only if
        // MainActivity applies the language saved on the language screen rather than the device
        // locale.
        MainActivity main = start(MainActivity.class, restart);
        assertEquals("訊息", ((RadioButton) main.findViewById(R.id.act_main_tab_message)).getText().toString());

        SkinSettingActivity skins = start(SkinSettingActivity.class, startedBy(SkinSettingActivity::start));
        settle();
        // The skin grid offers six entries, and position 1 is the one stored below as "#2196F3".
        assertEquals(6, skins.mGridView.getAdapter().getCount());
        // No row view is passed, only position and id 1, so the click reaches the grid's item
        // listener as if the second skin were tapped.
        skins.mGridView.performItemClick(null, 1, 1);
        settle();
        // Picking a skin finishes the skin screen, and its colour is then in the skin_color
        // preference.
        assertTrue(skins.isFinishing());
        assertEquals("#2196F3", SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "skin_color", ""));

        // A new settings screen (as after a restart) reads both back.
        MySettingActivity hub = start(MySettingActivity.class, startedBy(host -> MySettingActivity.start(host, false)));
        settle();
        // The hub is a fresh activity, so its title and skin row come from the stored choices: the
        // title in the chosen language and the skin row naming position 1's colour as "Blue".
        assertEquals("設定", hub.mTitleBarLayout.getMiddleTitle().getText().toString());
        assertEquals("Blue", hub.root_skin.getContent());
    }

    @Test
    public void chosenSkinColoursTheRestartedApp() {
        signIn(register(), PASSWORD, false);
        SkinSettingActivity skins = start(SkinSettingActivity.class, startedBy(SkinSettingActivity::start));
        settle();
        // Position 2 is the green skin checked below; choosing it makes the skin screen start
        // MainActivity.
        skins.mGridView.performItemClick(null, 2, 2);
        settle();
        assertEquals(MainActivity.class.getName(), shadowOf(skins).getNextStartedActivity().getComponent().getClassName());
        // a primary button of a screen opened after the restart is drawn in the chosen green
        PasswordSettingActivity screen = start(PasswordSettingActivity.class, startedBy(host -> PasswordSettingActivity.start(host, 2)));
        // getCurrent takes the drawable shown for the button's present state, and the cast holds
        // only if that drawable is a GradientDrawable.
        GradientDrawable button = (GradientDrawable) screen.btn_commit.getBackground().getCurrent();
        assertEquals(Color.parseColor("#4CAF50"), button.getColor().getDefaultColor());
    }

    @Test
    public void chatFontSizeUsedByChatKit() {
        // No sign-in is needed: the font screen reads and writes only the local chat_font_size
        // preference.
        ChatFontActivity font = start(ChatFontActivity.class, startedBy(ChatFontActivity::launch));
        settle();
        // Text size in pixels divided by scaledDensity gives sp. For example, 32 px at a
        // scaledDensity of 2 rounds to 16, the same default used when chat_font_size is read
        // below.
        assertEquals(16, Math.round(font.txt_one.getTextSize() / font.getResources().getDisplayMetrics().scaledDensity));
        View slider = font.mFontSizeView;
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at x = the slider's width and y = 1 puts the slider on its last step,
        // which is stored as 20.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, slider.getWidth(), 1, 0));
        // The title bar's right group saves the chosen size and finishes the screen.
        font.mTitleBarLayout.findViewById(R.id.page_title_right_group).performClick();
        assertTrue(font.isFinishing());
        assertEquals(20, SharedPreferencesUtils.getInt(font, "chat_font_size", 16));
        // a chat's message list made now gives its text rows the new size
        new MessageLayout(font);
        assertEquals(20, MessageLayoutUI.Properties.getInstance().getChatContextFontSize());
    }

    @Test
    public void changeLoginPasswordForcesNewLogin() {
        String phone = register();
        signIn(phone, PASSWORD, false);
        // Type 2 opens the change-by-old-password form, so root_forget, the SMS reset part, stays
        // hidden.
        PasswordSettingActivity screen = start(PasswordSettingActivity.class, startedBy(host -> PasswordSettingActivity.start(host, 2)));
        assertEquals(View.GONE, screen.root_forget.getVisibility());

        // the refusals: the old password wrong, then old and new the same
        screen.edit_old.setText("wrong123");
        screen.edit_new.setText("newpass12");
        screen.btn_commit.performClick();
        settle();
        // The server refuses the wrong old password; its text goes to txt_error and the commit
        // button stays disabled.
        assertEquals("Wrong original password", screen.txt_error.getText().toString());
        assertFalse(screen.btn_commit.isEnabled());
        // Old and new fields now hold the same text, so the error stays visible and commit stays
        // disabled without another click.
        screen.edit_old.setText("newpass12");
        assertEquals(View.VISIBLE, screen.txt_error.getVisibility());
        assertFalse(screen.btn_commit.isEnabled());

        // With the right old password the change goes through. The confirm dialog that follows
        // signs the account out and opens LoginActivity.
        screen.edit_old.setText(PASSWORD);
        screen.btn_commit.performClick();
        settle();
        confirmDialog();
        settle();
        assertLoginStarted();
        // After the forced sign-out the account manager holds no user token.
        assertEquals(null, AccountManager.instance().getUserToken());
        // onlyTry true asks the server only, leaving the device's account state alone. The old
        // password is now refused and the new one accepted.
        assertTrue(signIn(phone, PASSWORD, true) instanceof ApiException);
        assertFalse(signIn(phone, "newpass12", true) instanceof ApiException);
    }

    @Test
    public void resetLoginPasswordBySms() {
        String phone = register();
        signIn(phone, PASSWORD, false);
        // Type 1 is the SMS reset form: phone, verification code and the new password in
        // edit_forget.
        PasswordSettingActivity screen = start(PasswordSettingActivity.class, startedBy(host -> PasswordSettingActivity.start(host, 1)));
        screen.edit_phone.setText(phone);
        screen.btn_vcode.performClick();
        settle();
        // lastSms gives the code the test server recorded for this phone when btn_vcode was
        // pressed.
        screen.edit_vcode.setText(server.lastSms(phone));
        screen.edit_forget.setText("other123");
        screen.btn_commit.performClick();
        settle();
        confirmDialog();
        settle();
        assertLoginStarted();
        // The reset password is accepted by the server; the session itself ended at the confirm
        // dialog.
        assertFalse(signIn(phone, "other123", true) instanceof ApiException);
    }

    @Test
    public void clearAllChatHistoryEmptiesTheMessagesTab() throws Exception {
        // Two accounts are signed in one after the other, so "me", the later one, is the account
        // left on the device for MainActivity.
        LoginResult other = signIn(register(), PASSWORD, false);
        LoginResult me = signIn(register(), PASSWORD, false);
        imLogin(me);
        // Making the two accounts friends on the server lets me's message to other open a friend
        // chat in the conversation list.
        server.befriend(me.getTXCode(), other.getTXCode());
        CreateGroupResult group = (CreateGroupResult) call(a -> GroupAPI.createGroup(other.getTXCode().substring(1), keep(a)));
        imSend(me, other.getTXCode(), "Hello");
        imSend(me, group.getTXGroupCode(), "Hello all");
        // The conversation list stays open while the hub clears history, so the same adapter is
        // watched for the drop.
        RecyclerView list = start(MainActivity.class, null).findViewById(R.id.conversation_list);
        // the header, the helper's welcome, the friend's chat and the group chat
        idleUntil(() -> list.getAdapter().getItemCount() == 4);

        MySettingActivity hub = start(MySettingActivity.class, startedBy(host -> MySettingActivity.start(host, false)));
        // Clearing chat history asks for confirmation first; the toast below is shown only after
        // the confirm and a settle.
        hub.findViewById(R.id.act_setting_clear_chat_history_root).performClick();
        confirmDialog();
        settle();
        // the open list keeps only its system messages header: the group chat went too
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // The success toast follows once the list is down to its header alone.
        assertEquals(hub.getString(R.string.msg_clear_records_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheAndLogOut() {
        signIn(register(), PASSWORD, false);
        MySettingActivity hub = start(MySettingActivity.class, startedBy(host -> MySettingActivity.start(host, false)));
        settle();
        // Clearing the cache also goes through a confirm dialog before its success toast.
        hub.root_cache.performClick();
        confirmDialog();
        settle();
        assertEquals(hub.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());

        // Logging out clears the stored token and starts LoginActivity. The "" default means a
        // missing key and an empty value both pass.
        hub.root_logout.performClick();
        confirmDialog();
        settle();
        assertLoginStarted();
        assertEquals("", SharedPreferencesUtils.getString(hub, "token", ""));
    }

    @Test
    public void aboutShowsVersionAndChecksForUpdateOnce() {
        // The server offers version "2.0" with code 2. The check-update flag is cleared first so
        // that AboutActivity runs its check.
        server.publishVersion("2.0", 2, "Faster");
        AccountManager.instance().setCheckUpdate(false);
        AboutActivity about = start(AboutActivity.class, startedBy(AboutActivity::launch));
        settle();
        // The version line joins the app's version name and code.
        assertEquals("V1.0 — 1", about.txt_version.getText().toString());
        assertEquals(about.getString(R.string.new_version_found, "2.0"), ShadowToast.getTextOfLatestToast());
        // After the check the flag is true, which is what keeps a later About screen from checking
        // again.
        assertTrue(AccountManager.instance().isCheckUpdate());
    }

    // ---- helpers ----

    private static void confirmDialog() {
        // If no dialog has been shown, getLatestDialog gives null and the click throws; callers
        // must have just raised one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tuikit_dialog_positive).performClick();
    }

    private static void assertLoginStarted() {
        // Intents are popped from the application's queue until a LoginActivity intent or none is
        // left, so every intent started before the login screen is consumed.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotEquals(null, next);
    }

    private static String register() {
        // nextInt(9000) gives 0..8999, so the suffix runs 1000..9999 and the number always has 11
        // digits.
        String phone = "1320000" + (1000 + new Random().nextInt(9000));
        registerAccount(phone, PASSWORD);
        return phone;
    }

    /** Logs in over HTTP; unless onlyTry, keeps the account on the device. Gives the LoginResult or the error. */
    @SuppressWarnings("unchecked")
    private static <T> T signIn(String phone, String password, boolean onlyTry) {
        // keep fills this reference from the request's callback, and await reads the value once it
        // arrives.
        AtomicReference<Object> login = new AtomicReference<>();
        // The device, version and location fields are fixed, so only phone and password vary
        // between calls.
        UserAPI.login(UserParams.login(phone, password, "dev-s", "1.0", "Phone", "15", "Test City", "0", "0", "86"), keep(login));
        Object answer = await(login);
        if (answer instanceof ResultWrapper) {
            ResultWrapper<LoginResult> result = (ResultWrapper<LoginResult>) answer;
            if (!result.isSuccess()) {
                // A refused login becomes an ApiException carrying the server's message and code,
                // which lets callers test with instanceof.
                return (T) new ApiException(new Exception(result.msg), result.code);
            }
            // With onlyTry true the device's account stays as it was; only the server's answer is
            // returned.
            if (!onlyTry) {
                AccountManager.instance().onLogin(result.data);
                AtomicReference<Object> info = new AtomicReference<>();
                AccountManager.instance().loadUserInfo(keep(info));
                // The user info is awaited here so that screens started right after signIn see it
                // loaded.
                await(info);
            }
            return (T) result.data;
        }
        // An answer that is not a ResultWrapper is passed back unchanged. The cast to T is
        // unchecked, so a caller expecting the wrong type fails at its own call site.
        return (T) answer;
    }

    private static void settle() {
        // A fixed 40 rounds of 10 ms looper time and 10 ms real sleep, about 400 ms of wall time,
        // give background replies a chance to post to the main looper. Unlike a polling wait, this
        // loop does not stop early or check whether work is left.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt during the wait fails the test as an AssertionError.
                throw new AssertionError(e);
            }
        }
    }
}
