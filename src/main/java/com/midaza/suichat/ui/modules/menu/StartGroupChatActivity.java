/*
 * Lets the user pick friends from a selectable contact list and create a group chat with them on
 * the server, then opens the new group's chat screen. Every picked contact is tracked in one
 * id-keyed map. Changes from list checkboxes, from the search screen's result and from the
 * preselect step all update that map, and each then pushes it back to the list adapter. When an
 * event with code CODE_REQUEST_SUCCESS arrives, the contact named by the launch extra is selected
 * and locked. Submitting joins the map's keys into a comma-separated string and sends it to
 * GroupAPI.createGroup.
 */
package com.midaza.suichat.ui.modules.menu;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Dimension;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.eventbus.EventConstants;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEvent;
import com.tencent.qcloud.tim.uikit.component.network.api.GroupAPI;
import com.tencent.qcloud.tim.uikit.component.network.result.CreateGroupResult;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.ui.modules.chat.ChatActivity;
import com.midaza.suichat.ui.modules.chat.ChatCreateSearchActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartGroupChatActivity extends BaseActivity {

    @BindView(R.id.group_create_title_bar)
    public TitleBarLayout mTitleBar;

    @BindView(R.id.group_create_chat_member_list)
    public ContactListView mContactListView;

    @BindView(R.id.act_start_group_chat_search_root)
    public LinearLayout root_search;

    /**
     * Selected contacts keyed by contact id, so selecting the same contact twice keeps one entry.
     * The keys become the member list sent to the server.
     */
    private Map<String, ContactItemBean> selectedMembers = new HashMap<>();
    /**
     * Starts at -1 and is only read by submitGroupCreation's group-type checks.
     */
    private int groupTypeIndex = -1;
    private int groupType = 2;
    /**
     * Filled from the group_type string array in init(); a local array with the same name shadows
     * it there.
     */
    private ArrayList<String> groupTypes = new ArrayList<>();

    /**
     * Set once a create request has been sent so repeated taps on the right title do not send
     * duplicate requests; onError clears it again.
     */
    private boolean isCreating;

    @Override
    public int getLayoutId() {
        return R.layout.popup_start_group_chat_activity;
    }

    @Override
    public void initView() {

        // The left icon closes the screen without creating anything.
        mTitleBar.getLeftIcon().setOnClickListener(view -> onCloseClick(view));
        mTitleBar.setTitle(R.string.start_group_chat);
        mTitleBar.getMiddleTitle().setTextColor(getResources().getColor(R.color.color_black_1F));
        mTitleBar.getMiddleTitle().setTextSize(Dimension.SP, 18);

        // The right-hand title text acts as the create button.
        mTitleBar.setTitle(R.string.create, ITitleBarLayout.POSITION.RIGHT);
        mTitleBar.getRightTitle().setOnClickListener(view -> submitGroupCreation()
        );
        // 搜索点击
        root_search.setOnClickListener(view ->
                ChatCreateSearchActivity.start(this, selectedMembers));
        init();
    }

    private void init() {
        String[] groupTypes = getResources().getStringArray(R.array.group_type);
        this.groupTypes.addAll(Arrays.asList(groupTypes));
        // Loads friends in select mode, so each row carries a checkbox whose changes reach
        // onContactSelectChanged.
        mContactListView.loadDataSource(ContactListView.FRIEND_SELECT);
        mContactListView.setOnSelectChangeListener((contact, selected) -> {
            onContactSelectChanged(contact, selected);
        });
    }


    public void onCloseClick(View view) {
        finish();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onConfirmClick(View view) {
        submitGroupCreation();
    }

    private void onSearchClick(View view) {
        ChatCreateSearchActivity.start(this, selectedMembers);
    }

    /**
     * Launches the picker with a contact id under "extra_tx_code"; selectContactFromIntent later
     * preselects that contact and locks it.
     */
    public static void start(Context context, String txCode) {
        Intent intent = new Intent(context, StartGroupChatActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("extra_tx_code", txCode);
        context.startActivity(intent);
    }

    private void createGroup(String memberIds) {
        showLoading();
        // Shows a loading indicator until one of the callbacks hides it.
        GroupAPI.createGroup(memberIds, new SimpleCallBack<CreateGroupResult>() {
            @Override
            public void onSuccess(CreateGroupResult createGroupResult) {
                hideLoading();
                String txGroupCode = createGroupResult.getTXGroupCode();
                String groupName = createGroupResult.getGroupName();
                // Builds a group-type ChatInfo from the server's group code and name so
                // ChatActivity can open the new conversation directly.
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(V2TIMConversation.V2TIM_GROUP);
                chatInfo.setId(txGroupCode);
                chatInfo.setChatName(groupName);
                Intent intent = new Intent(StartGroupChatActivity.this, ChatActivity.class);
                intent.putExtra("chatInfo", chatInfo);
                StartGroupChatActivity.this.startActivity(intent);
                // Finishes after a successful create, so isCreating does not need resetting on
                // this path.
                finish();
            }

            @Override
            public void onError(ApiException e) {
                // Clears the flag so the user can try again after the failure toast.
                isCreating = false;
                hideLoading();
                ToastUtil.toastLongMessage(R.string.create_failed);
            }
        });
    }

    /**
     * Preselects the contact whose id matches the "extra_tx_code" launch extra. It stops at the
     * first match, and the adapter is refreshed even when no row matches.
     */
    private void selectContactFromIntent() {
        Intent intent = getIntent();
        String txCode = intent.getStringExtra("extra_tx_code");
        List<ContactItemBean> list = mContactListView.getAdapter().getDataSource();
        for (ContactItemBean bean : list) {
            if (bean.getId().equals(txCode)) {
                // Marks the preselected contact so it cannot be unchecked in the list.
                bean.setCanCancel(false);
                selectedMembers.put(bean.getId(), bean);
                break;
            }
        }
        mContactListView.getAdapter().setSelectSource(selectedMembers);
    }

    /**
     * Replaces the whole selection rather than merging, so contacts removed on the search screen
     * are dropped here too.
     */
    private void replaceSelectedMembers(Map<String, ContactItemBean> friends) {
        selectedMembers.clear();
        selectedMembers.putAll(friends);
        mContactListView.getAdapter().setSelectSource(selectedMembers);
    }

    /**
     * Checks the preconditions in order: no request already in flight, at least one member, and a
     * valid group type. It then builds the member string and starts the request.
     */
    private void submitGroupCreation() {
        if (isCreating) {
            return;
        }
        if (selectedMembers.isEmpty()) {
            ToastUtil.toastLongMessage(getResources().getString(R.string.tips_empty_group_member));
            return;
        }
        // Stops only when an index above 0 is paired with a type of -1. An index of 0 instead sets
        // the type to -1 on the next line.
        if (groupTypeIndex > 0 && groupType == -1) {
            ToastUtil.toastLongMessage(getResources().getString(R.string.tips_empty_group_type));
            return;
        }
        if (groupTypeIndex == 0) {
            groupType = -1;
        }

        // Joins the ids with commas and no trailing separator. For example, keys "u1" and "u2"
        // give "u1,u2". The order follows HashMap iteration, not the order of selection.
        StringBuilder builder = new StringBuilder();
        Iterator<String> iterator = selectedMembers.keySet().iterator();
        while (iterator.hasNext()) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(iterator.next());
        }
        createGroup(builder.toString());
        // Set after the request is started. While it stays true, later taps return at the first
        // check.
        isCreating = true;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 769 replaces the selection; a missing result Intent
        // leaves it unchanged.
        if (requestCode == 769) {
            if (data == null) {
                return;
            }
            // The "extra_data" extra is read as the complete id-to-contact map chosen on the other
            // screen.
            Map<String, ContactItemBean> existFriends = (Map<String, ContactItemBean>) data.getExtras().getSerializable("extra_data");
            replaceSelectedMembers(existFriends);
        }
    }

    /**
     * Delivered on the main thread, so the adapter can be touched directly. Only
     * CODE_REQUEST_SUCCESS is handled; any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        switch (event.getWhat()) {
            case EventConstants.CODE_REQUEST_SUCCESS:
                selectContactFromIntent();
                break;

        }
    }

    /**
     * Adds or removes the contact by id, then hands the updated map back to the adapter so the row
     * states match it.
     */
    private void onContactSelectChanged(ContactItemBean contact, boolean selected) {
        if (selected) {
            selectedMembers.put(contact.getId(), contact);
        } else {
            selectedMembers.remove(contact.getId());
        }
        mContactListView.getAdapter().setSelectSource(selectedMembers);
    }

}
