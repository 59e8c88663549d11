/*
 * Sends a friend or group application with an editable message. start puts the local id and apply
 * type into the intent. initView sets the title by type and prefills the message with the current
 * username. A click on the send button, routed through the generated binding, sends the trimmed
 * message through ApplyDataSource and closes the screen on any server reply.
 */
package com.midaza.suichat.ui.modules.menu;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.datasource.ApplyDataSource;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import app.menu.actions.FriendApplyFinishListener;

/**
 * Sends an application with a short message: apply type "1" asks the user with the given local id
 * to be a friend, "2" asks to join the group with that local id (the IM id is not needed). A sent
 * application closes the screen.
 */
public class FriendSendApplyActivity extends BaseActivity {

    @BindView(R.id.send_apply_title_bar)
    public TitleBarLayout mTitleBar;
    @BindView(R.id.send_apply_message)
    public EditText mMessageEdit;
    @BindView(R.id.send_apply_btn)
    public TextView mSendBtn;

    /**
     * Local id of the user or group being applied to, read from extra_local_id.
     */
    private String localId;
    /**
     * "2" means a group application; any other value, including null, is treated as a friend
     * application.
     */
    private String applyType;
    private final ApplyDataSource applyDataSource = new ApplyDataSource();

    public static void start(Context context, String localId, String applyType, String id) {
        Intent intent = new Intent(context, FriendSendApplyActivity.class);
        intent.putExtra("extra_local_id", localId);
        intent.putExtra("extra_type", applyType);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_friend_send_apply;
    }

    @Override
    public void initData() {
        localId = getIntent().getStringExtra("extra_local_id");
        applyType = getIntent().getStringExtra("extra_type");
    }

    @Override
    public void initView() {
        boolean isGroup = "2".equals(applyType);
        mTitleBar.setTitle(isGroup ? R.string.group_apply_joint : R.string.profile_apply_to_be_friends);
        mTitleBar.setOnLeftClickListener(new FriendApplyFinishListener(this));
        String name = AccountManager.instance().getUsername();
        // A missing username becomes an empty string before it is formatted into
        // apply_message_default.
        mMessageEdit.setText(getString(R.string.apply_message_default, TextUtils.isEmpty(name) ? "" : name));
    }

    @OnClick(R.id.send_apply_btn)
    public void onSendClick(View view) {
        // The message is trimmed, and an empty message is still sent.
        String message = mMessageEdit.getText().toString().trim();
        showLoading();
        SimpleCallBack<BaseResult> callBack = new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                // Falls back to the action_failed text when the exception carries no message.
                ToastUtil.toastShortMessage(TextUtils.isEmpty(e.getMessage()) ? getString(R.string.action_failed) : e.getMessage());
            }

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                ToastUtil.toastShortMessage(result.msg);
                // The screen closes after any reply that reaches onSuccess, and the server message
                // is shown whether or not that reply reports success.
                finish();
            }
        };
        // The same test as in initView, so the title and the request always agree.
        if ("2".equals(applyType)) {
            applyDataSource.sendGroupApply(localId, message, callBack);
        } else {
            applyDataSource.sendFriendApply(localId, message, callBack);
        }
    }
}
