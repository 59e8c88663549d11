/*
 * Lists the members of one group for a mode read from the "queryType" extra: ownership transfer
 * (1), admin setting (2), or two modes (3, 4) that only open a search entry. Each onResume reloads
 * from page 1. loadGroupMemberListRequest chains page requests until the server answers next = -1,
 * and skips the signed-in account's own entry. updateLayout then pushes the one shared mList into
 * the adapter, the index bar and the suspension decoration. Adapter callbacks send admin or
 * transfer requests. On success these set a result code, mark hasRoleChanged and leave through
 * onBackward, which fetches the joined group list before finishing.
 */
package com.tencent.qcloud.tim.uikit.modules.group.manage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.TXBaseActivity;
import com.tencent.qcloud.tim.uikit.bean.LocalMemberInfo;
import com.tencent.qcloud.tim.uikit.component.CustomLinearLayoutManager;
import com.tencent.qcloud.tim.uikit.component.EmptyLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.error.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.indexlib.IndexBar;
import com.tencent.qcloud.tim.uikit.component.indexlib.SuspensionDecoration;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.GroupAPI;
import com.tencent.qcloud.tim.uikit.component.network.request.QueryMemberBean;
import com.tencent.qcloud.tim.uikit.modules.LocalizeHelper;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *群成员查看列表
 */
public class QueryGroupMemberListActivity extends TXBaseActivity {

    private TitleBarLayout mTitleBarLayout;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private EmptyLayout mEmptyLayout;
    private List<ContactItemBean> mList = new ArrayList<>();
    private GroupInfo mGroupInfo;
    /**
     * Query mode from the intent, 0 when absent. With 0 no title or adapter listener is set, and
     * loading falls to the default role filter "3".
     */
    private int type;
    private QueryListAdapter mAdapter;
    private LinearLayout root_search;
    private IndexBar mIndexBar;
    private TextView mTvSideBarHint;
    private SuspensionDecoration mDecoration;
    /**
     * Points at the live activity. It is set in onCreate and cleared in onDestroy only if it still
     * refers to that same instance.
     */
    public static QueryGroupMemberListActivity instance;
    private List<LocalMemberInfo> mInfoList = new ArrayList<>();

    /**
     * Next page to request. A refresh resets it to 1; after each response it becomes the server's
     * next value, where -1 marks the last page.
     */
    private int mPageNo = 1;
    /**
     * Set only after a successful admin change or transfer. It makes onBackward query the joined
     * group list before finishing.
     */
    private boolean hasRoleChanged = false;

    @Override
    @SuppressLint("PrivateApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query_group_member_list_activity);
        instance = this;
        type = getIntent().getIntExtra("queryType", 0);
        mGroupInfo = (GroupInfo) getIntent().getSerializableExtra("groupInfo");
        initView();
        initData();
    }

