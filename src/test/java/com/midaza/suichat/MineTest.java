/*
 * Exercises the screens reached from the Mine tab: profile edits, avatar, QR codes, collections,
 * help and feedback, real-name checks, device logout and payment binding. Each test that needs a
 * user signs up a fresh random account through signUp, which also sets the device id the app
 * reports. Screens started for a result get their answers handed back by hand. Server calls go
 * through the app's own API classes with keep and await, and settle pumps the main looper between
 * network replies. Results are checked both on screen and by reloading the user's info from the
 * server.
 */
package com.midaza.suichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.midaza.suichat.ui.modules.MainActivity;
import com.midaza.suichat.ui.modules.contact.ProfileActivity;
import com.midaza.suichat.ui.modules.discovery.MomentsActivity;
import com.midaza.suichat.ui.modules.menu.MyCaptureActivity;
import com.midaza.suichat.ui.modules.menu.SearchResultActivity;
import com.midaza.suichat.ui.modules.menu.old.LookupOldActivity;
import com.midaza.suichat.ui.modules.menu.old.SearchOldActivity;
import com.midaza.suichat.ui.modules.mine.BindAlipayActivity;
import com.midaza.suichat.ui.modules.mine.CollectActivity;
import com.midaza.suichat.ui.modules.mine.CustomerServiceActivity;
import com.midaza.suichat.ui.modules.mine.DeviceActivity;
import com.midaza.suichat.ui.modules.mine.FeedbackActivity;
import com.midaza.suichat.ui.modules.mine.GenderActivity;
import com.midaza.suichat.ui.modules.mine.PersonalDataActivity;
import com.midaza.suichat.ui.modules.mine.PersonalNickSignActivity;
import com.midaza.suichat.ui.modules.mine.QrCodeActivity;
import com.midaza.suichat.ui.modules.mine.UserHelpActivity;
import com.midaza.suichat.ui.modules.mine.VerifiedIDCardActivity;
import com.midaza.suichat.ui.modules.mine.setting.MySettingActivity;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEvent;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.qcloud.tim.uikit.bean.UserInfo;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.ConfigAPI;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.component.network.request.UserParams;
import com.tencent.qcloud.tim.uikit.component.network.result.ConfigInfo;
import com.tencent.qcloud.tim.uikit.component.network.result.LoginResult;

import app.discovery.DiscoveryApi;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/** The screens behind the Mine tab against the server replacement. */
public class MineTest extends ServerTest {

    /**
     * Used for every account these tests register and log in.
     */
    private static final String PASSWORD = "secret12";

    // ---- jobs ----

    @Test
    public void editNicknameSignatureAndGender() {
        signUp("dev-a");
        PersonalDataActivity data = open(PersonalDataActivity.class, host -> PersonalDataActivity.start(host));
        settle();

        data.root_nick.performClick();
        // The nickname screen is started for a result; building it from that intent gives it the
        // extras the data screen sent.
        PersonalNickSignActivity nick = Robolectric.buildActivity(PersonalNickSignActivity.class,
                shadowOf(data).getNextStartedActivityForResult().intent).setup().get();
        // The empty case comes first: the toast and the still-open screen show that nothing was
        // saved.
        nick.etNickSign.setText("");
        clickRight(nick.mTitleBarLayout);
        assertEquals(nick.getString(R.string.enter_nickname), ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());
        // The spaces around the name are dropped, so the data screen later shows Alice.
        nick.etNickSign.setText(" Alice ");
        Intent nickResult = finishWithResult(nick, () -> clickRight(nick.mTitleBarLayout));
        // The result is handed back by hand, because the started screen and the data screen are
        // not linked in the test.
        shadowOf(data).receiveResult(new Intent(data, PersonalNickSignActivity.class), Activity.RESULT_OK, nickResult);
        settle();
        assertEquals("Alice", data.root_nick.getContent());

        data.root_sign.performClick();
        PersonalNickSignActivity sign = Robolectric.buildActivity(PersonalNickSignActivity.class,
                shadowOf(data).getNextStartedActivityForResult().intent).setup().get();
        sign.etNickSign.setText("Hello there");
        // The signature and gender results are not handed back; their values are checked on the
        // server at the end.
        finishWithResult(sign, () -> clickRight(sign.mTitleBarLayout));

        data.root_gender.performClick();
        GenderActivity gender = Robolectric.buildActivity(GenderActivity.class,
                shadowOf(data).getNextStartedActivityForResult().intent).setup().get();
        // radio_girl is expected to be stored as sex 2.
        gender.radio_girl.setChecked(true);
        finishWithResult(gender, () -> clickRight(gender.mTitleBarLayout));

        // userInfo reloads from the server, so these checks prove the screens saved the values and
        // did not only display them.
        UserInfo info = userInfo();
        assertEquals("Alice", info.nickname);
        assertEquals("Hello there", info.signature);
        assertEquals(2, info.sex);
    }

