/*
 * Click listener for one packet message row that captures the holder, position and message when it
 * is built and reports them as a message click.
 */
package app.chat.message.click;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessagePacketHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public final class MessagePacketClickListener implements View.OnClickListener {
    public final MessagePacketHolder holder;
    public final int position;
    public final MessageInfo info;

    public MessagePacketClickListener(MessagePacketHolder holder, int position, MessageInfo info) {
        this.holder = holder;
        this.position = position;
        this.info = info;
    }

    @Override
    public final void onClick(View view) {
        // onItemClickListener is read only when the click arrives, so it must be set on the holder
        // by then.
        holder.onItemClickListener.onMessageOnClick(view, position, info);
    }
}
