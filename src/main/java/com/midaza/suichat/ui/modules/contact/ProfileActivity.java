/*
 * Hosts one profile fragment in a container. The fragment is chosen from the "content" extra (a
 * ChatInfo, ContactItemBean or ApplyData) and the "from" code. initData sends each kind of content
 * to a loader. A user profile comes from UserProfileSource and is published into contactLiveData,
 * a group gets its membership state from GroupAPI, and a friend application is looked up by user
 * id before the profile is loaded. Those loaders end in showProfileFragment, which hides the
 * spinner and swaps in the fragment. The activity is the fragment's action listener and carries
 * out apply decisions, deletion, reports, remark edits, chat, moments and avatar viewing.
 */
package com.midaza.suichat.ui.modules.contact;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.bean.ApplyData;
import com.tencent.qcloud.tim.uikit.bean.LocalUserInfo;
import com.tencent.qcloud.tim.uikit.component.dialog.ReportDialog;
import com.tencent.qcloud.tim.uikit.component.eventbus.EventConstants;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEventHelper;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.FriendAPI;
import com.tencent.qcloud.tim.uikit.component.network.api.GroupAPI;
import com.tencent.qcloud.tim.uikit.component.network.datasource.ApplyDataSource;
import com.tencent.qcloud.tim.uikit.component.source.UserProfileSource;
import com.tencent.qcloud.tim.uikit.modules.LocalizeHelper;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ApplicationFragment;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.FriendProfileFragment;
import com.tencent.qcloud.tim.uikit.modules.contact.ProfileFragment;
import com.tencent.qcloud.tim.uikit.modules.contact.interfaces.OnActionsListener;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberProfileFragment;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.components.photoviewer.PhotoViewer;
import com.midaza.suichat.ui.modules.chat.ChatActivity;
import com.midaza.suichat.ui.modules.discovery.MomentsActivity;
import com.midaza.suichat.ui.modules.menu.FriendSendApplyActivity;


import java.io.Serializable;

public class ProfileActivity extends BaseActivity implements OnActionsListener {

    /**
     * Each value loadUserProfile publishes here goes to updateContact; a null value means the
     * profile could not be loaded.
     */
    private final MutableLiveData<ContactItemBean> contactLiveData = new MutableLiveData<>();
    private final ApplyDataSource applyDataSource = new ApplyDataSource();

    /**
     * 待渲染的个人资料
     */
    private ContactItemBean contactItem;
    /**
     * 好友申请详情
     */
    private ApplyData applyData;
    /**
     * 开启个人资料页的来源
     */
    private int fromType;

    private ChatInfo chatInfo;