    @Test
    public void changeAvatar() throws Exception {
        signUp("dev-a");
        PersonalDataActivity data = open(PersonalDataActivity.class, host -> PersonalDataActivity.start(host));
        settle();
        // A new account starts without an avatar.
        assertTrue(userInfo().avatarUrl.isEmpty());

        data.findViewById(R.id.act_personal_avatar_root).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(data).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // The picker's answer carries the Uri of a PNG file written by png().
        shadowOf(data).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        settle();

        assertEquals("Avatar changed", ShadowToast.getTextOfLatestToast());
        String url = userInfo().avatarUrl;
        // ImageIO can read the stored URL as an image only if the upload reached the server.
        assertNotNull(ImageIO.read(new URL(url)));
    }

    @Test
    public void qrCodesSaveAndShare() throws Exception {
        signUp("dev-a");
        QrCodeActivity mine = open(QrCodeActivity.class, host -> QrCodeActivity.start(host, 2));
        settle();
        UserInfo info = AccountManager.instance().getUserInfo();
        // The shown id text is built from the profile_id string and the user's code.
        assertEquals(mine.getString(R.string.profile_id, info.userCode), mine.tvShareQrCodeId.getText().toString());
        assertNotNull(ImageIO.read(new URL(info.qrCode)));
        assertNotNull(ImageIO.read(new URL(info.receiptQRCode)));

        // Album is registered under the media store authority, so the save goes to Album and not
        // to a real media store.
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Bytes the screen writes to the Uri that Album.insert returns land in saved.
        shadowOf(mine.getContentResolver()).registerOutputStream(Album.PICTURE, saved);
        mine.findViewById(R.id.save_to_album_btn).performClick();
        assertEquals(mine.getString(R.string.msg_save_album_success), ShadowToast.getTextOfLatestToast());
        // A non-empty stream shows that a picture was written, not just that the toast appeared.
        assertTrue(saved.size() > 0);
        settle();
        mine.findViewById(R.id.share_btn).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // Picking this share target gives the share_to_wechat toast.
        share.findViewById(R.id.dialog_share_wechat).performClick();
        assertEquals(mine.getString(R.string.share_to_wechat), ShadowToast.getTextOfLatestToast());

        // Types 1 and 3 are only opened and settled; they pass if neither fails while loading.
        for (int type : new int[]{1, 3}) {
            open(QrCodeActivity.class, host -> QrCodeActivity.start(host, type));
            settle();
        }
        AtomicReference<Object> config = new AtomicReference<>();
        // The download link comes from the server config and must also be a readable image.
        ConfigAPI.getServerConfig(keep(config));
        @SuppressWarnings("unchecked")
        ResultWrapper<ConfigInfo> download = (ResultWrapper<ConfigInfo>) await(config);
        assertNotNull(ImageIO.read(new URL(download.data.downloadLink)));
    }

