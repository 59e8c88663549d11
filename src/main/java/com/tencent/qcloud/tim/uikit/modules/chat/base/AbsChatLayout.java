/*
 * Base LinearLayout for the chat screen. Both constructors inflate chat_layout and look up its
 * child views into protected fields; the adapter and ChatInfo are set later. Subclasses supply
 * getChatManager, and every list action (paging, sending, revoking, deleting, leaving) is
 * forwarded to that manager, which owns the ChatProvider the adapter shows. initListener wires the
 * pop menu, paging and input handlers, and needs the views and mAdapter in place first. Two public
 * static nested classes expose the layout through a public field to the runnables they are handed,
 * and the input handler routes recording-status changes to the private overlay logic.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.NoticeLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.MenuLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import app.chat.input.callback.ChatLayoutMessageHandler;
import app.chat.input.callback.DelayedScrollToEndRunnable;
import app.chat.input.callback.ScrollToEndRunnable;

/**
 * The chat screen's layout: title bar, notice, @ line, message list over the chat background,
 * the recording overlay, the helper menu and the input. Sends, loads, revokes and deletes through
 * the chat manager of the subclass.
 */
public abstract class AbsChatLayout extends LinearLayout {
    /**
     * Delay in milliseconds that MessageSentCallback waits before its posted scroll.
     */
    private static final long SCROLL_DELAY_MS = 100;

    protected TitleBarLayout mTitleBar;
    protected NoticeLayout mNoticeLayout;
    protected TextView mAtInfoLayout;
    protected MessageLayout mMessageLayout;
    protected ImageView mBackground;
    protected InputLayout mInputLayout;
    protected MenuLayout mMenuLayout;
    protected View mRecordingGroup;
    protected ImageView mRecordingIcon;
    protected TextView mRecordingTips;
    protected MessageListAdapter mAdapter;
    protected ChatInfo mChatInfo;
    /**
     * Taken from the recording icon's drawable when recording starts, so later statuses can stop
     * the same animation.
     */
    private AnimationDrawable mRecordingAnimation;

    public AbsChatLayout(Context context) {
        super(context);
        initViews();
    }

