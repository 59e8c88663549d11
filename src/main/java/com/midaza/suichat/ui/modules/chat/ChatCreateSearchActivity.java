/*
 * Searches users by keyword and lets the user tick members for a new group chat. The starting
 * selection arrives through start() as a map under "extra_data". Search results pass through
 * doSearchRequest, the data source callback and setupDataList, which marks rows already in
 * selectedContacts as ticked. Ticks and unticks from the adapter update selectedContacts and the
 * count in the title bar. Back returns the map as the result, while the right title button joins
 * the selected IDs, creates the group on the server and opens ChatActivity on it.
 */
package com.midaza.suichat.ui.modules.chat;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.bean.LocalUserInfo;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.GroupAPI;
import com.tencent.qcloud.tim.uikit.component.network.result.CreateGroupResult;
import com.tencent.qcloud.tim.uikit.component.source.DataLoadCallback;
import com.tencent.qcloud.tim.uikit.component.source.SearchDataSource;
import com.tencent.qcloud.tim.uikit.modules.LocalizeHelper;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.ui.modules.menu.SearchAdapter;

import i.e.c.e.KeyboardUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class ChatCreateSearchActivity extends BaseActivity {
    @BindView(R.id.act_group_create_search_edit)
    public EditText edit_search;
    @BindView(R.id.act_group_create_search_list)
    public RecyclerView mRecyclerView;
    @BindView(R.id.act_group_create_search_refresh_layout)
    public SmartRefreshLayout mRefreshLayout;
    // 标题Bar
    @BindView(R.id.act_group_create_search_title_bar)
    public TitleBarLayout mTitleBar;
    private SearchAdapter adapter;
    // 联系人列表数据源
    private List<ContactItemBean> contactList = new ArrayList<>();
    /**
     * Paged search source; doSearchRequest resets it for a new keyword, and its next page decides
     * in setupDataList whether the list is replaced.
     */
    private SearchDataSource dataSource;
    // 选中状态的 Map
    private Map<String, ContactItemBean> selectedContacts = new HashMap<>();
    /**
     * Only read in tryCreateGroup: a value above 0 requires a chosen group type, and 0 resets
     * selectedGroupType to -1.
     */
    private int groupType = -1;
    // 选中的创建群类型
    private int selectedGroupType = 2;
    // 群选择类型数据源
    private ArrayList<String> groupTypes = new ArrayList<>();

	/**
	 * The caller reads the returned selection in onActivityResult with the request code used here;
	 * the map must be non-null and Serializable, since initData copies it with putAll.
	 */
	public static void start(Activity activity, Map<String, ContactItemBean> selectedItemMap) {
        Intent intent = new Intent(activity, ChatCreateSearchActivity.class);
        intent.putExtra("extra_data", (Serializable) selectedItemMap);
        activity.startActivityForResult(intent, 769);
    }

    // 转换数据
    private List<ContactItemBean> changeData(List<LocalUserInfo> dataList) {
        List<ContactItemBean> contactItemBeanList = new ArrayList<>();
        for (LocalUserInfo data : dataList) {
            // Each bean starts unselected; one whose ID is already in selectedContacts is ticked
            // again and takes that entry's canCancel, so earlier picks stay marked across new
            // searches.
            ContactItemBean contactItemBean = LocalizeHelper.convertFriendInfo(data).setSelected(false);
            if (selectedContacts.containsKey(contactItemBean.getId())) {
                contactItemBean.setSelected(true);
                contactItemBean.setCanCancel(selectedContacts.get(contactItemBean.getId()).isCanCancel());
            } else {
                contactItemBean.setSelected(false);
            }
            contactItemBeanList.add(contactItemBean);
        }
        return contactItemBeanList;
    }

    /**
     * With isNew the source, keyword and list are reset before loading. If a load is already
     * running, a new search still clears the list but starts no request.
     */
    private void doSearchRequest(boolean isNew) {
        String keyword = edit_search.getText().toString();
        Log.d(this.TAG, "doSearchRequest, " + keyword);
        if (isNew) {
            dataSource.clear();
            dataSource.setKeyword(keyword);
            contactList.clear();
            adapter.notifyDataSetChanged();
        }
        // Only one subscription runs at a time, so load-more pulls during a load start nothing.
        if (dataSource.getStatus().getLoading()) {
            return;
        }
        // The keyboard is hidden only when a request actually starts.
        KeyboardUtils.hideSoftInput(this);
        dataSource.subscribe(new DataLoadCallback<ResultsWrapper<?>>() {
            /**
             * 数据回调
             */
            @Override
            public void onDataLoaded(ResultsWrapper<?> data) {
                setupDataList(data);
            }

            /**
             * 数据加载失败
             *
             * @param errorCode 错误码
             * @param message   错误信息提醒
             * @param e         错误异常
             */
            @Override
            public void onLoadFailed(int errorCode, @Nullable String message, @Nullable Exception e) {
                // Every failure shows the same network-error toast; the code, message and
                // exception are not used.
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }
        });
    }

    private void onBackClick() {
        Intent intent = new Intent();
        // The current selection, including ticks made on this screen, goes back under the same key
        // start() used, so the caller can replace its own map.
        intent.putExtra("extra_data", (Serializable) selectedContacts);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = edit_search.getText().toString();
            // An empty keyword shows a hint and returns true, consuming the action so no search
            // runs.
            if (keyword == null || keyword.isEmpty()) {
                ToastUtil.toastShortMessage(R.string.input_hint_content);
                return true;
            }
            doSearchRequest(true);
        }
        // Returning false leaves the action to the editor's default handling, also after a search
        // has started.
        return false;
    }

    private synchronized void setupDataList(ResultsWrapper<?> wrapper) {
        // Taken before any clear, so new rows are announced from the old end. Example: 20 rows and
        // a 10-item page give notifyItemRangeInserted(20, 10); with an empty list the whole set is
        // refreshed instead.
        int lastTotal = contactList.size();
        // The last page ends load-more and disables it, so the refresh layout asks for no further
        // pages.
        if (wrapper.isLast()) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
            mRefreshLayout.setEnableLoadMore(false);
        } else {
            mRefreshLayout.finishLoadMore(true);
        }
        // A next page of 1 empties the list before this page's rows are added.
        if (dataSource.getNextPage() == 1) {
            contactList.clear();
        }

        int increment = 0;
        List<LocalUserInfo> dataList = (List<LocalUserInfo>) wrapper.data;
        // Rows are added only on success with data. Otherwise increment stays 0 and a toast shows
        // the server message, or a no-result text when that message is empty.
        if (wrapper.isSuccess() && !dataList.isEmpty()) {
            List<ContactItemBean> contactItemBeanList = changeData(dataList);
            contactList.addAll(contactItemBeanList);
            increment = dataList.size();
        } else if (TextUtils.isEmpty(wrapper.msg)) {
            ToastUtil.toastLongMessage(R.string.msg_no_result);
        } else {
            ToastUtil.toastLongMessage(wrapper.msg);
        }
        if (lastTotal > 0) {
            adapter.notifyItemRangeInserted(lastTotal, increment);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Set once a create request is sent and cleared only on error. On success the activity
     * finishes, so repeated taps send one request.
     */
    private boolean creating = false;

    private void tryCreateGroup() {
        if (creating) {
            return;
        }
        // 检测成员是否为空
        if (selectedContacts.isEmpty()) {
            ToastUtil.toastLongMessage(getResources().getString(R.string.tips_empty_group_member));
            return;
        }
        // 检测群类型是否选择
        if (groupType > 0 && selectedGroupType == -1) {
            ToastUtil.toastLongMessage(getResources().getString(R.string.tips_empty_group_type));
            return;
        }
        if (groupType == 0)
            selectedGroupType = -1;
        // IDs are joined with commas in map iteration order, not tick order; for keys a and b the
        // string is a,b or b,a.
        StringBuilder sb = new StringBuilder();
        for (String key : selectedContacts.keySet()) {
            if (sb.length() > 0)
                sb.append(",");
            sb.append(key);
        }
        createGroup(sb.toString());
        creating = true;
    }

    /**
     * 创建群
     *
     * @param memberIds 以逗号分隔的成员 ID
     */
    private void createGroup(String memberIds) {
        showLoading();
        GroupAPI.createGroup(memberIds, new SimpleCallBack<CreateGroupResult>() {

            @Override
            public void onSuccess(CreateGroupResult t) {
                hideLoading();
                // The group code from the server becomes the ChatInfo ID and ChatActivity opens on
                // it as a group conversation. This screen finishes so Back does not return to the
                // picker.
                String groupId = t.getTXGroupCode();
                String groupName = t.getGroupName();
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(V2TIMConversation.V2TIM_GROUP);
                chatInfo.setId(groupId);
                chatInfo.setChatName(groupName);

                Intent intent = new Intent(ChatCreateSearchActivity.this, ChatActivity.class);
                intent.putExtra("chatInfo", chatInfo);
                startActivity(intent);
                finish();
            }
            @Override
            public void onError(ApiException e) {
                // Clearing the flag lets the user press Create again after a failure.
                creating = false;
                hideLoading();
                ToastUtil.toastLongMessage(R.string.create_failed);
            }
        });
    }

    /**
     * 更新选择数量UI
     */
    private void updateLayout() {
        String title = getResources().getString(R.string.create);
        // For example, 3 selected members show the create text followed by （3）; with none selected
        // the plain text shows.
        if (selectedContacts.size() > 0)
            mTitleBar.setTitle(title + "（" + selectedContacts.size() + "）", ITitleBarLayout.POSITION.RIGHT);
        else
            mTitleBar.setTitle(title, ITitleBarLayout.POSITION.RIGHT);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_create_search;
    }

    @Override
    public void initData() {
        dataSource = new SearchDataSource(1, 1);
        // The extra comes from start(); without it putAll throws, so this screen must be opened
        // through start().
        Map<String, ContactItemBean> extraData = (Map<String, ContactItemBean>) getIntent().getSerializableExtra("extra_data");
        selectedContacts.clear();
        selectedContacts.putAll(extraData);
        // 群类型
        String[] types = this.getResources().getStringArray(R.array.group_type);
        groupTypes.addAll(Arrays.asList(types));
    }

    @Override
    public void initView() {
        mTitleBar.getLeftIcon().setOnClickListener(v -> onBackClick());
        mTitleBar.setTitle(R.string.start_group_chat);
        mTitleBar.getMiddleTitle().setTextColor(getResources().getColor(R.color.color_black_1F));
        mTitleBar.getMiddleTitle().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The right title acts as the create button; updateLayout then rewrites it with the
        // selected count.
        mTitleBar.setTitle(R.string.create, ITitleBarLayout.POSITION.RIGHT);
        mTitleBar.getRightTitle().setOnClickListener(v -> tryCreateGroup());
        // 设置选择数量
        updateLayout();

        adapter = new SearchAdapter(contactList);
		adapter.setSourceFrom(SearchAdapter.FROM_SELECT);
        // Ticks from rows feed onSelectChanged, which keeps selectedContacts and the title count
        // in step.
        adapter.setOnSelectChangedListener((dataBean, isSelected) -> onSelectChanged(dataBean, isSelected));
        mRecyclerView.setAdapter(adapter);
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Load-more keeps the current source and keyword and fetches the next page.
            doSearchRequest(false);
        });
        edit_search.setOnEditorActionListener((view, actionId, event) -> onEditorAction(view, actionId, event));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through onBackClick, so the selection is returned just as
        // with the title bar icon.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onSelectChanged(ContactItemBean contactItemBean, boolean selected) {
        if (selected) {
            // Keyed by ID, so ticking the same contact again replaces its entry rather than adding
            // a second one.
            selectedContacts.put(contactItemBean.getId(), contactItemBean);
        } else {
            selectedContacts.remove(contactItemBean.getId());
        }
        updateLayout();
    }
}