    @Test
    public void listAndDeleteACollection() {
        signUp("dev-a");
        HttpParams moment = new HttpParams();
        moment.put("message", "Worth keeping");
        AtomicReference<Object> published = new AtomicReference<>();
        DiscoveryApi.saveDynamic(moment, keep(published));
        // saveDynamic answers with the new moment's id as a string in data.
        int id = Integer.parseInt(((BaseResult) await(published)).data);
        AtomicReference<Object> collected = new AtomicReference<>();
        // true collects the moment, and await waits until the server answers.
        DiscoveryApi.setDynamicCollect(id, true, keep(collected));
        await(collected);

        CollectActivity screen = open(CollectActivity.class, CollectActivity::start);
        settle();
        RecyclerView list = screen.mRecyclerView;
        // There must be exactly one collection, and its first row shows the moment's text.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Worth keeping", ((TextView) list.getChildAt(0).findViewById(R.id.item_collect_content)).getText().toString());

        list.getChildAt(0).findViewById(R.id.item_collect_delete).performClick();
        // Deleting asks for confirmation, and the positive button of the latest dialog confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.tuikit_dialog_positive).performClick();
        settle();
        assertEquals(0, list.getAdapter().getItemCount());
        AtomicReference<Object> left = new AtomicReference<>();
        // Page 1 of the server's collection list must also be empty, which shows the delete
        // reached the server.
        DiscoveryApi.getCollectList(1, keep(left));
        assertTrue(((ResultsWrapper<?>) await(left)).data.isEmpty());
    }

