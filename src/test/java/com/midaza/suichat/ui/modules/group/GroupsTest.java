/*
 * Drives group features end to end against the test server from ServerTest. Users are registered
 * and befriended, and a signed-in owner creates a group through GroupAPI. Each test then acts
 * through screens built with Robolectric, or through direct API and IM calls, and switches the
 * signed-in user with signIn to check what other members see. Asynchronous replies are handed to
 * an AtomicReference via keep and read back with await, while idleUntil waits until a condition
 * holds. The load and member helpers re-read stored group and member state after each action, so
 * the assertions check what the server and IM hold rather than what the screen shows.
 */
package com.midaza.suichat.ui.modules.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.midaza.suichat.ServerTest;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.bean.LocalMemberInfo;
import com.tencent.qcloud.tim.uikit.component.QuitGroupListActivity;
import com.tencent.qcloud.tim.uikit.component.SelectionActivity;
import com.tencent.qcloud.tim.uikit.component.error.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEvent;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.GroupAPI;
import com.tencent.qcloud.tim.uikit.component.network.request.QueryMemberBean;
import com.tencent.qcloud.tim.uikit.component.network.result.CreateGroupResult;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoActivity;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupQrCodeActivity;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.modules.group.info.StartGroupMemberSelectActivity;
import com.tencent.qcloud.tim.uikit.modules.group.manage.GroupManagementActivity;
import com.tencent.qcloud.tim.uikit.modules.group.manage.GroupRepository;
import com.tencent.qcloud.tim.uikit.modules.group.manage.QueryGroupMemberListActivity;
import com.tencent.qcloud.tim.uikit.modules.group.manage.QueryGroupMemberSearchActivity;
import com.tencent.qcloud.tim.uikit.modules.group.StartGroupMemberSelectSearchActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Groups through the group API, the IM stand-in and the management screens. Phones 1330000xxxx. */
public class GroupsTest extends ServerTest {

    /** Registers and signs in each phone; their IM ids. */
    private static String[] users(String... phones) throws Exception {
        // Registers and signs in the phones in the order given, so the last one is the signed-in
        // user afterwards; tests that need another caller call signIn again. Every account uses
        // the same password, and a failed registration stops the test at the assertion.
        String[] ids = new String[phones.length];
        for (int i = 0; i < phones.length; i++) {
            assertTrue(registerAccount(phones[i], "secret").isSuccess());
            ids[i] = signIn(phones[i]).getTXCode();
        }
        return ids;
    }

    private static String localId(String imId) {
        // Drops the first character of an IM id to get the id GroupAPI takes; an id of n
        // characters yields its last n-1, and an empty id throws.
        return imId.substring(1);
    }

    /** As the signed-in owner: a group with these friends. */
    private static CreateGroupResult create(String... friendImIds) {
        AtomicReference<Object> answer = new AtomicReference<>();
        // Only the first two ids are joined, as "x,y", so fewer than two arguments throw an index
        // error and any further ones are ignored.
        GroupAPI.createGroup(localId(friendImIds[0]) + "," + localId(friendImIds[1]), keep(answer));
        return (CreateGroupResult) await(answer);
    }

