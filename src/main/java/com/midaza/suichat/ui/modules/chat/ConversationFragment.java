/*
 * Registers on EventBus for the fragment's whole life, but watches ConversationManagerKit only
 * while its view exists. bindListeners adds the watcher and starts a load each time the view is
 * created, and onDestroyView removes the watcher. Loaded or changed conversations come back
 * through onConversationsChanged, which replaces the adapter's rows. The header is the system
 * messages entry, so header clicks and row clicks take different paths.
 */
package com.midaza.suichat.ui.modules.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseFragment;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.eventbus.EventConstants;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEvent;
import com.tencent.qcloud.tim.uikit.component.router.RouteDistributor;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.List;

import app.menu.actions.AddMenuPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The messages tab: the search bar and the system messages entry above the conversation list, the
 * add menu on the title bar. A conversation opens its chat; the list follows ConversationManagerKit.
 */
public class ConversationFragment extends BaseFragment implements ConversationManagerKit.ConversationWatcher {

    private TitleBarLayout mTitleBar;
    private RecyclerView mRecyclerView;
    private ConversationListAdapter mAdapter;
    private AddMenuPopup mMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tied to onCreate and onDestroy rather than to the view, so events still arrive while
        // MainActivity keeps this page hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** CODE_CLEAR_RECORDS: all chat history was cleared in the settings, so the list is loaded anew. */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(MessageEvent<?> event) {
        if (event.getWhat() == EventConstants.CODE_CLEAR_RECORDS) {
            // The subscription is sticky, so an event posted before registration is delivered as
            // soon as this fragment registers. The null callback leaves the reloaded list to the
            // watcher.
            ConversationManagerKit.getInstance().loadConversation(null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_conversation;
    }

    @Override
    public void initView() {
        // getView() already returns the inflated layout here, because BaseFragment calls initView
        // from onViewCreated.
        View root = getView();
        mTitleBar = root.findViewById(R.id.conversation_title_bar);
        mRecyclerView = root.findViewById(R.id.conversation_list);
        mTitleBar.setTitle(R.string.tab_message);
        mTitleBar.getLeftIcon().setVisibility(View.GONE);
        mTitleBar.setRightIcon(R.mipmap.pop_add_friend);
        mTitleBar.setTitle(R.string.add, ITitleBarLayout.POSITION.RIGHT);
        // Built with the title bar and the message menu type, and opened from the title bar's
        // right side.
        mMenu = new AddMenuPopup(getActivity(), mTitleBar, AddMenuPopup.MENU_TYPE_MESSAGE);
        mTitleBar.setOnRightClickListener(v -> mMenu.show());
        root.findViewById(R.id.conversation_search_root).setOnClickListener(v -> RouteDistributor.navigateToContactSearch(getContext()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ConversationListAdapter(getContext());
        // Inflated against the list to get its layout params but not attached; the adapter places
        // it at the first position.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.item_conversation_system, mRecyclerView, false);
        header.setOnClickListener(v -> SystemMessagesActivity.start(getContext(), getString(R.string.system_messages)));
        // Added before setAdapter, so the header is counted from the first layout on.
        mAdapter.addHeaderView(header);
        // The listener gets the row's ConversationInfo rather than its position, so the header
        // offset plays no part.
        mAdapter.setOnItemClickListener((view, info) -> openChat(info));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void bindListeners() {
        ConversationManagerKit.getInstance().addConversationWatcher(this);
        // The watcher is added before the load starts, so the loaded list can reach
        // onConversationsChanged.
        ConversationManagerKit.getInstance().loadConversation(null);
    }

    @Override
    public void onDestroyView() {
        // Removed before the view goes, matching the add in bindListeners, so each new view adds
        // the watcher once and a destroyed view gets no updates.
        ConversationManagerKit.getInstance().removeConversationWatcher(this);
        super.onDestroyView();
    }

    @Override
    public void onConversationsChanged(List<ConversationInfo> conversations) {
        // Runs on every change and redraws all rows and the header.
        mAdapter.setData(conversations);
    }

    private void openChat(ConversationInfo info) {
        ChatInfo chatInfo = new ChatInfo();
        // Group conversations open as group chats, and all others as one-to-one chats.
        chatInfo.setType(info.isGroup() ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C);
        chatInfo.setId(info.getId());
        chatInfo.setChatName(info.getTitle());
        chatInfo.setConversationId(info.getConversationId());
        // Carries the conversation's @ list over along with its ids and title.
        chatInfo.setAtInfoList(info.getAtInfoList());
        RouteDistributor.navigateToChat(getContext(), chatInfo);
    }
}