    /**
     * Both callbacks hide the spinner that onDealApply showed. Success closes the screen, and
     * failure leaves it open with no message.
     */
    private void handleGroupApply(String groupId, boolean agree) {
        applyDataSource.dealGroupApply(groupId, agree, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
            }

            @Override
            public void onSuccess(BaseResult info) {
                hideLoading();
                finish();
            }
        });
    }

    private void handleFriendApply(String userId, boolean agree) {
        applyDataSource.dealFriendApply(userId, agree, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
            }

            @Override
            public void onSuccess(BaseResult info) {
                hideLoading();
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_container;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // The keys match those written by start; fromType defaults to 0, which takes the default
        // branch in showProfileFragment.
        Serializable content = getIntent().getSerializableExtra("content");
        fromType = getIntent().getIntExtra("from", 0);

        // Registered before any loader runs; with this activity as owner, values are delivered
        // only while it is active.
        contactLiveData.observe(this, this::updateContact);
        if (content instanceof ChatInfo) {
            chatInfo = (ChatInfo) content;
            // The friend flag is passed as UserProfileSource's cacheFirst argument.
            loadUserProfile(chatInfo.getId(), chatInfo.isFriend());
        } else if (content instanceof ContactItemBean) {
            contactItem = (ContactItemBean) content;
            if (contactItem.isGroup()) {
                // Groups keep the passed item and only have their friend flag refreshed from the
                // server, using the local id.
                loadGroupState(contactItem.getLocalId());
            } else {
                loadUserProfile(contactItem.getId(), contactItem.isFriend());
            }
        } else if (content instanceof ApplyData) {
            applyData = (ApplyData) content;
            if (applyData.isGroup()) {
                // Group applications are converted locally, so no request is made.
                contactItem = LocalizeHelper.convertApplyData(applyData);
                showProfileFragment();
            } else {
                loadFriendInfo(applyData.getUserId());
            }
        }
    }

    private void loadGroupState(String groupId) {
        showLoading();
        GroupAPI.checkGroupState(groupId, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                ToastUtil.toastShortMessage(R.string.msg_network_error);
                showProfileFragment();
            }

            @Override
            public void onSuccess(BaseResult info) {
                // Only a data value of exactly "1" counts as friend; null or any other value sets
                // false.
                boolean isFriend = "1".equals(info.data);
                contactItem.setFriend(isFriend);
                showProfileFragment();
            }
        });
    }

    /**
     * An empty id returns before the spinner is shown, so this call then shows no fragment.
     */
    private void loadUserProfile(String userId, boolean cacheFirst) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        showLoading();
        new UserProfileSource(userId, cacheFirst).subscribe(contactLiveData);
    }

    private void loadFriendInfo(String friendId) {
        if (TextUtils.isEmpty(friendId)) {
            return;
        }
        showLoading();
        FriendAPI.getFriendInfo(friendId, new SimpleCallBack<ResultWrapper<LocalUserInfo>>() {
            @Override
            public void onError(ApiException e) {
                Log.w(TAG, "onError: code = " + e.getCode(), e);
                ToastUtil.toastShortMessage(R.string.msg_network_error);
                showProfileFragment();
            }

            @Override
            public void onSuccess(ResultWrapper<LocalUserInfo> info) {
                // Both the success flag and non-null data are required; otherwise the server's
                // message is shown and the fragment is built from whatever is already held.
                if (info.isSuccess() && info.data != null) {
                    ContactItemBean bean = LocalizeHelper.convertFriendInfo(info.data);
                    // The fragment appears only after this second load publishes into
                    // contactLiveData and reaches updateContact.
                    loadUserProfile(bean.getId(), bean.isFriend());
                } else {
                    ToastUtil.toastShortMessage(info.msg);
                    showProfileFragment();
                }
            }
        });
    }

    /**
     * A null value keeps the previous contactItem and still shows the fragment. For from type 5,
     * the group code of the previous item is copied onto the new one so the replacement does not
     * drop it.
     */
    private void updateContact(ContactItemBean contactItem) {
        if (contactItem != null) {
            if (this.contactItem != null && this.fromType == 5) {
                contactItem.setGroupTXCode(this.contactItem.getGroupTXCode());
            }
            this.contactItem = contactItem;
        } else {
            ToastUtil.toastShortMessage(R.string.msg_network_error);
        }
        showProfileFragment();
    }

    /**
     * Fragment choice: type 5 needs a contact and uses the friend view for friends, otherwise the
     * group-member view. Type 2 uses the friend view for friends, otherwise the application view
     * when applyData is set. Every other type uses the friend view when a contact exists. For
     * example, with type 2 and a failed friend lookup, contactItem is null, so the
     * ApplicationFragment is built from applyData. If no fragment fits, only the spinner is
     * hidden.
     */
    private void showProfileFragment() {
        hideLoading();
        boolean isFriend = contactItem != null && contactItem.isFriend();

        ProfileFragment fragment = null;
        switch (fromType) {
            case 5:
                if (contactItem != null) {
                    if (isFriend) {
                        fragment = FriendProfileFragment.newInstance(contactItem);
                    } else {
                        fragment = GroupMemberProfileFragment.newInstance(contactItem);
                    }
                }
                break;
            case 2:
                if (isFriend) {
                    fragment = FriendProfileFragment.newInstance(contactItem);
                } else {
                    if (applyData != null) {
                        fragment = ApplicationFragment.newInstance(applyData);
                    }
                }
                break;
            default:
                if (contactItem != null) {
                    fragment = FriendProfileFragment.newInstance(contactItem);
                }
                break;
        }

        if (fragment != null) {
            fragment.setOnActionsListener(this);
            // Allowing state loss means a network callback that arrives after the activity saved
            // its state does not throw on commit.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onDealApply(ApplyData data, boolean agree) {
        showLoading();
        // The item's own id is sent for both kinds of application; the chosen handler hides the
        // spinner.
        if (data.isGroup()) {
            handleGroupApply(data.getId(), agree);
        } else {
            handleFriendApply(data.getId(), agree);
        }
    }

    @Override
    public void onDeleteFriend(ContactItemBean bean) {
        showLoading();
        // The server deletes by local id, while the conversation is removed by its chat id.
        FriendAPI.deleteFriend(bean.getLocalId(), new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.action_failed);
            }

            @Override
            public void onSuccess(BaseResult info) {
                hideLoading();
                ToastUtil.toastShortMessage(info.msg);

                ConversationManagerKit.getInstance().deleteConversation(bean.getId(), false);

                finish();
                // 退出单聊界面
                C2CChatManagerKit.getInstance().onForceExit();
            }
        });
    }

    @Override
    public void onReport(ContactItemBean bean) {
        new ReportDialog(this).setParams(bean.getLocalId(), bean.isGroup()).show();
    }

    @Override
    public void onSendButtonClick(ContactItemBean bean) {
        String accountCode = bean.getLocalId();
        // The application type is "2" for a group and "1" for a user; the local id goes as the
        // account code and the chat id as the receiving user.
        String applyType = bean.isGroup() ? "2" : "1";
        String sendUserId = bean.getId();
        FriendSendApplyActivity.start(this, accountCode, applyType,sendUserId);
    }

    @Override
    public void onStartConversation(ContactItemBean bean) {
        ChatInfo chatInfo = buildChatInfo(bean);
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        // The chat screen is started in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onStartMoments(ContactItemBean bean) {
        MomentsActivity.start(this,bean.getLocalId());
    }

    @Override
    public void onStartMomentsPermission(ContactItemBean bean) {
        MomentsAuthActivity.start(this,bean);
    }

    @Override
    public void onUpdateFriendRemark(String accountCode, final String remark) {
        FriendAPI.modifyRemark(accountCode, remark, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                // Event 1025 carries the outcome on both paths, and it is false on error. Event
                // CODE_UPDATE_CHAT_NAME carries the new remark only after success.
                MessageEventHelper.sendEvent(1025, false);
                ToastUtil.toastLongMessage(R.string.action_failed);
            }

            @Override
            public void onSuccess(BaseResult info) {
                MessageEventHelper.sendEvent(1025, info.isSuccess());
                MessageEventHelper.sendEvent(EventConstants.CODE_UPDATE_CHAT_NAME, remark);
                ToastUtil.toastShortMessage(info.msg);
                // Reloads the profile so the new remark shows up; this relies on contactItem
                // having been set.
                loadUserProfile(contactItem.getId(), contactItem.isFriend());
            }
        });
    }

    @Override
    public void onUserAvatar(ContactItemBean contactBean, View view) {
        // Shows the avatar URL full-screen, animating from the tapped view, and loads it with
        // Glide, using an error image if loading fails.
        PhotoViewer.INSTANCE.setSingleImage(contactBean.getAvatarurl(),view )
                .setImageLoader((imageView, data) -> {
                    Glide.with(imageView).load(data).error(R.mipmap.image_error)
                            .into(imageView);
                }).start(this);
    }

    /**
     * For a one-to-one chat, the title is the remark when it is non-empty and otherwise the
     * nickname. For example, an empty remark and a nickname "x" give the title "x". Groups always
     * use the nickname.
     */
    private ChatInfo buildChatInfo(ContactItemBean contactBean) {
        ChatInfo chatInfo = new ChatInfo();

        if (contactBean.isGroup()) {
            chatInfo.setType(V2TIMConversation.V2TIM_GROUP);
            chatInfo.setId(contactBean.getId());
            chatInfo.setChatName(contactBean.getNickname());
        } else {
            chatInfo.setType(V2TIMConversation.V2TIM_C2C);
            chatInfo.setId(contactBean.getId());
            chatInfo.setChatName(TextUtils.isEmpty(contactBean.getRemark()) ?
                    contactBean.getNickname() : contactBean.getRemark());
        }

        return chatInfo;
    }

    /**
     * fromType selects the fragment in showProfileFragment; NewFriendSearchActivity passes 2 with
     * an ApplyData.
     */
    public static void start(Context context, Serializable data, int fromType) {
        Intent starter = new Intent(context, ProfileActivity.class);
        starter.putExtra("content", data);
        starter.putExtra("from", fromType);
        context.startActivity(starter);
    }
}
