/*
 * Searches one group's members by keyword and applies the launch mode's action to a tapped row:
 * transfer ownership (1), make admin (2), toggle mute (4) or toggle receive state (3). The
 * keyboard search action resets paging and results. Load-more fetches the next page with the text
 * currently in the field and appends it. Each action hides the loading dialog, toasts the server
 * message and finishes on success. Admin and transfer also set results 3 and 2 for the caller.
 */
package com.tencent.qcloud.tim.uikit.modules.group.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.TXBaseActivity;
import com.tencent.qcloud.tim.uikit.bean.LocalMemberInfo;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.CustomAPI;
import com.tencent.qcloud.tim.uikit.component.network.api.GroupAPI;
import com.tencent.qcloud.tim.uikit.component.network.request.QueryMemberBean;
import com.tencent.qcloud.tim.uikit.modules.LocalizeHelper;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import i.e.c.e.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryGroupMemberSearchActivity extends TXBaseActivity {

    private TitleBarLayout mTitleBarLayout;
    private QueryGroupMemberSearchAdapter mAdapter;
    /**
     * Query mode from the intent, 0 when absent. Only modes 1 and 2 get a title; mode 0 makes taps
     * do nothing.
     */
    private int type;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private EditText edit_search;
    private GroupInfo mGroupInfo;
    /**
     * Results accumulated across pages and handed to the adapter by setDataSource.
     */
    private List<ContactItemBean> mList = new ArrayList<>();

    /**
     * Page counter kept across reloads. It returns to 1 on a new search and once the server
     * reports next = -1.
     */
    private int mPageNo = 1;
    private boolean hasRoleChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_group_member_search);
        type = getIntent().getIntExtra("queryType", 0);
        mGroupInfo = (GroupInfo) getIntent().getSerializableExtra("groupInfo");
        initView();
    }

    private void initView() {
        mTitleBarLayout = findViewById(R.id.query_member_search_title_bar);
        edit_search = findViewById(R.id.query_member_search_edit);
        mRefreshLayout = findViewById(R.id.query_member_search_refresh_layout);
        mRecyclerView = findViewById(R.id.query_member_search_recycler_view);
        // The title bar's left button closes the screen without setting a result.
        mTitleBarLayout.setOnLeftClickListener(v -> onCancelClicked(v));
        switch (type) {
            case 1:
                mTitleBarLayout.setTitle(R.string.group_owner_transfer);
                break;
            case 2:
                mTitleBarLayout.setTitle(R.string.group_manager_setting);
                break;
            default:
                break;
        }

        mAdapter = new QueryGroupMemberSearchAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // Load-more appends the next page with isSearchInput false, keeping the current results.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> onReloadResults(refreshLayout));
        // The adapter reports one tapped member, and onItemSelected maps it to the mode's request.
        mAdapter.setOnSelectChangedListener((selectListMember) -> onItemSelected(selectListMember));

        // The editor action listener starts a search only for the keyboard's search action.
        edit_search.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * The status chosen in onItemSelected is passed through unchanged. On success the screen
     * finishes without setting a result.
     */
    private void muteGroupMember(String groupId, String userId, int status) {
        showLoading();
        GroupAPI.muteMember(groupId, userId, status, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.action_failed);
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoading();
                ToastUtil.toastLongMessage(baseResult.msg);
                if (baseResult.isSuccess()) {
                    hasRoleChanged = true;
                    finish();
                }
            }
        });
    }

    /**
     * Does the same as onReloadResults: a load-more with the current page number.
     */
    private void onRefreshResults(RefreshLayout refreshLayout) {
        doSearchRequest(false);
    }

    /**
     * Same extras and request code 32 as the member list's own start.
     */
    public static void start(Activity activity, GroupInfo info, int queryType) {
        Intent intent = new Intent(activity, QueryGroupMemberSearchActivity.class);
        intent.putExtra("groupInfo", info);
        intent.putExtra("queryType", queryType);
        activity.startActivityForResult(intent, 32);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen at once, with no group list fetch as the member list does.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Dispatches on mode. Admin setting from search always sends "2", so no revoke is offered
     * here.
     */
    private void onItemSelected(ContactItemBean selectBean) {
        switch (type) {
            case 1: {
                transferGroupRequest(selectBean.getGroupId(), selectBean.getLocalId());
                break;
            }
            case 2: {
                settingGroupAdministratorRequest(selectBean.getGroupId(), selectBean.getLocalId(), "2");
                break;
            }
            case 4: {
                // A mute state of "1" sends status 2; anything else, including null, sends 1.
                // Example: "0" gives 1.
                int status = "1".equals(selectBean.getMuteState()) ? 2 : 1;
                muteGroupMember(selectBean.getGroupId(), selectBean.getLocalId(), status);
                break;
            }
            case 3: {
                // A receive state of 1 sends status 2; any other value sends 1.
                int status = selectBean.getReceiveState() == 1 ? 2 : 1;
                toggleReceiveState(selectBean.getGroupId(), selectBean.getLocalId(), status);
                break;
            }
            default:
                break;
        }
    }

    public void onCancelClicked(View view) {
        finish();
    }

    public void onReloadResults(RefreshLayout refreshLayout) {
        doSearchRequest(false);
    }

    /**
     * Uses CustomAPI rather than GroupAPI. On success it finishes without setting a result.
     */
    private void toggleReceiveState(String groupId, String targetId, int status) {
        showLoading();
        CustomAPI.allowReceiveState(groupId, targetId, status, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                ToastUtil.toastLongMessage(R.string.action_failed);
                hideLoading();
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoading();
                ToastUtil.toastLongMessage(baseResult.msg);
                if (baseResult.isSuccess()) {
                    hasRoleChanged = true;
                    finish();
                }
            }
        });
    }


    /**
     * The type parameter shadows the mode field and carries the admin action string. The message
     * is toasted after success and failure alike.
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
                    // Result 3 tells the member list the admin setting changed, as its own does.
                    setResult(3);
                    finish();
                }
                ToastUtil.toastShortMessage(baseResult.msg);
            }
        });
    }

    /**
     * Transfers ownership to userId. On failure it only toasts the generic action-failed text.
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
                    // Result 2 tells the member list ownership was transferred.
                    setResult(2);
                    finish();
                }
                ToastUtil.toastLongMessage(baseResult.msg);
            }
        });
    }

    /**
     * Blank input shows a hint and returns true to consume the action. After a search, or for any
     * other action, it returns false.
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
     * isSearchInput is true for a keyboard search and false for load-more.
     */
    public void doSearchRequest(boolean isSearchInput) {
        if (mGroupInfo == null) return;

        if (isSearchInput) {
            // A new search from the input drops the old results and starts at page 1. A reload
            // keeps them and appends.
            mPageNo = 1;
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }

        // The keyword is read from the field on every call, including load-more, and trimmed.
        String keyword = edit_search.getText().toString().trim();
        if (keyword.isEmpty()) {
            ToastUtil.toastShortMessage(R.string.input_hint_content);
            return;
        }
        // The soft keyboard is hidden only after the keyword check passes.
        KeyboardUtils.hideSoftInput(this);
        String groupId = mGroupInfo.getGroupId();
        QueryMemberBean queryMemberBean = new QueryMemberBean(groupId, mPageNo);
        queryMemberBean.keyword = keyword;
        // Same role filter as the member list: the owner sees "2,3" in mode 2 and an admin sees
        // "3".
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

        String txCode = AccountManager.instance().getTXCode();
        GroupAPI.getGroupMemberList(queryMemberBean, new SimpleCallBack<ResultsWrapper<LocalMemberInfo>>() {
            @Override
            public void onError(ApiException e) {
                // On failure the results stay in mList, but the list view is hidden.
                mRefreshLayout.finishLoadMore(false);
                mRecyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ResultsWrapper<LocalMemberInfo> resultsWrapper) {
                // next = -1 disables further load-more; any other value ends the spinner as a
                // success.
                if (resultsWrapper.next == -1) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mRefreshLayout.finishLoadMore(true);
                }
                // Example: next = 3 sets mPageNo to 3 for the following load-more, and next = -1
                // sets it to 1.
                mPageNo = resultsWrapper.next == -1 ? 1 : resultsWrapper.next;

                List<LocalMemberInfo> localMemberInfoList = resultsWrapper.data;
                // A null or empty page hides the list and shows the no-result toast without
                // touching mList.
                if (localMemberInfoList == null || localMemberInfoList.isEmpty()) {
                    mRecyclerView.setVisibility(View.GONE);
                    ToastUtil.toastShortMessage(R.string.msg_no_result);
                    return;
                }
                for (LocalMemberInfo localMemberInfo : localMemberInfoList) {
                    // The caller's own entry is dropped, as in the member list.
                    if (!TextUtils.isEmpty(localMemberInfo.txCode) && localMemberInfo.txCode.equals(txCode)) continue;
                    ContactItemBean item = LocalizeHelper.convertLocalMemberInfoWithStates(localMemberInfo);
                    mList.add(item);
                }
                // If every row was the caller's own, mList can stay empty; only the toast shows
                // and the list's visibility is left unchanged.
                if (mList.isEmpty()) {
                    ToastUtil.toastShortMessage(R.string.msg_no_result);
                } else {
                    mAdapter.setDataSource(mList);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
