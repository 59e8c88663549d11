/*
 * Click handler that finishes RecordAudioActivity and then deletes the file at the path
 * AudioPlayer currently holds, so that audio file does not remain after the screen closes.
 */
package app.discovery.views;

import android.view.View;

import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.midaza.suichat.ui.modules.discovery.RecordAudioActivity;

public final class RecordAudioFinishListener implements View.OnClickListener {
    public final RecordAudioActivity activity;

    public RecordAudioFinishListener(RecordAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
        FileUtil.deleteFile(AudioPlayer.getInstance().getPath());
    }
}
