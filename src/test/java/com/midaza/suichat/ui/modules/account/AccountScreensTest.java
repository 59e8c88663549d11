/*
 * Drives the login, registration, password-reset, country-picker and agreement screens through
 * Robolectric against the server replacement that ServerTest provides. Each test builds a screen,
 * fills its fields and clicks. It then polls the main looper until a toast or a started activity
 * shows the outcome, and builds any started screen from the captured intent with open. Codes the
 * screens need are read back from server through lastSms and lastKaptcha, so a wrong value and
 * then the right one can be tried in turn. Accounts made with registered are logged in once as
 * "device-1", and the new-device test depends on that.
 */
package com.midaza.suichat.ui.modules.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lt.select_country.LtSelectCountryActivity;
import com.midaza.suichat.R;
import com.midaza.suichat.ServerTest;
import com.midaza.suichat.ui.modules.MainActivity;
import com.midaza.suichat.ui.modules.chat.SystemMessageActivity;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.component.network.request.UserParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** The account screens against the server replacement. */
public class AccountScreensTest extends ServerTest {

    private static final String PASSWORD = "secret1";

    private static final String CODE_SENT = "The verification code has been sent";

    /**
     * Polls until the latest toast has exactly this text. If the wait ends without a match, the
     * assert afterwards fails and shows the expected and actual toast side by side.
     */
    private static void idleUntilToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static Intent awaitStarted() {
        AtomicReference<Intent> next = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns. Once an intent has been seen,
        // updateAndGet keeps it instead of polling again and losing it to a null.
        idleUntil(() -> next.updateAndGet(i -> i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next.get();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks that the intent targets the expected screen before building it, so a wrong launch
        // fails here with both class names.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** An account registered on the API and logged in once on "device-1". */
    private static void registered(String phone) {
        // Both the registration and the first login must succeed. A later login from any other
        // ANDROID_ID then goes through the SMS check that newDeviceLogsInWithSmsCode expects.
        assertTrue(registerAccount(phone, PASSWORD).isSuccess());
        AtomicReference<Object> answer = new AtomicReference<>();
        UserAPI.login(UserParams.login(phone, PASSWORD, "device-1"), keep(answer));
        assertTrue(((ResultWrapper<?>) await(answer)).isSuccess());
    }

    /**
     * Builds a fresh login screen on each call and clicks confirm without idling. A check that
     * refuses input on the spot can therefore be read from the latest toast as soon as this
     * returns.
     */
    private static LoginActivity fillLogin(String phone, String password, boolean agreed) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.edit_phone.setText(phone);
        login.edit_password.setText(password);
        login.mReadBox.setChecked(agreed);
        click(login.findViewById(R.id.act_login_confirm_btn));
        return login;
    }

    @Test
    public void registerWithImageAndSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.act_login_register_btn));
        RegisterActivity screen = open(RegisterActivity.class, awaitStarted());
        // Waits until the image code has been fetched and shown before the form is filled.
        idleUntil(() -> screen.img_code.getDrawable() != null);
        assertTrue(screen.img_code.getDrawable() != null);
        String phone = "13700000001";
        screen.edit_phone.setText(phone);
        click(screen.btn_vcode);
        idleUntilToast(CODE_SENT);
        screen.edit_pwd.setText(PASSWORD);
        // The SMS code exists only after the send toast, so it is read from the server after
        // idleUntilToast and not before.
        screen.edit_vcode.setText(server.lastSms(phone));
        screen.mReadBox.setChecked(true);

        // A wrong image code must be refused while every other field is valid, and the screen must
        // stay open. The same form is then resubmitted with the right code.
        screen.edit_imgCode.setText("wrong");
        click(screen.findViewById(R.id.act_register_confirm_btn));
        idleUntilToast("Wrong image code");
        assertFalse(screen.isFinishing());

        screen.edit_imgCode.setText(server.lastKaptcha());
        click(screen.findViewById(R.id.act_register_confirm_btn));
        idleUntilToast("Registered");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginLandsOnMain() throws Exception {
        registered("13700000002");
        fillLogin("13700000002", PASSWORD, true);
        MainActivity main = open(MainActivity.class, awaitStarted());
        // A successful login opens the main screen on the message tab.
        assertEquals(R.id.act_main_tab_message, main.mTabGroup.getCheckedRadioButtonId());
    }

