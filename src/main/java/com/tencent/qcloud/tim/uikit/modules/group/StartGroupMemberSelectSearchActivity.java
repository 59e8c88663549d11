/*
 * Searches a group's members by keyword, page by page, and ends the member picking flow when a
 * result is tapped. start() puts the group and the map of already selected members into the
 * Intent, and onCreate reads them back before the views are wired. The keyboard's search action
 * loads the first page, and pull-up load-more asks for mNextPage with the same keyword. A tapped
 * member is added to the map. Both the names and the ids are then sent back through an event, and
 * this screen and StartGroupMemberSelectActivity are both closed.
 */
package com.tencent.qcloud.tim.uikit.modules.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.TXBaseActivity;
import com.tencent.qcloud.tim.uikit.component.CustomLinearLayoutManager;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.error.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.eventbus.EventConstants;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEventHelper;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.StartGroupMemberSelectActivity;
import com.tencent.qcloud.tim.uikit.modules.group.manage.GroupMemberSearchAdapter;
import com.tencent.qcloud.tim.uikit.modules.group.manage.GroupRepository;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import i.e.c.e.KeyboardUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新建群 --> 选择成员 搜索界面
 * StartGroupMemberSelectActivity 筛选成员搜索界面
 */
public class StartGroupMemberSelectSearchActivity extends TXBaseActivity {


    // view
    public TitleBarLayout mTitleBar;
    public SmartRefreshLayout mRefreshLayout;
    public RecyclerView mRecyclerView;
    public EditText edit_search;
    /**
     * Adapter over mDatas; rows come from that list, so it must be changed in place and followed
     * by a notify call.
     */
    private GroupMemberSearchAdapter mAdapter;

    /**
     * Selected members keyed by user id, read from the Intent. Entries are only ever added here,
     * and both result strings are built from it.
     */
    private Map<String, ContactItemBean> mMembers;
    private GroupInfo mGroupInfo;

    // data
    private int mNextPage = 1;
    /**
     * Shared with the adapter by reference. Clearing or appending keeps the link, but assigning a
     * new list would leave the adapter showing the old one.
     */
    private List<ContactItemBean> mDatas = new ArrayList<>();

