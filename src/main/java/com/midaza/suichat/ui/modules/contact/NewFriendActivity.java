/*
 * Shows incoming friend requests as a paged list. Each onStart reloads from page 1. A load-more
 * pull appends the page named by the previous response's next value. applyList is shared with
 * NewFriendAdapter, so every change to it is followed by notifyDataSetChanged. Tapping a request
 * marks it read and opens the profile, the accept button sends an accept and disables itself, and
 * a search submit opens NewFriendSearchActivity.
 */
package com.midaza.suichat.ui.modules.contact;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.bean.ApplyData;
import com.tencent.qcloud.tim.uikit.component.EmptyLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.network.datasource.ApplyDataSource;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

import app.ui.common.modules.contact.adapter.NewFriendAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的朋友页面
 */
public class NewFriendActivity extends BaseActivity implements NewFriendAdapter.NewFriendAdapterListener {
    @BindView(R.id.new_friend_titlebar)
    public TitleBarLayout mTitleBar;
    @BindView(R.id.new_friend_list)
    public ListView mNewFriendLv;
    @BindView(R.id.act_new_friend_search_edit)
    public EditText edit_search;
    @BindView(R.id.act_new_friend_all_line)
    public TextView line_all;
    @BindView(R.id.new_friend_empty_layout)
    public EmptyLayout mEmptyLayout;
    @BindView(R.id.add_more_refresh_layout)
    public SmartRefreshLayout mRefreshLayout;
    /**
     * The adapter holds this same list instance, so the list is cleared and appended in place and
     * never replaced.
     */
    private List<ApplyData> applyList = new ArrayList<>();
    private NewFriendAdapter adapter;
    /**
     * The page for the next request: 1 after a reset, then whatever the server returns as next,
     * where -1 marks the last page.
     */
    private int nextPage = 1;
    private final ApplyDataSource applyDataSource = new ApplyDataSource();

    public static void start(Context context) {
        Intent intent = new Intent(context, NewFriendActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_friend;
    }

    @Override
    public void initView() {
        mTitleBar.setTitle(R.string.new_friend_a);
        mTitleBar.setOnLeftClickListener(v -> onTitleBackClick(v));
        edit_search.setOnEditorActionListener((view, actionId, keyEvent) -> onSearchAction(view, actionId, keyEvent));
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> onRefresh(refreshLayout));
    }

    @Override
    public void initData() {
        adapter = new NewFriendAdapter(this, applyList);
        adapter.setListener(this);
        mNewFriendLv.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Every return to the front starts from page 1, so requests handled on other screens are
        // shown fresh instead of being appended twice.
        loadApplyList(true);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // Load more does not reset, so the page at nextPage is appended to the rows already shown.
        loadApplyList(false);
    }

    public void onBackClick(View view) {
        finish();
    }

    private void onTitleBackClick(View v) {
        finish();
    }

    private boolean onSearchAction(TextView view, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String search = edit_search.getText().toString();
            // An empty query shows a hint and returns true, which consumes the action and keeps
            // the keyboard in place.
            if(search == null || search.isEmpty()) {
                ToastUtil.toastShortMessage(R.string.input_hint_content);
                return true;
            }
            NewFriendSearchActivity.start(this, search);
        }
        // A valid search also ends here, so the action is not marked as consumed.
        return false;
    }

    private void loadApplyList(boolean reset) {
        // A reset empties the list and clears the footer's no-more-data state before the request,
        // so load more works again after the last page had been reached.
        if(reset) {
            showLoading();
            nextPage = 1;
            applyList.clear();
            adapter.notifyDataSetChanged();
            mRefreshLayout.resetNoMoreData();
        }
        applyDataSource.requestFriendApplyList(nextPage, new SimpleCallBack<ResultsWrapper<ApplyData>>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                // After hideLoading, a result that arrives while the activity is finishing does
                // not touch the views.
                if(isFinishing()) { return; }

                // The load is reported as failed and nextPage is left unchanged, so the next pull
                // asks for the same page again.
                mRefreshLayout.finishLoadMore(false);
                ToastUtil.toastShortMessage(R.string.msg_network_error);
                refreshLayoutState();
            }

            @Override
            public void onSuccess(ResultsWrapper<ApplyData> result) {
                hideLoading();
                if(isFinishing()) { return; }

                setupDataList(result);
            }
        });
    }

    private synchronized void setupDataList(ResultsWrapper<ApplyData> results) {
        // next == -1 means the last page, so the footer shows no more data and blocks further
        // pulls. Any other value ends the loading state normally.
        if(results.next == -1) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.finishLoadMore();
        }

        List<ApplyData> list = results.data;
        // A null or empty page adds no rows, but the paging state below is still updated.
        if(list != null && !list.isEmpty()) {
            applyList.addAll(list);
        }

        // For example, a response with next 3 makes the next pull request page 3; -1 is stored as
        // well, but pulls are blocked until a reset puts 1 back.
        nextPage = results.next;
        adapter.notifyDataSetChanged();

        refreshLayoutState();
    }

    private void refreshLayoutState() {
        // The empty layout replaces the list whenever the adapter has no rows, including after a
        // failed first load.
        if(adapter == null || adapter.getCount() == 0) {
            mNewFriendLv.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mNewFriendLv.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onApplyItemClick(ApplyData apply) {
        // The request is marked as a friend request, not a group one, before it is handed to the
        // profile screen.
        apply.setGroup(false);

        // 标记已读
        applyDataSource.readFriendApply(apply.getId());
        ProfileActivity.start(this, apply, 2);
    }

    @Override
    public void onAcceptClick(TextView acceptButton, ApplyData apply) {
        showLoading();
        // true selects accept for this request id.
        applyDataSource.dealFriendApply(apply.getId(), true, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastShortMessage(R.string.action_failed);
            }

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                // Only this button changes into a disabled "accepted" label; the list is not
                // reloaded until the next onStart.
                acceptButton.setText(getString(R.string.accepted));
                acceptButton.setBackgroundResource(R.color.white);
                acceptButton.setEnabled(false);
                acceptButton.setTextColor(getResources().getColor(R.color.main_text9));
            }
        });
    }
}
