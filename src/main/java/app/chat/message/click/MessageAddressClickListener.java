/*
 * Click listener for one address message row that captures the holder, position and message when
 * it is built and reports them as a message click.
 */
package app.chat.message.click;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageAddressHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public final class MessageAddressClickListener implements View.OnClickListener {
    public final MessageAddressHolder holder;
    public final int position;
    public final MessageInfo info;

    public MessageAddressClickListener(MessageAddressHolder holder, int position, MessageInfo info) {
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
