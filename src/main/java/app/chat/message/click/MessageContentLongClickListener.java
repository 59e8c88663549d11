/*
 * Long-click listener for one message row that captures the holder, position and message when
 * built and hands them to the holder's onMessageLongClick.
 */
package app.chat.message.click;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageContentHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public final class MessageContentLongClickListener implements View.OnLongClickListener {
    public final MessageContentHolder holder;
    public final int position;
    public final MessageInfo info;

    public MessageContentLongClickListener(MessageContentHolder holder, int position, MessageInfo info) {
        this.holder = holder;
        this.position = position;
        this.info = info;
    }

    @Override
    public final boolean onLongClick(View view) {
        holder.onMessageLongClick(position, info, view);
        // True marks the long press as consumed, so the view does not also deliver an ordinary
        // click when released.
        return true;
    }
}
