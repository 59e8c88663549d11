/*
 * Builds a SearchDataSource from the intent's from, type and keyword, then fetches pages through
 * it. The first page loads in initView; later pages load when the refresh layout asks for more.
 * Each page is converted into ContactItemBean rows appended to resultList, which the adapter shows
 * in place, and the empty view is updated after every page. A tap opens the chat or sends a
 * request, depending on friendship and, for groups, on from being 5.
 */
package com.midaza.suichat.ui.modules.menu;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.bean.LocalGroupInfo;
import com.tencent.qcloud.tim.uikit.bean.LocalUserInfo;
import com.tencent.qcloud.tim.uikit.component.EmptyLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.router.RouteDistributor;
import com.tencent.qcloud.tim.uikit.component.source.DataLoadCallback;
import com.tencent.qcloud.tim.uikit.component.source.SearchDataSource;
import com.tencent.qcloud.tim.uikit.modules.LocalizeHelper;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import app.menu.actions.SearchResultFinishListener;

/**
 * The pages of one search. Tapping a friend or one of my groups opens the chat; tapping anyone
 * else asks to be friends, or to join the group.
 */
public class SearchResultActivity extends BaseActivity {

    @BindView(R.id.search_result_title_bar)
    public TitleBarLayout mTitleBar;
    @BindView(R.id.search_result_refresh)
    public SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.search_result_list)
    public RecyclerView mRecyclerView;
    @BindView(R.id.search_result_empty)
    public EmptyLayout mEmptyLayout;

    /**
     * The only list the adapter ever sees. It is only appended to, so inserts are announced with
     * notifyItemRangeInserted and never with a full reset.
     */
    private final List<ContactItemBean> resultList = new ArrayList<>();
    private SearchAdapter adapter;
    private SearchDataSource dataSource;
    private int from;
    private int type;

    public static void start(Context context, int from, int type, String keyword) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("extra_from", from);
        intent.putExtra("extra_type", type);
        intent.putExtra("content", keyword);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    public void initData() {
        from = getIntent().getIntExtra("extra_from", 0);
        type = getIntent().getIntExtra("extra_type", 1);
        dataSource = new SearchDataSource(from, type);
        // The keyword is set on the data source before loadPage first runs.
        dataSource.setKeyword(getIntent().getStringExtra("content"));
    }

    @Override
    public void initView() {
        // The title is the raw keyword, shown in the middle.
        mTitleBar.setTitle(getIntent().getStringExtra("content"), TitleBarLayout.POSITION.MIDDLE);
        mTitleBar.setOnLeftClickListener(new SearchResultFinishListener(this));
        adapter = new SearchAdapter(resultList);
        adapter.setSourceFrom(from);
        adapter.setOnItemClickListener((position, contact) -> onItemClick(contact));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        // Pull-to-refresh is off, so the list only grows through load-more and is never reloaded
        // from the start.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadPage());
        loadPage();
    }

    private void loadPage() {
        // While a page is in flight, another request is skipped, so the data source is never
        // subscribed twice at once.
        if (dataSource.getStatus().getLoading()) {
            return;
        }
        dataSource.subscribe(new DataLoadCallback<ResultsWrapper<?>>() {
            @Override
            public void onDataLoaded(ResultsWrapper<?> result) {
                // A page that arrives after the screen has begun finishing is dropped, so no views
                // of a closing activity are touched.
                if (isFinishing()) {
                    return;
                }
                // On the last page, further load-more is turned off. Otherwise only the footer is
                // closed, so the next scroll to the end asks for another page.
                if (result.isLast()) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mRefreshLayout.finishLoadMore(true);
                }
                // Marks where the new page starts. With 20 rows already shown and 10 arriving, 10
                // inserts are announced starting at position 20.
                int lastSize = resultList.size();
                if (result.isSuccess()) {
                    for (Object item : result.data) {
                        // Each item must be either a LocalGroupInfo or a LocalUserInfo; anything
                        // that is not a group is cast to a user.
                        resultList.add(item instanceof LocalGroupInfo ? LocalizeHelper.convertGroupInfo((LocalGroupInfo) item)
                                : LocalizeHelper.convertFriendInfo((LocalUserInfo) item));
                    }
                    adapter.notifyItemRangeInserted(lastSize, resultList.size() - lastSize);
                } else {
                    // A failed result leaves the list unchanged and shows the server's msg, or
                    // msg_no_result when that msg is empty.
                    ToastUtil.toastLongMessage(TextUtils.isEmpty(result.msg) ? getString(R.string.msg_no_result) : result.msg);
                }
                // Runs after both success and failure, so a failed or empty first page still shows
                // the empty view.
                mEmptyLayout.setVisibility(resultList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onLoadFailed(int code, String msg, Exception e) {
                // Passing false marks the load-more as failed, so the footer shows that state; the
                // list and the empty view are left as they were.
                mRefreshLayout.finishLoadMore(false);
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }
        });
    }

    private void onItemClick(ContactItemBean contact) {
        // A friend always opens the chat. A group opens the chat only when the search was started
        // with from 5; from any other source, a group is treated like a stranger.
        if (contact.isFriend() || (contact.isGroup() && from == 5)) {
            ChatInfo chatInfo = new ChatInfo();
            // The conversation type follows the row: group for groups, C2C for users.
            chatInfo.setType(contact.isGroup() ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C);
            chatInfo.setId(contact.getId());
            chatInfo.setChatName(contact.getAliasOrName());
            chatInfo.setFriend(contact.isFriend());
            RouteDistributor.navigateToChat(this, chatInfo);
        } else {
            // The kind is passed as a string, "2" for a group and "1" for a user, together with
            // both the local id and the id.
            FriendSendApplyActivity.start(this, contact.getLocalId(), contact.isGroup() ? "2" : "1", contact.getId());
        }
    }
}
