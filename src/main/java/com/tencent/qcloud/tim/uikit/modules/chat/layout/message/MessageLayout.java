/*
 * Shows the chat's messages as a vertical list and builds a new long-press menu for each message,
 * whose actions are handled by listener objects given this layout. Item clicks go to an
 * OnItemClickListener that is kept here and handed to the MessageListAdapter whenever either of
 * them is set, in any order. When scrolling stops with the first row fully in view, the load-more
 * handler is asked for older messages.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAdapter;
import com.tencent.qcloud.tim.uikit.config.MessageUIConfigs;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import app.chat.message.popup.CopyActionListener;
import app.chat.message.popup.DeleteActionListener;
import app.chat.message.popup.RevokeActionListener;

/**
 * The chat's message list. A long press opens a pop menu (copy for text, delete, revoke for my
 * sent messages) whose choice goes to mOnPopActionClickListener; scrolling to the top asks the
 * load-more handler for older messages.
 */
public class MessageLayout extends MessageLayoutUI {

    /** Set by the chat layout before any pop menu action can be chosen. */
    public OnPopActionClickListener mOnPopActionClickListener;
    private OnItemClickListener mOnItemClickListener;
    private OnLoadMoreHandler mHandler;
    private PopupWindow mPopupWindow;
    private final List<PopMenuAction> mPopActions = new ArrayList<>();

    public MessageLayout(Context context) {
        super(context);
        init();
    }

    public MessageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        MessageUIConfigs.setupProperties();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(manager);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Checked only when scrolling comes to rest; each time the list settles at the top,
        // loadMore is called again, so the handler must cope with repeat calls.
        if (state == SCROLL_STATE_IDLE && mHandler != null) {
            LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
            // The first fully visible position is 0 only when the top row is wholly in view, and
            // -1 when no row is.
            if (manager != null && manager.findFirstCompletelyVisibleItemPosition() == 0) {
                mHandler.loadMore();
            }
        }
    }

    public void setAdapter(MessageListAdapter adapter) {
        super.setAdapter(adapter);
        // adapter must not be null, since the stored listener is set on it; the listener may still
        // be null here.
        adapter.setOnItemClickListener(mOnItemClickListener);
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        // Only a MessageListAdapter takes the listener; another adapter keeps none.
        if (getAdapter() instanceof MessageListAdapter) {
            ((MessageListAdapter) getAdapter()).setOnItemClickListener(listener);
        }
    }

    public void setPopActionClickListener(OnPopActionClickListener listener) {
        mOnPopActionClickListener = listener;
    }

    public void setLoadMoreMessageHandler(OnLoadMoreHandler handler) {
        mHandler = handler;
    }

    public void scrollToEnd() {
        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            // Jumps to the last row without animation; with no rows nothing happens.
            scrollToPosition(getAdapter().getItemCount() - 1);
        }
    }

    /** The actions of the last pop menu shown. */
    public List<PopMenuAction> getPopActions() {
        // The list itself, cleared and rebuilt by every showItemPopMenu call.
        return mPopActions;
    }

    /** index is the message's place in the chat's list. */
    public void showItemPopMenu(final int index, final MessageInfo messageInfo, View view) {
        // A null or revoked message yields no actions, so no menu opens.
        initPopActions(messageInfo);
        if (mPopActions.isEmpty()) {
            return;
        }
        View content = LayoutInflater.from(getContext()).inflate(R.layout.pop_menu_list, this, false);
        ListView list = content.findViewById(R.id.pop_menu_list);
        PopMenuAdapter adapter = new PopMenuAdapter();
        adapter.setDataSource(mPopActions, 0);
        list.setAdapter(adapter);
        // A focusable popup; its background drawable is set along with setOutsideTouchable so a
        // touch outside closes it.
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOutsideTouchable(true);
        list.setOnItemClickListener((parent, itemView, position, id) -> {
            // position is the row in the pop menu, which matches mPopActions as the adapter was
            // given that list; index and messageInfo are the ones captured when the menu opened.
            PopMenuAction action = mPopActions.get(position);
            if (action.getActionClickListener() != null) {
                action.getActionClickListener().onActionClick(index, messageInfo);
            }
            // The window closes after every choice, with or without a listener.
            mPopupWindow.dismiss();
        });
        mPopupWindow.showAsDropDown(view);
    }

    private void initPopActions(MessageInfo msg) {
        mPopActions.clear();
        if (msg == null || msg.getStatus() == MessageInfo.MSG_STATUS_REVOKE) {
            return;
        }
        if (msg.getMsgType() == MessageInfo.MSG_TYPE_TEXT) {
            mPopActions.add(new PopMenuAction().setActionName(getContext().getString(R.string.copy_action))
                    .setActionClickListener(new CopyActionListener(this)));
        }
        mPopActions.add(new PopMenuAction().setActionName(getContext().getString(R.string.delete_action))
                .setActionClickListener(new DeleteActionListener(this)));
        // Revoke needs the send to have succeeded: an own message that is still sending or has
        // failed gets only copy and delete.
        if (msg.isSelf() && msg.getStatus() == MessageInfo.MSG_STATUS_SEND_SUCCESS) {
            mPopActions.add(new PopMenuAction().setActionName(getContext().getString(R.string.revoke_action))
                    .setActionClickListener(new RevokeActionListener(this)));
        }
    }

    public interface OnLoadMoreHandler {
        void loadMore();
    }

    /** position is the row's place in the list, one more than the message's (the first row is the header). */
    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);

        boolean onUserIconLongClick(View view, int position, MessageInfo messageInfo);

        void onMessageFileOnClick(View view, int position, MessageInfo messageInfo);

        void onMessageOnClick(View view, int position, MessageInfo messageInfo);
    }

    /** position is the message's place in the chat's list. */
    public interface OnPopActionClickListener {
        void onCopyClick(int position, MessageInfo msg);

        void onDeleteMessageClick(int position, MessageInfo msg);

        void onRevokeMessageClick(int position, MessageInfo msg);
    }
}
