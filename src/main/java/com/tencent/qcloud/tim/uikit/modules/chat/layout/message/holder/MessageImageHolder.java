/*
 * Shows a picture message, or a video's snapshot loaded with Glide, and on tap asks the system for
 * any app that can view the file. This runs after MessageContentHolder has set the bubble, so
 * clearing the background here leaves the media without a bubble.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.io.File;

/**
 * A picture, or a video's snapshot with a play mark; a tap opens it in a viewer of the device.
 */
public class MessageImageHolder extends MessageContentHolder {
    private ImageView contentImage;
    private ImageView videoPlayBtn;
    private TextView videoDurationText;

    public MessageImageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_image;
    }

    @Override
    public void initVariableViews() {
        contentImage = rootView.findViewById(R.id.content_image_iv);
        videoPlayBtn = rootView.findViewById(R.id.video_play_btn);
        videoDurationText = rootView.findViewById(R.id.video_duration_tv);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        msgContentFrame.setBackground(null);
        boolean video = msg.getMsgType() == MessageInfo.MSG_TYPE_VIDEO;
        // Videos load their snapshot from getDataUri and pictures their file from getDataPath;
        // both use one placeholder for loading and for failure.
        Object picture = video ? msg.getDataUri() : msg.getDataPath();
        Glide.with(contentImage.getContext()).load(picture).placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder).into(contentImage);
        videoPlayBtn.setVisibility(video ? View.VISIBLE : View.GONE);
        videoDurationText.setVisibility(video ? View.VISIBLE : View.GONE);
        if (video && msg.getTimMessage() != null && msg.getTimMessage().getVideoElem() != null) {
            int seconds = msg.getTimMessage().getVideoElem().getDuration();
            // Example: 75 seconds gives "01:15". A video over an hour keeps counting minutes, so
            // 3700 gives "61:40".
            videoDurationText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
        }
        // The viewer always gets the data path, also for videos, whose snapshot came from the URI.
        contentImage.setOnClickListener(v -> open(msg.getDataPath(), video ? "video/*" : "image/*"));
    }

    private void open(String path, String type) {
        if (path == null) {
            return;
        }
        // A leading slash marks a local path, which becomes a file URI; anything else is parsed as
        // a URI string as it stands.
        Uri uri = path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        // NEW_TASK allows starting the viewer from a context that is not an activity. The read
        // grant lets the viewer open a content URI it does not own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            rootView.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            com.tencent.qcloud.tim.uikit.utils.ToastUtil.toastShortMessage(R.string.no_viewer);
        }
    }
}
