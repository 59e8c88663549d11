/*
 * Activity for a group's management settings. It shows permission rows, switches for join
 * confirmation, muting everyone, blocking friend adds and showing the red envelope whitelist, plus
 * rows that open member-list screens or the quit screen. It is launched through start(), which
 * passes the group snapshot and its id, role and member count as intent extras. Every switch the
 * user taps sends one request through GroupAPI or CustomAPI, and the callback puts the switch back
 * when the request fails or is rejected. The handlers ignore any change not made by a press, so
 * setting switches from code never sends a request.
 */
package com.tencent.qcloud.tim.uikit.modules.group.manage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.TXBaseActivity;
import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.QuitGroupListActivity;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.error.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.CustomAPI;
import com.tencent.qcloud.tim.uikit.component.network.api.GroupAPI;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.List;

/**
 * 群管理activity
 */
public class GroupManagementActivity extends TXBaseActivity {

    private TitleBarLayout mTitleBar;
    private LineControllerView auth_avatar;
    private LineControllerView auth_name;
    private LineControllerView auth_notify;
    private SwitchCompat btnSwitchInvite;
    private SwitchCompat btnSwitchTalking;
    private SwitchCompat btnSwitchAdd;
    private SwitchCompat btnSwitchEnvelope;

    private LineControllerView owner_give;
    private LinearLayout root_administer;
    private LinearLayout rlNeedConfirm;
    private LineControllerView root_envelope;
    private RelativeLayout root_leave;
    /**
     * Group snapshot from the intent. It seeds every switch, is handed to the member-list screens,
     * and modifyWhitelistState writes into it after a successful change.
     */
    private GroupInfo mGroupInfo;
    private String mGroupId;
    private int mNum;
    /**
     * The caller's role in the group, compared in initView with the owner and admin role constants
     * to choose which rows are visible.
     */
    private int role;
    private LineControllerView root_invisible;

    /**
     * The same object as this, kept so the anonymous click listener can pass the activity to the
     * start helpers.
     */
    private GroupManagementActivity mContext;

    @SuppressLint("PrivateApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_management_activity);
        mContext = this;
        // The four extras are written by start() under these same keys. getIntExtra falls back to
        // 0 when an extra is absent, and 0 matches neither role case in initView.
        mGroupInfo = (GroupInfo) getIntent().getSerializableExtra("groupInfo");
        mGroupId = getIntent().getStringExtra("groupId");
        mNum = getIntent().getIntExtra("memberNum", 0);
        role = getIntent().getIntExtra("groupRole", 0);

        mTitleBar = findViewById(R.id.edit_title_bar);
        auth_avatar = findViewById(R.id.authority_modify_avatar);
        auth_name = findViewById(R.id.authority_modify_name);
        auth_notify = findViewById(R.id.authority_modify_notify);
        owner_give = findViewById(R.id.group_owner_give);
        root_administer = findViewById(R.id.group_administrator_set);
        rlNeedConfirm = findViewById(R.id.rl_need_confirm);
        root_leave = findViewById(R.id.group_drop_out_layout);
        root_invisible = findViewById(R.id.group_invisible_member);
        root_envelope = findViewById(R.id.group_red_envelope_whitelist_set);
        btnSwitchInvite = findViewById(R.id.btnSwitchInvite);
        btnSwitchTalking = findViewById(R.id.btnSwitchTalking);
        btnSwitchAdd = findViewById(R.id.btnSwitchAdd);
        btnSwitchEnvelope = findViewById(R.id.btnSwitchEnvelope);

        // initView reads and wires the fields bound above, so it must run after every
        // findViewById.
        initView();
    }