    private static GroupInfo load(String txGroupCode) {
        AtomicReference<Object> answer = new AtomicReference<>();
        // Looks the group up by its IM group code, which differs from the server id that
        // GroupInfo.getGroupId returns; createManageTransfer compares the two ids.
        GroupRepository.instance().loadGroupInfo(txGroupCode, new V2TIMValueCallback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo info) {
                answer.set(info);
            }
        });
        return (GroupInfo) await(answer);
    }

    @SuppressWarnings("unchecked")
    private static LocalMemberInfo member(String groupId, String imId) {
        AtomicReference<Object> answer = new AtomicReference<>();
        // Scans the single list this request returns for the row whose txCode equals the IM id. A
        // member who is absent from that list yields null, so a caller reading a field of the
        // result then throws and the test fails.
        GroupAPI.getGroupMemberList(new QueryMemberBean(groupId, 1), keep(answer));
        for (LocalMemberInfo m : ((ResultsWrapper<LocalMemberInfo>) await(answer)).data) {
            if (m.txCode.equals(imId)) {
                return m;
            }
        }
        return null;
    }

    /** A user's tap on a switch: pressed, so the screen sends it. */
    private static void tap(CompoundButton button) {
        button.setPressed(true);
        button.performClick();
        // Released after the click so the button is not left pressed for the next tap.
        button.setPressed(false);
    }

    /** Opens the member list of this type (rows in joining order, me left out) and taps a row. */
    private static QueryGroupMemberListActivity tapMember(GroupInfo info, int type, int rows, int row) {
        // The type picks the list the screen shows; createManageTransfer passes 2 to make an
        // admin, 4 to mute and 1 to transfer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryGroupMemberListActivity.class)
                .putExtra("groupInfo", info).putExtra("queryType", type);
        QueryGroupMemberListActivity activity = Robolectric.buildActivity(QueryGroupMemberListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.query_group_list_rv);
        // Waiting for the expected row count first ensures the tapped position exists and holds
        // the member the caller counted on.
        idleUntil(() -> list.getAdapter().getItemCount() == rows);
        // RecyclerView creates its child views only during layout, so without this measure and
        // layout at 720 by 1280 getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.getChildAt(row).performClick();
        return activity;
    }

    @Test
    public void createManageTransfer() throws Exception {
        // The fourth user is registered but never befriended. Signing in the first phone again
        // makes the owner the caller of every API call that follows.
        String[] ids = users("13300000001", "13300000002", "13300000003", "13300000004");
        String owner = ids[0], b = ids[1], c = ids[2], stranger = ids[3];
        server.befriend(owner, b);
        server.befriend(owner, c);
        signIn("13300000001");

        AtomicReference<Object> answer = new AtomicReference<>();
        GroupAPI.createGroup(localId(b) + "," + localId(stranger), keep(answer));
        // Asking for a group that includes a non-friend comes back as an ApiException, not as a
        // result.
        assertTrue(await(answer) instanceof ApiException);
        CreateGroupResult group = create(b, c);
        GroupInfo info = load(group.getTXGroupCode());
        assertEquals(group.getId(), info.getGroupId());
        // The creator reads role 400 and a count of 3, the owner plus both friends; later steps
        // expect 300 and 200 as the roles change.
        assertEquals(400, info.getRole());
        assertEquals(3, info.getMemberCount());

        // Management switches: mute everyone and the red-packet whitelist, read back from IM.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupManagementActivity.class)
                .putExtra("groupInfo", info).putExtra("groupId", info.getGroupId()).putExtra("groupRole", info.getRole());
        GroupManagementActivity manage = Robolectric.buildActivity(GroupManagementActivity.class, intent).setup().get();
        tap(manage.findViewById(R.id.btnSwitchTalking));
        // Each switch is confirmed by re-reading the group from IM, not the switch itself, and the
        // next tap waits until the previous change is stored.
        idleUntil(() -> load(group.getTXGroupCode()).isAllMute());
        tap(manage.findViewById(R.id.btnSwitchEnvelope));
        idleUntil(() -> load(group.getTXGroupCode()).isShowWhitelist());

        // Admin (type 2), mute one member (type 4), then transfer to c (type 1).
        QueryGroupMemberListActivity admins = tapMember(info, 2, 2, 0);
        idleUntil(admins::isFinishing);
        assertEquals(300, member(info.getGroupId(), b).memberRole);
        // The mute list now has one row; tapping it mutes c, which shows as muteState "1".
        tapMember(info, 4, 1, 0);
        idleUntil(() -> "1".equals(member(info.getGroupId(), c).muteState));
        // The transfer list again has b and c, so row 1 is c. The screen finishes with result code
        // 2, and the old owner now reads role 200.
        QueryGroupMemberListActivity transfer = tapMember(info, 1, 2, 1);
        idleUntil(transfer::isFinishing);
        assertEquals(2, shadowOf(transfer).getResultCode());
        assertEquals(200, load(group.getTXGroupCode()).getRole());

        // No longer the owner: a second transfer is refused.
        answer.set(null);
        GroupAPI.transferOwnership(info.getGroupId(), localId(b), keep(answer));
        assertTrue(await(answer) instanceof ApiException);

        // The members see the group in IM.
        signIn("13300000002");
        answer.set(null);
        V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> groups) {
                answer.set(groups);
            }
        });
        @SuppressWarnings("unchecked")
        List<V2TIMGroupInfo> joined = (List<V2TIMGroupInfo>) await(answer);
        assertEquals(1, joined.size());
        assertEquals(300, joined.get(0).getRole());
        assertEquals(group.getId(), new String(joined.get(0).getCustomInfo().get("qunid")));
    }

    @Test
    public void quitAndMention() throws Exception {
        String[] ids = users("13300000011", "13300000012", "13300000013");
        server.befriend(ids[0], ids[1]);
        server.befriend(ids[0], ids[2]);
        signIn("13300000011");
        CreateGroupResult group = create(ids[1], ids[2]);
        GroupInfo info = load(group.getTXGroupCode());

        // The owner picks b to @-mention; the pick goes back as event 259.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartGroupMemberSelectActivity.class).putExtra("groupInfo", info);
        StartGroupMemberSelectActivity select = Robolectric.buildActivity(StartGroupMemberSelectActivity.class, intent).setup().get();
        RecyclerView list = select.findViewById(R.id.group_member_select_list);
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // Its search finds b by name, and the loading ends with the answer.
        select.findViewById(R.id.group_member_select_search).performClick();
        // Robolectric does not launch activities itself, so the search screen is built from the
        // intent the selection screen started.
        StartGroupMemberSelectSearchActivity search = start(StartGroupMemberSelectSearchActivity.class, nextStarted());
        search.edit_search.setText("User0012");
        search.edit_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> search.mRecyclerView.getAdapter().getItemCount() == 1);
        // The latest dialog is the loading one, and it must already be closed once the single
        // match is listed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // The click goes to the selection list, not the search results; row 0 is b, the first
        // member to join.
        list.getChildAt(0).performClick();
        assertTrue(select.isFinishing());
        // Read back as a sticky event, so it can still be read after the selection screen has
        // finished; the chosen id carries a trailing space.
        MessageEvent<?> event = EventBus.getDefault().getStickyEvent(MessageEvent.class);
        assertEquals(259, event.getWhat());
        assertEquals(ids[1] + " ", ((Bundle) event.getData()).getString("user_id_select"));

        // The owner cannot quit; b can, and shows in the quit records.
        AtomicReference<Object> answer = new AtomicReference<>();
        // The owner's quit is refused; b, once signed in, quits successfully.
        GroupAPI.quitGroup(info.getGroupId(), keep(answer));
        assertTrue(await(answer) instanceof ApiException);
        signIn("13300000012");
        answer.set(null);
        GroupAPI.quitGroup(info.getGroupId(), keep(answer));
        assertTrue(((BaseResult) await(answer)).isSuccess());
        // Back as the owner, the quit records show exactly one row, b's, and the member count is
        // only checked to differ from 3.
        signIn("13300000011");
        Intent quits = new Intent(RuntimeEnvironment.getApplication(), QuitGroupListActivity.class).putExtra("groupId", info.getGroupId());
        QuitGroupListActivity records = Robolectric.buildActivity(QuitGroupListActivity.class, quits).setup().get();
        RecyclerView quitList = records.findViewById(R.id.quit_group_list);
        idleUntil(() -> quitList.getAdapter().getItemCount() == 1);
        assertFalse(load(group.getTXGroupCode()).getMemberCount() == 3);
    }

    /** Taps the row of the info page and types the text into the edit screen it opens. */
    private static void editRow(GroupInfoActivity page, int row, String text) {
        page.findViewById(row).performClick();
        // The tap starts SelectionActivity; its intent is taken from the application shadow and
        // the screen is built from it here.
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SelectionActivity selection = Robolectric.buildActivity(SelectionActivity.class, edit).setup().get();
        ((EditText) selection.findViewById(R.id.edit_content_et)).setText(text);
        // The title-bar right group is the confirm action that sends the typed text back to the
        // page.
        selection.findViewById(R.id.page_title_right_group).performClick();
    }

    /** Ticks the first entry of the list dialog the info page shows and confirms it. */
    private static void pickFirst(GroupInfoActivity page, int button) {
        // Remembering the dialog shown before lets the wait detect the new one the page opens.
        Dialog before = ShadowDialog.getLatestDialog();
        page.findViewById(button).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != before);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks position 0 of the dialog's list, which ticks the first entry, before the positive
        // button confirms the choice.
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void infoPageQrCodeAndDissolve() throws Exception {
        String[] ids = users("13300000021", "13300000022", "13300000023");
        server.befriend(ids[0], ids[1]);
        server.befriend(ids[0], ids[2]);
        signIn("13300000021");
        CreateGroupResult group = create(ids[1], ids[2]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class)
                .putExtra("group_info", load(group.getTXGroupCode()));
        GroupInfoActivity page = Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
        // Rows are tapped only after the dissolve button has become visible.
        idleUntil(() -> page.findViewById(R.id.group_info_dissolve).getVisibility() == View.VISIBLE);

        // Rename (an empty name is refused), post a notice, my name card, remove and invite back.
        editRow(page, R.id.group_info_name, "");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(group.getGroupName(), load(group.getTXGroupCode()).getGroupName());
        editRow(page, R.id.group_info_name, "Hikers");
        idleUntil(() -> "Hikers".equals(load(group.getTXGroupCode()).getGroupName()));
        editRow(page, R.id.group_info_notice, "Meet at nine");
        idleUntil(() -> "Meet at nine".equals(load(group.getTXGroupCode()).getNotice()));
        editRow(page, R.id.group_info_name_card, "Leader");
        // The name card is read from the owner's own member row, looked up by the server id.
        idleUntil(() -> "Leader".equals(member(group.getId(), ids[0]).nameCard));
        // Remove takes the count from 3 to 2, and invite brings it back to 3; each takes the first
        // entry of its dialog.
        pickFirst(page, R.id.group_info_remove);
        idleUntil(() -> load(group.getTXGroupCode()).getMemberCount() == 2);
        pickFirst(page, R.id.group_info_invite);
        idleUntil(() -> load(group.getTXGroupCode()).getMemberCount() == 3);

        // The QR code page shows the group.
        Intent qr = new Intent(RuntimeEnvironment.getApplication(), GroupQrCodeActivity.class).putExtra("groupId", group.getId());
        GroupQrCodeActivity code = Robolectric.buildActivity(GroupQrCodeActivity.class, qr).setup().get();
        TextView name = code.findViewById(R.id.share_qr_code_nickname);
        // The QR page looks the group up by server id and must show the new name "Hikers".
        idleUntil(() -> "Hikers".equals(name.getText().toString()));

        // A member may not dissolve; the owner does, and the page closes.
        signIn("13300000022");
        AtomicReference<Object> answer = new AtomicReference<>();
        GroupAPI.dissolveGroup(group.getId(), keep(answer));
        assertTrue(await(answer) instanceof ApiException);
        signIn("13300000021");
        page.findViewById(R.id.group_info_dissolve).performClick();
        idleUntil(page::isFinishing);
    }

    @Test
    public void memberSearchStartsEachKeywordOnItsFirstPage() throws Exception {
        String owner = users("13300000100")[0];
        StringBuilder members = new StringBuilder();
        // Creates 21 accounts, 101 to 121, each befriended with the owner.
        for (int i = 101; i <= 121; i++) {
            String id = newAccount("13300000" + i).getTXCode();
            server.befriend(owner, id);
            // The comma goes only before entries after the first, so three ids give "a,b,c".
            members.append(members.length() == 0 ? "" : ",").append(localId(id));
        }
        CreateGroupResult group = (CreateGroupResult) call(a -> GroupAPI.createGroup(members.toString(), keep(a)));
        GroupInfo info = load(group.getTXGroupCode());
        // The search screen is opened with type 4 through its own start method.
        QueryGroupMemberSearchActivity search = open(QueryGroupMemberSearchActivity.class, host -> QueryGroupMemberSearchActivity.start(host, info, 4));
        EditText keyword = search.findViewById(R.id.query_member_search_edit);
        RecyclerView found = search.findViewById(R.id.query_member_search_recycler_view);
        keyword.setText("User01");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first keyword fills 20 rows. The second keyword must then give its single match from
        // page one, not from the page after the first keyword's results.
        idleUntil(() -> found.getAdapter().getItemCount() == 20);
        keyword.setText("User0121");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> found.getAdapter().getItemCount() == 1);
    }

    @Test
    public void groupChatSendsThroughIm() throws Exception {
        String[] ids = users("13300000031", "13300000032", "13300000033");
        server.befriend(ids[0], ids[1]);
        server.befriend(ids[0], ids[2]);
        signIn("13300000031");
        CreateGroupResult group = create(ids[1], ids[2]);
        // Only the IM group code is set; loadGroupInfo fills in the rest, and the wait checks that
        // the loaded server id equals the created one.
        GroupInfo chat = new GroupInfo();
        chat.setId(group.getTXGroupCode());
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChatLayout layout = new ChatLayout(host);
        layout.initDefault();
        layout.setChatInfo(chat);
        layout.loadGroupInfo(chat);
        idleUntil(() -> layout.getGroupInfo() != null && group.getId().equals(layout.getGroupInfo().getGroupId()));
        layout.sendMessage(MessageInfoUtil.buildTextMessage("hello all"), false);
        // The first item in the provider's data source must reach status 2 before b reads the
        // history.
        idleUntil(() -> layout.getChatManager().getProvider().getDataSource().get(0).getStatus() == 2);

        signIn("13300000032");
        AtomicReference<Object> answer = new AtomicReference<>();
        // History is read as b with a count of 20 and a null last message; the first entry must
        // hold the text, with the owner's IM id as sender.
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(group.getTXGroupCode(), 20, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                answer.set(messages);
            }
        });
        @SuppressWarnings("unchecked")
        List<V2TIMMessage> got = (List<V2TIMMessage>) await(answer);
        assertEquals("hello all", got.get(0).getTextElem().getText());
        assertEquals(ids[0], got.get(0).getSender());
    }
}
