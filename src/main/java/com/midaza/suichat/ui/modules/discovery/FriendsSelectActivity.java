/*
 * Lets the user pick contacts from a list, either to choose who can watch or as plain friends, and
 * returns the picked set to the caller. selectedMap starts from the map passed in the intent, is
 * shared with the list adapter through setSelectSource after changes, and is replaced wholesale by
 * the result of FriendsSearchActivity. The right title doubles as the select-all toggle, and its
 * label is recomputed after each tick, search result or request-success event. The confirm button
 * returns the map with RESULT_OK; the back key finishes without setting a result.
 */
package com.midaza.suichat.ui.modules.discovery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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

import app.discovery.views.FriendsSelectFinishListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendsSelectActivity extends BaseActivity {

    @BindView(R.id.group_create_title_bar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.group_create_member_list)
    public ContactListView mListView;
    @BindView(R.id.group_confirm_btn)
    public TextView mConfirm;
    private Map<String, ContactItemBean> selectedMap = new HashMap<>();

    // 1 selects who can watch; other values choose friends
    private int selectType;

    /**
     * Request code 512 identifies this screen's result to the caller; the map is sent as
     * Serializable.
     */
    public static void start(Activity activity, int type, Map<String, ContactItemBean> data) {
        Intent intent = new Intent(activity, FriendsSelectActivity.class);
        intent.putExtra("extra_type_int", type);
        intent.putExtra("extra_data", (Serializable) data);
        activity.startActivityForResult(intent, 512);
    }

    @Override
    public void initData() {
        // Without the extra, the screen opens in who-can-watch mode.
        selectType = getIntent().getIntExtra("extra_type_int", 1);
        Map<String, ContactItemBean> data = (Map<String, ContactItemBean>) getIntent().getSerializableExtra("extra_data");
        selectedMap.clear();
        selectedMap.putAll(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_start_group_select_activity;
    }

    @Override
    public void initView() {
        mTitleBarLayout.setTitle(selectType == 1 ? R.string.who_can_watch :
                R.string.choose_friend, ITitleBarLayout.POSITION.MIDDLE);
        mTitleBarLayout.setTitle(R.string.select_all, ITitleBarLayout.POSITION.RIGHT);
        mTitleBarLayout.setOnLeftClickListener(new FriendsSelectFinishListener(this));
        mTitleBarLayout.setOnRightClickListener(v -> toggleSelectAll());
        mConfirm.setVisibility(View.VISIBLE);
        mListView.loadDataSource(selectType == 1 ? 9 : 11);
        // The adapter gets the current selection so that rows passed in by the caller appear
        // ticked.
        mListView.getAdapter().setSelectSource(selectedMap);
        mListView.getAdapter().setOnSelectChangedListener(this::onSelectChanged);
    }

    private void onSelectChanged(ContactItemBean item, boolean selected) {
        // Keys follow the mode, local ids for who-can-watch and ids otherwise, which matches the
        // useLocalId flag passed to the search screen.
        String itemId = selectType == 1 ? item.getLocalId() : item.getId();
        if (selected) {
            selectedMap.put(itemId, item);
        } else {
            selectedMap.remove(itemId);
        }
        mListView.getAdapter().setSelectSource(selectedMap);
        updateSelectAllTitle();
    }

    /**
     * OnClick选择全选、取消全选
     */
    private void toggleSelectAll() {
        // The right title's current text holds the toggle state. If it shows the select-all label,
        // every row is selected and the adapter's full selection is copied into selectedMap;
        // otherwise both the adapter and the map are cleared.
        if (mTitleBarLayout.getRightTitle().getText().toString().equals(getResources().getString(R.string.select_all))) {
            mTitleBarLayout.setTitle(R.string.cancel, ITitleBarLayout.POSITION.RIGHT);
            mListView.getAdapter().setSelectAll();
            selectedMap.clear();
            selectedMap.putAll(mListView.getAdapter().getSelectSource());
        } else {
            mTitleBarLayout.setTitle(R.string.select_all, ITitleBarLayout.POSITION.RIGHT);
            mListView.getAdapter().clearAllSelect();
            selectedMap.clear();
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onSelectAllClick(View v) {
        toggleSelectAll();
    }

    private void updateSelectAllTitle() {
        // Cancel is shown only when the selection count equals the row count and is not zero: 5
        // rows with 5 selected gives cancel, while 5 rows with 4 selected, or an empty list, gives
        // select all.
        if (mListView.getAdapter().getDataSource().size() == selectedMap.size()
                && selectedMap.size() != 0) {
            mTitleBarLayout.setTitle(R.string.cancel, ITitleBarLayout.POSITION.RIGHT);
        } else {
            mTitleBarLayout.setTitle(R.string.select_all, ITitleBarLayout.POSITION.RIGHT);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // On a request-success event the select-all label is recomputed against the current row
        // count.
        if (event.getWhat() == EventConstants.CODE_REQUEST_SUCCESS) {
            updateSelectAllTitle();
        }
    }

    @OnClick({R.id.group_confirm_btn, R.id.group_search_root})
    public void onViewClick(View view) {
        switch (view.getId()){
            case R.id.group_confirm_btn:
                finishWithResult();
                break;
            case R.id.group_search_root:
                // Opens friend search and uses local ids exactly when this screen is in
                // who-can-watch mode, so the keys that come back match selectedMap's keys.
                FriendsSearchActivity.start(
                        this, selectedMap, 1,
                        selectType == 1
                );
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the search screen's request code is handled; its returned map replaces the local
        // selection and is pushed to the adapter.
        if (requestCode == 769) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            Map<String, ContactItemBean> data2 = (Map<String, ContactItemBean>) bundle.getSerializable("extra_data");
            selectedMap.clear();
            selectedMap.putAll(data2);
            mListView.getAdapter().setSelectSource(selectedMap);
            updateSelectAllTitle();
        }
    }

    private void finishWithResult() {
        // The whole selection goes back to the caller that opened this screen with request code
        // 512.
        Intent data = new Intent();
        data.putExtra("extra_data", (Serializable) selectedMap);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    public void onCancelClick(View v) {
        finish();
    }

}
