// Stands in for the Tencent IM SDK's V2TIMMessageManager (com.tencent.imsdk.v2): messages kept by the
// server replacement. Files of picture, voice, video and file messages travel with the send.
package com.tencent.imsdk.v2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage msg = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT);
        msg.setTextElem(new V2TIMTextElem(text));
        return msg;
    }

    /** A text that mentions the group members atUserList (IM ids). */
    public V2TIMMessage createTextAtMessage(String text, List<String> atUserList) {
        V2TIMMessage msg = createTextMessage(text);
        msg.setGroupAtUserList(atUserList);
        return msg;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage msg = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM);
        msg.setCustomElem(new V2TIMCustomElem(data));
        return msg;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage msg = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE);
        msg.setImageElem(new V2TIMImageElem(imagePath));
        return msg;
    }

    /** duration in seconds. */
    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        V2TIMMessage msg = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND);
        msg.setSoundElem(new V2TIMSoundElem(soundPath, duration));
        return msg;
    }

    /** type is the video's file extension (e.g. "mp4"); duration in seconds; snapshotPath may be null. */
    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        V2TIMMessage msg = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO);
        msg.setVideoElem(new V2TIMVideoElem(videoFilePath, snapshotPath, duration));
        return msg;
    }

    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        V2TIMMessage msg = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_FILE);
        msg.setFileElem(new V2TIMFileElem(filePath, fileName, new File(filePath).length()));
        return msg;
    }

    /**
     * Sends to the user receiver, or to the group groupID. Priority, online-only and the offline
     * push are not used by the server replacement. Returns the message's id, which the server gives
     * it: null before the first send has answered.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        message.setStatus(V2TIMMessage.V2TIM_MSG_STATUS_SENDING);
        JsonObject args = new JsonObject();
        args.addProperty("receiver", receiver);
        args.addProperty("groupID", groupID);
        args.addProperty("elemType", message.getElemType());
        try {
            switch (message.getElemType()) {
                case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                    args.addProperty("text", message.getTextElem().getText());
                    JsonArray at = new JsonArray();
                    message.getGroupAtUserList().forEach(at::add);
                    args.add("groupAtUserList", at);
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                    args.addProperty("data", Base64.getEncoder().encodeToString(message.getCustomElem().getData()));
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                    addFile(args, "file", message.getImageElem().getPath(), message.getImageElem().getUrl());
                    args.addProperty("fileName", new File(message.getImageElem().getPath()).getName());
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                    addFile(args, "file", message.getSoundElem().getPath(), message.getSoundElem().getUrl());
                    args.addProperty("duration", message.getSoundElem().getDuration());
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                    V2TIMVideoElem video = message.getVideoElem();
                    addFile(args, "file", video.getVideoPath(), video.getVideoUrl());
                    if (video.getSnapshotPath() != null || video.getSnapshotUrl() != null) {
                        addFile(args, "snapshot", video.getSnapshotPath(), video.getSnapshotUrl());
                    }
                    args.addProperty("duration", video.getDuration());
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_FILE:
                    addFile(args, "file", message.getFileElem().getPath(), message.getFileElem().getUrl());
                    args.addProperty("fileName", message.getFileElem().getFileName());
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            message.setStatus(V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL);
            ImClient.main(() -> callback.onError(ImClient.ERR_LOCAL, "cannot read file: " + e.getMessage()));
            return message.getMsgID();
        }
        V2TIMManager.getInstance().call("sendMessage", args, data -> data.getAsJsonObject(),
                new V2TIMValueCallback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        message.update(data);
                        // onProgress fires once, at 100, and only after the server has answered;
                        // the Tencent SDK reports upload progress while a file is still being
                        // sent.
                        callback.onProgress(100);
                        callback.onSuccess(message);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        message.setStatus(V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL);
                        callback.onError(code, desc);
                    }
                });
        return message.getMsgID();
    }

    /** A file sent before (forwarded) goes by its URL; a local one by its bytes. */
    private static void addFile(JsonObject args, String key, String path, String url) throws IOException {
        if (path != null) {
            args.addProperty(key, Base64.getEncoder().encodeToString(Files.readAllBytes(new File(path).toPath())));
        } else {
            args.addProperty(key + "Url", url);
        }
    }

    /** Up to count messages before lastMsg (or the newest), newest first. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        JsonObject args = new JsonObject();
        args.addProperty("userID", userID);
        args.addProperty("count", count);
        if (lastMsg != null) {
            args.addProperty("lastSeq", lastMsg.getSeq());
        }
        V2TIMManager.getInstance().call("getC2CHistoryMessageList", args, V2TIMMessageManager::messages, callback);
    }

    /** Up to count messages of the group (IM id) before lastMsg (or the newest), newest first. */
    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
                                           V2TIMValueCallback<List<V2TIMMessage>> callback) {
        JsonObject args = new JsonObject();
        args.addProperty("groupID", groupID);
        args.addProperty("count", count);
        if (lastMsg != null) {
            args.addProperty("lastSeq", lastMsg.getSeq());
        }
        V2TIMManager.getInstance().call("getGroupHistoryMessageList", args, V2TIMMessageManager::messages, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        JsonObject args = new JsonObject();
        args.addProperty("groupID", groupID);
        V2TIMManager.getInstance().call("markGroupMessageAsRead", args, data -> data, done(callback, null));
    }

    /** Both sides then see the message as revoked; only its sender may revoke it. */
    public void revokeMessage(V2TIMMessage msg, V2TIMCallback callback) {
        JsonObject args = new JsonObject();
        args.addProperty("msgID", msg.getMsgID());
        V2TIMManager.getInstance().call("revokeMessage", args, data -> data, done(callback, () ->
                msg.setStatus(V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED)));
    }

    /** The messages are taken out of the conversation for both sides. */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        // Here the messages go for both sides, whereas the Tencent SDK's delete removes them only
        // for the account that deletes them.
        JsonObject args = new JsonObject();
        JsonArray ids = new JsonArray();
        for (V2TIMMessage m : messages) {
            ids.add(m.getMsgID());
        }
        args.add("msgIDs", ids);
        V2TIMManager.getInstance().call("deleteMessages", args, data -> data, done(callback, null));
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        JsonObject args = new JsonObject();
        args.addProperty("userID", userID);
        V2TIMManager.getInstance().call("markC2CMessageAsRead", args, data -> data, done(callback, null));
    }

    static List<V2TIMMessage> messages(JsonElement data) {
        List<V2TIMMessage> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray()) {
            out.add(new V2TIMMessage(e.getAsJsonObject()));
        }
        return out;
    }

    static V2TIMValueCallback<JsonElement> done(V2TIMCallback callback, Runnable onSuccess) {
        return new V2TIMValueCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement data) {
                if (onSuccess != null) {
                    onSuccess.run();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        };
    }

    /** An event the poll brought: a new message for me, or a message revoked. */
    void onEvent(JsonObject event) {
        String type = ImClient.text(event, "type");
        if ("newMessage".equals(type)) {
            V2TIMMessage msg = new V2TIMMessage(event.getAsJsonObject("message"));
            for (V2TIMAdvancedMsgListener l : listeners) {
                l.onRecvNewMessage(msg);
            }
        } else if ("revoked".equals(type)) {
            String msgID = ImClient.text(event, "msgID");
            for (V2TIMAdvancedMsgListener l : listeners) {
                l.onRecvMessageRevoked(msgID);
            }
        }
    }
}
