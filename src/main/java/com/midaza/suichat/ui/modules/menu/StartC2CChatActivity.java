/*
 * Loads the friend list into a ContactListView and keeps a single chosen friend as rows are
 * ticked. When the right title button is used, it opens a one-to-one chat with that friend and
 * closes. The choice lives in mSelectedItem and is pushed back to the list's adapter after each
 * change, so the adapter's selection always matches the field.
 */
package com.midaza.suichat.ui.modules.menu;

import android.content.Context;
import android.content.Intent;

import butterknife.BindView;

import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.router.RouteDistributor;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import app.menu.actions.C2CChatActionListener;
import app.menu.actions.C2CChatFinishListener;

/**
 * Picks one friend and opens the chat with them.
 */
public class StartC2CChatActivity extends BaseActivity {

    @BindView(R.id.start_c2c_chat_title)
    public TitleBarLayout mTitleBar;
    @BindView(R.id.start_c2c_chat_list)
    public ContactListView mContactListView;

    /**
     * Null until a friend is ticked and again after an untick; onActionClick refuses to go on
     * while it is null.
     */
    private ContactItemBean mSelectedItem;

    public static void start(Context context) {
        context.startActivity(new Intent(context, StartC2CChatActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_start_c2c_chat;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        mTitleBar.setTitle(R.string.start_conversation);
        // The same title bar carries the main title and a right-hand confirm text, which the right
        // click listener answers.
        mTitleBar.setTitle(R.string.sure, ITitleBarLayout.POSITION.RIGHT);
        mTitleBar.setOnLeftClickListener(new C2CChatFinishListener(this));
        mTitleBar.setOnRightClickListener(new C2CChatActionListener(this));
        // FRIEND_LIST is what lets onActionClick mark every chat as one with a friend.
        mContactListView.loadDataSource(ContactListView.FRIEND_LIST);
        mContactListView.setOnSelectChangeListener(this::onSelectChanged);
    }

    /** One friend at a time: picking another drops the earlier pick. */
    private void onSelectChanged(ContactItemBean contact, boolean selected) {
        // Any untick sets the choice to null.
        mSelectedItem = selected ? contact : null;
        // A new map with at most one entry, keyed by the friend's id, is handed to the adapter; an
        // empty map is passed when nothing is chosen.
        Map<String, ContactItemBean> selection = new HashMap<>();
        if (mSelectedItem != null) {
            selection.put(mSelectedItem.getId(), mSelectedItem);
        }
        mContactListView.getAdapter().setSelectSource(selection);
    }

    public void onActionClick() {
        if (mSelectedItem == null) {
            ToastUtil.toastLongMessage(R.string.select_chat);
            return;
        }
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(V2TIMConversation.V2TIM_C2C);
        chatInfo.setId(mSelectedItem.getId());
        chatInfo.setChatName(mSelectedItem.getAliasOrName());
        // Always true here, because every row came from FRIEND_LIST.
        chatInfo.setFriend(true);
        RouteDistributor.navigateToChat(this, chatInfo);
        // finish is called after navigating, so this picker is not left under the chat.
        finish();
    }
}
