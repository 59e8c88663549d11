/*
 * Help screen that fetches the list of FeedbackInfo entries from the server and shows them in a
 * ToggleAdapter list. initView sends the request and builds the list and adapter. The success
 * callback fills that same list object and then notifies the adapter. The feedback button opens
 * CustomerServiceActivity, while the title bar's back icon and the back key both close the screen.
 */
package com.midaza.suichat.ui.modules.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.ConfigAPI;
import com.tencent.qcloud.tim.uikit.component.network.result.FeedbackInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class UserHelpActivity extends BaseActivity {

    @BindView(R.id.feedback_titlebar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.rl_recycle)
    public RecyclerView rlRecycle;
    private ToggleAdapter adapter;
    /**
     * Shared by reference with the adapter, so it is changed in place and never reassigned after
     * setup.
     */
    private List<FeedbackInfo> feedbackList;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, UserHelpActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_help;
    }

    @Override
    public void initView() {
        mTitleBarLayout.setTitle(R.string.user_help);
        mTitleBarLayout.setOnLeftClickListener(v -> finish());
        // The request is sent before the lines below create feedbackList and adapter, and the
        // callbacks use both of them, so they must be assigned before a reply is delivered.
        loadFeedbackList();
        feedbackList = new ArrayList<>();
        adapter = new ToggleAdapter(this,feedbackList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlRecycle.setLayoutManager(layoutManager);
        rlRecycle.setAdapter(adapter);
    }

    private void loadFeedbackList() {
        ConfigAPI.getFeedbackList(new SimpleCallBack<ResultsWrapper<FeedbackInfo>>() {


            @Override
            public void onError(ApiException e) {
                // hideLoading runs in both callbacks here even though this method never calls
                // showLoading.
                hideLoading();
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(ResultsWrapper<FeedbackInfo> result) {
                hideLoading();
                if (result.isSuccess()) {
                    // Clearing and then refilling the existing list, instead of assigning a new
                    // one, keeps the adapter's reference valid. A repeated load replaces the rows
                    // instead of appending to them.
                    feedbackList.clear();
                    feedbackList.addAll(result.data);
                 adapter.notifyDataSetChanged();
                } else {
                    // A reply marked as failed shows the server's msg text and leaves the current
                    // rows as they are.
                    ToastUtil.toastLongMessage(result.msg);
                }
            }
        });
    }

    /**
     * Left empty because initView already starts the only data load.
     */
    @Override
    public void initData() {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the key-down event of the back key and returns true to consume it, so the
        // superclass never sees that event. Every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.feedback_btn})
    public void onViewClicked(View view) {
        // The id check is needed because this one method is the click handler for every id listed
        // in @OnClick, even though only feedback_btn is listed here.
        if (view.getId() == R.id.feedback_btn){
            startActivity(new Intent(this, CustomerServiceActivity.class));
        }
    }

    /**
     * Has the same effect as the title bar's left icon: it closes the screen.
     */
    public void onBackButtonClicked(View v){
        finish();
    }

}
