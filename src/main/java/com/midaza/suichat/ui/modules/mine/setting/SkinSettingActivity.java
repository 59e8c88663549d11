/*
 * Shows a grid of skins fetched from the server and lets the user switch to one. initView starts
 * loadSkinList, which fills the shared skinList that the SkinAdapter built in initData draws from,
 * so initData must run first. A grid tap sends the chosen id through changeSkin. On success,
 * reloadUserInfo fetches the user again, and only once that returns does onBackward broadcast the
 * update and close every screen. Each network step shows the loading indicator and hides it in
 * both callbacks, and a network error always shows the same short toast.
 */
package com.midaza.suichat.ui.modules.mine.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.base.ActivityStackManager;
import com.tencent.qcloud.tim.uikit.bean.UserInfo;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.eventbus.EventConstants;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEvent;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.api.ConfigAPI;
import com.tencent.qcloud.tim.uikit.component.network.result.SkinData;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.ui.widget.NestedGridView;

import app.ui.mine.adapters.SkinAdapter;
import app.ui.listeners.setting.SkinSettingFinishListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 更换皮肤
 */
public class SkinSettingActivity extends BaseActivity {

    @BindView(R.id.act_skin_title_bar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.act_skin_recycler_view)
    public NestedGridView mGridView;
    private SkinAdapter adapter;
    /**
     * Backing list shared with the adapter; it is changed in place and never reassigned, so the
     * adapter sees the current contents after each notifyDataSetChanged.
     */
    private List<SkinData> skinList = new ArrayList<>();

    private void onCloseClicked(View view) {
        finish();
    }

    private void onSkinItemClick(AdapterView<?> parent, View view, int position, long id) {
        SkinData skinData = skinList.get(position);
        changeSkin(skinData.id);
    }

    /**
     * 更换皮肤后重新加载用户信息
     */
    private void reloadUserInfo() {
        AccountManager.instance().loadUserInfo(new SimpleCallBack<UserInfo>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastShortMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                hideLoading();
                adapter.notifyDataSetChanged();
                // Reached only when the user reload succeeds; on error the screen stays open.
                onBackward();
            }
        });
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, SkinSettingActivity.class);
        context.startActivity(starter);
    }

    /**
     * 更换皮肤后，发送事件并关闭所有页面
     */
    private void onBackward() {
        // Event CODE_UPDATE_USERINFO is posted before every activity in the stack is finished. This screen then
        // finishes itself as well.
        MessageEvent event = MessageEvent.obtain(EventConstants.CODE_UPDATE_USERINFO);
        // Posting it sticky keeps the event for a subscriber that registers later, after the stack
        // has been rebuilt, so it still receives it.
        EventBus.getDefault().postSticky(event);
        ActivityStackManager.getInstance().finishAllActivities();
        toMain();
        finish();
    }

    private void changeSkin(int id) {
        showLoading();
        ConfigAPI.changeSkin(id, new SimpleCallBack<BaseResult>() {

            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastShortMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                // The server message is shown whatever the outcome; only a successful result goes
                // on to reload the user.
                ToastUtil.toastShortMessage(result.msg);
                if (result.isSuccess()) {
                    reloadUserInfo();
                }
            }
        });
    }


    //获取皮肤列表
    private void loadSkinList() {
        showLoading();
        // Emptying and redrawing before the request leaves the grid blank while loading instead of
        // showing stale skins.
        skinList.clear();
        adapter.notifyDataSetChanged();
        ConfigAPI.getSkinList(new SimpleCallBack<BaseResult>() {

            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastShortMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                if (result.isSuccess()) {
                    // result.data is a JSON array string parsed into SkinData objects; the
                    // TypeToken keeps the generic element type that a plain class literal would
                    // lose.
                    List<SkinData> list = new Gson().fromJson(result.data, new TypeToken<List<SkinData>>() {
                    }.getType());
                    // Cleared again so that a response arriving after another load replaces its
                    // entries instead of appending to them.
                    skinList.clear();
                    skinList.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.toastShortMessage(result.msg);
                }
            }
        });
    }

    public void onBackClicked(View view) {
        finish();
    }

    @Override
    public void initData() {
        mTitleBarLayout.setTitle(R.string.skin_setting);
        mTitleBarLayout.setOnLeftClickListener(new SkinSettingFinishListener(this));
        adapter = new SkinAdapter(skinList);
        mGridView.setAdapter(adapter);
        // The cell position is the index into skinList; for example, tapping the third cell sends
        // skinList.get(2).id to changeSkin.
        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            SkinData skinData = skinList.get(position);
            changeSkin(skinData.id);
        });
    }

    @Override
    public void initView() {
        // Depends on adapter, which initData creates; running this before initData would hit a
        // null adapter.
        loadSkinList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_skin_setting;
    }
}
