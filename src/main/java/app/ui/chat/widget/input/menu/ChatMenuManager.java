/*
 * Adds a row of extra actions to the chat input's more panel and routes each tap to one listener.
 * The listener is read at tap time without a null check, so it must be set before any tap. Each
 * attach call inflates and adds another row, so attach is meant to run once per ChatLayout.
 */
package app.ui.chat.widget.input.menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midaza.suichat.R;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

/**
 * The chat's extra "more" actions (card, red packet, transfer, shake, location): a row added to
 * the input's more panel; each tap goes to the listener. Transfers are one-to-one only.
 */
public class ChatMenuManager {
    /**
     * Used only to get a LayoutInflater, so the inflated row takes the activity's theme.
     */
    private final Activity activity;
    private OnMenuClickListener listener;

    public interface OnMenuClickListener {
        void onCardClick();

        void onRedPackClick();

        void onTransferClick();

        void onShockClick();

        void onLocationClick();
    }

    public ChatMenuManager(Activity activity) {
        this.activity = activity;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void attach(ChatLayout chatLayout) {
        ViewGroup more = chatLayout.getInputLayout().findViewById(R.id.more_groups);
        // Inflated with attachToRoot false so the more panel's layout params apply; the row is
        // then added explicitly below.
        View menu = LayoutInflater.from(activity).inflate(R.layout.chat_more_menu, more, false);
        menu.findViewById(R.id.chat_more_card).setOnClickListener(v -> listener.onCardClick());
        menu.findViewById(R.id.chat_more_red_pack).setOnClickListener(v -> listener.onRedPackClick());
        menu.findViewById(R.id.chat_more_transfer).setOnClickListener(v -> listener.onTransferClick());
        menu.findViewById(R.id.chat_more_shock).setOnClickListener(v -> listener.onShockClick());
        menu.findViewById(R.id.chat_more_location).setOnClickListener(v -> listener.onLocationClick());
        // Group chats hide the transfer button. A null ChatInfo counts as one-to-one and keeps the
        // button.
        if (chatLayout.getChatInfo() != null && chatLayout.getChatInfo().isGroup()) {
            menu.findViewById(R.id.chat_more_transfer).setVisibility(View.GONE);
        }
        // The row is appended after the panel's existing children.
        more.addView(menu);
    }
}
