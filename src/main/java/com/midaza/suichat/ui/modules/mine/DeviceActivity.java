/*
 * Shows where the user's account is logged in: the current device's version, type, site and time
 * fill four text views, and the other devices fill a recycler list. initData creates the list and
 * starts loadDeviceInfo, whose success callback refills the list and text views through
 * showDeviceInfo. The exit button opens LogoutOtherDevicesDialog for the account's phone number,
 * and a result that is not cancelled reloads the device info so the screen reflects the logout.
 */
package com.midaza.suichat.ui.modules.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.bean.DeviceBean;
import com.tencent.qcloud.tim.uikit.bean.DeviceData;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.ConfigAPI;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.ui.modules.mine.adapter.DeviceAdapter;

import app.chat.main.ui.dialog.LogoutOtherDevicesDialog;
import shared.app.common.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceActivity extends BaseActivity {

    @BindView(R.id.act_device_title_bar)
    public TitleBarLayout mTitleBar;
    @BindView(R.id.act_device_login_out_other_devices_btn)
    public TextView btn_exit;
    @BindView(R.id.act_device_recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.item_login_version)
    public TextView txt_version;
    @BindView(R.id.item_login_phone_type)
    public TextView txt_type;
    @BindView(R.id.item_login_site)
    public TextView txt_site;
    @BindView(R.id.item_login_time)
    public TextView txt_time;

    /**
     * The adapter holds this list object, so showDeviceInfo refills it in place instead of
     * replacing it.
     */
    private List<DeviceData> deviceList;
    private DeviceAdapter adapter;
    private DeviceData currentDevice;
    /**
     * Created on the first logout attempt and then reused, keeping the phone number and result
     * listener set at that time.
     */
    private LogoutOtherDevicesDialog logoutDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device;
    }

    @Override
    public void initData() {
        deviceList = new ArrayList<>();
        loadDeviceInfo();
    }

    @Override
    public void initView() {

        mTitleBar.setTitle(R.string.device_information);
        mTitleBar.setOnLeftClickListener(view -> finish());
        adapter = new DeviceAdapter(deviceList);
        mRecyclerView.setAdapter(adapter);

        // The phone number is read once when the view is set up and captured by the click handler.
        String phone = AccountManager.instance().getUserInfo().userPhone;

        btn_exit.setOnClickListener(v->{
            logoutOtherDevices(phone,v);
        });
    }

    private void showDeviceInfo(ResultWrapper<DeviceBean> result) {
        // Expects result.data and its current device to be present; if either is null, a
        // NullPointerException is thrown here or below.
        deviceList.clear();
        deviceList.addAll(result.data.getOtherDevices());
        adapter.notifyDataSetChanged();

        txt_version.setText(result.data.getCurDevice().getLoginVersion());
        txt_type.setText(result.data.getCurDevice().getLoginType());
        txt_site.setText(result.data.getCurDevice().getLoginSite());
        txt_time.setText(result.data.getCurDevice().getLoginTime());
    }

    private void loadDeviceInfo() {
        showLoading();
        SimpleCallBack<ResultWrapper<DeviceBean>> callback = new SimpleCallBack<ResultWrapper<DeviceBean>>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(ResultWrapper<DeviceBean> result) {
                hideLoading();
                if(result.isSuccess()) {
                    showDeviceInfo(result);
                }
                else {
                    ToastUtil.toastLongMessage(result.msg);
                }
            }
        };

        // The request carries this device's id from DeviceUtils.
        ConfigAPI.getLoginDeviceInfo(DeviceUtils.getDeviceId(this), callback);
    }

    private void logoutOtherDevices(String phoneNumber,View v){
        // Both checks test the same thing: with no other devices listed, only an error toast is
        // shown and no dialog opens.
        if(deviceList.size() == 0 || deviceList.isEmpty()) {
            ToastUtil.toastLongMessage(R.string.login_out_other_phone_error);
        }
        else {
            if(logoutDialog == null) {
                logoutDialog = new LogoutOtherDevicesDialog(this)
                    .setPhone(phoneNumber);
                // Only a confirmed logout reloads; cancelling leaves the list as it is.
                logoutDialog.setOnResultListener((dialog, cancelled) -> {
                    if(!cancelled) {
                        loadDeviceInfo();
                    }
                });
            }
            // Prevents a second show while the dialog is already open, for example after a double
            // tap.
            if(!logoutDialog.isShowing()) {
                logoutDialog.show();

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key finishes the activity and is consumed; everything
        // else goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void start(Activity activity) {
        Intent starter = new Intent(activity, DeviceActivity.class);
        activity.startActivity(starter);
    }
}
