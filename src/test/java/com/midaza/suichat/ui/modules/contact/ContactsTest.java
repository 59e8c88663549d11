/*
 * Covers the contact screens and their sources against the test server. The helpers register and
 * sign in accounts, send friend and group applications, and wrap the asynchronous API calls with
 * keep and await. Others find and tap rows by the text they show, and walk from the main screen's
 * contacts tab to the screen that a row starts. Many helpers leave a particular account signed in,
 * so the order of calls decides whose view a test sees. Robolectric only records the activities a
 * tap starts, so show runs a recorded intent as a real screen and idles the main looper.
 */
package com.midaza.suichat.ui.modules.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.midaza.suichat.R;
import com.midaza.suichat.ServerTest;
import com.midaza.suichat.ui.modules.MainActivity;
import com.midaza.suichat.ui.modules.chat.ChatActivity;
import com.midaza.suichat.ui.modules.discovery.MomentsActivity;
import com.midaza.suichat.ui.modules.menu.FriendSendApplyActivity;
import com.midaza.suichat.ui.modules.menu.LookupActivity;
import com.midaza.suichat.ui.modules.menu.MyCaptureActivity;
import com.midaza.suichat.ui.modules.menu.SearchActivity;
import com.midaza.suichat.ui.modules.menu.SearchResultActivity;
import com.tencent.RxRetrofitHttp.callback.SingleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.bean.ApplyData;
import com.tencent.qcloud.tim.uikit.bean.LocalGroupInfo;
import com.tencent.qcloud.tim.uikit.bean.LocalMemberInfo;
import com.tencent.qcloud.tim.uikit.bean.LocalUserInfo;
import com.tencent.qcloud.tim.uikit.bean.PhoneUserDto;
import com.tencent.qcloud.tim.uikit.component.dialog.ReportDialog;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.FriendAPI;
import com.tencent.qcloud.tim.uikit.component.network.api.GroupAPI;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.component.network.datasource.ApplyDataSource;
import com.tencent.qcloud.tim.uikit.component.network.request.QueryMemberBean;
import com.tencent.qcloud.tim.uikit.component.network.result.CreateGroupResult;
import com.tencent.qcloud.tim.uikit.component.network.result.LoginResult;
import com.tencent.qcloud.tim.uikit.component.photoview.PhotoViewActivity;
import com.tencent.qcloud.tim.uikit.component.source.DataLoadCallback;
import com.tencent.qcloud.tim.uikit.component.source.SearchDataSource;
import com.tencent.qcloud.tim.uikit.component.source.UserProfileSource;
import com.tencent.qcloud.tim.uikit.modules.LocalizeHelper;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The contact screens (most reached from the main screen's
 * contacts tab) and the sources the contact screens call. Phones 135000000xx and 13500001xxx.
 */
public class ContactsTest extends ServerTest {

