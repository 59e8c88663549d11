/*
 * A three-button dialog over a member's message. setData stores the txCode and the message. The
 * mention button and the red-packet button each dismiss and pass both values to the listener,
 * while cancel only dismisses.
 */
package app.ui.chat.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.midaza.suichat.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * Long press on a group member's avatar: mention the member, or send the member an exclusive red
 * packet. The listener gets the group (IM id) and the pressed message.
 */
public class MemberActionDialog extends Dialog {
    private String txCode;
    private MessageInfo messageInfo;
    /**
     * Must be set before either action button is tapped, because those clicks call it without a
     * null check.
     */
    private OnActionListener listener;

    public interface OnActionListener {
        void onMention(String txcode, MessageInfo messageInfo);

        void onSendExclusiveRedPack(String txcode, MessageInfo messageInfo);
    }

    public MemberActionDialog(Activity activity) {
        super(activity, R.style.MyDialog);
        // Requested after the super call and before setContentView, since the platform requires
        // window features to be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_member_action);
        findViewById(R.id.member_action_mention).setOnClickListener(v -> {
            dismiss();
            listener.onMention(txCode, messageInfo);
        });
        findViewById(R.id.member_action_red_pack).setOnClickListener(v -> {
            dismiss();
            listener.onSendExclusiveRedPack(txCode, messageInfo);
        });
        findViewById(R.id.member_action_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * Returns this for chaining. Call it before show, or the listener receives the previous values
     * or nulls.
     */
    public MemberActionDialog setData(String txCode, MessageInfo messageInfo) {
        this.txCode = txCode;
        this.messageInfo = messageInfo;
        return this;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }
}
