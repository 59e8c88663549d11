package com.midaza.suichat.ui.modules.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.midaza.suichat.R;
import com.midaza.suichat.ServerTest;
import com.midaza.suichat.ui.modules.menu.FriendSendApplyActivity;
import com.midaza.suichat.ui.modules.menu.MyCaptureActivity;
import com.midaza.suichat.ui.modules.menu.SearchActivity;
import com.tencent.RxRetrofitHttp.callback.SingleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.bean.ApplyData;
import com.tencent.qcloud.tim.uikit.bean.LocalUserInfo;
import com.tencent.qcloud.tim.uikit.bean.PhoneUserDto;
import com.tencent.qcloud.tim.uikit.component.dialog.ReportDialog;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.FriendAPI;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.component.network.datasource.ApplyDataSource;
import com.tencent.qcloud.tim.uikit.component.source.DataLoadCallback;
import com.tencent.qcloud.tim.uikit.component.source.SearchDataSource;
import com.tencent.qcloud.tim.uikit.component.source.UserProfileSource;
import com.tencent.qcloud.tim.uikit.modules.LocalizeHelper;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** C1, C5 to C8, C10, L1, L4, L7 and T4's list through the screens and the sources the contact screens call. */
public class ContactsTest extends ServerTest {

    private static void toast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The user with this phone as /appuser/userexist finds them (L7's lookup). */
    @SuppressWarnings("unchecked")
    private static PhoneUserDto user(String phone) {
        AtomicReference<Object> answer = new AtomicReference<>();
        UserAPI.checkUserExist(phone, keep(answer));
        return ((ResultWrapper<PhoneUserDto>) await(answer)).data;
    }

    private static ResultsWrapper<?> search(int from, String keyword) {
        AtomicReference<Object> answer = new AtomicReference<>();
        SearchDataSource source = new SearchDataSource(from, 1);
        source.setKeyword(keyword);
        source.subscribe(new DataLoadCallback<ResultsWrapper<?>>() {
            @Override
            public void onDataLoaded(ResultsWrapper<?> data) {
                answer.set(data);
            }

            @Override
            public void onLoadFailed(int code, String msg, Exception e) {
                answer.set(e);
            }
        });
        return (ResultsWrapper<?>) await(answer);
    }

    private static Object friendApply(String userId) {
        AtomicReference<Object> answer = new AtomicReference<>();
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

    @Test
    @SuppressWarnings("unchecked")
    public void foundUserAcceptsTheRequestAndBothAreFriends() throws Exception {
        assertTrue(registerAccount("13500000001", "secret").isSuccess());
        assertTrue(registerAccount("13500000002", "secret").isSuccess());
        String txA = signIn("13500000001").getTXCode();
        LocalUserInfo found = (LocalUserInfo) search(2, "13500000002").data.get(0);
        assertFalse(found.isFriend);
        assertEquals(found.id, user("13500000002").id);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FriendSendApplyActivity.start(host, String.valueOf(found.id), "1", found.txCode);
        FriendSendApplyActivity send = Robolectric.buildActivity(FriendSendApplyActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        send.mMessageEdit.setText("hello");
        send.mSendBtn.performClick();
        toast("Application sent");
        assertTrue(send.isFinishing());

        String txB = signIn("13500000002").getTXCode();
        AtomicReference<Object> answer = new AtomicReference<>();
        ApplyDataSource applies = new ApplyDataSource();
        applies.requestFriendApplyList(1, keep(answer));
        List<ApplyData> list = ((ResultsWrapper<ApplyData>) await(answer)).data;
        assertEquals(1, list.size());
        assertEquals("hello", list.get(0).getMessage());
        answer.set(null);
        applies.dealFriendApply(list.get(0).getId(), true, keep(answer));
        assertTrue(((BaseResult) await(answer)).isSuccess());

        ContactListView contacts = new ContactListView(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        contacts.loadDataSource(ContactListView.CONTACT_LIST);
        idleUntil(() -> contacts.getAdapter().getItemCount() == 4);
        assertEquals(R.id.contact_new_friend, contacts.getAdapter().getDataSource().get(0).getIndex());
        assertEquals(txA, contacts.getAdapter().getDataSource().get(3).getId());

        signIn("13500000001");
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
        new UserProfileSource(txB, true).subscribe(profile);
        idleUntil(() -> profile.getValue() != null);
        assertEquals("Bobby", profile.getValue().getRemark());
        assertEquals(idB, profile.getValue().getLocalId());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MomentsAuthActivity.start(host, profile.getValue());
        MomentsAuthActivity moments = Robolectric.buildActivity(MomentsAuthActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        View hideMine = moments.root_lookMe.findViewById(R.id.line_controller_switch);
        hideMine.setPressed(true);
        hideMine.performClick();
        hideMine.setPressed(false);
        toast("Saved");
        answer.set(null);
        FriendAPI.getFriendInfo(idB, keep(answer));
        assertTrue(LocalizeHelper.convertFriendInfo(((ResultWrapper<LocalUserInfo>) await(answer)).data).isLookMe());

        ReportDialog report = new ReportDialog(moments).setParams(idB, false);
        report.show();
        ListView reasons = report.findViewById(R.id.dialog_group_report_list);
        reasons.performItemClick(reasons.getAdapter().getView(0, null, reasons), 0, 0);
        toast("Report received, thank you");

        answer.set(null);
        FriendAPI.deleteFriend(idB, keep(answer));
        assertTrue(((BaseResult) await(answer)).isSuccess());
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
        assertEquals(257, started.requestCode);
        Intent scan = started.intent;
        try {
            System.setProperty("suichat.scan", "not a code");
            MyCaptureActivity unknown = Robolectric.buildActivity(MyCaptureActivity.class, scan).setup().get();
            assertEquals(unknown.getString(R.string.scan_unknown_code), unknown.mTipView.getText().toString());
            assertFalse(unknown.isFinishing());

            System.setProperty("suichat.scan", new Gson().toJson(me));
            MyCaptureActivity capture = Robolectric.buildActivity(MyCaptureActivity.class, scan).setup().get();
            assertTrue(capture.isFinishing());
            LocalUserInfo scanned = shadowOf(capture).getResultIntent().getParcelableExtra("extra_coded_result");
            assertEquals(me.txCode, LocalizeHelper.convertFriendInfo(scanned).getId());
        } finally {
            System.clearProperty("suichat.scan");
        }
    }

    @Test
    public void requestsToMyselfOrAFriendAndEmptyOrUnknownSearchesAreRefused() throws Exception {
        assertTrue(registerAccount("13500000031", "secret").isSuccess());
        assertTrue(registerAccount("13500000032", "secret").isSuccess());
        String txA = signIn("13500000031").getTXCode();
        assertEquals("You cannot add yourself", ((ApiException) friendApply(String.valueOf(user("13500000031").id))).getMessage());
        PhoneUserDto b = user("13500000032");
        server.befriend(txA, b.txCode);
        assertEquals("Already your friend", ((ApiException) friendApply(String.valueOf(b.id))).getMessage());

        ResultsWrapper<?> unknown = search(2, "13599999999");
        assertFalse(unknown.isSuccess());
        assertEquals("No user found", unknown.msg);

        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        screen.edit_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        toast(screen.getString(R.string.input_hint_content));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
