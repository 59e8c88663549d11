/*
 * Lets the user switch two moments visibility permissions on or off for one contact. start passes
 * the contact as a serializable extra. initData reads it and then fetches the friend's current
 * settings from the server to set both switches. A user tap on either switch sends the new mode to
 * the server, and a network error flips that switch back. Every request uses the contact's local
 * id, so contactItem must be set before loadContactInfo or any toggle runs.
 */
package com.midaza.suichat.ui.modules.contact;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.bean.LocalUserInfo;
import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.FriendAPI;
import com.tencent.qcloud.tim.uikit.modules.LocalizeHelper;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

/**
 * 朋友圈权限设置
 */
public class MomentsAuthActivity extends BaseActivity {

    @BindView(R.id.act_moments_auth_title_bar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.act_moments_auth_no_look_me)
    public LineControllerView root_lookMe;
    @BindView(R.id.act_moments_auth_no_look_him)
    public LineControllerView root_lookHim;

    /**
     * Holds the bean from the intent at first and is replaced by the server-converted bean after a
     * successful load; only its local id is read by the requests.
     */
    private ContactItemBean contactItem;

    public static void start(Activity activity, ContactItemBean contact) {
        Intent intent = new Intent(activity, MomentsAuthActivity.class);
        intent.putExtra("extra_data", contact);
        activity.startActivity(intent);
    }

    @Override
    public void initData() {
        // The cast relies on the extra being stored under "extra_data", as start does; without it
        // contactItem is null and the next call fails on getLocalId.
        contactItem = (ContactItemBean)getIntent().getSerializableExtra("extra_data");

        loadContactInfo();
    }

    private void loadContactInfo() {
        showLoading();
        // A failed call or a result that is not successful leaves both switches in their layout
        // default state and only shows a toast.
        FriendAPI.getFriendInfo(contactItem.getLocalId(), new SimpleCallBack<ResultWrapper<LocalUserInfo>>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastShortMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(ResultWrapper<LocalUserInfo> result) {
                hideLoading();
                if (result.isSuccess() && result.data != null) {
                    contactItem = LocalizeHelper.convertFriendInfo(result.data);
                    // These programmatic setChecked calls reach the check listeners too, but the
                    // isPressed guard stops them from sending requests.
                    root_lookHim.setChecked(contactItem.isLookHim());
                    root_lookMe.setChecked(contactItem.isLookMe());
                } else {
                    ToastUtil.toastShortMessage(result.msg);
                }
            }
        });
    }

    @Override
    public void initView() {
        mTitleBarLayout.setOnLeftClickListener(view -> onTitleBackClick(view));
        mTitleBarLayout.setTitle(R.string.profile_social_circle_permissions);

        root_lookMe.setCheckListener((button, checked) -> onLookMeChanged(button, checked));
        root_lookHim.setCheckListener((button, checked) -> onLookHimChanged(button, checked));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_moment_auth;
    }

    private void onTitleBackClick(View view) {
        finish();
    }

    private void onLookMeChanged(CompoundButton button, boolean checked) {
        // Only a change made by a real press passes; changes from setChecked during loading or an
        // error rollback return here, so they cannot start a request loop.
        if(!button.isPressed()) return;

        // The switch state maps to a numeric mode: checked sends 1 and unchecked sends 2.
        setLookMeAuth(checked? 1 : 2);
    }

    private void setLookMeAuth(int authMode) {
        showLoading();
        FriendAPI.requestLookMeAuth(contactItem.getLocalId(), authMode, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastShortMessage(R.string.msg_network_error);
                // The request failed, so the switch is flipped back to the state it had before the
                // tap; this programmatic change is ignored by the isPressed guard.
                root_lookMe.setChecked(!root_lookMe.isChecked());
            }

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                // The server message is shown and the switch keeps the state the user chose.
                ToastUtil.toastShortMessage(result.msg);
            }
        });
    }

    private void onLookHimChanged(CompoundButton button, boolean checked) {
        if(!button.isPressed()) return;

        setLookHimAuth(checked? 1 : 2);
    }

    private void setLookHimAuth(int authMode) {
        showLoading();
        // Uses the same 1/2 mode mapping as setLookMeAuth but calls the endpoint for the other
        // direction, and rolls back root_lookHim on error.
        FriendAPI.requestLookOtherAuth(contactItem.getLocalId(), authMode, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastShortMessage(R.string.msg_network_error);
                root_lookHim.setChecked(!root_lookHim.isChecked());
            }

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                ToastUtil.toastShortMessage(result.msg);
            }
        });
    }

    public void onBackClick(View view) {
        finish();
    }
}