    private void onTitleBarLeftClick(View view) {
        onBackClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_group_member_select_search);
        // Reads the Intent first, so mGroupInfo and mMembers are set before any listener wired in
        // initView can start a search or a selection.
        initData();
        initView();
    }

    private void initData() {
        mGroupInfo = (GroupInfo) getIntent().getSerializableExtra("groupInfo");
        mMembers = (Map<String, ContactItemBean>) getIntent().getSerializableExtra("group_member");
    }

    private void initView() {
        mTitleBar = findViewById(R.id.act_group_select_search_title_bar);
        edit_search = findViewById(R.id.act_group_select_search_edit);
        mRecyclerView = findViewById(R.id.act_group_select_search_list);
        mRefreshLayout = findViewById(R.id.act_group_select_search_refresh_layout);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new GroupMemberSearchAdapter(mDatas);
        mAdapter.setSourceFrom(9);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnSelectChangedListener((contact, isSelected) -> onMemberSelectChanged(contact, isSelected));
        mTitleBar.setTitle(R.string.group_search_member);
        mTitleBar.setOnLeftClickListener((view) -> onBackClick());
        initEvent();
    }


    private void initEvent() {
        // Load-more appends the page in mNextPage to the current results, using whatever text is
        // in the box at that moment.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> doSearchRequest(false));
        edit_search.setCursorVisible(true);
        edit_search.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
    }

    /**
     * An empty or blank query (for example "   ", which trims to "") shows a hint and returns true
     * to consume the action. A real search returns false, so default editor handling still runs.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            Editable editable = edit_search.getText();
            if (editable == null || editable.toString().trim().isEmpty()) {
                ToastUtil.toastShortMessage(R.string.input_hint_content);
                return true;
            }
            doSearchRequest(true);
        }
        return false;
    }

    /**
     * With init true it starts a fresh search; with false it continues paging. The keyword is
     * re-read on each call instead of being saved from the first search.
     */
    private void doSearchRequest(boolean init) {
        String keyword = edit_search.getText().toString().trim();
        if (init) {
            showLoading();
            mNextPage = 1;
            mDatas.clear();
            // The adapter is notified right after the clear, so no stale rows remain visible while
            // the first page loads.
            mAdapter.notifyDataSetChanged();
        }
        KeyboardUtils.hideSoftInput(StartGroupMemberSelectSearchActivity.this);
        GroupRepository.instance().loadGroupMemberListByKeyword(mGroupInfo, mNextPage, true, keyword, new V2TIMValueCallback<GroupInfo>() {
            @Override
            public void onError(int code, String desc) {
                // On failure the loading indicator is hidden, and the list and mNextPage are left
                // as they were.
                super.onError(code, desc);
                hideLoading();
            }

            @Override
            public void onSuccess(GroupInfo groupInfos) {
                hideLoading();
                // A next page of -1 disables further load-more; any other value re-enables it for
                // the following page.
                if (groupInfos.getNextPage() == -1) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mRefreshLayout.finishLoadMore(true);
                }

                List<ContactItemBean> datas = groupInfos.getMemberInfos();
                if (datas != null && !datas.isEmpty()) {
                    mDatas.addAll(datas);
                }
                mAdapter.notifyDataSetChanged();
                // Stored after the append. For example, page 1 replies with next page 2, so the
                // next load-more requests page 2.
                mNextPage = groupInfos.getNextPage();
            }
        });
    }


    private void onRefreshRequest(RefreshLayout refreshLayout) {
        doSearchRequest(false);
    }

    /**
     * A member whose id is already in the map keeps its first entry. Every tap finishes the flow
     * at once, so only one member is added per visit.
     */
    private void onMemberSelectChanged(ContactItemBean contact, boolean isSelect) {
        if (!mMembers.containsKey(contact.getId())) {
            mMembers.put(contact.getId(), contact);
        }
        onSelectFinished(getMembersNameCard(), getMembersUserId());
    }

    /**
     * Joins every display name with a trailing space, for example "Ann" and "Bob" give "Ann Bob ".
     * An empty map gives "".
     */
    private String getMembersNameCard() {
        if (mMembers.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String key : mMembers.keySet()) {
            builder.append(mMembers.get(key).getAliasOrName()).append(" ");
        }
        return builder.toString();
    }

    /**
     * Iterates the same unchanged map as getMembersNameCard, so the nth id lines up with the nth
     * name in the two strings.
     */
    private String getMembersUserId() {
        if (mMembers.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String key : mMembers.keySet()) {
            builder.append(key).append(" ");
        }
        return builder.toString();
    }

    /**
     * Event CODE_DING_GROUP_MEMBER hands both strings back to the selection screen.
     * StartGroupMemberSelectActivity.instance must be set, because that screen is closed here too.
     */
    private void onSelectFinished(String name, String memberID) {
        Bundle bundle = new Bundle();
        bundle.putString("user_namecard_select", name);
        bundle.putString("user_id_select", memberID);
        //通知上界面修改
        MessageEventHelper.sendEvent(EventConstants.CODE_DING_GROUP_MEMBER, bundle);
        //关闭界面
        finish();
        StartGroupMemberSelectActivity.instance.finish();
    }

    private void onBackClick() {
        finish();
    }

    /**
     * The members map is cast to Serializable for the Intent, so the map passed in must be a
     * serializable type such as HashMap, or the cast throws.
     */
    public static void start(Activity activity, GroupInfo groupInfo, Map<String, ContactItemBean> members) {
        Intent intent = new Intent(activity, StartGroupMemberSelectSearchActivity.class);
        intent.putExtra("groupInfo", groupInfo);
        intent.putExtra("group_member", (Serializable) members);
        activity.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key on its down event and closes only this screen, leaving the
        // selection screen open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
