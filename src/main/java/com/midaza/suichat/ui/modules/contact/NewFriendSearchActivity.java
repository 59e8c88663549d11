/*
 * Lists friend applications that match a keyword passed in the launching intent, in pages that the
 * user loads by pulling up. initData reads the keyword and attaches the adapter to the shared
 * applyList. Each onResume reloads from page 1, and load-more fetches nextPage and appends to the
 * list. The server's next value becomes the next page to request, and -1 ends paging. Tapping an
 * item marks it read and opens ProfileActivity with from type 2, and accepting calls the server,
 * then greys out the button.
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

public class NewFriendSearchActivity extends BaseActivity implements NewFriendAdapter.NewFriendAdapterListener {

    @BindView(R.id.new_friend_titlebar)
    public TitleBarLayout mTitleBar;
    @BindView(R.id.add_more_refresh_layout)
    public SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.new_friend_list)
    public ListView mNewFriendLv;

    @BindView(R.id.act_new_friend_search_root)
    public LinearLayout root_search;

    @BindView(R.id.act_new_friend_search_edit)
    public EditText edit_search;

    @BindView(R.id.act_new_friend_all_line)
    public TextView line_all;

    @BindView(R.id.new_friend_empty_layout)
    public EmptyLayout mEmptyLayout;
    private String keyword;

    private NewFriendAdapter adapter;
    private int nextPage = 1;
    private List<ApplyData> applyList = new ArrayList<>();
    private final ApplyDataSource applyDataSource = new ApplyDataSource();

    /**
     * The string is stored under "extra_data" and becomes the search keyword in initData.
     */
    public static void start(Context context,String data) {
        Intent intent = new Intent(context, NewFriendSearchActivity.class);
        intent.putExtra("extra_data", data);
        context.startActivity(intent);
    }

    public void onCancelClick(View view){
        this.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_friend;
    }

    @Override
    public void initView() {
        mTitleBar.setTitle(R.string.new_friend_a);
        mTitleBar.setOnLeftClickListener(this::onBackClick);
        // The layout is shared with another screen, so its search row and divider are hidden here
        // because the keyword comes only from the intent.
        root_search.setVisibility(View.GONE);
        line_all.setVisibility(View.GONE);
        // Only load-more is wired up; the full reload happens in onResume instead.
        mRefreshLayout.setOnLoadMoreListener(this::onRefresh);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadData(false);
    }

    @Override
    public void initData() {
        // loadData(true) calls adapter.notifyDataSetChanged, so the adapter built here must exist
        // before the first onResume.
        keyword = getIntent().getStringExtra("extra_data");
        adapter = new NewFriendAdapter(this, applyList);
        adapter.setListener(this);
        mNewFriendLv.setAdapter(adapter);
    }

    @Override
    public void onApplyItemClick(ApplyData data) {
        // Forcing the group flag to false makes ProfileActivity treat this as a friend application
        // and look the applicant up by user id; from type 2 then picks the friend or application
        // fragment.
        data.setGroup(false);
        applyDataSource.readFriendApply(data.getId());
        ProfileActivity.start(this, data, 2);
    }

    @Override
    public void onAcceptClick(TextView textView, ApplyData data) {
        showLoading();
        applyDataSource.dealFriendApply(data.getId(), true, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastShortMessage(R.string.action_failed);
            }

            @Override
            public void onSuccess(BaseResult info) {
                // On error the spinner is hidden and the button stays enabled for another try.
                hideLoading();
                textView.setText(getString(R.string.accepted));
                textView.setBackgroundResource(R.color.white);
                // Disabling the view keeps an accepted application from being sent again.
                textView.setEnabled(false);
                textView.setTextColor(getResources().getColor(R.color.main_text9));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData(true);
    }

    /**
     * A refresh resets to page 1 and empties the list before requesting, so results from earlier
     * pages are not kept. A load-more keeps the list and asks for nextPage.
     */
    private void loadData(boolean refresh) {
        if (refresh) {
            showLoading();
            nextPage = 1;
            applyList.clear();
            adapter.notifyDataSetChanged();
            mRefreshLayout.resetNoMoreData();
        }
        applyDataSource.searchFriendApplyList(keyword,nextPage, new SimpleCallBack<ResultsWrapper<ApplyData>>() {
            @Override
            public void onSuccess(ResultsWrapper<ApplyData> info) {
                hideLoading();
                // hideLoading runs first so the spinner is cleared, but results that arrive while
                // the screen is finishing are dropped without touching its views.
                if (isFinishing()) {
                    return;
                }
                setupDataList(info);
            }

            @Override
            public void onError(ApiException e) {
                hideLoading();
                if (isFinishing()) {
                    return;
                }
                // Passing false marks the load-more as failed; nextPage is left unchanged, so the
                // next pull retries the same page.
                mRefreshLayout.finishLoadMore(false);
                ToastUtil.toastShortMessage(R.string.msg_network_error);
                updateLayout();
            }
        });
    }

    /**
     * For example, page 1 returns 20 items with next 2, so the list holds 20 and the next pull
     * asks for page 2. A later reply with next -1 appends its items, switches the footer to
     * no-more-data and stores -1 in nextPage.
     */
    private synchronized void setupDataList(ResultsWrapper<ApplyData> info) {
        if (info.next == -1) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.finishLoadMore();
        }
        List<ApplyData> data = info.data;
        // A null or empty page adds nothing, but the paging state and footer are still updated.
        if (data != null && !data.isEmpty()) {
            applyList.addAll(data);
        }
        nextPage = info.next;
        adapter.notifyDataSetChanged();
        updateLayout();
    }

    private void updateLayout() {
        // The empty view also appears when the first load fails and the list is still empty.
        if (adapter == null || adapter.getCount() == 0) {
            mNewFriendLv.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mNewFriendLv.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }
}