    @Test
    public void loginRefusesEmptyPhoneAndUntickedAgreement() {
        // Both refusals are read right after the click with no idling, and no activity may have
        // been started. The second fillLogin builds another LoginActivity; login is kept only for
        // its strings.
        LoginActivity login = fillLogin("", PASSWORD, true);
        assertEquals(login.getString(R.string.input_msg_mobile_number), ShadowToast.getTextOfLatestToast());
        fillLogin("13700000009", PASSWORD, false);
        assertEquals(login.getString(R.string.login_check_error_prompt), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void newDeviceLogsInWithSmsCode() throws Exception {
        String phone = "13700000003";
        registered(phone);
        // Changing ANDROID_ID away from the "device-1" used in registered makes this login come
        // from an unknown device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-2");
        fillLogin(phone, PASSWORD, true);
        // Checks for the code field as well, so the wait ends only on the verify dialog and not on
        // whatever dialog is latest.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_verify_code_edit) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.dialog_login_verify_send_btn));
        idleUntilToast(CODE_SENT);

        EditText code = dialog.findViewById(R.id.dialog_login_verify_code_edit);
        code.setText("wrong");
        click(dialog.findViewById(R.id.dialog_login_verify_confirm_btn));
        idleUntilToast("Wrong or expired verification code");
        // A wrong code keeps the dialog up, so the same field is reused for the right code.
        assertTrue(dialog.isShowing());

        code.setText(server.lastSms(phone));
        click(dialog.findViewById(R.id.dialog_login_verify_confirm_btn));
        // The right code starts the main screen and dismisses the dialog.
        open(MainActivity.class, awaitStarted());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        String phone = "13700000004";
        registered(phone);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.act_login_forget_btn));
        PasswordForgetActivity screen = open(PasswordForgetActivity.class, awaitStarted());
        screen.edit_phone.setText(phone);
        click(screen.btn_send);
        idleUntilToast(CODE_SENT);
        screen.edit_pwd.setText("newsecret");
        screen.edit_pwdAgain.setText("newsecret");
        screen.edit_imgCode.setText(server.lastKaptcha());
        screen.edit_vcode.setText(server.lastSms(phone));
        click(screen.findViewById(R.id.act_forget_pwd_confirm_btn));
        idleUntilToast("Password changed");
        assertTrue(screen.isFinishing());

        AtomicReference<Object> answer = new AtomicReference<>();
        // Logs in with the new password on "device-1", the device already known, so success proves
        // the reset without an SMS check.
        UserAPI.login(UserParams.login(phone, "newsecret", "device-1"), keep(answer));
        assertTrue(((ResultWrapper<?>) await(answer)).isSuccess());
    }

    @Test
    public void areaCodeFromCountryPicker() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.txt_region);
        // The region label starts the picker for a result. Robolectric does not pass results
        // between separately built activities, so the test takes the picker's result intent and
        // delivers it to login itself.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        LtSelectCountryActivity picker = open(LtSelectCountryActivity.class, request.intent);
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Clicking the row at position 1 with id 1 sets the picker's result, which here carries
        // "+852".
        list.performItemClick(null, 1, 1);
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("+852", login.txt_region.getText().toString());
    }

    @Test
    public void agreementLinkShowsServerText() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spanned text = (Spanned) login.mTvAgreements.getText();
        ClickableSpan agreement = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        AtomicReference<Intent> next = new AtomicReference<>();
        // The link does nothing until the server's config has come.
        idleUntil(() -> {
            // Clicks again on every poll, and updateAndGet overwrites the value each time. The
            // loop stops at the first poll on which a click started an activity.
            agreement.onClick(login.mTvAgreements);
            return next.updateAndGet(i -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        });
        SystemMessageActivity page = open(SystemMessageActivity.class, next.get());
        // The page is titled with the user_agreement string and shows the text the server sent.
        assertEquals(page.getString(R.string.user_agreement), page.mTitleBarLayout.getMiddleTitle().getText().toString());
        assertTrue(page.mTvText.getText().toString().startsWith("User agreement:"));
    }
}
