/*
 * Works in two directions. The build methods create an IM message through the IM message manager
 * and, via forSend, wrap it in a MessageInfo marked as the login user's own, with a label for the
 * conversation list. TIMMessage2MessageInfo goes the other way for IM messages: it copies sender
 * and state, then picks the type, label and media location from the element kind. Labels are
 * string resources read through the application context, so that context must already be set.
 */
package com.tencent.qcloud.tim.uikit.modules.message;

import android.net.Uri;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.TXApplication;
import com.tencent.qcloud.tim.uikit.bean.CustomMessageBean;
import com.tencent.qcloud.tim.uikit.component.account.AccountManager;
import com.tencent.qcloud.tim.uikit.utils.GsonUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the kit's MessageInfo for a message to send (from text or a file of this device) and for
 * an IM message that was sent or received.
 */
public class MessageInfoUtil {

    public static MessageInfo buildTextMessage(String text) {
        V2TIMMessage msg = V2TIMManager.getMessageManager().createTextMessage(text);
        // For text, the label is the text itself, so the conversation list shows the actual words.
        return forSend(msg, MessageInfo.MSG_TYPE_TEXT, text, null);
    }

    /** A text that mentions the members atUserList (IM ids). */
    public static MessageInfo buildTextAtMessage(List<String> atUserList, String text) {
        V2TIMMessage msg = V2TIMManager.getMessageManager().createTextAtMessage(text, atUserList);
        return forSend(msg, MessageInfo.MSG_TYPE_TEXT, text, null);
    }

    public static MessageInfo buildImageMessage(String path) {
        V2TIMMessage msg = V2TIMManager.getMessageManager().createImageMessage(path);
        return forSend(msg, MessageInfo.MSG_TYPE_IMAGE, string(R.string.picture_extra), path);
    }

    /** duration in milliseconds, as the recorder gives it. */
    public static MessageInfo buildAudioMessage(String path, int duration) {
        // IM takes whole seconds here. For example, 2500 ms gives 2, and anything under a second,
        // such as 800 ms, is raised to 1.
        V2TIMMessage msg = V2TIMManager.getMessageManager().createSoundMessage(path, Math.max(1, duration / 1000));
        return forSend(msg, MessageInfo.MSG_TYPE_AUDIO, string(R.string.audio_extra), path);
    }

    /** duration in milliseconds; snapshotPath may be null. */
    public static MessageInfo buildVideoMessage(String snapshotPath, String videoPath, long duration) {
        // The container type is whatever follows the last dot, so "clip.mov" gives "mov". A path
        // with no dot is taken as "mp4".
        String type = videoPath.contains(".") ? videoPath.substring(videoPath.lastIndexOf('.') + 1) : "mp4";
        V2TIMMessage msg = V2TIMManager.getMessageManager().createVideoMessage(videoPath, type,
                (int) (duration / 1000), snapshotPath);
        MessageInfo info = forSend(msg, MessageInfo.MSG_TYPE_VIDEO, string(R.string.video_extra), videoPath);
        if (snapshotPath != null) {
            // The local snapshot is turned into a file Uri, the same form a received video's local
            // snapshot gets.
            info.setDataUri(Uri.fromFile(new File(snapshotPath)));
        }
        return info;
    }

    public static MessageInfo buildFileMessage(String path) {
        // The file keeps its on-disk name, which is the last segment of the path.
        String name = new File(path).getName();
        V2TIMMessage msg = V2TIMManager.getMessageManager().createFileMessage(path, name);
        return forSend(msg, MessageInfo.MSG_TYPE_FILE, string(R.string.file_extra), path);
    }

    /**
     * Shared by all the builders. The id and status stay unset here, and the time is whatever the
     * new IM message reports.
     */
    private static MessageInfo forSend(V2TIMMessage msg, int type, String extra, String path) {
        MessageInfo info = new MessageInfo();
        info.setTimMessage(msg);
        info.setMsgType(type);
        info.setExtra(extra);
        info.setDataPath(path);
        info.setSelf(true);
        info.setFromUser(V2TIMManager.getInstance().getLoginUser());
        info.setNickName(AccountManager.instance().getUsername());
        info.setMsgTime(msg.getTimestamp());
        return info;
    }

    /** Oldest first, as the list shows them. */
    public static List<MessageInfo> TIMMessages2MessageInfos(List<V2TIMMessage> messages, boolean isGroup) {
        List<MessageInfo> out = new ArrayList<>();
        // Walks the input from its end, which reverses it: [c, b, a] comes out as [a, b, c].
        for (int i = messages.size() - 1; i >= 0; i--) {
            out.add(TIMMessage2MessageInfo(messages.get(i), isGroup));
        }
        return out;
    }

