/*
 * Runs the wallet screens under Robolectric against the test server from ServerTest: balance, pay
 * password, bank cards, recharge, withdrawal, bills, the shop page and the transfer QR code. Tests
 * build their state through the same screens in a fixed order, signIn then setPayPassword then
 * bindCard, because the server refuses wallet actions until those steps are done. next runs an
 * action and builds whatever activity it started. settle waits until the OkHttp dispatcher behind
 * EasyHttp has no running calls and the main looper is idle. Direct API calls through call and
 * keep check server rules without the screens.
 */
package com.midaza.suichat.ui.modules.mine.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.midaza.suichat.R;
import com.midaza.suichat.ServerTest;
import com.midaza.suichat.ui.modules.mine.ModifyPayPassActivity;
import com.midaza.suichat.ui.modules.menu.TransferQrCodeActivity;
import com.midaza.suichat.ui.modules.mine.old.WithdrawalOldActivity;
import com.midaza.suichat.ui.modules.web.ShopActivity;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.bean.BankCard;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.PaymentAPI;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Random;

import javax.imageio.ImageIO;

import okhttp3.Dispatcher;

/** The wallet against the server replacement. */
public class WalletTest extends ServerTest {
    /**
     * Every card is bound with this phone, so the SMS codes for binding and recharge are read from
     * the server under it, not under the account's phone.
     */
    private static final String CARD_PHONE = "13712345678";

    // ---- jobs ----

    @Test
    public void setPayPasswordBySmsAndTwiceEntry() {
        String phone = signIn();
        WalletActivity wallet = open(WalletActivity.class, WalletActivity::start);
        settle();
        // A newly registered account starts with a zero balance.
        assertEquals("0.00", wallet.txt_balance.getText().toString());

        // No pay password yet: the pay-password row goes to the SMS check.
        ForgetPayPasswordActivity forget = next(wallet, ForgetPayPasswordActivity.class,
                () -> wallet.findViewById(R.id.act_wallet_pay_pwd_root).performClick());
        // btn_verify asks the server to send a code to the signed-in account's phone.
        forget.btn_verify.performClick();
        settle();
        String code = server.lastSms(phone);
        // Chooses a code sure to differ from the real one. If the real code is 000000 the test
        // types 111111, otherwise it types 000000.
        forget.mPwdEditText.setText(code.equals("000000") ? "111111" : "000000");
        forget.findViewById(R.id.act_forget_pay_pwd_confirm_btn).performClick();
        settle();
        // The wrong code is refused by the server, and the screen stays open for another try.
        assertEquals("Wrong or expired verification code", ShadowToast.getTextOfLatestToast());

        forget.mPwdEditText.setText(code);
        // The right code moves on to the first of the two entry screens.
        PasswordSetFirstActivity first = next(forget, PasswordSetFirstActivity.class,
                () -> forget.findViewById(R.id.act_forget_pay_pwd_confirm_btn).performClick());
        // A full entry cut short again is no entry, here and on the change screen.
        first.mPwdEditText.setText("123456");
        // Six digits cut back to four must count as an unfinished entry: onConfirm shows the entry
        // hint and the screen stays open.
        first.mPwdEditText.setText("1234");
        first.onConfirm();
        assertEquals(first.getString(R.string.input_hint_payment_pwd), ShadowToast.getTextOfLatestToast());
        assertFalse(first.isFinishing());
        // The toast record is cleared so the next assertion can only see a toast from the change
        // screen.
        ShadowToast.reset();
        // The change screen is started with no intent and must follow the same six-digit rule.
        ModifyPayPassActivity modify = start(ModifyPayPassActivity.class, null);
        modify.pwdEt.setText("123456");
        modify.pwdEt.setText("1234");
        click(modify.findViewById(R.id.pay_the_password_btn));
        assertEquals(first.getString(R.string.input_hint_payment_pwd), ShadowToast.getTextOfLatestToast());
        // The first entry is 123456, so the 654321 typed on the second screen triggers
        // msg_pay_pwd_differ and leaves that screen open.
        PasswordSetSecondActivity second = enterFirst(first, "123456");
        second.mPwdEditText.setText("654321");
        second.onConfirm();
        assertEquals(second.getString(R.string.msg_pay_pwd_differ), ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());
        // Entering the matching password finishes the second screen, and the server's answer is
        // shown as a toast.
        assertEquals("Pay password set", confirmSecond(second, "123456"));
        // Once a pay password is set, the pay-password state reads "1".
        assertEquals("1", payPassState());
    }

