/*
 * The adapter exists from construction. initView wires it to the list, sends every edit of the
 * search text to its filter, and starts loading the conversations, which fill the adapter when the
 * load answers. Typing and loading run independently, so text can be typed before any data
 * arrives.
 */
package com.midaza.suichat.ui.modules.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation search of route /app/contact_search: the signed-in user's conversations whose
 * title holds the typed text; a row opens its chat.
 */
@Route(path = "/app/contact_search")
public class ContactSearchActivity extends BaseActivity {

    @BindView(R.id.search_edit)
    public EditText edit_search;
    @BindView(R.id.search_cancel)
    public TextView mCancelView;
    @BindView(R.id.contact_search_list)
    public RecyclerView mRecyclerView;

    private final ContactSearchAdapter mAdapter = new ContactSearchAdapter();

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_search;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // Cancel only closes the screen.
        mCancelView.setOnClickListener(v -> finish());
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so leading and trailing spaces never change the query: "  ann "
                // searches for "ann".
                mAdapter.filter(s.toString().trim());
            }
        });
        // Runs once per view setup, and the result replaces the adapter's data rather than adding
        // to it.
        ConversationManagerKit.getInstance().loadConversation(new IUIKitCallBack() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object data) {
                List<ContactSearchItem> items = new ArrayList<>();
                // The success data is cast unchecked to a conversation list, so any other type
                // fails here with ClassCastException.
                for (ConversationInfo info : (List<ConversationInfo>) data) {
                    // Wrapped so the search matches on the title while the row can still reach the
                    // whole conversation.
                    items.add(new ContactSearchItem(info));
                }
                mAdapter.setDataList(items);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // A failed load only shows the message and leaves the list as it was.
                ToastUtil.toastShortMessage(errMsg);
            }
        });
    }
}
