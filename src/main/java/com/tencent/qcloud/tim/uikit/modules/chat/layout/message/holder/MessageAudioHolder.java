/*
 * Shows a voice message's length and plays its file on tap through the shared AudioPlayer.
 * MessageEmptyHolder's constructor inflates the inner layout and calls initVariableViews before
 * this class's constructor body runs. The two view fields must therefore stay without
 * initializers, or they would be reset after the lookup.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * A voice message: its length; a tap plays it, a second tap stops it.
 */
public class MessageAudioHolder extends MessageContentHolder {
    private TextView audioTimeText;
    private ImageView audioPlayImage;

    public MessageAudioHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_audio;
    }

    @Override
    public void initVariableViews() {
        audioTimeText = rootView.findViewById(R.id.audio_time_tv);
        audioPlayImage = rootView.findViewById(R.id.audio_play_iv);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        // A missing message object or sound element shows zero seconds instead of failing.
        int seconds = msg.getTimMessage() != null && msg.getTimMessage().getSoundElem() != null
                ? msg.getTimMessage().getSoundElem().getDuration() : 0;
        audioTimeText.setText(rootView.getContext().getString(R.string.audio_seconds, seconds));
        audioPlayImage.setImageResource(R.drawable.voice_msg_playing_3);
        msgContentFrame.setOnClickListener(v -> {
            // The player is one shared instance, so a tap while any clip plays only stops it, and
            // a further tap starts this one.
            if (AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().stopPlay();
                return;
            }
            audioPlayImage.setImageResource(R.drawable.voice_msg_playing_1);
            // The callback restores the icon set at bind time, whatever the success flag says.
            AudioPlayer.getInstance().startPlay(msg.getDataPath(),
                    success -> audioPlayImage.setImageResource(R.drawable.voice_msg_playing_3));
        });
    }
}
