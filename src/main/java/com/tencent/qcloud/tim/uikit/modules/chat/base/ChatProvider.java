/*
 * Holds the open chat's messages in one list, oldest first, and tells the attached
 * MessageListAdapter to refresh after every change. The adapter is set on its own and may be
 * absent, so each changing method ends with changed(), which does nothing until setAdapter has
 * been called. getDataSource returns the list field itself, so edits made through it bring no
 * refresh.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of the open chat, oldest first, and the list adapter that shows them.
 */
public class ChatProvider {

    private final List<MessageInfo> dataSource = new ArrayList<>();
    private MessageListAdapter adapter;

    public List<MessageInfo> getDataSource() {
        return dataSource;
    }

    public void setAdapter(MessageListAdapter adapter) {
        this.adapter = adapter;
    }

    /** Older messages go before the ones shown, newer ones after. */
    public void addMessageList(List<MessageInfo> messages, boolean front) {
        // With front true the whole batch goes in at the start, in its given order: with [C, D]
        // shown, adding [A, B] gives [A, B, C, D].
        if (front) {
            dataSource.addAll(0, messages);
        } else {
            dataSource.addAll(messages);
        }
        changed();
    }

    public void addMessageInfo(MessageInfo message) {
        dataSource.add(message);
        changed();
    }

    public void remove(int index) {
        // An index outside 0..size-1 is ignored, and then no refresh happens.
        if (index >= 0 && index < dataSource.size()) {
            dataSource.remove(index);
            changed();
        }
    }

    /** The message of this IM id, or -1. */
    public int indexOf(String msgID) {
        for (int i = 0; i < dataSource.size(); i++) {
            // A null msgID never matches, so it always gives -1.
            if (msgID != null && msgID.equals(dataSource.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    public void updateMessageInfo(MessageInfo message) {
        // The message is found by List.indexOf, that is by equals; the list itself is left as it
        // is, and the adapter is refreshed only when the message is present.
        int i = dataSource.indexOf(message);
        if (i >= 0) {
            changed();
        }
    }

    public void replace(int index, MessageInfo message) {
        // index must lie in 0..size-1, or List.set throws.
        dataSource.set(index, message);
        changed();
    }

    private void changed() {
        if (adapter != null) {
            adapter.notifyDataSourceChanged();
        }
    }
}
