/*
 * Runs one conversation screen. onCreate reads a ChatInfo from the fragment arguments, and
 * onCreateView builds and wires the ChatLayout through setupLayout, which ends by loading group
 * info and messages. Taps on messages, avatars, the input bar and the extra input menu open
 * profile, settings, transfer, location and red-pack screens. A red-pack tap goes through a server
 * state check (checkPacketState), a receive dialog (showReceivePackDialog) and a claim request
 * (requestReceivePacket), and each of these can change the message's custom int and redraw that
 * list row. EventBus events and activity results feed mentions, title and background changes back
 * into the layout, and group chats also report screenshots to the server.
 */
package com.midaza.suichat.ui.modules.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupAtInfo;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.base.OnMultiClickListener;
import com.tencent.qcloud.tim.uikit.bean.CustomMessageBean;
import com.tencent.qcloud.tim.uikit.bean.RedPackState;
import com.tencent.qcloud.tim.uikit.bean.ServiceBean;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.component.eventbus.EventConstants;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEvent;
import com.tencent.qcloud.tim.uikit.component.media.ScreenshotListenManager;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.ConfigAPI;
import com.tencent.qcloud.tim.uikit.component.network.api.CustomAPI;
import com.tencent.qcloud.tim.uikit.component.widgets.RoundImageView;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.MenuLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.StartGroupMemberSelectActivity;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.StringUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.photoviewer.PhotoViewer;
import com.midaza.suichat.ui.modules.contact.ChatSettingActivity;
import com.midaza.suichat.ui.modules.contact.ProfileActivity;
import com.midaza.suichat.ui.modules.mine.UserHelpActivity;

import app.ui.chat.widget.dialog.MemberActionDialog;
import app.ui.chat.widget.input.menu.ChatMenuManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters: onCreate must set chatInfo before onCreateView, because setupLayout,
 * the menu handlers and the event handler all read chatInfo directly.
 */
public class ChatFragment extends BaseFragment {

    /**
     * Holds the inflated fragment view so setupLayout can find the chat layout in it after
     * onCreateView assigns it.
     */
    private View rootView;
    private ChatInfo chatInfo;
    private ChatLayout chatLayout;
    private TitleBarLayout titleBar;
    private Vibrator vibrator;
    /**
     * Holds the most recent receive dialog. Each showReceivePackDialog call replaces it, and the
     * open, look and close handlers dismiss whichever dialog the field holds at click time.
     */
    private Dialog packDialog;
    /**
     * Registered only for group chats in onCreate. On each screenshot it posts the group id from
     * the chat layout to the server and vibrates for 500 ms if the server reports success and a
     * vibrator was obtained; network errors are ignored.
     */
    private ScreenshotListenManager.OnScreenShotListener screenShotListener = new ScreenshotListenManager.OnScreenShotListener() {
        @Override
        public void onShot(String imagePath) {
            CustomAPI.sendScreenShotNotify(chatLayout.getGroupInfo().getGroupId(), new SimpleCallBack<BaseResult>() {
                @Override
                public void onSuccess(BaseResult baseResult) {
                    if (baseResult.isSuccess() && null != vibrator) {
                        vibrator.vibrate(500);
                    }
                }

                @Override
                public void onError(ApiException e) {

                }
            });
        }
    };

    /**
     * Collapses the conversation's mention records into one code: 0 means none, 1 means mentioned
     * me, 2 means mentioned everyone and 3 means both. Flags from separate records combine, so one
     * AT_ME record plus one AT_ALL record also gives 3, and an AT_ALL_AT_ME record alone sets
     * both. A null or empty list gives 0, and records with other at-types are skipped.
     */
    private int resolveAtType(List<V2TIMGroupAtInfo> list) {
        if (list == null || list.isEmpty()) {
            return 0;
        }

        boolean hasAtAll = false;
        boolean hasAtMe = false;

        for (V2TIMGroupAtInfo item : list) {
            if (item.getAtType() == V2TIMGroupAtInfo.AT_TYPE_AT_ME) {
                hasAtMe = true;
                continue;
            }

            if (item.getAtType() == V2TIMGroupAtInfo.AT_TYPE_AT_ALL) {
                hasAtAll = true;
                continue;
            }

            if (item.getAtType() == V2TIMGroupAtInfo.AT_TYPE_AT_ALL_AT_ME) {
                hasAtAll = true;
                hasAtMe = true;
            }
        }

        if (hasAtAll && hasAtMe) {
            return 3;
        }

        if (hasAtAll) {
            return 2;
        }

        return hasAtMe ? 1 : 0;
    }

