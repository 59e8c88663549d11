/*
 * Concrete chat layout that picks the group or one-to-one manager singleton from the current
 * ChatInfo. It fills the title bar, notice and background from IM lookups. setChatInfo stores the
 * chat in the base class, points the chosen kit at it (which resets the kit's provider) and binds
 * that empty provider to the adapter; the list fills when loadMessages runs. The adapter only
 * exists after initDefault, so calling setChatInfo earlier leaves the list unbound. One-to-one
 * chats also get an exit handler that finishes the host Activity, plus a friendship check and
 * profile load whose callbacks update views when they answer.
 */
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.v2.V2TIMFriendCheckResult;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.error.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoActivity;
import com.tencent.qcloud.tim.uikit.modules.group.manage.GroupRepository;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The chat layout as the chat screen uses it: initDefault, then setChatInfo, then loadMessages.
 * A one-to-one chat also checks the friendship (a notice when not friends) and loads the other
 * side's profile (title, avatar, the chat background set for this friend). A group chat loads its
 * group (title, the info page behind the title bar's right icon) and goes through the group kit.
 */
public class ChatLayout extends AbsChatLayout {
    /** The friend's custom info key of the chat background picture. */
    private static final String KEY_CHAT_BACKGROUND = "chat";
    /** V2TIMFriendCheckResult: friends both ways. */
    private static final int RELATION_BOTH = 3;

    public ChatLayout(Context context) {
        super(context);
    }

    public ChatLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void initDefault() {
        mTitleBar.getLeftIcon().setVisibility(View.VISIBLE);
        // Back only closes the screen when the context is itself an Activity; any other context
        // leaves the tap doing nothing.
        mTitleBar.setOnLeftClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        // No right-click handler is set here; for a group chat it is wired only once loadGroupInfo
        // answers.
        mTitleBar.setRightIcon(R.drawable.chat_title_more);
        mTitleBar.setTitle(R.string.setting_text, ITitleBarLayout.POSITION.RIGHT);
        // The adapter must exist before initListener and setChatInfo, because setDataProvider
        // ignores a provider while mAdapter is null.
        mAdapter = new MessageListAdapter();
        mMessageLayout.setAdapter(mAdapter);
        initListener();
    }

    @Override
    public ChatManagerKit getChatManager() {
        // With no chat set yet, the one-to-one kit is returned.
        if (mChatInfo != null && mChatInfo.isGroup()) {
            return GroupChatManagerKit.getInstance();
        }
        return C2CChatManagerKit.getInstance();
    }

    @Override
    public void setChatInfo(ChatInfo chatInfo) {
        // The chat is stored first so that checkFriendship, which reads mChatInfo, sees this chat.
        super.setChatInfo(chatInfo);
        if (chatInfo == null) {
            return;
        }
        if (chatInfo.isGroup()) {
            // The group path ends here; loadGroupInfo must be called separately for the title and
            // the info page.
            GroupChatManagerKit.getInstance().setCurrentChatInfo(chatInfo);
            setDataProvider(GroupChatManagerKit.getInstance().getProvider());
            return;
        }
        C2CChatManagerKit kit = C2CChatManagerKit.getInstance();
        kit.setCurrentChatInfo(chatInfo);
        // Runs when C2CChatManagerKit.onForceExit fires, closing this screen.
        kit.setExitHandler(() -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        setDataProvider(kit.getProvider());
        if (!chatInfo.isGroup()) {
            checkFriendship();
            loadUserProfile(chatInfo);
        }
    }

    /** A group chat: its group from IM gives the title, and the title bar's right icon opens its info page. */
    public void loadGroupInfo(ChatInfo chatInfo) {
        if (chatInfo == null || !chatInfo.isGroup()) {
            return;
        }
        GroupRepository.instance().loadGroupInfo(chatInfo.getId(), new V2TIMValueCallback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo info) {
                GroupChatManagerKit.getInstance().setCurrentGroupInfo(info);
                // The info page opens with the loaded GroupInfo, the same object just stored in
                // the group kit for getGroupInfo.
                mTitleBar.setTitle(info.getGroupName(), ITitleBarLayout.POSITION.MIDDLE);
                mTitleBar.setOnRightClickListener(v -> GroupInfoActivity.start(getContext(), info));
            }
        });
    }

    /** The open group chat's group once loadGroupInfo has it, else null. */
    public GroupInfo getGroupInfo() {
        return GroupChatManagerKit.getInstance().getCurrentGroupInfo();
    }

    /** Set by the chat screen before loading: whether scrolling to the top loads older messages. */
    public void setLoadMore(boolean loadMore) {
        // Passing null turns paging off. initListener sets this handler to loadMessages, so a call
        // here only sticks if it comes after initDefault.
        mMessageLayout.setLoadMoreMessageHandler(loadMore ? this::loadMessages : null);
    }

    /** Not friends both ways: the notice says so (the chat screen opens the profile on a tap). */
    public void checkFriendship() {
        if (mChatInfo == null || mChatInfo.isGroup()) {
            return;
        }
        // Captured so the answer marks the chat it was asked for, even if mChatInfo changes before
        // the answer arrives.
        ChatInfo chatInfo = mChatInfo;
        V2TIMManager.getFriendshipManager().checkFriend(chatInfo.getId(), 2, new V2TIMValueCallback<V2TIMFriendCheckResult>() {
            @Override
            public void onSuccess(V2TIMFriendCheckResult result) {
                boolean friend = result.getResultType() == RELATION_BOTH;
                chatInfo.setFriend(friend);
                // The notice text is set every time, but the notice only shows when the relation
                // is not both-way: a result type of 3 hides it and any other value shows it.
                mNoticeLayout.getContent().setText(R.string.not_friend_notice);
                mNoticeLayout.setVisibility(friend ? GONE : VISIBLE);
            }
        });
    }

    /** The other side's remark or nickname as the title, its avatar, and this chat's background. */
    public void loadUserProfile(ChatInfo chatInfo) {
        if (chatInfo == null || chatInfo.isGroup()) {
            return;
        }
        UserAPI.getFriendInfo(chatInfo.getId(), new V2TIMValueCallback<V2TIMFriendInfo>() {
            @Override
            public void onSuccess(V2TIMFriendInfo info) {
                // The remark wins. An empty remark falls back to the profile nickname, and if both
                // are empty the title from setChatInfo stays.
                String name = info.getFriendRemark();
                if (TextUtils.isEmpty(name) && info.getUserProfile() != null) {
                    name = info.getUserProfile().getNickName();
                }
                if (!TextUtils.isEmpty(name)) {
                    chatInfo.setChatName(name);
                    mTitleBar.setTitle(name, ITitleBarLayout.POSITION.MIDDLE);
                }
                if (info.getUserProfile() != null) {
                    chatInfo.setAvatarUrl(info.getUserProfile().getFaceUrl());
                }
                Map<String, byte[]> custom = info.getFriendCustomInfo();
                // The stored value is bytes, read as UTF-8 text and used as the image address. A
                // missing map, missing key or empty text clears the background, so a previously
                // shown picture does not remain.
                byte[] background = custom == null ? null : custom.get(KEY_CHAT_BACKGROUND);
                String url = background == null ? null : new String(background, StandardCharsets.UTF_8);
                if (TextUtils.isEmpty(url)) {
                    mBackground.setImageDrawable(null);
                } else {
                    Glide.with(mBackground.getContext()).load(url).into(mBackground);
                }
            }
        });
    }
}
