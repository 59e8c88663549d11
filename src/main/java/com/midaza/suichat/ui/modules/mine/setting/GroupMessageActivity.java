/*
 * Sends one message composed in the input bar to every chosen contact and group, one after
 * another, then closes the screen. The target map arrives as a serializable extra read in
 * initData. initView shows the target count and names, then routes input-bar messages to
 * sendToTargets. Sending walks a snapshot of the map's keys by index: each callback starts the
 * next send, and an index past the end hides loading and finishes. Voice-recording status codes
 * from the input bar become overlay updates posted to the main looper.
 */
package com.midaza.suichat.ui.modules.mine.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.error.V2TIMSendCallback;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageBean;
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageContainerBean;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayoutA;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群发
 */
public class GroupMessageActivity extends BaseActivity {

    /** 控件绑定值 */
    @BindView(R.id.act_group_message_title_bar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.act_group_message_target_num)
    public TextView txt_num;
    @BindView(R.id.act_group_message_target)
    public TextView txt_target;
    @BindView(R.id.group_message_input_layout)
    public InputLayoutA mInputLayout;
    @BindView(R.id.voice_recording_view)
    public View mRecordingGroup;
    @BindView(R.id.recording_icon)
    public ImageView mRecordingIcon;
    @BindView(R.id.recording_tips)
    public TextView mRecordingTips;

    /**
     * Taken from the recording icon in showRecording; the hide and error paths stop it, so they
     * rely on a recording having started first.
     */
    private AnimationDrawable recordingAnimation;

    // 群发目标
    private Map<String, ContactItemBean> targets = new HashMap<>();

    // 发送目标
    private List<String> targetIds = new ArrayList<>();

    // 录音使用
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /* -----------------------------------------------------------------------------
     * 静态方法
     * */
    public static void launch(Activity activity, Map<String,  ContactItemBean> targets) {
        Intent intent = new Intent(activity, GroupMessageActivity.class);
        // The cast to Serializable throws at runtime unless the map implementation is
        // serializable, such as a HashMap.
        intent.putExtra("extra_data", (Serializable) targets);
        activity.startActivity(intent);
    }

    /* -----------------------------------------------------------------------------
     * Controller 事件处理
     * */
    private void onLeftClick(View v) {
        finish();
    }

    /* -----------------------------------------------------------------------------
     * 首次进入 Activity 初始化控件
     */
    @Override
    public void initView() {
        mTitleBarLayout.setOnLeftClickListener(v -> onLeftClick(v));
        mTitleBarLayout.setTitle(R.string.group_message);
        // Reads targets, so initData must already have filled the map or the count shows 0.
        txt_num.setText(getString(R.string.msg_group_send_target_tip, targets.size()));
        txt_target.setText(getTargetNames());

        initRecordHandler();

        // 设置消息在线发送监听事件
        mInputLayout.setMessageHandler(this::sendToTargets);
    }

    @Override
    public void initData() {
        // The launcher must supply this extra, because putAll with a null map throws.
        Map<String, ContactItemBean> selectedStart = (Map<String, ContactItemBean>) getIntent().getSerializableExtra("extra_data");
        targets.clear();
        targets.putAll(selectedStart);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_message;
    }

    public void onCloseClick(View view) {
        finish();
    }

    private void initRecordHandler() {
        mInputLayout.setChatInputHandler(new InputLayoutA.ChatInputHandler() {
            @Override
            public void onInputAreaClick() { }
            @Override
            public void onRecordStatusChanged(int status) {
                // 1 开始，2 结束，3 取消，4 时间太短，5 失败
                switch (status) {
                    case 1:
                        onRecordStart(GroupMessageActivity.this);
                        break;
                    case 2:
                        onRecordEnd(GroupMessageActivity.this);
                        break;
                    case 3:
                        onRecordCancel(GroupMessageActivity.this);
                        break;
                    // Codes 4 and 5 share one path; showRecordError chooses its text from the
                    // code.
                    case 4:
                    case 5:
                        onRecordError(GroupMessageActivity.this, status);
                        break;
                }
            }
        });
    }

    public static void onRecordStart(GroupMessageActivity activity) {
        activity.postShowRecording();
    }

    public static void onRecordEnd(GroupMessageActivity activity) {
        activity.postHideRecording();
    }

    public static void onRecordCancel(GroupMessageActivity activity) {
        activity.postShowReleaseToCancel();
    }

    public static void onRecordError(GroupMessageActivity activity, int error) {
        activity.postShowRecordError(error);
    }

    private void postShowRecording() {
        mainHandler.post(() -> showRecording());
    }

    private void postHideRecording() {
        // The overlay is hidden 500 ms after recording ends rather than at once.
        mainHandler.postDelayed(() -> hideRecording(), 500);
    }

    private void postShowReleaseToCancel() {
        mainHandler.post(() -> showReleaseToCancel());
    }

    private void postShowRecordError(int error) {
        mainHandler.post(() -> showRecordError(error));
        // The error text shows immediately, and the whole overlay is removed 1000 ms later.
        mainHandler.postDelayed(() -> hideRecordingGroup(), 1000);
    }