    /**
     * Must run after rootView is inflated and chatInfo is set. initDefault is called before
     * setChatInfo, so the layout is initialised before the conversation is bound to it. The
     * helper, official and customer ids from AccountManager get a trimmed title bar, and the
     * method ends with loadChatData, so messages start loading as soon as the view is built.
     */
    private void setupLayout() {
        chatLayout = rootView.findViewById(R.id.chat_layout);
        chatLayout.initDefault();
        // 传入ChatInfo，开启聊天能力
        chatLayout.setChatInfo(chatInfo);
        // The mention banner is set once here from the at-info list carried in chatInfo.
        updateAtInfo();
        titleBar = chatLayout.getTitleBar();
        // The helper and official ids share this branch: both lose the right title bar controls
        // and the input bar, so the user cannot type to these accounts from this screen.
        if (chatInfo.getId().equals(AccountManager.instance().getHelperTXCode())
                || chatInfo.getId().equals(AccountManager.instance().getOfficialTXCode())) {
            titleBar.getRightIcon().setVisibility(View.GONE);
            titleBar.getRightTitle().setVisibility(View.GONE);
            chatLayout.getInputLayout().setVisibility(View.GONE);
        }
        // 客服账号聊天特殊处理
        if (chatInfo.getId().equals(AccountManager.instance().getHelperTXCode())) {
            // For the helper id only, the menu layout takes the place of the hidden input bar and
            // offers two actions: fetching the live service account and opening the help center.
            chatLayout.getMenuLayout().setVisibility(View.VISIBLE);
            chatLayout.getMenuLayout().setMenuClickListener(new MenuLayout.MenuClickListener() {
                @Override
                public void onCustomerServiceClick() {
                    loadServiceAccount();
                }

                @Override
                public void onHelpCenterClick() {
                    UserHelpActivity.start(ChatFragment.this.getActivity());
                }
            });
        }
        // Customer-service chats keep the input bar and lose only the settings entry in the title
        // bar.
        if (chatInfo.getId().equals(AccountManager.instance().getCustomerTXCode())) {
            titleBar.getRightIcon().setVisibility(View.GONE);
            titleBar.getRightTitle().setVisibility(View.GONE);
        }
        // 点击通知栏，跳转到资料页
        chatLayout.getNoticeLayout().setOnNoticeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileActivity.start(ChatFragment.this.getActivity(), chatInfo, 1);
            }
        });

        titleBar.setOnLeftClickListener((v) -> onBackClicked(v));
        // Only one-to-one chats attach a right-click handler, which opens ChatSettingActivity;
        // group chats attach none here.
        if (chatInfo.getType() == V2TIMConversation.V2TIM_C2C) {
            titleBar.setOnRightClickListener((v) -> onRightClicked(v));
        }

        chatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {

            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                // The popup gets position - 1, one less than the clicked position, while the other
                // handlers in this class pass position unchanged.
                chatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo message) {
                // A tap on another user's avatar opens that user's profile, except for the three
                // service account ids. The user's own avatar, those service accounts, and any tap
                // while the fragment is finishing fall through to the full-screen preview instead.
                if (null != message && !message.isSelf() && !ChatFragment.this.isFinishing()
                        && !message.getFromUser().equals(AccountManager.instance().getCustomerTXCode())
                        && !message.getFromUser().equals(AccountManager.instance().getHelperTXCode())
                        && !message.getFromUser().equals(AccountManager.instance().getOfficialTXCode())) {
                    ContactItemBean friendInfo = new ContactItemBean(message.getFromUser());
                    // viewType starts at 1 and becomes 5 for group messages. Group messages also
                    // put the message's group id on the contact bean when the underlying IM
                    // message is present.
                    int viewType = 1;
                    if (message.isGroup()) {
                        viewType = 5;
                        V2TIMMessage timMsg = message.getTimMessage();
                        if (null != timMsg) {
                            friendInfo.setGroupTXCode(timMsg.getGroupID());
                        }
                    }
                    ProfileActivity.start(ChatFragment.this.getActivity(), friendInfo, viewType);
                    return;
                }
                // The preview shows the current user's avatar for own messages and, for everyone
                // else, the conversation avatar from chatInfo rather than the sender's avatar.
                showAvatarPreview(view,
                        message.isSelf() ? AccountManager.instance().getUserInfo().avatarUrl
                                : ChatFragment.this.chatInfo.getAvatarUrl());
            }

            @Override
            public boolean onUserIconLongClick(View view, final int position, MessageInfo message) {
                // A long press acts only in group chats and only on other members' messages. It
                // returns true in every case, so the long press is consumed even in one-to-one
                // chats and on own messages.
                if (null != chatInfo && chatInfo.isGroup()) {
                    if (message == null || message.isSelf()) {
                        return true;
                    }
                    MemberActionDialog dialog = new MemberActionDialog(ChatFragment.this.getActivity()).setData(chatInfo.getId(), message);
                    dialog.setOnActionListener(new MemberActionDialog.OnActionListener() {
                        @Override
                        public void onMention(String txcode, MessageInfo messageInfo) {
                            String userId = messageInfo.getFromUser();
                            String nameCard = messageInfo.getAliasOrName();
                            // Inserts the member as a mention with the flag set to true (the
                            // member-select paths pass false), then opens the keyboard.
                            chatLayout.getInputLayout().updateInputText(nameCard, userId, true);
                            // 禁止消息列表拦截触摸事件
                            chatLayout.getMessageLayout().requestDisallowInterceptTouchEvent(true);
                            chatLayout.getInputLayout().showSoftInput();
                        }

                        @Override
                        public void onSendExclusiveRedPack(String txcode, MessageInfo messageInfo) {
                            String userId = messageInfo.getFromUser();
                            SendExclusiveRedPackActivity.start(ChatFragment.this.getActivity(), userId, txcode);
                        }
                    });
                    dialog.show();
                }
                return true;
            }

            @Override
            public void onMessageFileOnClick(View view, int position, MessageInfo messageInfo) {

            }

            @Override
            public void onMessageOnClick(View view, final int position, MessageInfo messageInfo) {
                // Only custom messages react to taps; the branches below dispatch on the message
                // type string.
                if (null == messageInfo || messageInfo.getCustomMessage() == null) {
                    return;
                }
                final CustomMessageBean msg = messageInfo.getCustomMessage();
                // 红包消息为1；专属红包为8；转账消息为6；地图消息为13
                Log.i(TAG, "onMessageOnClick, isGroup:" + messageInfo.isGroup() + "===" + messageInfo.getExtra()
                        + "\n" + messageInfo.toShortString() + "\n" + msg.toString());
                if ("1".equals(msg.getMsgType())) {
                    // Expiry is decided locally by comparing the device clock, in milliseconds,
                    // with the message's date time.
                    boolean isExpired = System.currentTimeMillis() > msg.getDateTime();
                    // For group packets, an unclaimed and unexpired packet is checked with the
                    // server. An unclaimed but expired one is marked 2 and shown as an expired
                    // dialog with no network call. Any other local state opens the detail screen
                    // directly. For example, customInt 0 with a date time in the past takes the
                    // second branch.
                    if (messageInfo.isGroup()) {
                        Log.d(TAG, "===onMessageOnClick, CustomInt: " + messageInfo.getCustomInt());
                        // 红包 0抢红包,显示红包状态;1.已领完;2.已过期
                        if (messageInfo.getCustomInt() == 0 && !isExpired) {
                            checkPacketState(msg, position, messageInfo);
                        } else if (messageInfo.getCustomInt() == 0) {
                            messageInfo.setCustomInt(2);
                            showReceivePackDialog(msg, messageInfo, position);
                        } else {
                            showRedPackDetail(msg, messageInfo);
                        }
                    } else {
                        // In one-to-one chats the sender always checks with the server, whatever
                        // the local state; the receiver follows the same three-way rule as in
                        // groups.
                        if (messageInfo.isSelf()) {
                            checkPacketState(msg, position, messageInfo);
                        } else {
                            Log.d(TAG, "===onMessageOnClick Type:" + messageInfo.getCustomInt() + "===");
                            if (messageInfo.getCustomInt() == 0 && !isExpired) {
                                checkPacketState(msg, position, messageInfo);
                            } else if (messageInfo.getCustomInt() == 0) {
                                messageInfo.setCustomInt(2);
                                showReceivePackDialog(msg, messageInfo, position);
                            } else {
                                showRedPackDetail(msg, messageInfo);
                            }
                        }
                    }
                } else if ("8".equals(msg.getMsgType())) {
                    // Exclusive packets carry their group id in the message's extra JSON under
                    // "qunid". If parsing fails, the error is printed and the group id keeps its
                    // previous value, which requestReceivePacket later passes to
                    // receiveExclusiveRedPack.
                    String extraStr = messageInfo.getExtra().toString();
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(extraStr);
                        if (obj.has("qunid")) {
                            msg.setGroupId(obj.getInt("qunid"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    boolean isExpired = System.currentTimeMillis() > msg.getDateTime();
                    if (messageInfo.isSelf()) {
                        checkPacketState(msg, position, messageInfo);
                    } else if (!AccountManager.instance().getUserId().equals("" + msg.getReceiverId())) {
                        // Reached when the current user is not the sender and their id, compared
                        // as text, differs from the packet's receiver id; such users only get a
                        // toast.
                        ToastUtil.toastShortMessage(getString(R.string.red_packet_receive_error_prompt_a));
                    } else {
                        if (messageInfo.getCustomInt() == 0 && !isExpired) {
                            checkPacketState(msg, position, messageInfo);
                        } else if (messageInfo.getCustomInt() == 0) {
                            messageInfo.setCustomInt(2);
                            showReceivePackDialog(msg, messageInfo, position);
                        } else {
                            showRedPackDetail(msg, messageInfo);
                        }
                    }
                } else if ("6".equals(msg.getMsgType())) {
                    // The transfer detail screen is skipped while the fragment is finishing.
                    if (ChatFragment.this.isFinishing()) {
                        return;
                    }
                    TransferInfoActivity.start(ChatFragment.this.getActivity(), msg);
                } else if ("2".equals(msg.getMsgType()) || "7".equals(msg.getMsgType())) {
                    // Types 2 and 7 open the red-pack detail directly, with no state check.
                    showRedPackDetail(msg, messageInfo);
                } else if ("10".equals(msg.getMsgType()) || "12".equals(msg.getMsgType())) {
                    // Types 10 and 12 open the profile of the id returned by getmBeiTuiRenTxcode,
                    // with view type 1.
                    ChatInfo fInfo = new ChatInfo();
                    fInfo.setId(msg.getmBeiTuiRenTxcode());
                    ProfileActivity.start(ChatFragment.this.getActivity(), fInfo, 1);
                } else if ("13".equals(msg.getMsgType())) {
                    // Opens the location screen with false and the tapped message; the input menu
                    // opens it with true and null instead.
                    SendLocationActivity.start(ChatFragment.this.getActivity(), ChatFragment.this.chatInfo.getId(), false, msg);
                }
            }
        });

        // The member picker gets a minimal GroupInfo that carries only the id and name from
        // chatInfo.
        chatLayout.getInputLayout().setStartActivityListener(new InputLayout.onStartActivityListener() {
            @Override
            public void onStartGroupMemberSelectActivity() {
                // 打开群成员选择
                GroupInfo groupInfo = new GroupInfo();
                groupInfo.setId(chatInfo.getId());
                groupInfo.setChatName(chatInfo.getChatName());
                StartGroupMemberSelectActivity.startForResult(ChatFragment.this.getActivity(), groupInfo);
            }

            @Override
            public boolean handleStartGroupLiveActivity() {
                // Returns true without doing anything else.
                return true;
            }

        });
        loadChatData();
    }

    /**
     * Maps the message's group flag to the IM conversation type and opens the detail screen for
     * the packet id; every call in this class passes false as the last argument.
     */
    private void showRedPackDetail(CustomMessageBean msg, MessageInfo messageInfo) {
        int chatType = messageInfo.isGroup() ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C;
        RedPackDetailActivity.start(getActivity(), msg.getId(), chatType, false);
    }

    /**
     * Finishing the host activity closes this chat screen with it.
     */
    private void onBackClicked(View view) {
        if (getActivity() != null && !isFinishing()) {
            getActivity().finish();
        }
    }

    private void onRightClicked(View view) {
        if (isFinishing()) {
            return;
        }
        ChatSettingActivity.start(getActivity(), chatInfo);
    }

    /**
     * Used by the dialog's close button; it dismisses whichever dialog packDialog currently holds.
     */
    private void dismissPackDialog(View view) {
        packDialog.dismiss();
    }

    /**
     * Asks the server for a packet's state, then routes to the receive dialog or the detail screen
     * and usually updates the message's custom int. Exclusive packets (type 8) read zsState and
     * all others read state; a parse failure falls back to 0. The loading indicator stays up until
     * either callback returns.
     */
    private void checkPacketState(final CustomMessageBean msg, final int position, final MessageInfo messageInfo) {
        showLoading();
        CustomAPI.getPacketState(msg, new SimpleCallBack<ResultWrapper<RedPackState>>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(ResultWrapper<RedPackState> result) {
                hideLoading();
                RedPackState data = result.data;
                int state = 0;
                try {
                    if ("8".equals(msg.getMsgType())) {
                        state = StringUtil.parseInt(data.zsState);
                    } else {
                        state = StringUtil.parseInt(data.state);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    state = 0;
                }
                // A failed result or a negative state drops to the server-message branch. A
                // negative state with no server message does nothing at all.
                if (result.isSuccess() && state >= 0) {
                    if ("8".equals(msg.getMsgType())) {
                        // For exclusive packets, state 5 offers the receive dialog, state 2 marks
                        // the row 1 before opening detail, and any other value opens detail
                        // without changing the local state.
                        if (state == 5) {
                            showReceivePackDialog(msg, messageInfo, position);
                        } else if (state == 2) {
                            messageInfo.setCustomInt(1);
                            showRedPackDetail(msg, messageInfo);
                        } else {
                            showRedPackDetail(msg, messageInfo);
                        }
                    } else {
                        // For normal packets, state 1 offers the dialog. State 3 marks the row 1,
                        // then shows detail to a one-to-one sender and the dialog to everyone
                        // else. State 4 marks 0 for the sender and 1 for others before opening
                        // detail, and any other value marks 1. For example, a group receiver whose
                        // check returns 3 sees the dialog with customInt 1, which shows the look
                        // link and no open button.
                        if (state == 1) {
                            showReceivePackDialog(msg, messageInfo, position);
                        } else if (state == 3) {
                            messageInfo.setCustomInt(1);
                            if (messageInfo.isSelf() && !messageInfo.isGroup()) {
                                showRedPackDetail(msg, messageInfo);
                            } else {
                                showReceivePackDialog(msg, messageInfo, position);
                            }
                        } else if (state == 4) {
                            if (messageInfo.isSelf()) {
                                messageInfo.setCustomInt(0);
                                showRedPackDetail(msg, messageInfo);
                            } else {
                                messageInfo.setCustomInt(1);
                                showRedPackDetail(msg, messageInfo);
                            }
                        } else {
                            messageInfo.setCustomInt(1);
                            showRedPackDetail(msg, messageInfo);
                        }
                    }
                    // The row is redrawn after every successful route, so the bubble picks up any
                    // new custom int.
                    refreshMessageItem(position);
                } else if (!TextUtils.isEmpty(result.msg)) {
                    // A failure message containing 已过期 on an exclusive packet marks it expired (2)
                    // and redraws the row only for the sender; a receiver who gets that text sees
                    // no toast and no dialog. Every other failure message is shown as a toast.
                    if (result.msg.contains("已过期") && "8".equals(msg.getMsgType())) {
                        if (messageInfo.isSelf()) {
                            messageInfo.setCustomInt(2);
                            showRedPackDetail(msg, messageInfo);
                            refreshMessageItem(position);
                        }
                    } else {
                        ToastUtil.toastLongMessage(result.msg);
                    }
                }
            }
        });
    }

    /**
     * A null or empty URL shows nothing. The context is cast to AppCompatActivity, so the host
     * activity must be one.
     */
    private void showAvatarPreview(View view, String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            return;
        }
        PhotoViewer.INSTANCE
                .setSingleImage(avatarUrl, view)
                .setImageLoader((imageView, url) -> Glide.with(imageView).load(url).error(R.mipmap.image_error).into(imageView))
                .start((AppCompatActivity) getContext());
    }

    /**
     * Claims a packet. The endpoint is chosen by the chat's group flag, not the message's: group
     * chats use the exclusive endpoint with the group id for type 8 and the group endpoint
     * otherwise, while one-to-one chats use the single endpoint. The server message is shown as a
     * toast whether or not the claim succeeded; on success, while the fragment is not finishing,
     * the row is marked 1, detail opens and the row is redrawn.
     */
    private void requestReceivePacket(final CustomMessageBean msg, final MessageInfo messageInfo, final int position) {
        showLoading();
        SimpleCallBack<BaseResult> callBack = new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.red_pack_msg_receive_failed);
            }

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                ToastUtil.toastLongMessage(result.msg);
                if (result.isSuccess() && !ChatFragment.this.isFinishing()) {
                    messageInfo.setCustomInt(1);
                    showRedPackDetail(msg, messageInfo);
                    refreshMessageItem(position);
                }
            }
        };
        if (chatInfo.isGroup()) {
            if ("8".equals(msg.getMsgType())) {
                CustomAPI.receiveExclusiveRedPack(msg.getId(), msg.getGroupId(), callBack);
            } else {
                CustomAPI.receiveGroupPacket(msg.getId(), msg.getReceiverId(), callBack);
            }
        } else {
            CustomAPI.receivePacket(msg.getId(), msg.getReceiverId(), callBack);
        }
    }

    /**
     * Sends a nudge to one friend by id. Success vibrates for 500 ms, a failed result shows the
     * server message as a toast, and a network error shows a generic failure toast. This expects
     * vibrator to have been set in onCreate.
     */
    private void sendFriendShock(String txcode) {
        CustomAPI.shockedFriend(txcode, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.action_failed);
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoading();
                if (baseResult.isSuccess()) {
                    vibrator.vibrate(500);
                } else {
                    ToastUtil.toastShortMessage(baseResult.msg);
                }
            }
        });
    }

    /**
     * Works like sendFriendShock but calls the group endpoint with the group id.
     */
    private void sendGroupShock(String txCode) {
        CustomAPI.shockedGroup(txCode, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(R.string.action_failed);
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoading();
                if (baseResult.isSuccess()) {
                    vibrator.vibrate(500);
                } else {
                    ToastUtil.toastShortMessage(baseResult.msg);
                }
            }
        });
    }

    /**
     * Builds a new dialog on every call and stores it in packDialog. Custom int 2 shows only the
     * time-out group, 1 shows the "hand slow" title with the look link, and 0 shows the open
     * button, plus the look link on the user's own group packets. For example, customInt 0 on
     * someone else's group packet shows only the open button.
     */
    private void showReceivePackDialog(CustomMessageBean msg, MessageInfo messageInfo, int position) {
        // No dialog is built without an attached activity.
        if (getActivity() == null) {
            return;
        }
        packDialog = new Dialog(getActivity(), R.style.MyDialog);
        packDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        packDialog.setContentView(R.layout.popup_receive_pack);
        RoundImageView packAvatar = packDialog.findViewById(R.id.pack_sender_avatar);
        TextView packSender = packDialog.findViewById(R.id.pack_tv_sender);
        TextView packTitle = packDialog.findViewById(R.id.pack_tv_title);
        ImageView packOpen = packDialog.findViewById(R.id.pack_iv_open);
        Group packTimeOut = packDialog.findViewById(R.id.pack_time_out_group);
        TextView tvLook = packDialog.findViewById(R.id.pack_tv_look);
        packAvatar.setRectRadius(6);
        Glide.with(getContext())
                .load(msg.getAvatarUrl())
                .placeholder(R.mipmap.image_head)
                .error(R.mipmap.image_head)
                .into(packAvatar);
        packSender.setText(getString(R.string.red_pack_sender, msg.getNickname()));
        packTitle.setText(msg.getName());
        if (messageInfo.getCustomInt() == 2) {
            packTimeOut.setVisibility(View.VISIBLE);
            packOpen.setVisibility(View.GONE);
            packTitle.setVisibility(View.GONE);
            tvLook.setVisibility(View.GONE);
        } else if (messageInfo.getCustomInt() == 1) {
            packTimeOut.setVisibility(View.GONE);
            packOpen.setVisibility(View.GONE);
            tvLook.setVisibility(View.VISIBLE);
            packTitle.setText(R.string.hand_slow);
        } else {
            packOpen.setVisibility(View.VISIBLE);
            tvLook.setVisibility(View.GONE);
            if (messageInfo.isGroup() && messageInfo.isSelf()) {
                tvLook.setText(R.string.check_receive_detail);
                tvLook.setVisibility(View.VISIBLE);
            }
            // Opening dismisses the dialog first, then claims the packet with the same message and
            // position.
            packOpen.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    packDialog.dismiss();
                    requestReceivePacket(msg, messageInfo, position);
                }
            });
            packTimeOut.setVisibility(View.GONE);
        }
        // The open label copies the open image's visibility, so the two show or hide together.
        packDialog.findViewById(R.id.pack_tv_open).setVisibility(packOpen.getVisibility());

        // The look listener is set in every state, but the link is reachable only in states where
        // it was made visible.
        tvLook.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                packDialog.dismiss();
                showRedPackDetail(msg, messageInfo);
            }
        });
        packDialog.findViewById(R.id.pack_iv_close).setOnClickListener((v) -> dismissPackDialog(v));
        packDialog.show();
        // Redraws the row at once so the bubble reflects any custom int set before the dialog was
        // shown, such as the 2 set for expired packets.
        refreshMessageItem(position);
    }

    /**
     * Opens a new ChatActivity for the service account as a one-to-one chat, using its tx code as
     * both the chat id and the conversation id, and adds FLAG_ACTIVITY_NEW_TASK to the intent.
     */
    private void openServiceChat(ServiceBean service) {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(V2TIMConversation.V2TIM_C2C);
        chatInfo.setId(service.txCode);
        chatInfo.setChatName(service.nickName);
        chatInfo.setConversationId(service.txCode);
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Fetches the current service account, stores its code in AccountManager and then opens a chat
     * with it. A failed result or a network error only hides the loading indicator.
     */
    private void loadServiceAccount() {
        ConfigAPI.getServerAccount(new SimpleCallBack<ResultWrapper<ServiceBean>>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
            }

            @Override
            public void onSuccess(ResultWrapper<ServiceBean> result) {
                hideLoading();
                if (result.isSuccess()) {
                    AccountManager.instance().setCustomerTXCode(result.data.txCode);
                    openServiceChat(result.data);
                }
            }
        });
    }

    /**
     * Turns resolveAtType's code into the banner text; 0 and any unexpected code hide the banner.
     */
    private void updateAtInfo() {
        int atType = resolveAtType(chatInfo.getAtInfoList());
        switch (atType) {
            case 1:
                chatLayout.getAtInfoLayout().setVisibility(View.VISIBLE);
                chatLayout.getAtInfoLayout().setText(getString(R.string.ui_at_me));
                break;
            case 2:
                chatLayout.getAtInfoLayout().setVisibility(View.VISIBLE);
                chatLayout.getAtInfoLayout().setText(getString(R.string.ui_at_all));
                break;
            case 3:
                chatLayout.getAtInfoLayout().setVisibility(View.VISIBLE);
                chatLayout.getAtInfoLayout().setText(getString(R.string.ui_at_all_me));
                break;
            case 0:
            default:
                chatLayout.getAtInfoLayout().setVisibility(View.GONE);
                break;
        }
    }

    // 刷新单个消息项显示
    private void refreshMessageItem(final int position) {
        // Any exception from the adapter update is printed and swallowed, so a failure here never
        // reaches the click or network callback that called it.
        try {
            RecyclerView.Adapter msgAdapter = chatLayout.getMessageLayout().getAdapter();
            if (null != msgAdapter) {
                msgAdapter.notifyItemChanged(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until chatInfo is set. Otherwise it enables load-more, loads group info and
     * then loads messages, in that order.
     */
    public void loadChatData() {
        if (chatInfo == null) {
            return;
        }
        chatLayout.setLoadMore(true);
        chatLayout.loadGroupInfo(chatInfo);
        // 加载聊天消息
        chatLayout.loadMessages();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Only an OK result for request 33 fills a mention into the input, using the same extra
        // keys as event CODE_DING_GROUP_MEMBER.
        if (requestCode == 33 && resultCode == Activity.RESULT_OK) {
            String userId = data.getStringExtra("user_id_select");
            String nameCard = data.getStringExtra("user_namecard_select");
            chatLayout.getInputLayout().updateInputText(nameCard, userId, false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, onCreate returns before getting the vibrator, starting screenshot
        // listening or subscribing to EventBus.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        chatInfo = (ChatInfo) bundle.getSerializable("chatInfo");
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Screenshot reporting starts only for group conversations.
        if (chatInfo.getType() == V2TIMConversation.V2TIM_GROUP) {
            ScreenshotListenManager.instance().addOnScreenShotListener(screenShotListener);
            ScreenshotListenManager.instance().startListening();
        }
        // The check stops a repeated onCreate from registering twice, which EventBus would reject
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before setupLayout, which looks up the chat layout inside it.
        rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        setupLayout();
        // The extra input menu is attached after setupLayout, so chatLayout already exists. Each
        // action reads the chat either from chatInfo or from the chat layout's own ChatInfo.
        ChatMenuManager menuManager = new ChatMenuManager(getActivity());
        menuManager.setOnMenuClickListener(new ChatMenuManager.OnMenuClickListener() {
            @Override
            public void onCardClick() {
                //点击跳转到名片发送页面
                SendCarteActivity.start(ChatFragment.this.getActivity(), chatInfo.getType(), chatLayout.getChatInfo().getId());
            }

            @Override
            public void onRedPackClick() {
                //点击跳转到红包类
                Log.i("===mChatLayout==", chatLayout.getChatInfo().getId() + "===" + chatLayout.getChatInfo().getType());
                // Logs the chat id and type, then starts the red-pack sender for them with false
                // and an empty string as the last two arguments.
                SendRedPackActivity.start(ChatFragment.this.getActivity(), chatLayout.getChatInfo().getId(),
                        chatLayout.getChatInfo().getType(), false, "");
            }

            @Override
            public void onTransferClick() {
                //点击跳转到转钱页面
                if (ChatFragment.this.isFinishing()) {
                    return;
                }
                // Reached only while the fragment is not finishing.
                TransferCashActivity.start(ChatFragment.this.getActivity(), chatInfo);
            }

            @Override
            public void onShockClick() {
                //发送震一震
                if (chatInfo.getType() == V2TIMConversation.V2TIM_GROUP) {
                    // Group chats nudge the group and other chats nudge the friend; both take the
                    // id from the layout's ChatInfo.
                    sendGroupShock(chatLayout.getChatInfo().getId());
                } else {
                    sendFriendShock(chatLayout.getChatInfo().getId());
                }
            }

            @Override
            public void onLocationClick() {
                //点击跳转到地图分享
                SendLocationActivity.start(ChatFragment.this.getActivity(), chatInfo.getId(), true, null);
            }
        });
        menuManager.attach(chatLayout);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus before super.onDestroy, then exits the chat and cancels any
        // running vibration.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (null != chatLayout) {
            chatLayout.exitChat();
        }
        if (null != vibrator) {
            vibrator.cancel();
        }
    }

    /**
     * Delivered on the main thread, which every branch needs because each one touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent<?> event) {
        // Event CODE_CLEAR_RECORD carries a group id and clears the data provider only for this chat. Event CODE_FRIEND_APPLY_PASSED
        // rechecks the friendship only when the id matches this chat.
        if (event.getWhat() == EventConstants.CODE_CLEAR_RECORD && event.getData() instanceof String) {
            String groupId = (String) event.getData();
            // The provider is cleared only when the id matches this chat; the instanceof check
            // above ignores events whose data is not a String.
            if (TextUtils.equals(groupId, chatInfo.getId())) {
                chatLayout.setDataProvider(null);
            }
        } else if (event.getWhat() == EventConstants.CODE_FRIEND_APPLY_PASSED) {
            // The data is cast to CharSequence, so this event must carry one.
            CharSequence userId = (CharSequence) event.getData();
            if (TextUtils.equals(userId, chatInfo.getId())) {
                // 检查好友关系
                chatLayout.checkFriendship();
            }
        } else if (event.getWhat() == EventConstants.CODE_DING_GROUP_MEMBER) {
            // Event CODE_DING_GROUP_MEMBER carries a member selection in a Bundle, with the same keys as the activity
            // result.
            Bundle bundle = (Bundle) event.getData();
            // Mentions inserted here pass false, unlike the long-press mention.
            String userId = bundle.getString("user_id_select");
            String nameCard = bundle.getString("user_namecard_select");
            chatLayout.getInputLayout().updateInputText(nameCard, userId, false);
        } else if (event.getWhat() == EventConstants.CODE_UPDATE_CHAT_BACKGROUND) {
            // A background change reloads the profile for chatInfo.
            chatLayout.loadUserProfile(chatInfo);
        } else if (event.getWhat() == EventConstants.CODE_UPDATE_CHAT_NAME) {
            // 更新标题
            if (chatInfo.isGroup()) {
                GroupInfo group = (GroupInfo) event.getData();
                // For example, a group named Team with 8 members gets the title Team(8).
                String title = group.getGroupName() + "(" + group.getMemberCount() + ")";
                chatLayout.getTitleBar().setTitle(title, ITitleBarLayout.POSITION.MIDDLE);
            } else {
                // One-to-one chats reload the profile instead of reading the event data.
                chatLayout.loadUserProfile(chatInfo);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止播放语音
        AudioPlayer.getInstance().stopPlay();
    }

}
