/*
 * Shows the profile of one contact, which may be a friend, a user who is not a friend, or a group,
 * chosen by the bean's isFriend and isGroup flags. newInstance stores the ContactItemBean in the
 * arguments, and initialize reads it back after onCreateView has found every view. initialize then
 * sets the title, starts the async inviter lookup and binds the rows. Most clicks are handed to
 * the inherited mListener (an OnActionsListener) and not acted on here. Remark editing goes
 * through SelectionActivity, clearing a chat calls ConversationManagerKit, and muting calls
 * FriendAPI. If mContactInfo is null, nothing is bound and every click is ignored.
 */
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.callback.SingleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.bean.InviterInfo;
import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.SelectionActivity;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.dialog.TUIKitDialog;
import com.tencent.qcloud.tim.uikit.component.eventbus.EventConstants;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEventHelper;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.api.FriendAPI;
import com.tencent.qcloud.tim.uikit.component.network.api.GroupAPI;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.modules.contact.interfaces.OnActionsListener;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

/**
 * 好友资料界面
 */
public class FriendProfileFragment extends ProfileFragment implements View.OnClickListener {

    private TextView mDeleteView;
    private TextView mChatView;
    /**
     * The contact shown on this page, read from the "content" argument. Every click handler and
     * callback reads it, so a null here leaves the page unbound and inert.
     */
    private ContactItemBean mContactInfo;
    private TitleBarLayout mTitleBar;

    private ImageView mHeadImageView;
    private TextView mNickNameView;
    private TextView mIDView;

    private ViewGroup mRootSign;
    private TextView mTvSignTitle;
    private TextView mTvSignView;
    // 备注
    private LineControllerView mRemarkView;
    // 朋友圈
    private LineControllerView mMomentsView;
    // 朋友圈权限
    private LineControllerView mPermissionView;
    // 聊天置顶
    private LineControllerView mChatTopView;
    // 邀请人
    private LineControllerView mInviterView;
    // 删除
    private TextView mDeleteFriendView;
    // 消息免打扰
    private LineControllerView mDisturbView;
    // 清空记录
    private LineControllerView mClearRecords;
    // 举报
    private LineControllerView mReportView;
    private TextView mChatSendView;// 好友资料页面，开启聊天发送文本信息


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Every view below must be looked up before initialize() runs, because initialize()
        // dereferences them without null checks.
        View view = inflater.inflate(R.layout.contact_friend_profile_layout, container, false);
        mHeadImageView = view.findViewById(R.id.friend_profile_avatar);
        mNickNameView = view.findViewById(R.id.friend_profile_name);
        mIDView = view.findViewById(R.id.friend_profile_id);
        mRootSign = view.findViewById(R.id.root_sign);
        mTvSignTitle = view.findViewById(R.id.profile_sign_title);
        mTvSignView = view.findViewById(R.id.profile_tv_sign);
        mRemarkView = view.findViewById(R.id.friend_profile_remark);
        mMomentsView = view.findViewById(R.id.friend_profile_moments);
        mPermissionView = view.findViewById(R.id.friend_profile_moments_permissions); //朋友圈权限
        mChatTopView = view.findViewById(R.id.friend_profile_chat_to_top);
        mInviterView = view.findViewById(R.id.friend_profile_inviter_info);
        mDeleteFriendView = view.findViewById(R.id.friend_profile_delete_friend); //删除好友
        mDisturbView = view.findViewById(R.id.friend_profile_mute_notifications); // 消息免打扰
        mClearRecords = view.findViewById(R.id.friend_profile_clear_records); // 清空记录
        mReportView = view.findViewById(R.id.friend_profile_report); // 举报
        mTitleBar = view.findViewById(R.id.friend_profile_titlebar);
        mDeleteView = view.findViewById(R.id.friend_profile_btn_del); //删除好友
        mChatView = view.findViewById(R.id.friend_profile_btn_chat); //开始聊天
        mChatSendView = view.findViewById(R.id.friend_profile_btn_send_msg); //发送文本信息