    private void initView() {
        mTitleBarLayout = findViewById(R.id.query_group_title_bar);
        mRecyclerView = findViewById(R.id.query_group_list_rv);
        mRefreshLayout = findViewById(R.id.query_group_refresh_layout);
        mEmptyLayout = findViewById(R.id.query_group_empty_layout);
        root_search = findViewById(R.id.query_group_search_root);
        mIndexBar = findViewById(R.id.query_group_indexBar);
        mTvSideBarHint = findViewById(R.id.query_group_tvSideBarHint);
        mTitleBarLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackward();
            }
        });
        root_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch(v);
            }
        });
    }

    private void initData() {
        // The adapter and the decoration receive the same mList reference, so clearing and
        // appending in loadGroupMemberListRequest reach both once they are notified.
        mAdapter = new QueryListAdapter(this, mList, type);
        CustomLinearLayoutManager mLinearLayoutManager = new CustomLinearLayoutManager(this);
        mDecoration = new SuspensionDecoration(this, mList);
        mRecyclerView.addItemDecoration(mDecoration);
        //设置右侧SideBar触摸监听
        mIndexBar.setHintView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(false)
                .setLayoutManager(mLinearLayoutManager);//设置RecyclerView的LayoutManager
        switch (type) {
            case 2:
                mTitleBarLayout.setTitle(R.string.group_manager_setting);
                mAdapter.setQueryClickListener(new QueryListAdapter.QueryClickListener() {
                    @Override
                    public void clickCancel(List<ContactItemBean> mList, int position) {
                        // Both callbacks pass the clicked row's group and local id. Cancel sends
                        // "3" and set sends "2" as the admin action string.
                        settingGroupAdministratorRequest(mList.get(position).getGroupId(), mList.get(position).getLocalId(), "3");
                    }

                    @Override
                    public void clickSet(List<ContactItemBean> mList, int position) {
                        settingGroupAdministratorRequest(mList.get(position).getGroupId(), mList.get(position).getLocalId(), "2");
                    }
                });
                break;
            case 1:
                mTitleBarLayout.setTitle(R.string.group_owner_transfer);
                // The adapter reports the selected list and a position, and onTransferSelected
                // turns them into a transfer request.
                mAdapter.setOnSelectQueryChangedListener((selectList, position) -> onTransferSelected(selectList, position));
                break;
            case 4:
                mTitleBarLayout.setTitle(R.string.group_invisible);
                // Modes 4 and 3 set no adapter listener. Rows act only through the search screen
                // opened from this entry.
                root_search.setVisibility(View.VISIBLE);
                break;
            case 3:
                mTitleBarLayout.setTitle(R.string.allowed_to_receive);
                root_search.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // 初始化刷新控件
        mRefreshLayout.setEnableRefresh(true);
        // Pull-to-refresh reloads from page 1 without the loading dialog.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> onReloadMembers(refreshLayout));
    }

    /**
     * Replaces mList with the list the adapter passes in, then indexes it by position. An empty
     * list sends no request.
     */
    private void onTransferSelected(List<ContactItemBean> selectListMember, int position) {
        mList = selectListMember;
        if(mList.size()>0){
            transferGroupRequest(mList.get(position).getGroupId(), mList.get(position).getLocalId());
        }
    }
    /**
     * With no role change it finishes at once. Otherwise it waits for the IM SDK's joined group
     * list and finishes on either success or error, hiding any loading dialog first.
     */
    private void onBackward() {
        if (!hasRoleChanged) {
            finish();
        } else {
            V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
                @Override
                public void onError(int code, String desc) {
                    super.onError(code, desc);
                    hideLoading();
                    finish();
                }

                @Override
                public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {
                    TUIKitLog.i(TAG, "onSuccess: " + v2TIMGroupInfos);
                    hideLoading();
                    finish();
                }
            });
        }
    }

    /**
     * Does the same as onReloadMembers: a silent reload from page 1.
     */
    private void onRefreshMembers(RefreshLayout refreshLayout) {
        loadGroupMemberListRequest(true, true);
    }

    /**
     * The two extras are the keys onCreate reads back. The caller receives results 2 or 3 under
     * request code 32.
     */
    public static void start(Activity activity, GroupInfo info, int queryType) {
        Intent intent = new Intent(activity, QueryGroupMemberListActivity.class);
        intent.putExtra("groupInfo", info);
        intent.putExtra("queryType", queryType);
        activity.startActivityForResult(intent, 32);
    }

    private void onBackClicked(View view) {
        onBackward();
    }

    /**
     * Runs once paging ends or a request fails. It stops both the load-more and refresh indicators
     * and redraws the index bar, decoration and adapter from mList.
     */
    private void updateLayout() {
        hideLoading();
        mRefreshLayout.finishLoadMoreWithNoMoreData();
        mRefreshLayout.finishRefresh();
        mIndexBar.setSourceData(mList)//设置数据
                .invalidate();
        mDecoration.setData(mList);

        mAdapter.notifyDataSetChanged();
        // An empty list hides the refresh layout and shows the empty layout instead.
        // Pull-to-refresh is then hidden until the next onResume reload fills the list.
        if (mList.isEmpty()) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    private void openSearch(View view) {
        QueryGroupMemberSearchActivity.start(this, mGroupInfo, type);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackward, so a changed role still triggers the group list
        // fetch before the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackward();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from the search screen, and shows the
        // loading dialog.
        loadGroupMemberListRequest(true, false);
    }

    public void onReloadMembers(RefreshLayout refreshLayout) {
        loadGroupMemberListRequest(true, true);
    }


    /**
     * 分页加载群成员列表，直到最后一页
     *
     * @param isRefresh 是否从第一页重新加载
     * @param silentRefresh 重新加载时是否不显示加载框
     */
    public void loadGroupMemberListRequest(boolean isRefresh, boolean silentRefresh) {
        // Without group info nothing loads and no loading dialog appears.
        if (mGroupInfo == null) return;
        if (isRefresh) {
            if (!silentRefresh) showLoading();
            mPageNo = 1;
            // The list is emptied and the adapter notified before the first page arrives, so stale
            // rows are not drawn against a changed list.
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }

        String groupId = mGroupInfo.getGroupId();
        QueryMemberBean queryMemberBean = new QueryMemberBean(groupId, mPageNo);
        // Role filter sent to the server. Mode 1 uses "2,3". Mode 2 depends on the caller's own
        // role: admin gives "3", owner gives "2,3", and any other role leaves the field unset. All
        // other modes use "3".
        switch (type) {
            case 1: {
                queryMemberBean.role = "2,3";
                break;
            }
            case 2: {
                int role = mGroupInfo.getRole();
                if (role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN) {
                    queryMemberBean.role = "3";
                } else if (role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER) {
                    queryMemberBean.role = "2,3";
                }
                break;
            }
            default: {
                queryMemberBean.role = "3";
                break;
            }
        }

        // The signed-in account's code; rows carrying it are dropped below.
        String txCode = AccountManager.instance().getTXCode();
        GroupAPI.getGroupMemberList(queryMemberBean, new SimpleCallBack<ResultsWrapper<LocalMemberInfo>>() {
            @Override
            public void onError(ApiException e) {
                // A failure on any page discards the pages already loaded, so the screen shows the
                // empty layout rather than a partial list.
                mList.clear();
                updateLayout();
            }

            @Override
            public void onSuccess(ResultsWrapper<LocalMemberInfo> resultsWrapper) {
                List<LocalMemberInfo> localMemberInfoList = resultsWrapper.data;
                if (localMemberInfoList != null && !localMemberInfoList.isEmpty()) {
                    for (LocalMemberInfo localMemberInfo : localMemberInfoList) {
                        // Skips the caller's own entry. A row with an empty txCode is always kept.
                        if (!TextUtils.isEmpty(localMemberInfo.txCode) && localMemberInfo.txCode.equals(txCode)) continue;
                        ContactItemBean item = LocalizeHelper.convertLocalMemberInfoWithStates(localMemberInfo);
                        mList.add(item);
                    }
                }

                // Example: page 1 returns next = 2, so page 2 is requested with isRefresh false
                // and its rows are appended. Page 2 returns next = -1, so updateLayout runs once
                // with both pages.
                mPageNo = resultsWrapper.next;
                if (mPageNo == -1) {
                    updateLayout();
                } else {
                    // Passing isRefresh false keeps mList and mPageNo; silentRefresh has no effect
                    // in that case.
                    loadGroupMemberListRequest(false, false);
                }
            }
        });
    }

    /**
     * The type parameter shadows the mode field; here it is the action string "2" or "3". The
     * server's message is toasted whether or not the change succeeded.
     */
    public void settingGroupAdministratorRequest(String groupId, String userId, String type) {
        showLoading();
        GroupAPI.addOrRevokeAdmin(groupId, userId, type, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.action_failed);
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoading();
                if (baseResult.isSuccess()) {
                    hasRoleChanged = true;
                    // On success result 3 is set, and onBackward then sees hasRoleChanged and
                    // fetches the group list before finishing.
                    setResult(3);
                    onBackward();
                }
                ToastUtil.toastShortMessage(baseResult.msg);
            }
        });
    }

    /**
     * Hands ownership to userId. Success sets result 2 and leaves through onBackward; failure only
     * toasts.
     */
    public void transferGroupRequest(String groupId, String userId) {
        showLoading();
        GroupAPI.transferOwnership(groupId, userId, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.action_failed);
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoading();
                if (baseResult.isSuccess()) {
                    hasRoleChanged = true;
                    setResult(2);
                    onBackward();
                }
                ToastUtil.toastLongMessage(baseResult.msg);
            }
        });
    }
}
