/*
 * Shows a file message's name and size, taken from the SDK file element, and opens the file screen
 * through RouteDistributor on tap. The click listener is replaced on each bind, so it always
 * captures the message currently bound.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.router.RouteDistributor;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * A file message: its name and size; a tap opens the file screen for it.
 */
public class MessageFileHolder extends MessageContentHolder {
    private TextView fileNameText;
    private TextView fileSizeText;

    public MessageFileHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_file;
    }

    @Override
    public void initVariableViews() {
        fileNameText = rootView.findViewById(R.id.file_name_tv);
        fileSizeText = rootView.findViewById(R.id.file_size_tv);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        // Without a message object or file element both texts are set empty, clearing what a
        // reused row showed before.
        V2TIMFileElem elem = msg.getTimMessage() == null ? null : msg.getTimMessage().getFileElem();
        fileNameText.setText(elem == null ? "" : elem.getFileName());
        // Formatter turns the byte count into a short, readable size string for the device's
        // locale.
        fileSizeText.setText(elem == null ? "" : Formatter.formatFileSize(rootView.getContext(), elem.getFileSize()));
        msgContentFrame.setOnClickListener(v -> {
            // Taps do nothing until the message has a local data path.
            if (msg.getDataPath() != null) {
                RouteDistributor.navigateToFileCheck(rootView.getContext(), msg.getDataPath());
            }
        });
    }
}
