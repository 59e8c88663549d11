/*
 * Popup action that routes a delete choice to the message layout's pop-action listener, passing
 * the row position and the item as a MessageInfo.
 */
package app.chat.message.popup;

import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public final class DeleteActionListener implements PopActionClickListener {
    public final MessageLayout messageLayout;

    public DeleteActionListener(MessageLayout messageLayout) {
        this.messageLayout = messageLayout;
    }

    @Override
    public final void onActionClick(int position, Object obj) {
        // obj must be a MessageInfo or the cast throws; the listener field is read at click time.
        messageLayout.mOnPopActionClickListener.onDeleteMessageClick(position, (MessageInfo) obj);
    }
}