    @Test
    public void changeAndResetPayPassword() {
        signIn();
        setPayPassword("123456");
        WalletActivity wallet = open(WalletActivity.class, WalletActivity::start);

        // With a pay password set, the row opens a dialog asking for the current one instead of
        // the SMS check; a wrong entry gets the server's refusal.
        wallet.findViewById(R.id.act_wallet_pay_pwd_root).performClick();
        settle();
        typeInDialog(R.id.dialog_pay_pwd_edit, "000000");
        settle();
        assertEquals("Wrong pay password", ShadowToast.getTextOfLatestToast());

        wallet.findViewById(R.id.act_wallet_pay_pwd_root).performClick();
        settle();
        // Typing the right current password in the dialog opens the first entry screen for the new
        // one.
        PasswordSetFirstActivity first = next(wallet, PasswordSetFirstActivity.class,
                () -> typeInDialog(R.id.dialog_pay_pwd_edit, "123456"));
        assertEquals("Pay password changed", setPassword(first, "222222"));
        // verifyPayPassword gives a BaseResult when the server accepts and an ApiException when it
        // refuses.
        assertTrue(verifyPayPassword("222222") instanceof BaseResult);

        // Forgotten: the SMS check again, then a new one.
        setPayPassword("333333");
        // setPayPassword goes through the forgot row, so after it sets 333333 the earlier 222222
        // is refused.
        assertTrue(verifyPayPassword("222222") instanceof ApiException);
    }

    @Test
    public void rechargeThenWithdraw() {
        signIn();
        setPayPassword("123456");
        bindCard();

        WalletRechargeActivity recharge = open(WalletRechargeActivity.class, WalletRechargeActivity::start);
        settle();
        // An empty amount is rejected with a toast before any settle, so the check happens on the
        // screen itself.
        recharge.findViewById(R.id.act_recharge_submit_btn).performClick();
        assertEquals(recharge.getString(R.string.input_hint_amount), ShadowToast.getTextOfLatestToast());
        settle();
        // Grid position 1 fills in the amount 100.
        recharge.mAmountGrid.performItemClick(null, 1, 1);
        assertEquals("100", recharge.edit_amount.getText().toString());
        recharge.findViewById(R.id.act_recharge_submit_btn).performClick();
        settle();
        // The recharge sends a code to CARD_PHONE, and the confirm dialog needs that code.
        typeInDialog(R.id.dialog_pay_code_edit, server.lastSms(CARD_PHONE));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_confirm_btn).performClick();
        settle();
        assertEquals("Recharged 100.00", ShadowToast.getTextOfLatestToast());
        assertTrue(recharge.isFinishing());
        // money reloads the user info, so this is the server's balance after the recharge.
        assertEquals(100f, money(), 0.001);

        WithdrawActivity withdraw = open(WithdrawActivity.class, WithdrawActivity::start);
        settle();
        withdraw.edit_amount.setText("100");
        // The fee shown for an amount of 100 is 1.00.
        assertEquals(withdraw.getString(R.string.withdraw_fee, "1.00"), withdraw.txt_fee.getText().toString());
        withdraw.findViewById(R.id.act_withdraw_submit_btn).performClick();
        // With a balance of exactly 100, withdrawing 100 plus its fee is too much. The toast is
        // read before settle.
        assertEquals(withdraw.getString(R.string.msg_insufficient_balance), ShadowToast.getTextOfLatestToast());
        settle();
        withdraw.edit_amount.setText("50");
        withdraw.findViewById(R.id.act_withdraw_submit_btn).performClick();
        typeInDialog(R.id.dialog_pay_pwd_edit, "123456");
        settle();
        assertEquals("Withdrawal submitted", ShadowToast.getTextOfLatestToast());
        // 51 left the balance: 100 − 50 − 1.00 = 49, the same 51.00 that the bills total shows.
        assertEquals(49f, money(), 0.001);