    private void showRecording() {
        // Stops any audio playback before the recording overlay appears.
        AudioPlayer.getInstance().stopPlay();
        mRecordingGroup.setVisibility(View.VISIBLE);
        mRecordingIcon.setImageResource(R.drawable.recording_volume);
        // The cast requires the recording_volume drawable to be an AnimationDrawable.
        recordingAnimation = (AnimationDrawable) mRecordingIcon.getDrawable();
        recordingAnimation.start();
        mRecordingTips.setTextColor(Color.WHITE);
        mRecordingTips.setText("手指上滑，取消发送");
    }

    private void hideRecording() {
        recordingAnimation.stop();
        mRecordingGroup.setVisibility(View.GONE);
    }

    private void showReleaseToCancel() {
        mRecordingIcon.setImageResource(R.drawable.ic_volume_dialog_cancel);
        mRecordingTips.setText("松开手指，取消发送");
    }

    private void showRecordError(int error) {
        recordingAnimation.stop();
        mRecordingIcon.setImageResource(R.drawable.ic_volume_dialog_length_short);
        mRecordingTips.setTextColor(Color.WHITE);
        // Code 4 gets the too-short text; any other code, in practice 5, gets the generic failure
        // text.
        if (error == 4) {
            mRecordingTips.setText("说话时间太短");
        } else {
            mRecordingTips.setText("录音失败");
        }
    }

    private void hideRecordingGroup() {
        mRecordingGroup.setVisibility(View.GONE);
    }

    private void sendToTargets(MessageInfo msg) {
        // Loading stays visible until sendMessageAt runs past the last index.
        showLoading();

        targetIds.clear();
        // Send order follows HashMap key iteration, which has no defined order.
        targetIds.addAll(targets.keySet());
        sendMessageAt(msg, 0);
    }

    /**
     * Sends to the target at index and starts the next send from the callback, so only one send is
     * in flight at a time. Example with two targets: index 0 succeeds, index 1 succeeds, then
     * index 2 is greater than size - 1, so loading is hidden, the keyboard is closed and the
     * screen finishes.
     */
    public synchronized void sendMessageAt(MessageInfo messageInfo, int index) {
        // With no targets, size - 1 is -1, so index 0 finishes at once.
        if (index > targetIds.size() - 1) {
            hideLoading();
            hideSoftInput();
            finish();
            return;
        }
        // 状态 1 为发送中
        if (messageInfo == null || messageInfo.getStatus() == 1) return;

        ContactItemBean destinationItem = targets.get(targetIds.get(index));
        int next = index + 1;
        boolean isGroup = false;

        String userId = "";
        String groupId = "";

        // 处理离线消息
        OfflineMessageContainerBean containerBean = new OfflineMessageContainerBean();
        OfflineMessageBean entity = new OfflineMessageBean();
        // The offline push payload carries the message extra as text, plus the local user's
        // nickname and avatar from the kit config.
        entity.content = messageInfo.getExtra().toString();
        entity.sender = messageInfo.getFromUser();
        entity.nickname = TUIKitConfigs.getConfigs().getGeneralConfig().getUserNickname();
        entity.faceUrl = TUIKitConfigs.getConfigs().getGeneralConfig().getUserFaceUrl();
        containerBean.entity = entity;
        if (destinationItem.isGroup()){
            isGroup = true;
            groupId = destinationItem.getId();
            // For groups the push is tagged with chat type 2 and its sender is replaced by the
            // group id.
            entity.chatType = 2;
            entity.sender = groupId;
        } else {
            userId = destinationItem.getId();
        }
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        String ext = new Gson().toJson(containerBean);
        // The container is serialized with Gson and attached as the push extension's bytes, using
        // the platform default charset.
        v2TIMOfflinePushInfo.setExt(ext.getBytes());
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("tuikit");

        V2TIMMessage v2TIMMessage = messageInfo.getTimMessage();
        // Exactly one of user id and group id is passed, with the other null, chosen by isGroup.
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, isGroup?null:userId, isGroup?groupId:null,
                0, false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                // 状态 2 为发送成功
                messageInfo.setStatus(2);
                // The same MessageInfo is reused for every target, so its status and time reflect
                // the latest successful send.
                messageInfo.setMsgTime(v2TIMMessage.getTimestamp());
                sendMessageAt(messageInfo, next);
            }

            @Override
            public void onError(int code, String desc) {
                super.onError(code, desc);
                // 状态 3 为发送失败，同一目标重试一次
                messageInfo.setStatus(3);
                // The target's enable flag marks whether a retry is still allowed. If it is true,
                // the flag is cleared and the same index is resent. If it is false, the chain
                // moves to the next target and the flag is reset to true. E.g. target 3 fails
                // twice: resend 3, then go to 4.
                boolean enable = destinationItem.isEnable();
                if (!enable){
                    sendMessageAt(messageInfo, next);
                    destinationItem.setEnable(true);
                } else {
                    destinationItem.setEnable(false);
                    sendMessageAt(messageInfo, next - 1);
                }
            }
        });
    }

    /**
     * Joins display names with a full-width comma; groups show their nickname field and contacts
     * show getAliasOrName.
     */
    private String getTargetNames() {
        StringBuilder builder = new StringBuilder();
        for (String destinationId : targets.keySet()) {
            if (builder.length() > 0) builder.append("，");

            // 群显示群名称，好友显示备注或昵称
            builder.append( targets.get(destinationId).isGroup()?
                    targets.get(destinationId).getNickname():targets.get(destinationId).getAliasOrName());
        }
        return builder.toString();
    }
}