    public AbsChatLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Inflated with this as the root, so chat_layout's views become children of this layout
        // and the lookups below can find them.
        inflate(getContext(), R.layout.chat_layout, this);
        mTitleBar = findViewById(R.id.chat_title_bar);
        mNoticeLayout = findViewById(R.id.chat_notice_layout);
        mAtInfoLayout = findViewById(R.id.chat_at_text_view);
        mMessageLayout = findViewById(R.id.chat_message_layout);
        mBackground = findViewById(R.id.chat_background);
        mInputLayout = findViewById(R.id.chat_input_layout);
        mMenuLayout = findViewById(R.id.chat_menu_layout);
        mRecordingGroup = findViewById(R.id.voice_recording_view);
        mRecordingIcon = findViewById(R.id.recording_icon);
        mRecordingTips = findViewById(R.id.recording_tips);
    }

    public abstract ChatManagerKit getChatManager();

    /** Default handlers: the list's long press shows the pop menu, whose choices act here. */
    protected void initListener() {
        mMessageLayout.setPopActionClickListener(new MessageLayout.OnPopActionClickListener() {
            @Override
            public void onCopyClick(int position, MessageInfo msg) {
                // Nothing is copied, and no toast shows, when the clipboard service is missing or
                // the message has no extra. The copied text is the extra's toString.
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null && msg.getExtra() != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("message", msg.getExtra().toString()));
                    ToastUtil.toastShortMessage(R.string.copy_success);
                }
            }

            @Override
            public void onDeleteMessageClick(int position, MessageInfo msg) {
                deleteMessage(position, msg);
            }

            @Override
            public void onRevokeMessageClick(int position, MessageInfo msg) {
                revokeMessage(position, msg);
            }
        });
        // Scrolling to the top pages in older messages by default; setLoadMore can later replace
        // or clear this handler.
        mMessageLayout.setLoadMoreMessageHandler(this::loadMessages);
        mMessageLayout.setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                // The pop menu receives the position minus one, the same one-off shift
                // loadMessages uses when it reads item 1 as the oldest message.
                mMessageLayout.showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
            }

            @Override
            public boolean onUserIconLongClick(View view, int position, MessageInfo messageInfo) {
                return false;
            }

            @Override
            public void onMessageFileOnClick(View view, int position, MessageInfo messageInfo) {
            }

            @Override
            public void onMessageOnClick(View view, int position, MessageInfo messageInfo) {
            }
        });
        // Sends typed in the input go through ChatLayoutMessageHandler with this layout; the input
        // handler receives touch and recording events.
        mInputLayout.setMessageHandler(new ChatLayoutMessageHandler(this));
        mInputLayout.setChatInputHandler(new InputAreaHandler(this));
    }

    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        mInputLayout.setChatInfo(chatInfo);
        // The title only changes when a name exists; a null name keeps whatever title was already
        // shown.
        if (chatInfo != null && chatInfo.getChatName() != null) {
            mTitleBar.setTitle(chatInfo.getChatName(), com.tencent.qcloud.tim.uikit.base.ITitleBarLayout.POSITION.MIDDLE);
        }
    }

    public ChatInfo getChatInfo() {
        return mChatInfo;
    }

    /** null empties the message list. */
    public void setDataProvider(ChatProvider provider) {
        // Until initDefault creates the adapter, the provider is silently ignored.
        if (mAdapter != null) {
            mAdapter.setDataSource(provider);
        }
    }

    /** The page of older messages before the oldest shown, or the newest page when none is shown. */
    public void loadMessages() {
        // Adapter item 1 is taken as the oldest shown message. With one item or fewer, oldest is
        // null and the newest page is requested.
        MessageInfo oldest = mAdapter != null && mAdapter.getItemCount() > 1 ? mAdapter.getItem(1) : null;
        boolean first = oldest == null;
        getChatManager().loadChatMessages(oldest, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Only the first page binds the provider and scrolls; older pages land in the
                // provider the adapter already shows. A skipped load answers with null data, which
                // this check ignores.
                if (data instanceof ChatProvider && first) {
                    setDataProvider((ChatProvider) data);
                    scrollToEnd();
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastLongMessage(errMsg);
            }
        });
    }

    /** Sends through the chat manager; the list scrolls to the message once it is sent. */
    public void sendMessage(MessageInfo msg, boolean retry) {
        // Each send gets its own MessageSentCallback holding this layout.
        getChatManager().sendMessage(msg, retry, new MessageSentCallback(this));
    }

    public void revokeMessage(int position, MessageInfo msg) {
        getChatManager().revokeMessage(position, msg);
    }

    public void deleteMessage(int position, MessageInfo msg) {
        getChatManager().deleteMessage(position, msg);
    }

    public void scrollToEnd() {
        mMessageLayout.scrollToEnd();
    }

    public void exitChat() {
        // Playback stops first. The manager then drops its provider and chat, so IM answers that
        // arrive later are ignored.
        AudioPlayer.getInstance().stopPlay();
        getChatManager().destroyChat();
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public NoticeLayout getNoticeLayout() {
        return mNoticeLayout;
    }

    public TextView getAtInfoLayout() {
        return mAtInfoLayout;
    }

    public MessageLayout getMessageLayout() {
        return mMessageLayout;
    }

    public InputLayout getInputLayout() {
        return mInputLayout;
    }

    public MenuLayout getMenuLayout() {
        return mMenuLayout;
    }

    /**
     * Drives the recording overlay from the input's status codes. Status 1 shows the overlay and
     * starts the volume animation. Status 3 swaps the icon and tip without hiding anything.
     * Statuses 4 and 5 stop the animation, show the too-short icon with one of two tips, and hide
     * the overlay after 1000 ms. Any other value stops the animation and hides the overlay after
     * 500 ms.
     */
    private void onRecordStatusChanged(int status) {
        switch (status) {
            case 1:
                AudioPlayer.getInstance().stopPlay();
                mRecordingGroup.setVisibility(VISIBLE);
                mRecordingIcon.setImageResource(R.drawable.recording_volume);
                // The cast requires recording_volume to be an AnimationDrawable; the reference is
                // kept for stopRecordingAnimation.
                mRecordingAnimation = (AnimationDrawable) mRecordingIcon.getDrawable();
                mRecordingAnimation.start();
                mRecordingTips.setTextColor(Color.WHITE);
                mRecordingTips.setText(R.string.up_cancel_send);
                break;
            case 3:
                mRecordingIcon.setImageResource(R.drawable.ic_volume_dialog_cancel);
                mRecordingTips.setText(R.string.release_cancel_send);
                break;
            case 4:
            case 5:
                stopRecordingAnimation();
                mRecordingIcon.setImageResource(R.drawable.ic_volume_dialog_length_short);
                mRecordingTips.setText(status == 4 ? R.string.say_time_short : R.string.record_fail);
                postDelayed(() -> mRecordingGroup.setVisibility(GONE), 1000);
                break;
            default:
                stopRecordingAnimation();
                postDelayed(() -> mRecordingGroup.setVisibility(GONE), 500);
                break;
        }
    }

    private void stopRecordingAnimation() {
        // Null until status 1 has run once, so earlier stop requests do nothing.
        if (mRecordingAnimation != null) {
            mRecordingAnimation.stop();
        }
    }

    /** The input's handler: a touch of the text field scrolls to the newest message. */
    public static final class InputAreaHandler implements InputLayout.ChatInputHandler {
        /**
         * Public and final, so whatever is handed this handler can reach the layout through it.
         */
        public final AbsChatLayout chatLayout;

        InputAreaHandler(AbsChatLayout chatLayout) {
            this.chatLayout = chatLayout;
        }

        @Override
        public void onInputAreaClick() {
            // Posted rather than run directly, so it runs on a later pass of the UI thread's
            // queue, after the current event.
            chatLayout.post(new ScrollToEndRunnable(this));
        }

        @Override
        public void onRecordStatusChanged(int status) {
            chatLayout.onRecordStatusChanged(status);
        }
    }

    /** A send's answer: a sent message is scrolled to, a failed one told of. */
    public static final class MessageSentCallback implements IUIKitCallBack {
        public final AbsChatLayout chatLayout;

        MessageSentCallback(AbsChatLayout chatLayout) {
            this.chatLayout = chatLayout;
        }

        @Override
        public void onSuccess(Object data) {
            // The runnable gets this callback, and through chatLayout the layout, after
            // SCROLL_DELAY_MS (100 ms) on BackgroundTasks.
            BackgroundTasks.getInstance().postDelayed(new DelayedScrollToEndRunnable(this), SCROLL_DELAY_MS);
        }

        @Override
        public void onError(String module, int errCode, String errMsg) {
            ToastUtil.toastLongMessage(errMsg);
        }
    }
}