        WithdrawalOldActivity old = open(WithdrawalOldActivity.class, WithdrawalOldActivity::start);
        settle();
        // 48.5 against a balance of 49 is turned down with the server's "Insufficient balance",
        // read after the pay-password dialog and a settle.
        old.edit_amount.setText("48.5");
        old.findViewById(R.id.act_withdrawal_old_submit_btn).performClick();
        typeInDialog(R.id.dialog_pay_pwd_edit, "123456");
        settle();
        assertEquals("Insufficient balance", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void billsFollowByTypeAndDetail() {
        signIn();
        setPayPassword("123456");
        bindCard();
        int card = cardId();
        // rechargeOneStep answers with the order id as a string in data, and the second step needs
        // that id parsed, together with the SMS code sent to CARD_PHONE.
        BaseResult order = (BaseResult) call(a -> PaymentAPI.rechargeOneStep("100", card, keep(a)));
        call(a -> PaymentAPI.rechargeTwoStep(Integer.parseInt(order.data), server.lastSms(CARD_PHONE), keep(a)));
        call(a -> PaymentAPI.withdraw("50", card, "123456", keep(a)));

        // All the bills with their totals, then one type, then one bill's detail.
        WalletActivity wallet = open(WalletActivity.class, WalletActivity::start);
        MyBillActivity bills = next(wallet, MyBillActivity.class,
                () -> wallet.findViewById(R.id.act_wallet_bill_root).performClick());
        settle();
        // Unfiltered, the list shows three rows for the recharge and withdrawal made above.
        assertEquals(3, bills.mRecyclerView.getAdapter().getItemCount());
        // Money out is 51.00, the 50 withdrawn plus its 1.00 fee; money in is the 100.00
        // recharged.
        assertEquals(bills.getString(R.string.bill_disburse_amount, "51.00"), bills.txt_disburse_amount.getText().toString());
        assertEquals(bills.getString(R.string.bill_income_amount, "100.00"), bills.txt_income_amount.getText().toString());
        // Two dates chosen before the first answer: only the last one's bills show.
        AdapterView.OnItemSelectedListener dates = bills.mDateSpinner.getOnItemSelectedListener();
        // The listener is called directly twice with no settle between, so both date requests are
        // in flight. Only date 0, the later choice, may decide the list.
        dates.onItemSelected(bills.mDateSpinner, null, 1, 1);
        dates.onItemSelected(bills.mDateSpinner, null, 0, 0);
        settle();
        assertEquals(3, bills.mRecyclerView.getAdapter().getItemCount());
        // The title bar's right group opens the bill type dialog, whose rows are matched by their
        // text.
        bills.findViewById(R.id.page_title_right_group).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        ViewGroup list = types.findViewById(R.id.dialog_bill_type_list);
        clickText(list, "Withdrawal");
        settle();
        // Filtering to Withdrawal leaves one row, the 50 withdrawn.
        assertEquals(1, bills.mRecyclerView.getAdapter().getItemCount());
        BillDetailActivity detail = next(bills, BillDetailActivity.class,
                () -> bills.mRecyclerView.getChildAt(0).performClick());
        assertEquals("-50.00", detail.txt_amount.getText().toString());
        assertEquals("Withdrawal", detail.txt_type.getText().toString());
    }

    @Test
    public void shopPageAndTransferQrCode() throws Exception {
        signIn();
        ShopActivity shop = open(ShopActivity.class, ShopActivity::start);
        // The shop's WebView is the first child of mWebContainer, and its last loaded URL is the
        // page address.
        WebView web = (WebView) shop.mWebContainer.getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/h5/index.html#", url);
        // The page is also fetched over a real connection from the test server, and its body must
        // mention "Shop".
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Shop"));
        }

        TransferQrCodeActivity qr = open(TransferQrCodeActivity.class, TransferQrCodeActivity::start);
        assertEquals(qr.getString(R.string.custom_action_transfer), ((TextView) qr.mTitleBarLayout.findViewById(R.id.page_title)).getText().toString());
        // ImageIO.read returns null for data it can't decode, so this fails unless the transfer QR
        // URL serves a readable image.
        assertNotNull(ImageIO.read(new URL(AccountManager.instance().getUserInfo().transferQRCode)));
    }

