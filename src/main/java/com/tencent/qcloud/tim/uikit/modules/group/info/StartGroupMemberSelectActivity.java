/*
 * Lists the group's members in pages through GroupRepository and appends each page on load-more
 * until the repository reports no next page. Tapping a member sends the pick on the event bus and
 * closes the screen. The search button opens the search screen with the same group. A static
 * reference to the live screen is kept while it exists.
 */
package com.tencent.qcloud.tim.uikit.modules.group.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.TXBaseActivity;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.error.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.eventbus.EventConstants;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEventHelper;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.group.StartGroupMemberSelectSearchActivity;
import com.tencent.qcloud.tim.uikit.modules.group.manage.GroupMemberSearchAdapter;
import com.tencent.qcloud.tim.uikit.modules.group.manage.GroupRepository;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Picks the group member to @-mention (request 33): the members but me, page by page, and a search
 * entry; the pick goes back as event CODE_DING_GROUP_MEMBER with the name card and the IM id, as the search screen
 * sends it.
 */
public class StartGroupMemberSelectActivity extends TXBaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this screen, so an
     * older screen's destroy can't clear a newer one.
     */
    public static StartGroupMemberSelectActivity instance;

    private final List<ContactItemBean> mDatas = new ArrayList<>();
    private GroupInfo mGroupInfo;
    private GroupMemberSearchAdapter mAdapter;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * The page to ask for next; it starts at 1, and -1 means the last page has been loaded.
     */
    private int mNextPage = 1;

    public static void startForResult(Activity activity, GroupInfo groupInfo) {
        Intent intent = new Intent(activity, StartGroupMemberSelectActivity.class);
        intent.putExtra("groupInfo", groupInfo);
        activity.startActivityForResult(intent, 33);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_group_member_select);
        instance = this;
        mGroupInfo = (GroupInfo) getIntent().getSerializableExtra("groupInfo");
        // The chat hands over the group's IM id only; the local id is in the group the chat loaded.
        if (GroupRepository.instance().getGroupInfo(mGroupInfo.getId()) != null) {
            // When the cache has nothing for this id, the group from the intent is kept.
            mGroupInfo = GroupRepository.instance().getGroupInfo(mGroupInfo.getId());
        }
        TitleBarLayout titleBar = findViewById(R.id.group_member_select_title_bar);
        titleBar.setTitle(R.string.group_select_mention);
        titleBar.setOnLeftClickListener(v -> finish());
        findViewById(R.id.group_member_select_search).setOnClickListener(v ->
                StartGroupMemberSelectSearchActivity.start(this, mGroupInfo, new LinkedHashMap<>()));
        RecyclerView list = findViewById(R.id.group_member_select_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GroupMemberSearchAdapter(mDatas);
        list.setAdapter(mAdapter);
        // isSelected is ignored: any selection change picks the member and closes the screen.
        mAdapter.setOnSelectChangedListener((contact, isSelected) -> onMemberSelected(contact));
        mRefreshLayout = findViewById(R.id.group_member_select_refresh_layout);
        // Load-more and the first load share loadMembers, so paging continues from mNextPage.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadMembers());
        loadMembers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private void loadMembers() {
        // Once the repository has reported no next page, load-more ends in the no-more-data state
        // instead of asking again.
        if (mNextPage == -1) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
            return;
        }
        GroupRepository.instance().loadGroupMemberListByKeyword(mGroupInfo, mNextPage, false, "", new V2TIMValueCallback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                // Takes the next page from the result. For example, page 1 answering 2 makes the
                // next pull ask for page 2, and -1 stops paging.
                mNextPage = groupInfo.getNextPage();
                // Pages are appended, never replaced, so mDatas grows across pulls.
                mDatas.addAll(groupInfo.getMemberInfos());
                mAdapter.notifyDataSetChanged();
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onError(int code, String desc) {
                super.onError(code, desc);
                // Marks the load as failed; mNextPage is unchanged, so the next pull retries the
                // same page.
                mRefreshLayout.finishLoadMore(false);
            }
        });
    }

    private void onMemberSelected(ContactItemBean contact) {
        Bundle bundle = new Bundle();
        bundle.putString("user_namecard_select", contact.getAliasOrName());
        bundle.putString("user_id_select", contact.getId() + " ");
        MessageEventHelper.sendEvent(EventConstants.CODE_DING_GROUP_MEMBER, bundle);
        // No setResult runs, so the caller's request 33 returns RESULT_CANCELED; the pick reaches
        // the caller only through the event.
        finish();
    }
}