    @Test
    public void helpCustomerServiceAndFeedback() {
        // This test signs up no account; help, customer service and feedback are expected to work
        // without one.
        UserHelpActivity help = open(UserHelpActivity.class, host -> UserHelpActivity.start(host));
        settle();
        RecyclerView list = help.rlRecycle;
        assertTrue(list.getAdapter().getItemCount() > 0);
        // Clicking a help row expands it, so its tv_detail view becomes visible.
        list.getChildAt(0).performClick();
        settle();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_detail).getVisibility());

        // feedback_btn opens CustomerServiceActivity, whose service text begins with the
        // official_service string.
        help.findViewById(R.id.feedback_btn).performClick();
        Intent next = shadowOf(help).getNextStartedActivity();
        CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class, next).setup().get();
        assertTrue(service.tvService.getText().toString().startsWith(service.getString(R.string.official_service)));

        FeedbackActivity feedback = open(FeedbackActivity.class, host -> FeedbackActivity.start(host));
        // An empty submission is refused with the input_hint_content toast; a filled one succeeds
        // and clears the field.
        clickRight(feedback.mTitleBarLayout);
        assertEquals(feedback.getString(R.string.input_hint_content), ShadowToast.getTextOfLatestToast());
        feedback.mEditText.setText("Works well");
        clickRight(feedback.mTitleBarLayout);
        assertEquals(feedback.getString(R.string.commit_success), ShadowToast.getTextOfLatestToast());
        assertEquals("", feedback.mEditText.getText().toString());
    }

    @Test
    public void realNameStopsAtAuditNotAndPassesWithAuditPass() {
        signUp("dev-a");
        VerifiedIDCardActivity screen = open(VerifiedIDCardActivity.class, host -> VerifiedIDCardActivity.start(host, false));
        // Name and phone stay filled while only the id number changes between submissions.
        screen.edit_name.setText("Zhang San");
        screen.edit_phone.setText("13900000000");

        // The first number is refused as invalid; the second passes that check.
        screen.edit_idCardNo.setText("110105194912310021");
        submit(screen);
        assertEquals("Invalid ID card number", ShadowToast.getTextOfLatestToast());

        screen.edit_idCardNo.setText("11010519491231002X");
        // With the default AUDIT_NOT result the screen stays open and the user stays unverified.
        submit(screen);
        assertFalse(screen.isFinishing());
        assertFalse(userInfo().verified);

        // AUDIT_PASS is set only around this submit and restored in finally, so later tests get
        // AUDIT_NOT again.
        RPVerify.setResult(RPResult.AUDIT_PASS);
        try {
            submit(screen);
        } finally {
            RPVerify.setResult(RPResult.AUDIT_NOT);
        }
        assertEquals(screen.getString(R.string.identity_certify_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        UserInfo info = userInfo();
        assertTrue(info.verified);
        assertEquals("Zhang San", info.realName);

        VerifiedIDCardActivity done = open(VerifiedIDCardActivity.class, host -> VerifiedIDCardActivity.start(host, true));
        // The verified screen masks the number: it keeps 3 leading and 4 trailing characters and
        // shows the 11 between as stars, 18 characters in all.
        assertEquals("110***********002X", done.txt_id.getText().toString());
    }

    @Test
    public void logOutOtherDevicesWithTheSmsCode() throws Exception {
        String phone = signUp("dev-a");
        // The same account is now logged in on dev-a and dev-b, and otherToken belongs to dev-b.
        String otherToken = loginOnNewDevice(phone, "dev-b");
        DeviceActivity devices = open(DeviceActivity.class, host -> DeviceActivity.start(host));
        settle();
        // The header shows this device's login name, Phone plus the device id, and the list holds
        // one entry.
        assertEquals("Phone dev-a", devices.txt_type.getText().toString());
        assertEquals(1, devices.mRecyclerView.getAdapter().getItemCount());

        devices.btn_exit.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The send button asks the server for an SMS code, which lastSms reads back.
        dialog.findViewById(R.id.dialog_logout_devices_send_btn).performClick();
        settle();
        String code = server.lastSms(phone);
        EditText edit = dialog.findViewById(R.id.dialog_logout_devices_code_edit);
        // The guess is 111111 when the real code is 000000, and 000000 otherwise, so it can never
        // match.
        edit.setText(code.equals("000000") ? "111111" : "000000");
        dialog.findViewById(R.id.dialog_logout_devices_confirm_btn).performClick();
        settle();
        assertEquals("Wrong or expired verification code", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // A wrong code keeps the dialog open and leaves dev-b's token working, with code 0 in the
        // body.
        assertTrue(infoWithToken(otherToken).contains("\"code\":0"));

        edit.setText(code);
        dialog.findViewById(R.id.dialog_logout_devices_confirm_btn).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertEquals(0, devices.mRecyclerView.getAdapter().getItemCount());
        // After the right code the device list is empty and dev-b's token gets code 401.
        assertTrue(infoWithToken(otherToken).contains("\"code\":401"));
    }

    @Test
    public void bindThenChangeAlipay() throws Exception {
        signUp("dev-a");
        BindAlipayActivity screen = open(BindAlipayActivity.class, host -> BindAlipayActivity.start(host));
        settle();
        // Before binding, the button offers bind_alipay; after either upload it offers
        // change_alipay.
        assertEquals(screen.getString(R.string.bind_alipay), screen.btn_bind.getText().toString());
        // The first pass binds and the second changes, and each is checked by its own toast.
        for (String answer : new String[]{"Alipay bound", "Alipay changed"}) {
            screen.btn_bind.performClick();
            ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
            shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
            settle();
            assertEquals(answer, ShadowToast.getTextOfLatestToast());
            assertEquals(screen.getString(R.string.change_alipay), screen.btn_bind.getText().toString());
        }
        // The stored URL must read as an image, which shows the last upload reached the server.
        assertNotNull(ImageIO.read(new URL(userInfo().alipayUrl)));
    }

    @Test
    public void theMineTabShowsTheUserReloadsAndOpensItsEntries() {
        signUp("dev-a");
        MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.act_main_tab_mine));
        settle();
        UserInfo me = AccountManager.instance().getUserInfo();
        // The header shows the nickname and user code that signUp loaded into AccountManager.
        assertEquals(me.nickname, ((TextView) main.findViewById(R.id.frag_my_user_nickname_txt)).getText().toString());
        assertEquals(me.userCode, ((TextView) main.findViewById(R.id.frag_my_user_code_txt)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.frag_my_customer_service_root).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.frag_my_feedback_root).getVisibility());

        AtomicReference<Object> renamed = new AtomicReference<>();
        // The rename goes straight to the server; the tab must show it only after MessageEvent 2
        // is posted and the looper settles.
        UserAPI.requestModifyInfo("Renamed", null, null, keep(renamed));
        await(renamed);
        EventBus.getDefault().post(new MessageEvent<>(2));
        settle();
        assertEquals("Renamed", ((TextView) main.findViewById(R.id.frag_my_user_nickname_txt)).getText().toString());

        // rows and screens pair up by index, and both QR rows open QrCodeActivity.
        int[] rows = {R.id.frag_my_user_info_root, R.id.frag_my_qr_code, R.id.frag_my_qrcode_share_root, R.id.frag_my_dynamic_root,
                R.id.frag_my_collection_root, R.id.frag_my_customer_service_root, R.id.frag_my_feedback_root, R.id.frag_my_settings_root};
        Class<?>[] screens = {PersonalDataActivity.class, QrCodeActivity.class, QrCodeActivity.class, MomentsActivity.class,
                CollectActivity.class, CustomerServiceActivity.class, FeedbackActivity.class, MySettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(main.findViewById(rows[i]));
            Intent next = nextStarted();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each started screen is created and settled, and it must not finish itself while
            // loading.
            Activity screen = start(screens[i].asSubclass(Activity.class), next);
            settle();
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void theOldLookupSearchesAndOpensAScannedProfile() {
        // Gives 11 digits: 139 followed by 10000000 to 99999998, since nextInt(89999999) returns 0
        // to 89999998.
        String other = "139" + (10000000 + new Random().nextInt(89999999));
        // This second account is only registered here; it is logged in later just to read its
        // code.
        registerAccount(other, PASSWORD);
        signUp("dev-a");
        LookupOldActivity lookup = open(LookupOldActivity.class, host -> LookupOldActivity.start(host, true));
        // Started with true, the lookup opens on the find-group choice, and the test switches it
        // to find-friend.
        assertEquals(R.id.rb_find_group, lookup.radioGroupAddMore.getCheckedRadioButtonId());
        lookup.radioGroupAddMore.check(R.id.rb_find_friend);
        click(lookup.etAddMore);
        SearchOldActivity search = Robolectric.buildActivity(SearchOldActivity.class, shadowOf(lookup).getNextStartedActivity()).setup().get();
        search.mEtInput.setText(other);
        // The keyboard's search action starts SearchResultActivity, which must list exactly one
        // match.
        search.mEtInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        settle();
        assertEquals(1, results.mRecyclerView.getAdapter().getItemCount());

        click(lookup.rlScan);
        ShadowActivity.IntentForResult scan = shadowOf(lookup).getNextStartedActivityForResult();
        try {
            // Logging the other account in on dev-b supplies its txCode for the scanned text; the
            // property is cleared in finally.
            System.setProperty("suichat.scan", "{\"txCode\":\"" + login(other, PASSWORD, "dev-b").getTXCode() + "\",\"nickName\":\"Them\"}");
            MyCaptureActivity capture = Robolectric.buildActivity(MyCaptureActivity.class, scan.intent).setup().get();
            shadowOf(lookup).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        } finally {
            System.clearProperty("suichat.scan");
        }
        Intent profile = shadowOf(lookup).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // As with the scan in the conversation tab, the profile opens with from set to 4.
        assertEquals(4, profile.getIntExtra("from", -1));
    }

    // ---- helpers ----

    /** Registers a new account, logs it in on the device (this device's id) and loads its info. */
    private static String signUp(String device) {
        // DeviceUtils.getDeviceId reads ANDROID_ID, so setting it makes the app report this device
        // name to the server.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        // A random 11-digit number makes a clash with an earlier account's phone unlikely.
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        registerAccount(phone, PASSWORD);
        AtomicReference<Object> login = new AtomicReference<>();
        // The device name sent is Phone plus the device id, which the device screen later shows.
        UserAPI.login(UserParams.login(phone, PASSWORD, device, "1.0", "Phone " + device, "15", "Test City",
                "0", "0", "86"), keep(login));
        @SuppressWarnings("unchecked")
        ResultWrapper<LoginResult> result = (ResultWrapper<LoginResult>) await(login);
        // onLogin stores the session in AccountManager before the info is loaded with it.
        AccountManager.instance().onLogin(result.data);
        // Loading the user info leaves AccountManager holding it, and the Mine tab and QR tests
        // read it from there.
        userInfo();
        return phone;
    }

    /** Logs the account in on another device (SMS login), leaving this device's login as it is. */
    private static String loginOnNewDevice(String phone, String device) {
        AtomicReference<Object> sent = new AtomicReference<>();
        // Asks for the SMS code first; lastSms then reads it back from the server.
        UserAPI.loginFirstSMS(phone, keep(sent));
        await(sent);
        AtomicReference<Object> login = new AtomicReference<>();
        UserAPI.loginFirst(UserParams.loginSMS(phone, server.lastSms(phone), device, "1.0", "Phone " + device,
                "14", "Other City", "0", "0", "86"), keep(login));
        @SuppressWarnings("unchecked")
        ResultWrapper<LoginResult> result = (ResultWrapper<LoginResult>) await(login);
        // Only the token is returned and AccountManager is not told, so the app stays logged in as
        // the first device.
        return result.data.getToken();
    }

    private static UserInfo userInfo() {
        AtomicReference<Object> answer = new AtomicReference<>();
        AccountManager.instance().loadUserInfo(keep(answer));
        Object info = await(answer);
        // A failed load answers with an ApiException, which becomes an AssertionError carrying its
        // message.
        if (info instanceof ApiException) {
            throw new AssertionError(((ApiException) info).getMessage());
        }
        return (UserInfo) info;
    }

    private static String infoWithToken(String token) throws Exception {
        // Calls the server directly so the request carries the given token instead of the app's
        // session.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/appuser/info").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Token", token);
        // getInputStream throws for HTTP error statuses, so the 401 checked by the device test is
        // read from the JSON body of a successful response.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void clickRight(TitleBarLayout titleBar) {
        titleBar.findViewById(R.id.page_title_right_group).performClick();
    }

    /** Runs the click, waits for the screen to finish and gives its result intent. */
    private static Intent finishWithResult(Activity activity, Runnable click) {
        click.run();
        // Settles for at most 10 seconds; the asserts then fail if the screen never finished or
        // did not set RESULT_OK.
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            settle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    private static void submit(VerifiedIDCardActivity screen) {
        screen.findViewById(R.id.act_verified_undone_submit_btn).performClick();
        // Four settles, roughly 1.6 seconds, give the submit's requests and the work they post
        // time to run.
        for (int i = 0; i < 4; i++) {
            settle();
        }
    }

    /** Lets the requests in flight answer and the main looper run what they posted. */
    private static void settle() {
        // Runs 40 rounds of idle followed by a 10 ms sleep, about 400 ms: the sleep lets network
        // threads answer and post back, and the next idle runs what they posted.
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private static File png() throws Exception {
        // Makes an 8 by 8 bitmap in one solid colour and writes it as PNG to a temp file; PNG is
        // lossless, so the quality value 100 is ignored.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF5250BE);
        File file = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The device's media store, as far as adding a picture to the album goes. */
    public static class Album extends ContentProvider {
        /**
         * Every insert answers this Uri, so the output stream the test registers for it receives
         * whatever is saved.
         */
        static final Uri PICTURE = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return PICTURE;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports one row changed, so any update after writing counts as done.
            return 1;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Nothing can be queried: query always returns null.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }
}
