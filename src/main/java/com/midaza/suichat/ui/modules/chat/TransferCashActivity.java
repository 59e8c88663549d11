/*
 * Lets the user send money to one contact. The recipient arrives in the launch intent either as a
 * chat, whose profile is fetched and converted into a contact, or directly as a contact. It is
 * shown with its name, id and avatar. Each time the screen resumes it asks the server whether a
 * payment password is set. Submit checks that flag, validates the amount and asks for the password
 * in a dialog. Only then does it call the transfer API, and a successful transfer refreshes the
 * account info and closes the screen.
 */
package com.midaza.suichat.ui.modules.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.error.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.api.PaymentAPI;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.modules.LocalizeHelper;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.utils.StringUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.ui.dialog.PayPasswordDialog;
import com.midaza.suichat.ui.modules.mine.wallet.ForgetPayPasswordActivity;
import com.midaza.suichat.ui.widget.PwdEditText;


import java.io.Serializable;

public class TransferCashActivity extends BaseActivity {
    /**
     * The recipient; set directly for sourceType 2 or after the profile lookup for sourceType 1,
     * and submit does nothing while it is null.
     */
    private ContactItemBean contactItem;
    private ChatInfo chatInfo;
    // 1: opened with a ChatInfo, 2: opened with a ContactItemBean
    private int sourceType;

    /**
     * Result of the latest pay-password check; stays false until the server answers with "1".
     */
    private boolean hasPayPassword;
    private InputMethodManager inputMethodManager;

    @BindView(R.id.transfer_cash_title_bar) public TitleBarLayout mTransferCashTitleBar;
    @BindView(R.id.transfer_cash_avatar) public ImageView mTransferCashAvatar;
    @BindView(R.id.transfer_cash_name) public TextView mTransferCashName;
    @BindView(R.id.transfer_cash_amount_input) public EditText mTransferCashAmountInput;
    @BindView(R.id.transfer_cash_ID) public TextView txt_ID;
    private PayPasswordDialog dialog;

    private PwdEditText passwordInput;

    /**
     * data should be a ChatInfo or a ContactItemBean; any other type leaves sourceType at 0, so no
     * recipient is shown and submit is ignored.
     */
    public static void start(Context context, Serializable data) {
        Intent intent = new Intent(context, TransferCashActivity.class);
        intent.putExtra("extra_data", data);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transfer_cash;
    }

    @Override
    public void initData() {
        Serializable data = getIntent().getSerializableExtra("extra_data");
        if (data instanceof ChatInfo) {
            chatInfo = (ChatInfo) data;
            sourceType = 1;
        } else if(data instanceof ContactItemBean){
            contactItem = (ContactItemBean) data;
            sourceType = 2;
        }
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    public void initView() {
        if(chatInfo == null && sourceType == 1){
            finish();
            return;
        }
        mTransferCashTitleBar.setTitle(R.string.custom_action_transfer);
        mTransferCashTitleBar.setOnLeftClickListener(v -> onTitleBackClick(v));
        // sourceType 1 needs a network lookup before the contact can be shown; sourceType 2
        // already carries it.
        switch (sourceType) {
            case 1:
                loadUserProfile();
                break;
            case 2:
                bindContactInfo();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPayPassword();
    }

    private void checkPayPassword() {
        showLoading();
        UserAPI.getPayPassState(new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                // On failure the previous flag value is kept.
                hideLoading();
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoading();
                // Only the exact string "1" counts as having a password; any other value, null
                // included, sets the flag to false.
                hasPayPassword = "1".equals(baseResult.data);
            }
        });
    }

    private void loadUserProfile() {
        UserAPI.getUserProfile(chatInfo.getId(), new V2TIMValueCallback<V2TIMUserFullInfo>() {
            @Override
            public void onSuccess(V2TIMUserFullInfo v2TIMUserFullInfo) {
                // The answer can arrive after the screen has closed; the views are then left
                // alone.
                if (isFinishing()) {
                    return;
                }
                // Filling contactItem here is what lets the submit handler proceed.
                contactItem = LocalizeHelper.convertTIMUser(v2TIMUserFullInfo);
                bindContactInfo();
            }
        });
    }

    private void bindContactInfo() {
        String nickName = contactItem.getNickname();
        mTransferCashName.setText(nickName);
        String id = contactItem.getLocalCode();
        // The local code is inserted into the profile_id format string.
        txt_ID.setText(getResources().getString(R.string.profile_id,id));
        String avatarUrl = contactItem.getAvatarurl();
        // Without an avatar URL the image view keeps what the layout gave it.
        if(!TextUtils.isEmpty(avatarUrl)){
            Glide.with(getApplicationContext()).load(avatarUrl).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mTransferCashAvatar);
        }
    }

    @OnClick(R.id.transfer_cash_amount_submit)
    public void onViewClicked() {
        // Ignored until a recipient exists, for example while the profile for a chat launch is
        // still loading.
        if(contactItem == null){
            return;
        }
        if(!hasPayPassword){
            ToastUtil.toastShortMessage(R.string.red_pack_msg_paypass);
            // Sends the user to set a password; onResume refreshes the flag when they come back.
            ForgetPayPasswordActivity.start(this,0);
            return;
        }
        submitTransfer();
    }

    private void submitTransfer() {
        // Trimmed, so input made only of spaces counts as empty.
        String amountStr = mTransferCashAmountInput.getText().toString().trim();
        if (TextUtils.isEmpty(amountStr)) {
            ToastUtil.toastLongMessage("请输入金额");
            return;
        }
        float amount;
        try {
            // Zero and negative values are rejected. Text that does not parse is dropped without
            // a message.
            amount = Float.parseFloat(amountStr);
            if (amount <= 0) {
                ToastUtil.toastLongMessage("请输入正确的金额");
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        // Example: "12.50" parses to 12.5 and goes on to the confirm dialog.
        showConfirmDialog(amount);
    }

    private void showConfirmDialog(final float amount) {

        // The same float is formatted for display here and later sent unchanged to the API.
        String amountStr = StringUtil.transformMoney(amount);
        dialog = new PayPasswordDialog(this)
                .cancelable(false)
                .title(R.string.custom_action_transfer)
                .content(amountStr)
                .listener((pwd, cancelled) -> transferIfConfirmed(amount, pwd, cancelled));
        dialog.show();
    }

    private void transferIfConfirmed(float amount, String pwd, boolean cancelled) {
        // A cancelled dialog or an empty password ends the flow without any request.
        if(cancelled || TextUtils.isEmpty(pwd)){
            return;
        }
        transferCash(amount,pwd);
    }

    private void transferCash(float amount, String pwd) {
        showLoading();
        // The transfer is addressed by the contact's local id, not by the nickname or local code
        // shown on screen.
        PaymentAPI.transferCash(contactItem.getLocalId(), amount, pwd, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                // Any error shows a generic failure toast and keeps the screen open, so the user
                // can try again.
                ToastUtil.toastLongMessage(R.string.action_failed);
            }

            @Override
            public void onSuccess(BaseResult data) {
                hideLoading();
                // The server's message is shown whether or not the transfer succeeded.
                ToastUtil.toastLongMessage(data.msg);
                if (data.isSuccess()) {
                    // On success the current user's info is reloaded before the screen closes.
                    AccountManager.instance().updateUserInfo();
                    finish();
                }
            }
        });
    }

    private void onTitleBackClick(View v) {
        finish();
    }

    public void onBackClick(View view) {
        finish();
    }
}
