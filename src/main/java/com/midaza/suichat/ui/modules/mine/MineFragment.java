/*
 * Shows the signed-in user's avatar, nickname and code on the "mine" page and sends taps on its
 * rows to other screens. The fragment is registered with EventBus from onCreate until onDestroy.
 * Both initView and a CODE_UPDATE_USERINFO event call loadUserInfo, which asks AccountManager for
 * the user; a successful reply goes through the static updateUserInfo to showUserInfo. The isAgent
 * flag hides the customer-service and feedback rows and is also passed on to the settings screen.
 */
package com.midaza.suichat.ui.modules.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.bean.UserInfo;
import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.eventbus.EventConstants;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEvent;
import com.tencent.qcloud.tim.uikit.component.widgets.RoundImageView;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseFragment;
import com.midaza.suichat.ui.modules.discovery.MomentsActivity;
import com.midaza.suichat.ui.modules.mine.setting.MySettingActivity;
import com.midaza.suichat.ui.modules.mine.wallet.WalletActivity;

import com.scwang.smart.refresh.layout.util.SmartUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Dscription 我的
 *
 */
public class MineFragment extends BaseFragment {

    /**
     * initView reads this flag only once, so setAgent must be called before the view is built for
     * the rows' visibility to reflect it.
     */
    private boolean isAgent;
    @BindView(R.id.frag_my_user_nickname_txt)
    public TextView txt_nickname;
    @BindView(R.id.frag_my_user_code_txt)
    public TextView txt_id;
    @BindView(R.id.frag_my_user_portrait_img)
    public RoundImageView img_portrait;
    @BindView(R.id.frag_my_customer_service_root)
    public LineControllerView root_customer;
    @BindView(R.id.frag_my_feedback_root)
    public LineControllerView root_feedback;

    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setAgent(boolean agent) {
        isAgent = agent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the subscriber is sticky, the most recent matching MessageEvent posted before
        // registration is delivered as soon as this call runs.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it, the bus would keep a reference to
        // the destroyed fragment and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(MessageEvent<?> event) {
        switch (event.getWhat()) {
            // Only event CODE_UPDATE_USERINFO reloads the profile. Every other event is ignored.
            case EventConstants.CODE_UPDATE_USERINFO:
                loadUserInfo();
                break;
            default:
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    public void initView() {
        // GONE takes both rows out of the layout entirely instead of leaving blank space.
        root_customer.setVisibility(isAgent ? View.GONE : View.VISIBLE);
        root_feedback.setVisibility(isAgent ? View.GONE : View.VISIBLE);
        loadUserInfo();
    }

    @OnClick({R.id.frag_my_user_info_root, R.id.frag_my_qr_code, R.id.frag_my_wallet_root,
            R.id.frag_my_dynamic_root, R.id.frag_my_collection_root, R.id.frag_my_customer_service_root, R.id.frag_my_qrcode_share_root,
            R.id.frag_my_feedback_root, R.id.frag_my_settings_root})
    public void onViewClick(View view) {
        // Both QR entries open QrCodeActivity with the argument 2. The moments row passes the
        // current user's id, so it opens the user's own posts.
        switch (view.getId()) {
            case R.id.frag_my_user_info_root:
                PersonalDataActivity.start(getActivity());
                break;
            case R.id.frag_my_qr_code:
            case R.id.frag_my_qrcode_share_root:
                QrCodeActivity.start(getActivity(), 2);
                break;
            case R.id.frag_my_wallet_root:
                WalletActivity.start(getActivity());
                break;
            case R.id.frag_my_dynamic_root:
                MomentsActivity.start(getActivity(), AccountManager.instance().getUserId());
                break;
            case R.id.frag_my_collection_root:
                CollectActivity.start(getActivity());
                break;
            case R.id.frag_my_customer_service_root:
                CustomerServiceActivity.start(getActivity());
                break;
            case R.id.frag_my_feedback_root:
                FeedbackActivity.start(getActivity());
                break;
            case R.id.frag_my_settings_root:
                // The agent flag is forwarded so the settings screen gets the same role.
                MySettingActivity.start(getActivity(), isAgent);
                break;
            default:
                break;
        }
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // A failed load only shows a network-error toast, and the fields keep whatever they
        // displayed before.
        SimpleCallBack<UserInfo> callBack = new SimpleCallBack<UserInfo>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastShortMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(UserInfo user) {
                hideLoading();
                MineFragment.updateUserInfo(MineFragment.this, user);
            }
        };
        // AccountManager runs the request and reports back through the callback, which updates the
        // views.
        AccountManager.instance().loadUserInfo(callBack);
    }

    /**
     * 更新用户信息
     */
    public static void updateUserInfo(MineFragment fragment, UserInfo user) {
        // Static entry point that forwards to the private showUserInfo for the given fragment.
        fragment.showUserInfo(user);
    }

    private void showUserInfo(UserInfo user) {
        // The reply may arrive after the fragment has left its activity or the activity is
        // closing. These checks skip the update in those cases, so Glide is not started and no
        // views are touched.
        if (isDetached())
            return;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The same default head image is used as the placeholder and the error image, so a missing
        // or failed avatar URL still shows a picture. The corner radius is 8 dp converted to
        // pixels.
        Glide.with(getActivity()).load(user.avatarUrl)
                .placeholder(R.drawable.default_head).error(R.drawable.default_head)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(SmartUtil.dp2px(8.0F))))
                .into(img_portrait);
        txt_nickname.setText(user.nickname);
        txt_id.setText(user.userCode);
    }
}
