/*
 * Lists all group join requests one page at a time and acts as the adapter's own listener for row
 * taps and accept taps. Each start clears the list and loads page 1 with an empty keyword. Pulling
 * up loads nextPage and appends it, storing the server's next page, where -1 stops further
 * loading. Submitting a non-empty keyword from the search box opens GroupNoticeSearchActivity with
 * that keyword. Accepting calls the server and, on success, sets the item's state to 2 and
 * restyles its button without reloading.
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

public class GroupNotificationActivity extends BaseActivity implements NewFriendAdapter.NewFriendAdapterListener {
    private NewFriendAdapter adapter;
    @BindView(R.id.act_group_notice_search_edit)
    public EditText edit_search;
    @BindView(R.id.group_notice_empty_layout)
    public EmptyLayout mEmptyLayout;
    @BindView(R.id.group_notice_list)
    public ListView mNewFriendLv;
    @BindView(R.id.add_more_refresh_layout)
    public SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.group_notice_titlebar)
    public TitleBarLayout mTitleBar;
    /**
     * The adapter shares this list; it is cleared only on a fresh load and otherwise only appended
     * to.
     */
    private final List<ApplyData> applyList = new ArrayList<>();
    private final ApplyDataSource dataSource = new ApplyDataSource();
    private int nextPage = 1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, GroupNotificationActivity.class));
    }

    private void onRefresh(RefreshLayout refreshlayout) {
        loadApplyList(false);
    }

    private synchronized void setupDataList(ResultsWrapper<ApplyData> dataResult) {
        // For a reply with next 3 and 20 rows, the rows are appended, nextPage becomes 3 and
        // load-more stays on. With next -1 the footer reports no more data.
        if (dataResult.next == -1) {
            this.mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            this.mRefreshLayout.finishLoadMore();
        }
        List<ApplyData> dataList = dataResult.data;
        if (dataList != null && !dataList.isEmpty()) {
            this.applyList.addAll(dataList);
        }
        this.nextPage = dataResult.next;
        this.adapter.notifyDataSetChanged();
        updateLayout();
    }

    /**
     * An empty adapter shows the empty layout.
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
        // The reset happens before the request, so a failed fresh load leaves an empty list and
        // the empty view.
        if (showLoading) {
            showLoading();
            this.nextPage = 1;
            this.applyList.clear();
            this.adapter.notifyDataSetChanged();
            this.mRefreshLayout.resetNoMoreData();
        }
        // An empty keyword is sent here, while the search screen sends the typed keyword.
        this.dataSource.requestGroupApplyList(this.nextPage, "", new SimpleCallBack<ResultsWrapper<ApplyData>>() {
            @Override
            public void onError(ApiException e) {
                GroupNotificationActivity.this.hideLoading();
                if (!GroupNotificationActivity.this.isFinishing()) {
                    GroupNotificationActivity.this.mRefreshLayout.finishLoadMore(false);
                    // The error's own message is shown here, where the search screen shows a fixed
                    // network-error string.
                    ToastUtil.toastShortMessage(e.getMessage());
                    GroupNotificationActivity.this.updateLayout();
                }
            }

            @Override
            public void onSuccess(ResultsWrapper<ApplyData> applyResult) {
                GroupNotificationActivity.this.hideLoading();
                if (!GroupNotificationActivity.this.isFinishing()) {
                    GroupNotificationActivity.this.setupDataList(applyResult);
                }
            }
        });
    }

    private void onBackClick(View v) {
        finish();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Actions other than search return false so the default handling
        // applies.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        String key = this.edit_search.getText().toString();
        // Empty input shows a hint and returns true, so the action counts as handled and no search
        // opens.
        if (key == null || key.isEmpty()) {
            ToastUtil.toastShortMessage(R.string.input_hint_content);
            return true;
        }
        // false is returned after opening the search screen, so the editor's default handling for
        // the action still runs.
        GroupNoticeSearchActivity.start(this, key);
        return false;
    }

    @Override
    public void onApplyItemClick(ApplyData bean) {
        // The read mark is sent with no callback, then the profile opens with the argument 2.
        this.dataSource.readGroupApply(bean.getId());
        ProfileActivity.start(this, bean, 2);
    }

    @Override
    public void onAcceptClick(final TextView button, final ApplyData bean) {
        showLoading();
        this.dataSource.dealGroupApply(bean.getId(), true, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                GroupNotificationActivity.this.hideLoading();
                ToastUtil.toastShortMessage(R.string.action_failed);
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                GroupNotificationActivity.this.hideLoading();
                // The item and its button change in place; on error only a toast appears and the
                // row keeps its earlier look.
                bean.setState(2);
                button.setText(GroupNotificationActivity.this.getString(R.string.request_accepted));
                button.setBackgroundResource(R.color.white);
                button.setTextColor(GroupNotificationActivity.this.getResources().getColor(R.color.main_text9));
            }
        });
    }

    @Override
    public void initData() {
        this.adapter = new NewFriendAdapter(this, this.applyList);
        // The activity registers itself, so its onApplyItemClick and onAcceptClick receive the row
        // events.
        this.adapter.setAdapterListener(this);
        this.mNewFriendLv.setAdapter(this.adapter);
    }

    @Override
    public void initView() {
        this.mTitleBar.setTitle(R.string.group_notification);
        this.mTitleBar.setOnLeftClickListener(v -> onBackClick(v));
        this.edit_search.setOnEditorActionListener((textView, actionId, keyEvent) -> onEditorAction(textView, actionId, keyEvent));
        this.mRefreshLayout.setOnLoadMoreListener(refreshLayout -> onRefresh(refreshLayout));
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart reloads from page 1 each time the activity becomes visible again, for example
        // after coming back from a profile or from the search screen.
        loadApplyList(true);
    }

    public void onBackButtonClick(View v) {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_notification;
    }
}
