/*
 * Shows a paged list of system messages and fetches more pages as the user pulls up at the end.
 * One SysMessageSource is shared by the adapter and the load calls. Each load asks the source for
 * the next page. The shared callback then ends the refresh layout's load-more state and tells the
 * adapter to redraw. The title comes from the launching intent, and a string resource is used when
 * that title is missing or empty.
 */
package com.midaza.suichat.ui.modules.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.bean.SysMessageData;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.network.datasource.SysMessageSource;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

public class SystemMessagesActivity extends BaseActivity {
    @BindView(R.id.sys_message_recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.sys_message_refresh_layout)
    public SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.sys_message_title_bar)
    public TitleBarLayout mSysMessageTitleBar;

    /**
     * Shared with the adapter, so the adapter only has to be told to redraw after a page arrives;
     * no data is handed to it directly.
     */
    private final SysMessageSource messageSource = new SysMessageSource();
    private final SystemMessageAdapter adapter = new SystemMessageAdapter(messageSource);

    /**
     * Handles every page request and closes the layout's loading indicator on both outcomes, so
     * the indicator does not stay spinning.
     */
    private final SimpleCallBack<ResultsWrapper<SysMessageData>> messageCallback = new SimpleCallBack<ResultsWrapper<SysMessageData>>() {
        @Override
        public void onError(ApiException e) {
            // Marks the load as failed; the adapter is left untouched, so a later pull-up starts
            // another request.
            mRefreshLayout.finishLoadMore(false);
        }

        @Override
        public void onSuccess(ResultsWrapper<SysMessageData> data) {
            // next == -1 means there are no more pages
            if (data.next == -1) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mRefreshLayout.finishLoadMore(true);
            }
            // The whole list is redrawn because the adapter was built on the same source and is
            // not given the new page itself.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * The title is sent under the key "extra_data", which is the key initData reads back.
     */
    public static void start(Context context, String title) {
        Intent intent = new Intent(context, SystemMessagesActivity.class);
        intent.putExtra("extra_data", title);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_messages;
    }

    @Override
    public void initData() {
        String title = getIntent().getStringExtra("extra_data");
        // A null or empty title falls back to the message-tab string; any other title is placed in
        // the middle position.
        if (TextUtils.isEmpty(title)) {
            mSysMessageTitleBar.setTitle(R.string.tab_message);
        } else {
            mSysMessageTitleBar.setTitle(title, ITitleBarLayout.POSITION.MIDDLE);
        }
    }

    @Override
    public void initView() {
        mSysMessageTitleBar.setOnLeftClickListener(this::onTitleBackClick);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        mRefreshLayout.setOnLoadMoreListener(this::onRefresh);
        // Requests the first page right away so the list fills without a gesture; later pages come
        // through the load-more listener.
        loadMoreMessages();
    }

    public void onBackClick(View view) {
        finish();
    }

    private void onTitleBackClick(View v) {
        finish();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadMoreMessages();
    }

    private void loadMoreMessages() {
        messageSource.getSysMessagesMore(messageCallback);
    }
}
