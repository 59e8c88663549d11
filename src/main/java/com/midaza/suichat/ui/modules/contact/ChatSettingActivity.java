/*
 * Shows chat settings for one contact: avatar, name, pin and mute switches, plus entries to add
 * members, open the profile, set the background and clear the history. initData observes
 * contactLiveData and, only when the extra is a ChatInfo, starts a UserProfileSource load that
 * posts the contact there. The observer stores the result in contactItem and fills the views.
 * Clicks and the rename event all rely on contactItem; before it loads, clicks show a network
 * error toast. Pin changes go to ConversationManagerKit, and mute changes go to the server through
 * FriendAPI.
 */
package com.midaza.suichat.ui.modules.contact;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.dialog.TUIKitDialog;
import com.tencent.qcloud.tim.uikit.component.eventbus.EventConstants;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEvent;
import com.tencent.qcloud.tim.uikit.component.eventbus.MessageEventHelper;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.api.FriendAPI;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.component.source.UserProfileSource;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.ui.modules.menu.StartGroupChatActivity;

import java.io.Serializable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天设置界面
 */
public class ChatSettingActivity extends BaseActivity {

    /**
     * Observed with this activity as lifecycle owner, so results reach onContactLoaded only while
     * the activity is active.
     */
    private final MutableLiveData<ContactItemBean> contactLiveData = new MutableLiveData<>();
    @BindView(R.id.act_chat_set_title_bar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.act_chat_set_avatar)
    public ImageView mAvatarImg;
    @BindView(R.id.act_chat_set_nickname)
    public TextView txt_nickname;
    @BindView(R.id.act_chat_set_to_top)
    public LineControllerView mChatTopView;
    @BindView(R.id.act_chat_set_mute_notifications)
    public LineControllerView mDisturbView;

    /**
     * Set only when the extra is a ChatInfo.
     */
    private ChatInfo chatInfo;