    // ---- rules ----

    @Test
    public void unbindCardAndServerRefusals() {
        signIn();
        MyBankActivity bank = bindCard();
        // The row is built through the adapter's getView, so its buttons can be clicked without
        // being laid out on screen.
        View row = bank.mListView.getAdapter().getView(0, null, bank.mListView);
        // item_right on the row removes the card, and after a settle the list is empty.
        row.findViewById(R.id.item_right).performClick();
        settle();
        assertEquals(0, bank.mListView.getAdapter().getCount());

        // A card of nobody, no pay password, then an amount over the balance: the server refuses.
        assertEquals("No such bank card", ((ApiException) call(a -> PaymentAPI.withdraw("1", 999, "123456", keep(a)))).getMessage());
        bindCard();
        int card = cardId();
        // A bound card without a pay password is refused next.
        assertEquals("Please set a pay password first",
                ((ApiException) call(a -> PaymentAPI.withdraw("1", card, "123456", keep(a)))).getMessage());
        setPayPassword("123456");
        // With card and password in place, 1 is still more than the zero balance.
        assertEquals("Insufficient balance", ((ApiException) call(a -> PaymentAPI.withdraw("1", card, "123456", keep(a)))).getMessage());
    }

    // ---- helpers ----

    /** Registers a new account, logs it in and loads its info; gives its phone number. */
    private static String signIn() {
        // nextInt(89999999) gives 0..89999998, so the suffix runs 10000000..99999998 and the
        // number always has 11 digits.
        String phone = "136" + (10000000 + new Random().nextInt(89999999));
        registerAccount(phone, "secret12");
        AccountManager.instance().onLogin(login(phone, "secret12", "device-w"));
        // The user info is loaded so that userPhone and the balance are there for the helpers
        // below.
        call(a -> AccountManager.instance().loadUserInfo(keep(a)));
        return phone;
    }

    /** Sets the pay password through the SMS check and the two entries, from the forgot row. */
    private static void setPayPassword(String pwd) {
        // Going through the forgot row works whether or not a pay password exists, which is how
        // changeAndResetPayPassword replaces one.
        WalletActivity wallet = open(WalletActivity.class, WalletActivity::start);
        ForgetPayPasswordActivity forget = next(wallet, ForgetPayPasswordActivity.class,
                () -> wallet.findViewById(R.id.act_wallet_forget_pay_pwd_root).performClick());
        forget.btn_verify.performClick();
        settle();
        // The code was sent to the account's own phone, taken from the loaded user info.
        forget.mPwdEditText.setText(server.lastSms(AccountManager.instance().getUserInfo().userPhone));
        PasswordSetFirstActivity first = next(forget, PasswordSetFirstActivity.class,
                () -> forget.findViewById(R.id.act_forget_pay_pwd_confirm_btn).performClick());
        assertEquals("Pay password set", setPassword(first, pwd));
        assertEquals("1", payPassState());
    }

    /** Enters the password on the first screen and the same on the second; gives the answer shown. */
    private static String setPassword(PasswordSetFirstActivity first, String pwd) {
        return confirmSecond(enterFirst(first, pwd), pwd);
    }

    private static PasswordSetSecondActivity enterFirst(PasswordSetFirstActivity first, String pwd) {
        first.mPwdEditText.setText(pwd);
        // onConfirm is the action whose started activity next waits for; with a full six-digit
        // entry it opens the second screen.
        return next(first, PasswordSetSecondActivity.class, first::onConfirm);
    }