    /**
     * Closes the screen, the same action as the title bar's left button.
     */
    public void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These are bare request and result codes. Any result for request 2, or result 2 for
        // request 32, also closes this screen when the child screen returns.
        if (32 == requestCode && 2 == resultCode) {
            finish();
        } else if (2 == requestCode) {
            finish();
        }
    }

    private void onLeftBackClicked(View v) {
        finish();
    }

    private void initView() {
        // These initial setChecked calls run before initCheckedListener attaches any listener, so
        // they send nothing. The whitelist row is shown only while its switch is on.
        auth_avatar.setChecked(mGroupInfo.isAllowAvatar());
        auth_name.setChecked(mGroupInfo.isAllowName());
        auth_notify.setChecked(mGroupInfo.isAllowNotice());
        btnSwitchEnvelope.setChecked(mGroupInfo.isShowWhitelist());
        root_envelope.setVisibility(btnSwitchEnvelope.isChecked() ? View.VISIBLE : View.GONE);
        // 400: group owner, 300: administrator
        switch (role) {
            case V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER:
                rlNeedConfirm.setVisibility(View.VISIBLE);
                root_administer.setVisibility(View.VISIBLE);
                owner_give.setVisibility(View.VISIBLE);
                break;
            case V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN:
                rlNeedConfirm.setVisibility(View.GONE);
                root_administer.setVisibility(View.GONE);
                owner_give.setVisibility(View.GONE);
                break;
        }
        // refreshState finishes asynchronously, so its switch updates may land after the listeners
        // below are attached. The isPressed guards keep those updates from sending requests.
        refreshState();
        initCheckedListener();
        root_administer.setOnClickListener(onClickListener);
        root_envelope.setOnClickListener(onClickListener);
        root_leave.setOnClickListener(onClickListener);
        owner_give.setOnClickListener(onClickListener);
        root_invisible.setOnClickListener(onClickListener);

        mTitleBar.setTitle(R.string.group_management);
        mTitleBar.setOnLeftClickListener(v -> onLeftBackClicked(v));
    }

    /**
     * One listener serves every entry row and branches on the view id. The last argument to
     * QueryGroupMemberListActivity.start depends on the row: 1 for ownership transfer, 2 for
     * administrators, 3 for the envelope whitelist, 4 for invisible members.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.group_drop_out_layout) {
                QuitGroupListActivity.start(mContext, mGroupId);
            } else if (v.getId() == R.id.group_owner_give) {
                QueryGroupMemberListActivity.start(mContext, mGroupInfo, 1);
            } else if (v.getId() == R.id.group_administrator_set) {
                QueryGroupMemberListActivity.start(mContext, mGroupInfo, 2);
            } else if (v.getId() == R.id.group_red_envelope_whitelist_set) {
                QueryGroupMemberListActivity.start(mContext, mGroupInfo, 3);
            } else if (v.getId() == R.id.group_invisible_member) {
                QueryGroupMemberListActivity.start(mContext, mGroupInfo, 4);
            }
        }
    };

    /**
     * Every handler returns early unless its button is pressed. Programmatic changes, such as
     * refreshState's updates and the reverts inside request callbacks, therefore never start
     * another request.
     */
    private void initCheckedListener() {
        auth_avatar.setCheckListener((buttonView, isChecked) -> onAvatarAuthChanged(buttonView, isChecked));

        auth_name.setCheckListener((buttonView, isChecked) -> onNameAuthChanged(buttonView, isChecked));

        auth_notify.setCheckListener((buttonView, isChecked) -> onNotifyAuthChanged(buttonView, isChecked));

        btnSwitchInvite.setOnCheckedChangeListener((buttonView, isChecked) -> onInvitingChanged(buttonView, isChecked));
        btnSwitchTalking.setOnCheckedChangeListener((buttonView, isChecked) -> onTalkingChanged(buttonView, isChecked));
        btnSwitchAdd.setOnCheckedChangeListener((buttonView, isChecked) -> onAddFriendsChanged(buttonView, isChecked));
        btnSwitchEnvelope.setOnCheckedChangeListener((buttonView, isChecked) -> onEnvelopeCheckedChanged(buttonView, isChecked));
    }

    /**
     * modifyAuthority is called with type 2 for the avatar permission. The name row passes 1 and
     * the notice row passes 3.
     */
    private void onAvatarAuthChanged(CompoundButton buttonView, boolean isChecked) {
        if (!buttonView.isPressed()) {
            return;
        }
        // The state sent to the server: 2 when checked, 1 when not.
        int state = isChecked ? 2 : 1;
        modifyAuthority(auth_avatar, 2, state);
    }

    private void onNameAuthChanged(CompoundButton buttonView, boolean isChecked) {
        if (!buttonView.isPressed()) {
            return;
        }
        int state = isChecked ? 2 : 1;
        modifyAuthority(auth_name, 1, state);
    }

    private void onNotifyAuthChanged(CompoundButton buttonView, boolean isChecked) {
        if (!buttonView.isPressed()) {
            return;
        }
        int state = isChecked ? 2 : 1;
        modifyAuthority(auth_notify, 3, state);
    }

    private void onInvitingChanged(CompoundButton buttonView, boolean isChecked) {
        if (!buttonView.isPressed()) {
            return;
        }
        modifyInvitingState(isChecked);
    }

    private void onTalkingChanged(CompoundButton buttonView, boolean isChecked) {
        if (!buttonView.isPressed()) {
            return;
        }
        modifyNoTalking(mGroupId, isChecked);
    }

    private void onAddFriendsChanged(CompoundButton buttonView, boolean isChecked) {
        if (!buttonView.isPressed()) {
            return;
        }
        modifyNoAddFriends(mGroupId, isChecked);
    }

    private void onEnvelopeCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!buttonView.isPressed()) {
            return;
        }
        // The state sent is taken from mGroupInfo as it stood before this tap, not from isChecked.
        // It is 2 when isShowWhitelist() is true and 1 otherwise.
        modifyWhitelistState(mGroupInfo.isShowWhitelist() ? 2 : 1);
    }

    /**
     * The whole GroupInfo goes in as a serializable extra, and its id, role and member count go in
     * separately. onCreate reads all four by these key strings, so the keys in both places must
     * match.
     */
    public static void start(Context context, GroupInfo groupInfo) {
        Intent intent = new Intent(context, GroupManagementActivity.class);
        intent.putExtra("groupInfo", groupInfo);
        intent.putExtra("groupId", groupInfo.getGroupId());
        intent.putExtra("groupRole", groupInfo.getRole());
        intent.putExtra("memberNum", groupInfo.getMemberCount());
        context.startActivity(intent);
    }

    /**
     * A failure is undone by flipping the row's current check state, which returns it to where it
     * was before the tap. The server's msg is toasted only when the result reports success. A
     * rejected result reverts the row silently.
     */
    private void modifyAuthority(LineControllerView view, final int type, final int state) {

        GroupAPI.modifyGroupAuthority(mGroupId, type, state, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastShortMessage(R.string.action_failed);
                view.setChecked(!view.isChecked());
            }

            @Override
            public void onSuccess(BaseResult t) {
                hideLoading();
                if (t.isSuccess()) {
                    ToastUtil.toastShortMessage(t.msg);
                } else {
                    view.setChecked(!view.isChecked());
                }
            }
        });
    }

    /**
     * Shows the loading indicator and asks the IM SDK for the joined groups. The returned list is
     * only logged. Success and error both end in updateState, which hides the indicator and sets
     * the switches from mGroupInfo.
     */
    private void refreshState() {
        showLoading();
        V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {
                TUIKitLog.i(TAG, "onSuccess: " + v2TIMGroupInfos);
                updateState();
            }

            @Override
            public void onError(int code, String desc) {
                super.onError(code, desc);
                updateState();
            }
        });
    }

    /**
     * The loading indicator is hidden before the null check, so it is cleared even when there is
     * no group snapshot.
     */
    private void updateState() {
        hideLoading();
        if (mGroupInfo == null) {
            return;
        }
        // The invite switch follows needConfirm, the talking switch follows isAllMute and the
        // add-friend switch follows isBlockingAccount.
        btnSwitchInvite.setChecked(mGroupInfo.needConfirm());
        btnSwitchTalking.setChecked(mGroupInfo.isAllMute());
        btnSwitchAdd.setChecked(mGroupInfo.isBlockingAccount());
    }

    /*
     * 进群审核状态
     * */
    private void modifyInvitingState(boolean isChecked) {
        // Sends the state the user tapped. The reply comes back as a raw string that BaseResult
        // parses. Its msg is toasted whatever the outcome, and only a result that is not
        // successful puts the switch back to !isChecked.
        showLoading();
        GroupAPI.modifyInvitingState(mGroupId, isChecked, new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                Log.w(TAG, "modifyInvitingState===onError== code = " + e.getCode() + "==", e);
                ToastUtil.toastLongMessage(R.string.msg_network_error);
                // On failure the switch goes back to its state before the tap. The same holds in
                // modifyNoTalking and modifyNoAddFriends.
                btnSwitchInvite.setChecked(!isChecked);
            }

            @Override
            public void onSuccess(String t) {
                hideLoading();
                // data_json, the decoded payload, is only written to the log and is otherwise
                // unused here.
                ResultWrapper resultWrapper = new BaseResult(t);
                Log.i(TAG, "modifyInvitingState===onSuccess==" + t + "==\n 解密后数据：" + resultWrapper.data_json);
                ToastUtil.toastShortMessage(resultWrapper.msg);
                if (resultWrapper.isSuccess()) {
                    return;
                }
                btnSwitchInvite.setChecked(!isChecked);
            }
        });
    }

    /*
     * 全员禁言设置
     * */
    private void modifyNoTalking(final String groupId, final boolean isChecked) {
        // Follows the same flow as modifyInvitingState, but for the mute-all setting. It shows
        // loading, sends the tapped state and reverts to !isChecked on an error or a result that
        // is not successful.
        showLoading();
        GroupAPI.modifyTalkingState(groupId, isChecked, new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                Log.w(TAG, "modifyNoTalking===onError== code = " + e.getCode() + "==", e);
                // Unlike modifyInvitingState, this toasts the exception's own message rather than
                // the fixed network-error string.
                ToastUtil.toastLongMessage(e.getMessage());
                btnSwitchTalking.setChecked(!isChecked);
            }

            @Override
            public void onSuccess(String t) {
                hideLoading();
                ResultWrapper resultWrapper = new BaseResult(t);
                Log.i(TAG, "modifyNoTalking===onSuccess==" + t + "==\n 解密后数据：" + resultWrapper.data_json);
                ToastUtil.toastShortMessage(resultWrapper.msg);
                if (resultWrapper.isSuccess()) {
                    return;
                }
                btnSwitchTalking.setChecked(!isChecked);
            }
        });
    }

    /*
     * 禁加好友设置
     * */
    private void modifyNoAddFriends(final String groupId, final boolean isChecked) {
        // Follows the same flow as modifyNoTalking, but for blocking friend adds, and also toasts
        // the exception's message on error.
        showLoading();
        GroupAPI.modifyAddFriendsState(groupId, isChecked, new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                Log.w(TAG, "modifyNoAddFriends===onError== code = " + e.getCode() + "==", e);
                ToastUtil.toastLongMessage(e.getMessage());
                btnSwitchAdd.setChecked(!isChecked);
            }

            @Override
            public void onSuccess(String t) {
                hideLoading();
                ResultWrapper resultWrapper = new BaseResult(t);
                Log.i(TAG, "modifyNoAddFriends===onSuccess==" + t + "==\n 解密后数据：" + resultWrapper.data_json);
                ToastUtil.toastShortMessage(resultWrapper.msg);
                if (resultWrapper.isSuccess()) {
                    return;
                }
                btnSwitchAdd.setChecked(!isChecked);
            }
        });
    }

    /**
     * Unlike the other switches, a failure is undone by flipping the switch's current state rather
     * than using a saved value. The envelope row's visibility is recomputed from the switch after
     * either outcome.
     */
    private void modifyWhitelistState(int state) {
        showLoading();
        CustomAPI.modifyWhitelistShowState(mGroupId, state, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastShortMessage(R.string.msg_network_error);
                btnSwitchEnvelope.setChecked(!btnSwitchEnvelope.isChecked());
                root_envelope.setVisibility(btnSwitchEnvelope.isChecked() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoading();
                // Any reply that reaches onSuccess counts as accepted, and its body is not
                // checked. mGroupInfo records 1 when the switch is now on and 2 when it is off.
                mGroupInfo.setWhitelistState(btnSwitchEnvelope.isChecked() ? 1 : 2);
                root_envelope.setVisibility(btnSwitchEnvelope.isChecked() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