        // Runs after all findViewById calls so that listeners and bound data land on views that
        // exist.
        initialize();
        return view;
    }

    private void initialize() {
        // The title bar's back action closes the whole host activity, not just this fragment.
        mTitleBar.setOnLeftClickListener(view -> onBackClicked(view));
        mHeadImageView.setOnClickListener(this);
        mRemarkView.setOnClickListener(this);
        mMomentsView.setOnClickListener(this);
        mPermissionView.setOnClickListener(this);
        mDeleteView.setOnClickListener(this);
        mClearRecords.setOnClickListener(this);
        mChatView.setOnClickListener(this);
        mChatSendView.setOnClickListener(this);
        mReportView.setOnClickListener(this);
        mDeleteFriendView.setOnClickListener(this);

        // The key "content" must match the one newInstance writes, or mContactInfo stays null.
        Bundle argument = getArguments();
        if (argument != null) {
            mContactInfo = (ContactItemBean) argument.getSerializable("content");
        }

        // The inviter request is started before binding. Its callback arrives later and only
        // changes the inviter row, so it does not clash with bindProfileData.
        if (null != mContactInfo) {
            int titleResId = mContactInfo.isGroup() ?
                    R.string.group_detail : R.string.profile_details;
            mTitleBar.setTitle(titleResId);
            loadInviterInfo(mContactInfo);
            bindProfileData();
        }
    }

    /**
     * Puts the contact into a Bundle as a Serializable under "content", which initialize() reads
     * back. The bean type must therefore be Serializable.
     */
    public static FriendProfileFragment newInstance(ContactItemBean contact) {
        Bundle data = new Bundle();
        data.putSerializable("content", contact);
        FriendProfileFragment profile = new FriendProfileFragment();
        profile.setArguments(data);
        return profile;
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Finishes the host only when there is one and it is not already finishing, so a second back
     * press or a late call does nothing.
     */
    private void onBackPressed() {
        if (getHostActivity() != null && !isFinishing()) {
            getHostActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Without a contact or a host activity, none of the branches below can build their
        // arguments or dialogs, so the click is dropped.
        if (mContactInfo == null || getHostActivity() == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.friend_profile_avatar) {
            // 点击头像
            OnActionsListener listener = this.mListener;
            if (listener != null) {
                listener.onUserAvatar(mContactInfo, v);
            }
            return;
        } else if (id == R.id.friend_profile_remark) {
            // 点击备注
            Bundle args = new Bundle();
            // 设置Title
            args.putString("title", getResources().getString(R.string.profile_remark_edit));
            // 设置初始内容
            args.putString("init_content", mContactInfo.getAliasOrName());
            // 设置提示内容
            args.putString("hint", getResources().getString(R.string.input_hint_alias));
            // 设置输入框行数
            args.putInt("lines", 1);
            // 设置输入框字数限制
            args.putInt("limit", 20);
            // The editor opens with a single line, at most 20 characters, and the current alias or
            // name prefilled. The entered value comes back through the callback to
            // onRemarkEntered.
            SelectionActivity.startTextSelection(getHostActivity(), args, value -> {
                onRemarkEntered(value);
            });
            return;
        } else if (id == R.id.friend_profile_moments) {
            // 点击朋友圈
            OnActionsListener listener = this.mListener;
            if (listener != null) {
                listener.onStartMoments(mContactInfo);
            }
            return;
        } else if (id == R.id.friend_profile_moments_permissions) {
            // 点击朋友圈权限
            OnActionsListener listener = this.mListener;
            if (listener != null) {
                listener.onStartMomentsPermission(mContactInfo);
            }
            return;
        }
        else if (id == R.id.friend_profile_delete_friend) {
            // Deletion is confirmed first. Only the positive button forwards to onDeleteFriend,
            // and the negative listener has an empty body.
            TUIKitDialog dialog = new TUIKitDialog(getContext());
            dialog.builder()
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .setTitle(getString(R.string.confirm_delete_friends))
                    .setDialogWidth(0.75f)
                    .setPositiveButton(getString(R.string.sure),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    OnActionsListener listener = mListener;
                                    if (listener != null) {
                                        listener.onDeleteFriend(mContactInfo);
                                    }
                                }
                            }).setNegativeButton(getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
            return;
        } else if (id == R.id.friend_profile_btn_send_msg) {
            // 是好友则开始聊天，否则发送申请
            if (mContactInfo.isFriend()) {
                // 开始聊天
                OnActionsListener listener = this.mListener;
                if (listener != null) {
                    listener.onStartConversation(mContactInfo);
                }

                // After handing off to the conversation, the profile page closes so that the chat
                // screen is not left behind it.
                this.onBackPressed();

                return;
            } else {
                // For non-friends this covers both the friend request and the group join request;
                // the listener decides which to send.
                OnActionsListener listener = this.mListener;
                if (listener != null) {
                    listener.onSendButtonClick(mContactInfo);
                }
                return;
            }
        } else if(id == R.id.friend_profile_report) {
            // 投诉
            OnActionsListener listener = this.mListener;
            if (listener != null) {
                // 投诉
                listener.onReport(mContactInfo);
            }
            return;
        } else if(id == R.id.friend_profile_clear_records) {
            //清空记录
            TUIKitDialog dialog = new TUIKitDialog(getContext());
            // Clearing records also asks for confirmation; only the positive button calls
            // clearChatRecords.
            dialog.builder()
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .setTitle(getString(R.string.clear_chat_history_confirm))
                    .setDialogWidth(0.75f)
                    .setPositiveButton(getString(R.string.sure),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clearChatRecords(v);
                                }
                            }).setNegativeButton(getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
            return;
        }
    }

    /**
     * Forwards deletion straight to the listener, with no confirmation dialog.
     */
    private void onDeleteFriendClicked(View view) {
        OnActionsListener listener = this.mListener;
        if (listener != null) {
            listener.onDeleteFriend(mContactInfo);
        }
    }


    /**
     * The selection result is turned into text with toString(). The update is keyed by
     * getLocalId(), not getId(), and the remark row on this page is not refreshed here.
     */
    private void onRemarkEntered(Object contents) {
        String remark = contents.toString();
        String friendId = mContactInfo.getLocalId();
        OnActionsListener listener = this.mListener;
        if (listener != null) {
            listener.onUpdateFriendRemark(friendId, remark);
        }
    }

    /**
     * isPressed() lets only user touches through. Programmatic setChecked calls, such as the
     * binding in bindProfileData or the rollback in disturbFriend's onError, fire this listener as
     * well and must not send another request. For example, a touch that turns the switch on sends
     * state 1, and turning it off sends 2.
     */
    private void onDisturbToggled(String id, CompoundButton button, boolean isChecked) {
        if (!button.isPressed()) {
            return;
        }
        // 1: 免打扰，2: 正常
        int muteState = 2;
        if (isChecked) {
            muteState = 1;
        }
        disturbFriend(id, muteState);
    }

    /**
     * The switch has already flipped when this runs. On error it is flipped back, and because that
     * change is not pressed, onDisturbToggled ignores it. On success the state is saved on the
     * bean as "1" or "2", and the friend list is reloaded in the background.
     */
    private void disturbFriend(String id, int state) {
        FriendAPI.muteFriend(id, state,
                new SimpleCallBack<BaseResult>() {
                    @Override
                    public void onError(ApiException e) {
                        hideLoading();
                        mDisturbView.setChecked(!mDisturbView.isChecked());
                    }

                    @Override
                    public void onSuccess(BaseResult result) {
                        hideLoading();
                        mContactInfo.setMuteState(String.valueOf(state));
                        FriendAPI.loadFriendListDataAsync();
                    }
                }
        );
    }

    /**
     * Deletes the one-to-one conversation by getId() with isGroup fixed to false. It then
     * broadcasts CODE_CLEAR_RECORD with the same id so that other screens can react, and shows a
     * toast.
     */
    private void clearChatRecords(View view) {
        String id = mContactInfo.getId();
        boolean isGroup = false;
        ConversationManagerKit.getInstance().deleteConversation(id, isGroup);
        MessageEventHelper.sendEvent(EventConstants.CODE_CLEAR_RECORD, mContactInfo.getId());
        ToastUtil.toastLongMessage(R.string.msg_clear_records_success);
    }

    /**
     * The ID line shows getLocalCode() formatted into the profile_id string, not getId(). The
     * avatar is loaded only for a non-empty URL; otherwise the image from the layout stays.
     */
    private void setBasicInfo(ContactItemBean info) {
        String id = info.getLocalCode();
        mNickNameView.setText(info.getNickname());
        String idStr = getString(R.string.profile_id, id);
        mIDView.setText(idStr);
        if (!TextUtils.isEmpty(info.getAvatarurl())) {
            GlideEngine.loadImage(mHeadImageView, Uri.parse(info.getAvatarurl()));
        }
    }

    /**
     * isFriend is tested before isGroup for the button label. So a friend gets "send message", a
     * non-friend group gets "apply to join", and anyone else gets "apply to be friends".
     */
    private void bindProfileData() {
        ContactItemBean entity = mContactInfo;
        if (entity == null) {
            return;
        }

        final boolean isFriend = entity.isFriend();
        final boolean isGroup = entity.isGroup();
        Resources res = getResources();

        mIDView.setVisibility(View.VISIBLE); // 显示ID
        mChatSendView.setVisibility(View.VISIBLE);
        if(isFriend) {
            mChatSendView.setText(R.string.send_message);
        } else if (isGroup) {
            mChatSendView.setText(R.string.group_apply_joint);
        } else {
            mChatSendView.setText(R.string.profile_apply_to_be_friends);
        }

        // The "none" text is the fallback for an empty signature or remark.
        String none = res.getString(R.string.none);

        mRootSign.setVisibility(View.VISIBLE);
        // For groups the signature row shows the group notice under a different title, but still
        // reads getSignature().
        if(isGroup) {
            mTvSignTitle.setText(R.string.group_notice);
        } else {
            mTvSignTitle.setText(R.string.self_signature);
        }
        //设置签名
        if (TextUtils.isEmpty(entity.getSignature())) {
            mTvSignView.setText(none);
        } else {
            mTvSignView.setText(entity.getSignature());
        }
        // 设置 好友可见
        if(isFriend && !isGroup) {
            mRemarkView.setVisibility(View.VISIBLE);
            String remark = none;
            if (!TextUtils.isEmpty(entity.getRemark())) {
                remark = entity.getRemark();
            }
            mRemarkView.setContent(remark);
            mMomentsView.setVisibility(View.VISIBLE);
            mPermissionView.setVisibility(View.VISIBLE);
            mDeleteFriendView.setVisibility(View.VISIBLE);
        } else {
            mRemarkView.setVisibility(View.GONE);
            mMomentsView.setVisibility(View.GONE);
            mPermissionView.setVisibility(View.GONE);
            mDeleteFriendView.setVisibility(View.GONE);
        }


        // 聊天置顶选项不显示
        if(isFriend) {
            // The pin switch is hidden but still bound: its checked state comes from
            // ConversationManagerKit, and toggling it would pin or unpin the conversation by
            // getId().
            final String id = mContactInfo.getId();
            mChatTopView.setVisibility(View.GONE);
            boolean isTop = ConversationManagerKit.getInstance().isTopConversation(id);
            mChatTopView.setChecked(isTop);
            mChatTopView.setCheckListener((view, isChecked) ->
                    ConversationManagerKit.getInstance().setConversationTop(id, isChecked)
            );
        } else {
            mChatTopView.setVisibility(View.GONE);
        }

        // 消息免打扰选项不显示
        if(isFriend) {
            // The mute switch is hidden but bound with getLocalId(), the same id that
            // disturbFriend sends. Its initial setChecked does not send a request because of the
            // isPressed() check.
            final String localId = mContactInfo.getLocalId();
            mDisturbView.setVisibility(View.GONE);
            mDisturbView.setChecked(mContactInfo.isDisturb());
            mDisturbView.setCheckListener((view, isChecked) -> onDisturbToggled(localId, view, isChecked));
        } else {
            mDisturbView.setVisibility(View.GONE);
        }


        // 清空聊天记录不显示
        mClearRecords.setVisibility(View.GONE);
        // 好友才显示投诉
        mReportView.setVisibility(isFriend ? View.VISIBLE : View.GONE);

        // Name, ID and avatar are filled last, the same way for every kind of contact.
        setBasicInfo(entity);
    }

    /**
     * Runs only when the bean has a group TX code; otherwise the inviter row keeps its layout
     * default. The request uses that code and the contact's id.
     */
    private void loadInviterInfo(@NonNull ContactItemBean entity) {
        String txCode = entity.getGroupTXCode();
        if (TextUtils.isEmpty(txCode)) {
            return;
        }
        GroupAPI.requestInviterInfo(txCode, entity.getId(), new SingleCallBack<InviterInfo>() {
            @Override
            public void onSuccess(InviterInfo data) {
                // A null reply, or a page already left, leaves the inviter row as it was.
                if (null == data || isFinishing()) {
                    return;
                }
                mInviterView.setVisibility(View.VISIBLE);
                // If the inviter's TX code equals the contact's own id, the contact joined by
                // applying. For example, contact id "A" with inviter code "A" shows the
                // self-applied text, and any other code shows "invited by" with the inviter's
                // nickname.
                if (TextUtils.equals(mContactInfo.getId(), data.getTXCode())) {
                    mInviterView.setContent(getString(R.string.group_self_applied));
                } else {
                    mInviterView.setContent(getString(R.string.group_invited_by, data.getNickname()));
                }

            }
        });
    }
}
