/*
 * Click listener for a message row's user icon that captures the holder, position and message when
 * built and reports them through onUserIconClick.
 */
package app.chat.message.click;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageContentHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public final class MessageContentUserIconClickListener implements View.OnClickListener {
    public final MessageContentHolder holder;
    public final int position;
    public final MessageInfo info;

    public MessageContentUserIconClickListener(MessageContentHolder holder, int position, MessageInfo info) {
        this.holder = holder;
        this.position = position;
        this.info = info;
    }

    @Override
    public final void onClick(View view) {
        // onItemClickListener is read only when the click arrives, so it must be set on the holder
        // by then.
        holder.onItemClickListener.onUserIconClick(view, position, info);
    }
}