    public static MessageInfo TIMMessage2MessageInfo(V2TIMMessage msg, boolean isGroup) {
        MessageInfo info = new MessageInfo();
        info.setTimMessage(msg);
        info.setId(msg.getMsgID());
        info.setFromUser(msg.getSender());
        info.setNickName(msg.getNickName());
        info.setFaceUrl(msg.getFaceUrl());
        info.setSelf(msg.isSelf());
        info.setGroup(isGroup);
        info.setMsgTime(msg.getTimestamp());
        // The status is set before the switch because the revoke check after the switch reads it.
        info.setStatus(status(msg));
        switch (msg.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
                info.setExtra(msg.getTextElem() == null ? "" : msg.getTextElem().getText());
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                info.setMsgType(MessageInfo.MSG_TYPE_IMAGE);
                info.setExtra(string(R.string.picture_extra));
                if (msg.getImageElem() != null) {
                    // A local path takes priority over the URL, and the same rule applies to
                    // sound, video and file elements.
                    info.setDataPath(msg.getImageElem().getPath() != null ? msg.getImageElem().getPath() : msg.getImageElem().getUrl());
                }
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                info.setMsgType(MessageInfo.MSG_TYPE_AUDIO);
                info.setExtra(string(R.string.audio_extra));
                if (msg.getSoundElem() != null) {
                    info.setDataPath(msg.getSoundElem().getPath() != null ? msg.getSoundElem().getPath() : msg.getSoundElem().getUrl());
                }
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                info.setMsgType(MessageInfo.MSG_TYPE_VIDEO);
                info.setExtra(string(R.string.video_extra));
                if (msg.getVideoElem() != null) {
                    info.setDataPath(msg.getVideoElem().getVideoPath() != null ? msg.getVideoElem().getVideoPath() : msg.getVideoElem().getVideoUrl());
                    String snapshot = msg.getVideoElem().getSnapshotPath() != null ? msg.getVideoElem().getSnapshotPath() : msg.getVideoElem().getSnapshotUrl();
                    if (snapshot != null) {
                        // A snapshot starting with "/" is a local file and becomes a file Uri;
                        // anything else is parsed as a URL.
                        info.setDataUri(Uri.parse(snapshot.startsWith("/") ? Uri.fromFile(new File(snapshot)).toString() : snapshot));
                    }
                }
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE:
                info.setMsgType(MessageInfo.MSG_TYPE_FILE);
                info.setExtra(string(R.string.file_extra));
                if (msg.getFileElem() != null) {
                    info.setDataPath(msg.getFileElem().getPath() != null ? msg.getFileElem().getPath() : msg.getFileElem().getUrl());
                }
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
                if (msg.getCustomElem() != null) {
                    // The payload is read as UTF-8 and kept in two forms: the raw JSON in extra
                    // and the parsed bean in customMessage. Data that is not valid JSON makes Gson
                    // throw at this point.
                    String data = new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8);
                    info.setExtra(data);
                    info.setCustomMessage(GsonUtil.jsonToBean(data, CustomMessageBean.class));
                }
                break;
            default:
                // Unknown kinds get an empty label and keep msgType at its default of 0, which is
                // the text kind's value.
                info.setExtra("");
                break;
        }
        // Runs after the switch so the revoke tip replaces whatever label the element set. Another
        // sender is named by nickname, or by id when there is no nickname.
        if (info.getStatus() == MessageInfo.MSG_STATUS_REVOKE) {
            info.setExtra(info.isSelf() ? string(R.string.revoke_tips_you)
                    : TXApplication.getAppContext().getString(R.string.revoke_tips_other, info.getAliasOrName()));
        }
        return info;
    }

    private static int status(V2TIMMessage msg) {
        // Every state not listed here maps to success.
        switch (msg.getStatus()) {
            case V2TIMMessage.V2TIM_MSG_STATUS_SENDING:
                return MessageInfo.MSG_STATUS_SENDING;
            case V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL:
                return MessageInfo.MSG_STATUS_SEND_FAIL;
            case V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED:
                return MessageInfo.MSG_STATUS_REVOKE;
            default:
                return MessageInfo.MSG_STATUS_SEND_SUCCESS;
        }
    }

    private static String string(int resId) {
        return TXApplication.getAppContext().getString(resId);
    }
}