    private static void toast(String text) {
        // Waits until the latest toast shows exactly this text.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The user with this phone as /appuser/userexist finds them. */
    @SuppressWarnings("unchecked")
    private static PhoneUserDto user(String phone) {
        AtomicReference<Object> answer = new AtomicReference<>();
        UserAPI.checkUserExist(phone, keep(answer));
        // Returns the wrapper's data, the user that the phone lookup found.
        return ((ResultWrapper<PhoneUserDto>) await(answer)).data;
    }

    private static ResultsWrapper<?> search(int from, String keyword) {
        AtomicReference<Object> answer = new AtomicReference<>();
        // Asks for page 1 from the given source kind with the keyword set before subscribing.
        SearchDataSource source = new SearchDataSource(from, 1);
        source.setKeyword(keyword);
        source.subscribe(new DataLoadCallback<ResultsWrapper<?>>() {
            @Override
            public void onDataLoaded(ResultsWrapper<?> data) {
                answer.set(data);
            }

            @Override
            public void onLoadFailed(int code, String msg, Exception e) {
                // A failure stores the exception, and the cast below then fails the test with a
                // ClassCastException instead of returning.
                answer.set(e);
            }
        });
        return (ResultsWrapper<?>) await(answer);
    }

    private static Object friendApply(String userId) {
        AtomicReference<Object> answer = new AtomicReference<>();
        // Returns whatever the callback delivered; the refusal test reads it as an ApiException
        // and checks its message.
        new ApplyDataSource().sendFriendApply(userId, "hello", keep(answer));
        return await(answer);
    }

    private static boolean isFriend(String txCode) {
        AtomicReference<Object> answer = new AtomicReference<>();
        UserAPI.checkFriend(txCode, new SingleCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean friend) {
                answer.set(friend);
            }
        });
        return (Boolean) await(answer);
    }

    private static LoginResult account(String phone) {
        // Registration must succeed, and the new account is left signed in.
        assertTrue(registerAccount(phone, "secret").isSuccess());
        return signIn(phone);
    }

    private static String localId(LoginResult user) {
        // Drops the first character of the TX code to get the local id that createGroup and friend
        // applications take.
        return user.getTXCode().substring(1);
    }

    /** A new user who asks the other to be friends with this message. */
    private static LoginResult applicant(String phone, LoginResult to, String message) {
        // The applicant's account is left signed in; callers sign the target back in themselves.
        LoginResult me = account(phone);
        assertTrue(((BaseResult) call(a -> new ApplyDataSource().sendFriendApply(localId(to), message, keep(a)))).isSuccess());
        return me;
    }

    /** Signed in as the owner's phone: a group with two friends (phones ending 8 and 9) that wants approval, and an application to it from each phone. */
    private static CreateGroupResult groupWithApplicants(String owner, String... phones) {
        // The two members' phones are the owner's first ten digits plus 8 and 9; for example,
        // 13500001021 gives 13500001028 and 13500001029.
        LoginResult b = account(owner.substring(0, 10) + "8");
        LoginResult c = account(owner.substring(0, 10) + "9");
        LoginResult a = account(owner);
        server.befriend(a.getTXCode(), b.getTXCode());
        server.befriend(a.getTXCode(), c.getTXCode());
        CreateGroupResult g = (CreateGroupResult) call(x -> GroupAPI.createGroup(localId(b) + "," + localId(c), keep(x)));
        // Turns on the group's approval setting, so the applications below wait for the owner.
        call(x -> GroupAPI.modifyInvitingState(g.getId(), true, keep(x)));
        for (String phone : phones) {
            // Each applicant registers and is signed in before applying, and so sends the
            // application as that account.
            account(phone);
            call(x -> new ApplyDataSource().sendGroupApply(g.getId(), "hi from " + phone, keep(x)));
        }
        // Signs the owner back in last, so the caller sees the owner's notifications.
        signIn(owner);
        return g;
    }

    @SuppressWarnings("unchecked")
    private static int memberCount(String groupId) {
        // Counts the members on page 1 of the server's member list.
        return ((ResultsWrapper<LocalMemberInfo>) call(a -> GroupAPI.getGroupMemberList(new QueryMemberBean(groupId, 1), keep(a)))).data.size();
    }

    private static <T extends Activity> T show(Class<T> type, Intent intent) {
        T screen = start(type, intent);
        // Idling runs the screen's posted startup work before the screen is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The view under the root that shows this text; null if none. */
    private static View showing(View root, String text) {
        // Depth-first: matches a TextView whose whole text equals the wanted text, otherwise
        // searches the children in order.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = showing(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row of the list, laid out as on a phone, that shows this text; null if none. */
    private static View rowShowing(RecyclerView list, String text) {
        // row is called only for its effect on the list; its result is not used. Only rows
        // currently attached as children are searched.
        row(list, 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (showing(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the row of the list that shows this text, once it is there. */
    private static void tapRow(RecyclerView list, String text) {
        // Waits until a row with the text is attached, then clicks the row itself rather than the
        // text view inside it.
        idleUntil(() -> rowShowing(list, text) != null);
        rowShowing(list, text).performClick();
    }

    /** The main screen on its contacts tab, with the row showing this text (a name, or the screen's string of this id) tapped; the screen that row starts. */
    private static Intent fromContactsTab(Object rowText) {
        MainActivity main = show(MainActivity.class, null);
        click(main.findViewById(R.id.act_main_tab_contact));
        // An Integer is read as a string resource of the main screen, and anything else as the
        // shown text itself.
        tapRow(main.findViewById(R.id.contact_member_list), rowText instanceof Integer ? main.getString((Integer) rowText) : (String) rowText);
        return nextStarted();
    }

    private static View listRow(ListView list, int position) {
        // Builds a new row view from the adapter without a recycled view, so it is not the view
        // the ListView shows; later checks read the returned view.
        return list.getAdapter().getView(position, null, list);
    }

    /** The profile the main screen opens for a scanned code. */
    private static ProfileActivity scanned(MainActivity main, LocalGroupInfo code) {
        // Starts the capture screen for a result and answers it with the given code, as a scan
        // would.
        MyCaptureActivity.start(main);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_coded_result", code));
        // The main screen reacts to the scan result by starting a profile, which is shown for
        // real.
        return show(ProfileActivity.class, nextStarted());
    }

    /** The page the profile screen shows, once it shows one. */
    private static View page(ProfileActivity profile) {
        // Waits until the profile screen has put a fragment into its container.
        idleUntil(() -> profile.getSupportFragmentManager().findFragmentById(R.id.fl_container) != null);
        return profile.getSupportFragmentManager().findFragmentById(R.id.fl_container).getView();
    }

    /** Opens the profile, closes it in the step its page shows, before the page's requests can answer, then lets them answer. */
    private static void leaveAtOnce(Intent intent) throws InterruptedException {
        // The incoming intent is copied and pointed at ProfileActivity, so the caller's intent can
        // stay without a class.
        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(intent).setClass(RuntimeEnvironment.getApplication(), ProfileActivity.class)).setup();
        long end = System.currentTimeMillis() + 10000;
        // Runs main-looper tasks one at a time and stops as soon as the page fragment exists,
        // failing after 10 seconds.
        while (screen.get().getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
            assertTrue(System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                // When nothing is queued, a short sleep lets background answers post their work
                // before the next check.
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // The screen is torn down in the same step that its page appeared, before the page's
        // requests have answered.
        screen.pause().stop().destroy();
        // Keeps idling for about a second, so late answers land on the destroyed screen; the test
        // fails if any of them throws.
        for (end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void foundUserAcceptsTheRequestAndBothAreFriends() throws Exception {
        assertTrue(registerAccount("13500000001", "secret").isSuccess());
        assertTrue(registerAccount("13500000002", "secret").isSuccess());
        String txA = signIn("13500000001").getTXCode();
        // The search from source kind 2 finds B by phone and reports B as not yet a friend.
        LocalUserInfo found = (LocalUserInfo) search(2, "13500000002").data.get(0);
        assertFalse(found.isFriend);
        // The id the search returns matches the one the phone lookup returns.
        assertEquals(found.id, user("13500000002").id);

        // A plain host activity records the intent that FriendSendApplyActivity.start builds.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FriendSendApplyActivity.start(host, String.valueOf(found.id), "1", found.txCode);
        FriendSendApplyActivity send = Robolectric.buildActivity(FriendSendApplyActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        send.mMessageEdit.setText("hello");
        send.mSendBtn.performClick();
        toast("Application sent");
        // A sent application shows the toast and finishes the screen.
        assertTrue(send.isFinishing());

        String txB = signIn("13500000002").getTXCode();
        AtomicReference<Object> answer = new AtomicReference<>();
        ApplyDataSource applies = new ApplyDataSource();
        applies.requestFriendApplyList(1, keep(answer));
        // Signed in as B, page 1 of friend applications holds only A's request with its message.
        List<ApplyData> list = ((ResultsWrapper<ApplyData>) await(answer)).data;
        assertEquals(1, list.size());
        assertEquals("hello", list.get(0).getMessage());
        // Cleared before reuse, so the next await sees only the next answer.
        answer.set(null);
        applies.dealFriendApply(list.get(0).getId(), true, keep(answer));
        assertTrue(((BaseResult) await(answer)).isSuccess());

        ContactListView contacts = new ContactListView(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        contacts.loadDataSource(ContactListView.CONTACT_LIST);
        // Four entries, with the new-friend entry first and A at index 3.
        idleUntil(() -> contacts.getAdapter().getItemCount() == 4);
        assertEquals(R.id.contact_new_friend, contacts.getAdapter().getDataSource().get(0).getIndex());
        assertEquals(txA, contacts.getAdapter().getDataSource().get(3).getId());

        signIn("13500000001");
        // The friendship holds from A's side as well.
        assertTrue(isFriend(txB));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void remarkMomentsReportAndDeleteReachTheServer() throws Exception {
        assertTrue(registerAccount("13500000011", "secret").isSuccess());
        assertTrue(registerAccount("13500000012", "secret").isSuccess());
        String txA = signIn("13500000011").getTXCode();
        String idB = String.valueOf(user("13500000012").id);
        String txB = user("13500000012").txCode;
        server.befriend(txA, txB);

        AtomicReference<Object> answer = new AtomicReference<>();
        FriendAPI.modifyRemark(idB, "Bobby", keep(answer));
        assertTrue(((BaseResult) await(answer)).isSuccess());
        MutableLiveData<ContactItemBean> profile = new MutableLiveData<>();
        // The profile source posts the friend's contact to the LiveData, including the remark just
        // saved on the server.
        new UserProfileSource(txB, true).subscribe(profile);
        idleUntil(() -> profile.getValue() != null);
        assertEquals("Bobby", profile.getValue().getRemark());
        assertEquals(idB, profile.getValue().getLocalId());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MomentsAuthActivity.start(host, profile.getValue());
        MomentsAuthActivity moments = Robolectric.buildActivity(MomentsAuthActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The moments screen opens with a loading dialog; the switch is used only after it closes.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        View hideMine = moments.root_lookMe.findViewById(R.id.line_controller_switch);
        // Held pressed during the click, as during a real touch.
        hideMine.setPressed(true);
        hideMine.performClick();
        hideMine.setPressed(false);
        toast("Saved");
        answer.set(null);
        FriendAPI.getFriendInfo(idB, keep(answer));
        // The server's friend info now reports the look-me flag set by the switch.
        assertTrue(LocalizeHelper.convertFriendInfo(((ResultWrapper<LocalUserInfo>) await(answer)).data).isLookMe());

        ReportDialog report = new ReportDialog(moments).setParams(idB, false);
        report.show();
        ListView reasons = report.findViewById(R.id.dialog_group_report_list);
        // Picking the first reason sends the report and shows the confirmation toast.
        reasons.performItemClick(reasons.getAdapter().getView(0, null, reasons), 0, 0);
        toast("Report received, thank you");

        answer.set(null);
        FriendAPI.deleteFriend(idB, keep(answer));
        assertTrue(((BaseResult) await(answer)).isSuccess());
        // After the deletion neither side sees the other as a friend.
        assertFalse(isFriend(txB));
        signIn("13500000012");
        assertFalse(isFriend(txA));
    }

    @Test
    public void scannedUserCodeGivesThatUser() throws Exception {
        assertTrue(registerAccount("13500000021", "secret").isSuccess());
        signIn("13500000021");
        PhoneUserDto me = user("13500000021");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyCaptureActivity.start(host);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The capture screen is expected to be started with request code 257.
        assertEquals(257, started.requestCode);
        Intent scan = started.intent;
        try {
            // The capture screen is built after the property is set; with text that is not a code
            // it shows the unknown-code tip and stays open.
            System.setProperty("suichat.scan", "not a code");
            MyCaptureActivity unknown = Robolectric.buildActivity(MyCaptureActivity.class, scan).setup().get();
            assertEquals(unknown.getString(R.string.scan_unknown_code), unknown.mTipView.getText().toString());
            assertFalse(unknown.isFinishing());

            // The user's own lookup data as JSON is read as a user code, so the screen finishes
            // with a LocalUserInfo result.
            System.setProperty("suichat.scan", new Gson().toJson(me));
            MyCaptureActivity capture = Robolectric.buildActivity(MyCaptureActivity.class, scan).setup().get();
            assertTrue(capture.isFinishing());
            LocalUserInfo scanned = shadowOf(capture).getResultIntent().getParcelableExtra("extra_coded_result");
            // The scanned user converts to a contact with this account's TX code.
            assertEquals(me.txCode, LocalizeHelper.convertFriendInfo(scanned).getId());
        } finally {
            // Cleared in finally, so later tests never see the scan property.
            System.clearProperty("suichat.scan");
        }
    }

    @Test
    public void requestsToMyselfOrAFriendAndEmptyOrUnknownSearchesAreRefused() throws Exception {
        assertTrue(registerAccount("13500000031", "secret").isSuccess());
        assertTrue(registerAccount("13500000032", "secret").isSuccess());
        String txA = signIn("13500000031").getTXCode();
        // An application to one's own id is refused with a message from the server.
        assertEquals("You cannot add yourself", ((ApiException) friendApply(String.valueOf(user("13500000031").id))).getMessage());
        PhoneUserDto b = user("13500000032");
        server.befriend(txA, b.txCode);
        // Once the two are befriended on the server, a second application is refused.
        assertEquals("Already your friend", ((ApiException) friendApply(String.valueOf(b.id))).getMessage());

        ResultsWrapper<?> unknown = search(2, "13599999999");
        // An unknown phone comes back as a wrapper with success false and a message, not as a load
        // failure.
        assertFalse(unknown.isSuccess());
        assertEquals("No user found", unknown.msg);

        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Searching with an empty box shows the hint toast and starts no results screen.
        screen.edit_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        toast(screen.getString(R.string.input_hint_content));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void requestsAcceptedInTheNewFriendsListOfTheContactsTab() throws Exception {
        LoginResult a = account("13500001001");
        LoginResult b = applicant("13500001002", a, "from bob");
        applicant("13500001003", a, "from carl");
        signIn("13500001001");
        MainActivity main = show(MainActivity.class, null);
        click(main.findViewById(R.id.act_main_tab_contact));
        // The contacts tab's title bar button opens the lookup screen.
        click(main.findViewById(R.id.contact_titlebar).findViewById(R.id.page_title_right_group));
        assertEquals(LookupActivity.class.getName(), nextStarted().getComponent().getClassName());

        NewFriendActivity screen = show(NewFriendActivity.class, fromContactsTab(R.string.new_friend_a));
        // Both applications are listed.
        idleUntil(() -> screen.mNewFriendLv.getAdapter().getCount() == 2);
        // Row 1 holds the earlier applicant's request, so the later one sits at row 0.
        View bob = listRow(screen.mNewFriendLv, 1);
        assertEquals("from bob", text(bob, R.id.item_new_friend_message));
        click(bob.findViewById(R.id.item_new_friend_accept));
        // Accepting turns the button's text into the accepted string.
        idleUntil(() -> string(R.string.accepted).equals(text(bob, R.id.item_new_friend_accept)));
        assertTrue(isFriend(b.getTXCode()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void searchedRequestIsRefusedFromItsDetail() throws Exception {
        LoginResult a = account("13500001011");
        LoginResult dan = applicant("13500001012", a, "from dan");
        applicant("13500001013", a, "from eve");
        signIn("13500001011");
        NewFriendActivity list = show(NewFriendActivity.class, fromContactsTab(R.string.new_friend_a));
        list.edit_search.setText("dan");
        // The search action on the new-friend list opens a separate search screen.
        list.edit_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        NewFriendSearchActivity found = show(NewFriendSearchActivity.class, nextStarted());
        idleUntil(() -> found.mNewFriendLv.getAdapter().getCount() == 1);
        listRow(found.mNewFriendLv, 0).performClick();
        ProfileActivity detail = show(ProfileActivity.class, nextStarted());
        assertEquals("from dan", text(page(detail), R.id.application_message));
        click(detail.findViewById(R.id.application_refuse));
        idleUntil(detail::isFinishing);
        ApplyData refused = ((ResultsWrapper<ApplyData>) call(x -> new ApplyDataSource().searchFriendApplyList("dan", 1, keep(x)))).data.get(0);
        // After the refusal the server stores the application with state 3, and no friendship is
        // made.
        assertEquals(3, refused.getState());
        assertFalse(isFriend(dan.getTXCode()));
        // A request whose user is gone still shows, and no spinner is left.
        ApplyData gone = new Gson().fromJson("{\"userId\":\"999999\",\"message\":\"from nobody\"}", ApplyData.class);
        ProfileActivity missing = show(ProfileActivity.class, new Intent().putExtra("content", gone).putExtra("from", 2));
        assertEquals("from nobody", text(page(missing), R.id.application_message));
        // The profile loading dialog has closed even though the user lookup fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void groupApplicationAcceptedInTheGroupNotifications() throws Exception {
        CreateGroupResult g = groupWithApplicants("13500001021", "13500001024", "13500001025");
        GroupNotificationActivity screen = show(GroupNotificationActivity.class, fromContactsTab(R.string.group_notification));
        // Both group applications are listed.
        idleUntil(() -> screen.mNewFriendLv.getAdapter().getCount() == 2);
        View row = listRow(screen.mNewFriendLv, 0);
        // The later applicant, 13500001025, sits at row 0.
        assertEquals("User1025", text(row, R.id.item_new_friend_name));
        // The message joins the join-request text formatted with the group name and the
        // applicant's own message.
        assertEquals(screen.getString(R.string.apply_join_group, g.getGroupName()) + " hi from 13500001025",
                text(row, R.id.item_new_friend_message));
        click(row.findViewById(R.id.item_new_friend_accept));
        idleUntil(() -> string(R.string.request_accepted).equals(text(row, R.id.item_new_friend_accept)));
        // The group had three members (the owner and the two friends), and the accepted applicant
        // makes four.
        assertEquals(4, memberCount(g.getId()));
    }

    @Test
    public void searchedGroupApplicationIsAcceptedFromItsDetail() throws Exception {
        CreateGroupResult g = groupWithApplicants("13500001031", "13500001034", "13500001035");
        GroupNotificationActivity list = show(GroupNotificationActivity.class, fromContactsTab(R.string.group_notification));
        list.edit_search.setText("User1034");
        list.edit_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        GroupNoticeSearchActivity found = show(GroupNoticeSearchActivity.class, nextStarted());
        idleUntil(() -> found.mNewFriendLv.getAdapter().getCount() == 1);
        listRow(found.mNewFriendLv, 0).performClick();
        ProfileActivity detail = show(ProfileActivity.class, nextStarted());
        // The detail page shows the applicant's name.
        assertEquals("User1034", text(page(detail), R.id.application_name));
        click(detail.findViewById(R.id.application_accept));
        // Accepting from the detail closes it and adds the applicant, again giving four members.
        idleUntil(detail::isFinishing);
        assertEquals(4, memberCount(g.getId()));
    }

    @Test
    public void friendProfileShowsAvatarAndMomentsTakesAReportAndDeletes() throws Exception {
        LoginResult b = account("13500001042");
        LoginResult a = account("13500001041");
        server.befriend(a.getTXCode(), b.getTXCode());
        // The contacts tab row with the friend's name opens the friend profile.
        ProfileActivity profile = show(ProfileActivity.class, fromContactsTab("User1042"));
        page(profile);
        click(profile.findViewById(R.id.friend_profile_avatar));
        assertEquals(PhotoViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(profile.findViewById(R.id.friend_profile_moments));
        Intent moments = nextStarted();
        assertEquals(MomentsActivity.class.getName(), moments.getComponent().getClassName());
        // The moments screen gets the friend's local id.
        assertEquals(localId(b), moments.getStringExtra("extra_user_id"));

        click(profile.findViewById(R.id.friend_profile_report));
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_group_report_list);
        reasons.performItemClick(reasons.getAdapter().getView(0, null, reasons), 0, 0);
        toast("Report received, thank you");
        click(profile.findViewById(R.id.friend_profile_delete_friend));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tuikit_dialog_positive));
        toast("Friend deleted");
        // Deleting the friend after confirmation closes the profile.
        assertTrue(profile.isFinishing());
        assertFalse(isFriend(b.getTXCode()));
    }

    @Test
    public void groupMemberAndStrangerProfilesOfferWhatFits() throws Exception {
        LoginResult b = account("13500001052");
        LoginResult c = account("13500001053");
        // b is friends with both a and c, but a and c are not friends, so each is a non-friend
        // member to the other.
        server.befriend(b.getTXCode(), c.getTXCode());
        LoginResult a = account("13500001051");
        server.befriend(a.getTXCode(), b.getTXCode());
        signIn("13500001052");
        // b owns the group and invites both a and c.
        CreateGroupResult g = (CreateGroupResult) call(x -> GroupAPI.createGroup(localId(a) + "," + localId(c), keep(x)));
        signIn("13500001051");
        // a scanned group code: a member is offered the chat, a stranger to apply
        LocalGroupInfo code = new LocalGroupInfo();
        code.localId = g.getId();
        code.txGroupCode = g.getTXGroupCode();
        MainActivity main = show(MainActivity.class, null);
        // For a, already a member, the scanned group code offers sending a message.
        assertEquals(string(R.string.send_message), text(page(scanned(main, code)), R.id.friend_profile_btn_send_msg));
        // a member who is no friend, as the group chat opens them: who invited them, and a friend request
        ContactItemBean member = new ContactItemBean(c.getTXCode()).setGroupTXCode(g.getTXGroupCode());
        View page = page(show(ProfileActivity.class, new Intent().putExtra("content", member).putExtra("from", 5)));
        String invited = RuntimeEnvironment.getApplication().getString(R.string.group_invited_by, "User1052");
        // The inviter row shows b, who invited c, under b's name User1052.
        idleUntil(() -> page.findViewById(R.id.member_profile_inviter_info).getVisibility() == View.VISIBLE
                && showing(page, invited) != null);
        assertEquals("User1053", text(page, R.id.member_profile_name));
        click(page.findViewById(R.id.member_profile_send_apply));
        // The friend request screen is opened with type "1".
        assertEquals("1", nextStarted().getStringExtra("extra_type"));
        // Left before the inviter answers: this member's page, then as b the friend page of a.
        leaveAtOnce(new Intent().putExtra("content", member).putExtra("from", 5));
        signIn("13500001052");
        // As b, the same teardown is repeated on a's page, which is a friend's page because b and
        // a are friends.
        leaveAtOnce(new Intent().putExtra("content", new ContactItemBean(a.getTXCode()).setGroupTXCode(g.getTXGroupCode())).putExtra("from", 5));

        // The new account is left signed in, so the same group code is now seen by someone outside
        // the group.
        account("13500001054");
        View stranger = page(scanned(main, code));
        assertEquals(string(R.string.group_apply_joint), text(stranger, R.id.friend_profile_btn_send_msg));
        click(stranger.findViewById(R.id.friend_profile_btn_send_msg));
        Intent apply = nextStarted();
        assertEquals(FriendSendApplyActivity.class.getName(), apply.getComponent().getClassName());
        // For a non-member the button offers to join, and the application screen is opened with
        // type "2".
        assertEquals("2", apply.getStringExtra("extra_type"));
    }

    @Test
    public void aMemberReportsTheGroup() throws Exception {
        LoginResult b = account("13500001072");
        LoginResult a = account("13500001071");
        server.befriend(a.getTXCode(), b.getTXCode());
        CreateGroupResult g = (CreateGroupResult) call(x -> GroupAPI.createGroup(localId(b), keep(x)));
        LocalGroupInfo code = new LocalGroupInfo();
        code.localId = g.getId();
        code.txGroupCode = g.getTXGroupCode();
        View page = page(scanned(show(MainActivity.class, null), code));
        click(page.findViewById(R.id.friend_profile_report));
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_group_report_list);
        // A group profile's report list starts with the group report reason.
        assertEquals(string(R.string.group_report_a), reasons.getAdapter().getItem(0));
        reasons.performItemClick(reasons.getAdapter().getView(0, null, reasons), 0, 0);
        toast("Report received, thank you");
    }

    @Test
    public void myGroupsSearchFindsTheGroupAndOpensItsChat() throws Exception {
        LoginResult b = account("13500001062");
        LoginResult c = account("13500001063");
        LoginResult a = account("13500001061");
        server.befriend(a.getTXCode(), b.getTXCode());
        server.befriend(a.getTXCode(), c.getTXCode());
        CreateGroupResult g = (CreateGroupResult) call(x -> GroupAPI.createGroup(localId(b) + "," + localId(c), keep(x)));
        MyGroupsActivity groups = show(MyGroupsActivity.class, fromContactsTab(R.string.my_groups));
        click(groups.root_search);
        Intent search = nextStarted();
        // The My Groups search passes "extra_from" 5 to the search screen.
        assertEquals(5, search.getIntExtra("extra_from", 0));
        SearchActivity box = show(SearchActivity.class, search);
        box.edit_search.setText("User1062");
        box.edit_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultActivity results = show(SearchResultActivity.class, nextStarted());
        // The result row with the group's name opens its chat.
        tapRow(results.mRecyclerView, g.getGroupName());
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent names the group's TX code, not its local id.
        assertEquals(g.getTXGroupCode(), ((com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo) chat.getSerializableExtra("chatInfo")).getId());
    }
}
