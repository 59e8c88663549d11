/*
 * Lists the groups the user belongs to and opens a group chat when one is tapped. The list is
 * refetched through ContactListView each time the screen resumes. A sticky MessageEvent with the
 * empty-state code hides the search bar while the list is empty. The search bar and the back
 * buttons hand off to other screens or close this one.
 */
package com.midaza.suichat.ui.modules.contact;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.eventbus.EventConstants;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEvent;
import com.tencent.qcloud.tim.uikit.component.router.RouteDistributor;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.ui.modules.chat.ChatActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的群聊
 */
public class MyGroupsActivity extends BaseActivity {

    @BindView(R.id.group_list_titlebar)
    public TitleBarLayout mTitleBar;
    @BindView(R.id.group_list)
    public ContactListView mListView;
    @BindView(R.id.act_group_search_root)
    public LinearLayout root_search;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyGroupsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_groups;
    }

    @Override
    public void initView() {
        init();
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in initData refetches the group list every time the screen
        // returns to the front, not only when it is first created.
        loadGroupList();
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void loadGroupList() {
        mListView.loadDataSource(ContactListView.GROUP_LIST);
    }

    private void init() {
        mTitleBar.setOnLeftClickListener(v -> onTitleBackClick(v));
        mTitleBar.setTitle(R.string.my_groups);
        root_search.setOnClickListener(v -> onSearchClick(v));
        mListView.setOnItemClickListener((position, contact) -> { onItemClick(position, contact); });
    }

    public void onBackClick(View view) {
        finish();
    }

    private void onTitleBackClick(View v) {
        finish();
    }

    private void onSearchClick(View v) {
        RouteDistributor.navigateToSearch(this, 5, 2);
    }

    private void onItemClick(int position, ContactItemBean contact) {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(V2TIMConversation.V2TIM_GROUP); // 群聊
        // The chat title falls back in order: remark, then nickname, then id. For example, an
        // empty remark and the nickname "Team" give the title "Team".
        String chatName = contact.getId();
        if (!TextUtils.isEmpty(contact.getRemark())) {
            chatName = contact.getRemark();
        } else if (!TextUtils.isEmpty(contact.getNickname())) {
            chatName = contact.getNickname();
        }
        chatInfo.setChatName(chatName);
        // The chat id is always the contact id, whichever name was chosen for display.
        chatInfo.setId(contact.getId());

        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        // FLAG_ACTIVITY_NEW_TASK is added to the intent even though it is started from an activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Sticky delivery means the last event of this type that was posted before the subscriber
     * registered is delivered on registration; the handler runs on the main thread because it
     * changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(MessageEvent<Boolean> event) {
        // Events with any other code are ignored, because this same event type carries other codes
        // and payloads.
        if (event.getWhat() != EventConstants.CODE_EMPTY_SHOW_STATE) return;

        // The Boolean payload is unboxed here, so an event carrying null data would throw.
        boolean isEmpty = event.getData();
        root_search.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }
}
