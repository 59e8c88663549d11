/*
 * Lists group join requests filtered by a keyword passed in the start intent, one page at a time,
 * inside the new-friend layout with its search root and all-line hidden. Each resume clears the
 * list and loads page 1. Pulling up loads nextPage, and each reply appends its rows, stores the
 * server's next page and switches between list and empty view. Tapping a row marks it read and
 * opens a profile. Accepting calls the server and, on success, restyles that row's button in
 * place.
 */
package com.midaza.suichat.ui.modules.contact;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class GroupNoticeSearchActivity extends BaseActivity {
    private NewFriendAdapter adapter;
    private Context context;
    @BindView(R.id.act_new_friend_search_edit)
    public EditText edit_search;
    @BindView(R.id.act_new_friend_all_line)
    public TextView line_all;
    @BindView(R.id.new_friend_empty_layout)
    public EmptyLayout mEmptyLayout;
    @BindView(R.id.new_friend_list)
    public ListView mNewFriendLv;
    @BindView(R.id.add_more_refresh_layout)
    public SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.new_friend_titlebar)
    public TitleBarLayout mTitleBar;
    @BindView(R.id.act_new_friend_search_root)
    public LinearLayout root_search;
    /**
     * Read from extra_data in initData and sent unchanged with every page request; it is null if
     * the extra was not set.
     */
    private String searchKeyword;
    /**
     * The adapter wraps this same list, so edits here show after notifyDataSetChanged.
     */
    private List<ApplyData> applyList = new ArrayList<>();
    /**
     * Page to request next: it starts at 1 and is replaced by each reply's next value, where -1
     * means no pages remain.
     */
    private int nextPage = 1;
    private final ApplyDataSource dataSource = new ApplyDataSource();
    private NewFriendAdapter.NewFriendAdapterListener itemListener = new NewFriendAdapter.NewFriendAdapterListener() {
        @Override
        public void onApplyItemClick(ApplyData applyData) {
            // The read mark is sent with no callback, and the profile opens at once with the
            // argument 2.
            GroupNoticeSearchActivity.this.dataSource.readGroupApply(applyData.getId());
            ProfileActivity.start(GroupNoticeSearchActivity.this.context, applyData, 2);
        }

        @Override
        public void onAcceptClick(TextView textView, ApplyData applyData) {
            GroupNoticeSearchActivity.this.showLoading();
            GroupNoticeSearchActivity.this.dataSource.dealGroupApply(applyData.getId(), true, new SimpleCallBack<BaseResult>() {
                @Override
                public void onError(ApiException e) {
                    GroupNoticeSearchActivity.this.hideLoading();
                    ToastUtil.toastShortMessage(R.string.action_failed);
                }

                @Override
                public void onSuccess(BaseResult baseResult) {
                    GroupNoticeSearchActivity.this.hideLoading();
                    // On success the item and its button are updated in place without reloading.
                    // On error the loading indicator is hidden and the failure shown.
                    applyData.setState(2);
                    textView.setText(GroupNoticeSearchActivity.this.getString(R.string.request_accepted));
                    textView.setBackgroundResource(R.color.white);
                    textView.setTextColor(GroupNoticeSearchActivity.this.getResources().getColor(R.color.main_text9));
                }
            });
        }
    };

    /**
     * The keyword travels as the extra_data string that initData reads back.
     */
    public static void start(Context context, String keyword) {
        Intent intent = new Intent(context, GroupNoticeSearchActivity.class);
        intent.putExtra("extra_data", keyword);
        context.startActivity(intent);
    }

    private void onRefresh(RefreshLayout refreshlayout) {
        loadApplyList(false);
    }

    private synchronized void setupDataList(ResultsWrapper<ApplyData> dataResult) {
        // next == -1 turns load-more off; any other value only ends the current load-more
        // animation.
        if (dataResult.next == -1) {
            this.mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            this.mRefreshLayout.finishLoadMore();
        }
        List<ApplyData> dataList = dataResult.data;
        // A null or empty page adds nothing, but nextPage and the layout are still updated. For
        // example, a first reply with 0 rows and next -1 shows the empty view and stops further
        // loads.
        if (dataList != null && !dataList.isEmpty()) {
            this.applyList.addAll(dataList);
        }
        this.nextPage = dataResult.next;
        this.adapter.notifyDataSetChanged();
        updateLayout();
    }

    /**
     * No adapter or zero rows shows the empty layout
     * instead of the list.
     */
    private void updateLayout() {
        if (this.adapter == null || this.adapter.getCount() == 0) {
            this.mNewFriendLv.setVisibility(View.GONE);
            this.mEmptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.mNewFriendLv.setVisibility(View.VISIBLE);
        this.mEmptyLayout.setVisibility(View.GONE);
    }

    private void loadApplyList(boolean showLoading) {
        // true starts over: it shows loading, rewinds to page 1, empties the list and re-enables
        // load-more before requesting. false only requests nextPage and appends the result.
        if (showLoading) {
            showLoading();
            this.nextPage = 1;
            this.applyList.clear();
            this.adapter.notifyDataSetChanged();
            this.mRefreshLayout.resetNoMoreData();
        }
        this.dataSource.requestGroupApplyList(this.nextPage, this.searchKeyword, new SimpleCallBack<ResultsWrapper<ApplyData>>() {
            @Override
            public void onError(ApiException e) {
                GroupNoticeSearchActivity.this.hideLoading();
                // A callback can arrive after the activity has begun finishing; the loading
                // indicator is still hidden, but the view updates are skipped.
                if (!GroupNoticeSearchActivity.this.isFinishing()) {
                    // The load-more is ended as failed and nextPage is left unchanged, so the next
                    // pull retries the same page.
                    GroupNoticeSearchActivity.this.mRefreshLayout.finishLoadMore(false);
                    ToastUtil.toastShortMessage(R.string.msg_network_error);
                    GroupNoticeSearchActivity.this.updateLayout();
                }
            }

            @Override
            public void onSuccess(ResultsWrapper<ApplyData> applyResult) {
                GroupNoticeSearchActivity.this.hideLoading();
                if (!GroupNoticeSearchActivity.this.isFinishing()) {
                    GroupNoticeSearchActivity.this.setupDataList(applyResult);
                }
            }
        });
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void initData() {
        this.context = this;
        this.searchKeyword = getIntent().getStringExtra("extra_data");
        // Set up in initData, before any load, because loadApplyList and setupDataList call
        // notifyDataSetChanged on it.
        this.adapter = new NewFriendAdapter(this, this.applyList);
        this.adapter.setAdapterListener(this.itemListener);
        this.mNewFriendLv.setAdapter(this.adapter);
    }

    @Override
    public void initView() {
        this.mTitleBar.setTitle(R.string.new_friend_a);
        this.mTitleBar.setOnLeftClickListener(v -> onBackClick(v));
        // The search root and all-line are hidden because the keyword is fixed by the intent.
        this.root_search.setVisibility(View.GONE);
        this.line_all.setVisibility(View.GONE);
        this.mRefreshLayout.finishRefresh(false);
        this.mRefreshLayout.setOnLoadMoreListener(refreshLayout -> onRefresh(refreshLayout));
    }

    public void onBackButtonClick(View v) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen starts again from page 1 instead of keeping the pages loaded
        // earlier.
        loadApplyList(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_friend;
    }
}
