/*
 * Lets the user pick groups from a contact list and returns the picked set to the caller as a
 * serializable map extra. The selected map is the single record of choices. It is seeded from the
 * launch extra and updated by checkbox changes, select-all toggling and results from the search
 * screen. After each change it is pushed back to the list adapter. The right title action flips
 * between select all and cancel, and its text is kept in step by comparing the list size with the
 * selection size.
 */
package com.midaza.suichat.ui.modules.mine.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.eventbus.EventConstants;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEvent;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.ui.modules.discovery.FriendsSearchActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择群
 */
public class GroupSelectActivity extends BaseActivity {

    /** 控件绑定值 */
    @BindView(R.id.group_create_title_bar)
    public TitleBarLayout mTitleBarLayout;
    /**
     * List whose adapter shares the selected map as its select source.
     */
    @BindView(R.id.group_create_member_list)
    public ContactListView mListView;
    @BindView(R.id.group_confirm_btn)
    public TextView mConfirm;

    // 选择对象
    private Map<String, ContactItemBean> selected = new HashMap<>();

    /* -----------------------------------------------------------------------------
     * 静态方法
     * */
    public static void launchForResult(Activity activity, Map<String, ContactItemBean> selected) {
        Intent intent = new Intent(activity, GroupSelectActivity.class);
        intent.putExtra("extra_data", (Serializable) selected);
        // Request code 768 lets the caller recognise this screen's result in its onActivityResult.
        activity.startActivityForResult(intent, 768);
    }


    /* -----------------------------------------------------------------------------
     * Controller 事件处理
     * */
    private void onLeftClick(View v) {
        finish();
    }

    /**
     * Updates the map, re-syncs the adapter, then refreshes the title, since one change can
     * complete or break a full selection.
     */
    private void onSelectChanged(ContactItemBean bean, boolean selected) {
        String id = bean.getId();
        if (selected) {
            this.selected.put(id, bean);
        } else {
            this.selected.remove(id);
        }
        mListView.getAdapter().setSelectSource(this.selected);
        updateSelectAllTitle();
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // Returns the selection as is, possibly empty; the back arrow finishes without setResult,
        // so the caller sees RESULT_CANCELED and no data.
        intent.putExtra("extra_data", (Serializable) selected);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    private void onSelectAllClick(View v) {
        toggleSelectAll();
    }

    @Override
    public void initData() {
        // The launcher must provide this extra, because putAll with a null map throws.
        Map<String, ContactItemBean> selectedStart = (Map<String, ContactItemBean>) getIntent().getSerializableExtra("extra_data");
        selected.clear();
        selected.putAll(selectedStart);
        mTitleBarLayout.setTitle(R.string.choose_group, ITitleBarLayout.POSITION.MIDDLE);
        mTitleBarLayout.setTitle(R.string.select_all, ITitleBarLayout.POSITION.RIGHT);
        mTitleBarLayout.setOnLeftClickListener(v -> onLeftClick(v));
        // The right title is the select-all toggle, whose state is its current text.
        mTitleBarLayout.setOnRightClickListener(v -> toggleSelectAll());

        // 展示确认按钮
        mConfirm.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView() {
        // Loads the list before the adapter receives the selection, so preset items appear
        // checked.
        mListView.loadDataSource(10);
        mListView.getAdapter().setSelectSource(selected);
        mListView.getAdapter().setOnSelectChangedListener((bean, isSelected) -> onSelectChanged(bean, isSelected));
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_start_group_select_activity;
    }

    /**
     * 确认按钮或搜索框被点击
     * @param view View
     */
    @OnClick({R.id.group_confirm_btn, R.id.group_search_root})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.group_confirm_btn:
                finishWithResult();
                return;
            case R.id.group_search_root:
                // Opens search with the current selection; results arriving with request code 769
                // are applied in onActivityResult.
                FriendsSearchActivity.start(this, selected, 2, false);
                return;
        }
    }

    public void onCloseClick(View view) {
        finish();
    }

    private void toggleSelectAll() {
        // The displayed title text is the toggle state, compared against the same string resource
        // it was set from.
        String currentTitle = mTitleBarLayout.getRightTitle().getText().toString();
        if (currentTitle.equals(getResources().getString(R.string.select_all))) {
            mTitleBarLayout.setTitle(R.string.cancel, ITitleBarLayout.POSITION.RIGHT);
            mListView.getAdapter().setSelectAll();
            selected.clear();
            // Copies the adapter's full selection so the map holds every listed item.
            selected.putAll(mListView.getAdapter().getSelectSource());
        } else {
            mTitleBarLayout.setTitle(R.string.select_all, ITitleBarLayout.POSITION.RIGHT);
            mListView.getAdapter().clearAllSelect();
            // Clears the map after the adapter, so both end up empty.
            selected.clear();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 769 is handled, and a missing data intent leaves the selection
        // unchanged.
        if(requestCode == 769) {
            if (data == null) {
                return;
            }
            // The returned map replaces the whole selection rather than merging into it.
            Map<String, ContactItemBean> selectedStart = (Map<String, ContactItemBean>) data.getExtras().getSerializable("extra_data");

            selected.clear();
            selected.putAll(selectedStart);
            mListView.getAdapter().setSelectSource(selected);
            updateSelectAllTitle();
        }
    }

    /**
     * 选择变化时刷新全选标题
     * @param event 回调对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Refreshes only on the request-success event, because the select-all state depends on the
        // list's current size.
        if (event.getWhat() == EventConstants.CODE_REQUEST_SUCCESS) {
            updateSelectAllTitle();
        }
    }

    private void updateSelectAllTitle() {
        // Compares counts, not ids, e.g. 5 listed and 5 selected shows cancel, while 5 listed and
        // 4 selected shows select all.
        if (mListView.getAdapter().getDataSource().size() == selected.size()) {
            mTitleBarLayout.setTitle(R.string.cancel, ITitleBarLayout.POSITION.RIGHT);
        } else {
            mTitleBarLayout.setTitle(R.string.select_all, ITitleBarLayout.POSITION.RIGHT);
        }
    }
}