    private static String confirmSecond(PasswordSetSecondActivity second, String pwd) {
        second.mPwdEditText.setText(pwd);
        // The second screen must finish after confirming; the latest toast then carries the
        // server's answer.
        second.onConfirm();
        settle();
        assertTrue(second.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    /** Binds a card from the bank card list: a wrong SMS code first, then the right one. */
    private static MyBankActivity bindCard() {
        MyBankActivity bank = open(MyBankActivity.class, MyBankActivity::start);
        settle();
        bank.findViewById(R.id.act_my_bank_add_btn).performClick();
        // The add button starts binding for a result. Its intent is built into
        // BindingBankCardActivity here, because the started activity is only recorded, not run.
        Intent bindIntent = shadowOf(bank).getNextStartedActivityForResult().intent;
        BindingBankCardActivity bind = Robolectric.buildActivity(BindingBankCardActivity.class, bindIntent).setup().get();
        bind.edit_owner.setText("Wang Wei");
        bind.edit_license.setText("110101199001011234");
        bind.edit_bankNo.setText("6222020200112233445");
        bind.edit_phone.setText(CARD_PHONE);
        bind.findViewById(R.id.binding_bank_card_btn).performClick();
        settle();
        String code = server.lastSms(CARD_PHONE);
        // The same wrong-code choice as on the SMS check: 111111 if the real code is 000000,
        // otherwise 000000.
        typeInDialog(R.id.dialog_pay_code_edit, code.equals("000000") ? "111111" : "000000");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_confirm_btn).performClick();
        settle();
        assertEquals("Wrong or expired verification code", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());

        // A second press requests a fresh code, so lastSms now gives the newer one.
        bind.findViewById(R.id.binding_bank_card_btn).performClick();
        settle();
        typeInDialog(R.id.dialog_pay_code_edit, server.lastSms(CARD_PHONE));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_confirm_btn).performClick();
        settle();
        assertTrue(bind.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The OK result is handed back to the list screen by hand, and the list then reloads to
        // one card.
        shadowOf(bank).receiveResult(bindIntent, Activity.RESULT_OK, null);
        settle();
        assertEquals(1, bank.mListView.getAdapter().getCount());
        return bank;
    }

    @SuppressWarnings("unchecked")
    private static int cardId() {
        // The first card in the server's list is taken; with no card bound, get(0) throws.
        return ((ResultsWrapper<BankCard>) call(a -> PaymentAPI.getBankList(keep(a)))).data.get(0).id;
    }

    /** The balance as /appuser/info gives it now. */
    private static float money() {
        // The info is reloaded before reading, since getMoney gives the last loaded balance.
        call(a -> AccountManager.instance().loadUserInfo(keep(a)));
        return AccountManager.instance().getMoney();
    }

    private static Object verifyPayPassword(String pwd) {
        return call(a -> PaymentAPI.verifyPayPassword(pwd, keep(a)));
    }

    private static String payPassState() {
        return ((BaseResult) call(a -> UserAPI.getPayPassState(keep(a)))).data;
    }

    /**
     * The edit field is looked up in whichever dialog was shown last.
     */
    private static void typeInDialog(int editId, String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(editId)).setText(text);
    }

    private static void clickText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child is cast to TextView, and the first one whose text matches is clicked.
            if (text.equals(((TextView) group.getChildAt(i)).getText().toString())) {
                group.getChildAt(i).performClick();
                return;
            }
        }
        // No row matched, so the test fails naming the text sought.
        throw new AssertionError("no row " + text);
    }

    /** Runs the action on the screen, waits for the next screen it starts and sets that one up. */
    private static <T extends Activity> T next(Activity from, Class<T> type, Runnable action) {
        // The action runs first. Intents are then polled from this activity only, with a settle
        // each round, for up to 10 seconds of wall time.
        action.run();
        Intent intent = null;
        long end = System.currentTimeMillis() + 10000;
        while (intent == null && System.currentTimeMillis() < end) {
            settle();
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no " + type.getSimpleName() + " started", intent);
        // Besides arriving in time, the started screen must be of the class asked for. setup then
        // takes the new activity through its first lifecycle steps.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the requests in flight answer and the main looper run what they posted. */
    private static void settle() {
        // runningCallsCount counts only calls in progress. The loop ends once none are running and
        // the main looper is idle, or after 10 seconds.
        Dispatcher http = EasyHttp.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt during the wait fails the test as an AssertionError.
                throw new AssertionError(e);
            }
        } while ((http.runningCallsCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < end);
    }
}
