/*
 * Searches friends or groups by a typed keyword, lets the user tick results, and hands the ticked
 * set back to the screen that opened it. The caller's selection map arrives in the start intent,
 * and changeData marks result rows from it. onSelectChanged updates it on each tick or untick, and
 * leaving by the back key or the title bar's left icon returns it with RESULT_OK. Search runs page
 * by page: the keyboard search action starts a fresh query, load-more asks the same data source
 * for the next page, and setupDataList appends each page to resultList and notifies the adapter.
 */
package com.midaza.suichat.ui.modules.discovery;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.bean.LocalGroupInfo;
import com.tencent.qcloud.tim.uikit.bean.LocalUserInfo;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.source.DataLoadCallback;
import com.tencent.qcloud.tim.uikit.component.source.SearchDataSource;
import com.tencent.qcloud.tim.uikit.modules.LocalizeHelper;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.ui.modules.menu.SearchAdapter;

import i.e.c.e.KeyboardUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendsSearchActivity extends BaseActivity {

    @BindView(R.id.act_group_create_search_title_bar)
    public TitleBarLayout mTitleBar;
    @BindView(R.id.act_group_create_search_edit)
    public EditText edit_search;
    @BindView(R.id.act_group_create_search_list)
    public RecyclerView mRecyclerView;
    @BindView(R.id.act_group_create_search_refresh_layout)
    public SmartRefreshLayout mRefreshLayout;
    private SearchAdapter adapter;
    private SearchDataSource dataSource;
    // 1 searches friends, 2 searches groups
    private int searchType;
    private List<ContactItemBean> resultList = new ArrayList<>();
    /**
     * Selected items are keyed by local id when useLocalId is set and by id otherwise;
     * onSelectChanged and changeData use the same key choice, so ticks stay consistent.
     */
    private Map<String, ContactItemBean> selectedMap = new HashMap<>();
    private boolean useLocalId;

    /**
     * The map travels in the intent as Serializable; FriendsSelectActivity matches request code
     * 769 in its onActivityResult.
     */
    public static void start(Activity activity, Map<String, ContactItemBean> data, int searchType, boolean useLocalId) {
        Intent intent = new Intent(activity, FriendsSearchActivity.class);
        intent.putExtra("extra_data", (Serializable) data);
        intent.putExtra("extra_type_int", searchType);
        intent.putExtra("extra_type_boolean", useLocalId);
        activity.startActivityForResult(intent, 769);
    }

    @Override
    public void initData() {
        // Missing extras fall back to friend search with id keys.
        searchType = getIntent().getIntExtra("extra_type_int", 1);
        useLocalId = getIntent().getBooleanExtra("extra_type_boolean", false);
        switch (searchType) {
            case 1:
                dataSource = new SearchDataSource(1, 1);
                edit_search.setHint(R.string.input_nickname_to_search);
                break;
            case 2:
                dataSource = new SearchDataSource(5, 2);
                edit_search.setHint(R.string.input_group_name_to_search);
                break;
            default:
                break;
        }
        // The caller's selection is copied in so that results already ticked on the opening screen
        // show as selected here.
        Map<String, ContactItemBean> data = (Map<String, ContactItemBean>) getIntent().getSerializableExtra("extra_data");
        selectedMap.clear();
        selectedMap.putAll(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_create_search;
    }

    @Override
    public void initView() {
        // 初始化标题栏
        mTitleBar.getLeftIcon().setOnClickListener(v -> onBackClick());
        adapter = new SearchAdapter(resultList);
        adapter.setSourceFrom(4);
        adapter.setOnSelectChangedListener(this::onSelectChanged);
        // 初始化列表
        mRecyclerView.setAdapter(adapter);
        // Load-more keeps the current keyword and rows and only fetches the next page.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> doSearchRequest(false));
        // 初始化搜索框
        edit_search.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
    }

    private void onSelectChanged(ContactItemBean item, boolean selected) {
        String itemId = useLocalId ? item.getLocalId() : item.getId();
        if (selected) {
            selectedMap.put(itemId, item);
        } else {
            selectedMap.remove(itemId);
        }
    }

    /**
     * The title bar's left icon and the back key both come here, so both return the current
     * selection rather than cancelling.
     */
    private void onBackClick() {
        Intent intent = new Intent();
        intent.putExtra("extra_data", (Serializable) selectedMap);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onLeftIconClick(View v) {
        onBackClick();
    }

    /**
     * An empty keyword is consumed with a toast. For a real search the request is started and
     * false is returned, so the editor action is not marked handled.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String text = edit_search.getText().toString();
            if (text == null || text.isEmpty()) {
                ToastUtil.toastShortMessage(R.string.input_hint_content);
                return true;
            }
            doSearchRequest(true);
        }
        return false;
    }

    private void doSearchRequest(boolean clearList) {
        String key = edit_search.getText().toString();
        Log.i(TAG, "doSearchRequest, " + key);
        // A new search resets the data source and keyword and empties the visible list before
        // loading, so rows for the old keyword don't mix with the new ones.
        if (clearList) {
            dataSource.clear();
            dataSource.setKeyword(key);
            resultList.clear();
            adapter.notifyDataSetChanged();
        }
        // While a page is still loading, another request is dropped; after a fresh search the list
        // is already empty by this point.
        if (dataSource.getStatus().getLoading()) {
            return;
        }

        KeyboardUtils.hideSoftInput(this);
        dataSource.subscribe(new DataLoadCallback<ResultsWrapper<?>>() {
            @Override
            public void onDataLoaded(ResultsWrapper<?> data) {
                handleSearchResult(data);
            }

            @Override
            public void onLoadFailed(int code, String msg, Exception e) {
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }
        });
    }

    private void handleSearchResult(ResultsWrapper<?> result) {
        setupDataList(result);
    }

    /**
     * The load-more footer is settled first: the last page shows no-more-data and turns load-more
     * off, and any other page just ends the loading indicator.
     */
    private synchronized void setupDataList(ResultsWrapper<?> result) {
        int lastSize = resultList.size();
        if (result.isLast()) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
            mRefreshLayout.setEnableLoadMore(false);
        } else {
            mRefreshLayout.finishLoadMore(true);
        }
        // When getNextPage() is 1, the earlier rows are dropped before this page is added.
        if (dataSource.getNextPage() == 1) {
            resultList.clear();
        }
        List<?> list = result.data;
        int addCount = 0;
        // A failed result or an empty page adds nothing and shows the server message, or a
        // no-result toast when that message is empty.
        if (result.isSuccess() && !list.isEmpty()) {
            List<ContactItemBean> localList = changeData(list);
            resultList.addAll(localList);
            addCount = list.size();
        } else {
            String msg = result.msg;
            if (TextUtils.isEmpty(msg)) {
                ToastUtil.toastLongMessage(R.string.msg_no_result);
            } else {
                ToastUtil.toastLongMessage(msg);
            }
        }
        // With rows already shown, only the new range is announced: 20 rows plus a page of 10
        // notifies an insertion at positions 20 to 29. Starting from no rows, the whole list is
        // refreshed.
        if (lastSize > 0) {
            adapter.notifyItemRangeInserted(lastSize, addCount);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private List<ContactItemBean> changeData(List<?> dataList) {
        List<ContactItemBean> result = new ArrayList<>();
        for (Object object : dataList) {
            // searchType 1 casts each element to LocalUserInfo and any other type to
            // LocalGroupInfo, so the data source must return elements of the matching class.
            ContactItemBean item = searchType == 1 ? LocalizeHelper.convertFriendInfo((LocalUserInfo) object)
                    : LocalizeHelper.convertGroupInfo((LocalGroupInfo) object);
            // 处理被选中的选项
            item.setSelected(false);
            // Each row's tick is taken fresh from selectedMap, so a page fetched again reflects
            // changes made since.
            String id = useLocalId ? item.getLocalId() : item.getId();
            if (selectedMap.containsKey(id)) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
            result.add(item);
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event is handled, so the result is set and the screen finished once
        // per press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