    /**
     * Null until the first successful profile load; later loads replace it.
     */
    private ContactItemBean contactItem;

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_setting;
    }

    @Override
    public void initView() {
        mTitleBarLayout.setOnLeftClickListener(view -> onCloseClick(view));
        mTitleBarLayout.setTitle(R.string.chat_settings);
    }

    @Override
    public void initData() {
        Serializable serializable = getIntent().getSerializableExtra("extra_data");
        // The observer is registered before any load starts, so the loaded value reaches
        // onContactLoaded.
        contactLiveData.observe(this, contactItemBean -> onContactLoaded(contactItemBean));
        // Any other extra type starts no load, so contactItem stays null and every click only
        // shows the error toast.
        if (serializable instanceof ChatInfo) {
            chatInfo = (ChatInfo) serializable;
            loadUserProfile(chatInfo.getId(), chatInfo.isFriend());
        }
    }

    /**
     * Event CODE_UPDATE_CHAT_NAME reloads the profile of the contact already shown, so contactItem must have been
     * loaded first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent<?> messageEvent) {
        switch (messageEvent.getWhat()) {
            case EventConstants.CODE_UPDATE_CHAT_NAME:
                // Reloads with the id and friend flag of the contact already shown.
                loadUserProfile(contactItem.getId(), contactItem.isFriend());
                break;
        }
    }

    private void loadUserProfile(String userId, boolean isFriend) {
        // Returns before showLoading, so an empty id leaves no loading indicator showing.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        showLoading();
        // The source delivers the contact, or null on failure, into contactLiveData.
        new UserProfileSource(userId, isFriend).subscribe(contactLiveData);
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void onContactLoaded(ContactItemBean contactItem) {
        hideLoading();
        // On a failed load the previous contactItem and views are kept.
        if (contactItem == null) {
            ToastUtil.toastShortMessage(R.string.msg_network_error);
        } else {
            this.contactItem = contactItem;
            showContactInfo();
        }
    }

    private void showContactInfo() {
        if (!TextUtils.isEmpty(contactItem.getAvatarurl())) {
            GlideEngine.loadImage(mAvatarImg, Uri.parse(contactItem.getAvatarurl()));
        }
        txt_nickname.setText(contactItem.getAliasOrName());

        // 聊天置顶
        String id = contactItem.getId();
        // The initial pin state is read from the conversation manager for this contact id.
        mChatTopView.setChecked(ConversationManagerKit.getInstance().isTopConversation(id));
        mChatTopView.setCheckListener((buttonView, isChecked) -> {
            // Only changes made while the user presses the switch pass, so setChecked calls from
            // code change nothing.
            if (!buttonView.isPressed()) {
                return;
            }
            ConversationManagerKit.getInstance().setConversationTop(id, isChecked);
        });
        // 消息免打扰
        String localId = contactItem.getLocalId();
        mDisturbView.setChecked(contactItem.isDisturb());
        mDisturbView.setCheckListener((buttonView, isChecked) -> onMuteChanged(localId, buttonView, isChecked));
    }

    private void onMuteChanged(String localId, CompoundButton buttonView, boolean isChecked) {
        if (!buttonView.isPressed()) {
            return;
        }
        // Checked maps to 1 and unchecked maps to 2; muteFriend stores the same number as text in
        // muteState.
        int muteType = isChecked ? 1 : 2;
        muteFriend(localId, muteType);
    }

    /**
     * On success the contact's mute state is updated and the friend list is reloaded. On error the
     * switch is flipped back, and because that flip comes from code, not a press, onMuteChanged
     * sends nothing.
     */
    private void muteFriend(String friendId, int muteType) {
        FriendAPI.muteFriend(friendId, muteType, new SimpleCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoading();
                contactItem.setMuteState(String.valueOf(muteType));
                FriendAPI.loadFriendListDataAsync();
            }

            @Override
            public void onError(ApiException e) {
                hideLoading();
                mDisturbView.setChecked(!mDisturbView.isChecked());
            }
        });
    }

    /**
     * Every action here uses contactItem, so none runs until the profile has loaded.
     */
    @OnClick({R.id.act_chat_set_add_img, R.id.act_set_avatar_root, R.id.act_chat_set_background, R.id.act_chat_set_clear_records})
    public void onViewClick(View view) {
        if (contactItem == null) {
            ToastUtil.toastShortMessage(R.string.msg_network_error);
            return;
        }
        switch (view.getId()) {
            case R.id.act_chat_set_add_img:
                StartGroupChatActivity.start(this, contactItem.getId());
                break;
            case R.id.act_set_avatar_root:
                ProfileActivity.start(this, contactItem, 1);
                break;
            case R.id.act_chat_set_background:
                ChatBackgroundActivity.start(this, contactItem);
                break;
            case R.id.act_chat_set_clear_records:
                // A confirmation dialog at 75% of the width; only the positive button clears
                // records, and cancel does nothing.
                new TUIKitDialog(this)
                        .builder()
                        .setCancelable(true)
                        .setCancelOutside(true)
                        .setTitle(getString(R.string.clear_chat_history_confirm))
                        .setDialogWidth(0.75f)
                        .setPositiveButton(getString(R.string.sure), v -> clearChatRecords(v))
                        .setNegativeButton(getString(R.string.cancel), v -> {
                        })
                        .show();
                break;
        }
    }

    private void clearChatRecords(View v) {
        // The conversation is deleted first, then event CODE_CLEAR_RECORD carries the contact id to other
        // listeners.
        ConversationManagerKit.getInstance().deleteConversation(contactItem.getId(), false);
        MessageEventHelper.sendEvent(EventConstants.CODE_CLEAR_RECORD, contactItem.getId());
        ToastUtil.toastLongMessage(R.string.msg_clear_records_success);
    }

    /**
     * Accepts any Serializable, but only a ChatInfo leads to a profile load.
     */
    public static void start(Context context, Serializable chatInfo) {
        Intent intent = new Intent(context, ChatSettingActivity.class);
        intent.putExtra("extra_data", chatInfo);
        context.startActivity(intent);
    }

}
