/*
 * Records a voice clip of at most 60 seconds on the shared AudioPlayer, lets the user play it
 * back, and returns its file path and length to the caller. Taps on the record image, audition
 * button and upload button all arrive in onViewClick. recordState and playState both use 1 for
 * idle and 2 for active. While recording, a Timer thread counts seconds and posts to timerHandler,
 * so the countdown label changes on the main thread and recording stops by itself at maxDuration.
 * Callers open it through start, whose request code 519 marks the result.
 */
package com.midaza.suichat.ui.modules.discovery;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

import app.discovery.views.RecordAudioFinishListener;

import java.util.Timer;
import java.util.TimerTask;

public class RecordAudioActivity extends BaseActivity {

    @BindView(R.id.act_record_audio_title_bar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.act_record_audio_duration)
    public TextView txt_duration;
    @BindView(R.id.act_record_audio_play_img)
    public ImageView img_play;
    @BindView(R.id.act_record_audio_tip)
    public TextView txt_tip;
    @BindView(R.id.act_record_audio_audition)
    public TextView btn_play;

    private Timer recordTimer;
    /**
     * Recording limit in seconds; the label counts down from it.
     */
    private int maxDuration = 60;
    private int recordState = 1;
    /**
     * Whole seconds since recording began, written by the timer thread and reset to 0 whenever
     * recording stops.
     */
    private int elapsedSeconds = 0;
    private int playState = 1;
    /**
     * Set by any tap on the record image, so audition is allowed from the first recording start
     * onward.
     */
    private boolean hasRecorded = false;
    /**
     * Tracks recordState == 2; audition and upload are refused while it is true.
     */
    private boolean isRecording = false;
    /**
     * Built with the activity on the main thread, so its messages run receiveTimerEvent there
     * rather than on the timer thread.
     */
    public RecordTimerHandler timerHandler = new RecordTimerHandler();

    public static void start(Activity context) {
        Intent starter = new Intent(context, RecordAudioActivity.class);
        // The result reaches the caller's onActivityResult under this request code.
        context.startActivityForResult(starter, 519);
    }

    @Override
    public int statusBarType() {
        return 0;
    }

    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_record_audio;
    }

    @Override
    public void initView() {
        mTitleBarLayout.setLeftIcon(R.drawable.vd_icon_back_white);
        mTitleBarLayout.setOnLeftClickListener(new RecordAudioFinishListener(this));
        // Shows the full 60 before any recording starts.
        refreshDuration();
    }

    @Override
    public void initData() {
        hasRecorded = false;
    }

    public void cancelAndFinish(View view) {
        finish();
        // The player's current path is the latest recording, so cancelling deletes that file after
        // finishing.
        FileUtil.deleteFile(AudioPlayer.getInstance().getPath());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops both recording and playback so neither goes on after the screen
        // is paused. A recording ends as if its stop were tapped: the countdown stops and the clip
        // so far is kept.
        if (recordState == 2) {
            switchRecordState();
        }
        AudioPlayer.getInstance().stopRecord();
        AudioPlayer.getInstance().stopPlay();
    }

    @OnClick({R.id.act_record_audio_play_img, R.id.act_record_audio_audition, R.id.act_record_audio_upload})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.act_record_audio_play_img:
                // Set on both start and stop taps.
                hasRecorded = true;
                switchRecordState();
                break;
            case R.id.act_record_audio_audition:
                if (!checkAuditionAllowed()) {
                    return;
                }
                switchAuditionState(btn_play);
                break;
            case R.id.act_record_audio_upload:
                // Uploading mid-recording only shows a prompt; the clip has to be stopped first.
                if (isRecording) {
                    ToastUtil.toastShortMessage(R.string.msg_audition_promptA);
                } else {
                    confirmRecording();
                }
                break;
        }
    }

    private boolean checkAuditionAllowed() {
        if (!hasRecorded) {
            ToastUtil.toastShortMessage(R.string.msg_audition_prompt);
            return false;
        }
        if (isRecording) {
            ToastUtil.toastShortMessage(R.string.msg_audition_promptA);
            return false;
        }
        return true;
    }

    private void refreshDuration() {
        // Shows the remaining seconds: after 15 ticks it reads 45.
        txt_duration.setText("" + (maxDuration - elapsedSeconds));
    }

    private void switchAuditionState(TextView btn) {
        // A tap while playing (2) stops playback and restores the audition label; a tap while idle
        // (1) starts playback.
        if (playState != 1) {
            if (playState == 2) {
                playState = 1;
                btn.setText(R.string.audition);
                AudioPlayer.getInstance().stopPlay();
            }
            return;
        }
        playState = 2;
        btn.setText(R.string.stop);
        // startCurPlay plays the clip just recorded; when it ends, the callback resets the state
        // and label, and the toast shows only if playback succeeded.
        AudioPlayer.getInstance().startCurPlay(new AudioPlayer.Callback() {
            @Override
            public void onCompletion(Boolean bSuccess) {
                playState = 1;
                btn_play.setText(R.string.audition);
                if (bSuccess) {
                    ToastUtil.toastShortMessage(R.string.msg_audition_promptB);
                }
            }
        });
    }

    private void switchRecordState() {
        // A tap while recording stops it, resets the countdown to the full length and restores the
        // start icon and tip; a tap while idle starts the timer and the recorder.
        if (recordState != 1) {
            if (recordState == 2) {
                recordState = 1;
                elapsedSeconds = 0;
                img_play.setImageResource(R.drawable.icon_recording);
                txt_tip.setText(R.string.recording_start);
                isRecording = false;
                AudioPlayer.getInstance().stopRecord();
                recordTimer.cancel();
                refreshDuration();
            }
            return;
        }
        recordState = 2;
        img_play.setImageResource(R.drawable.icon_recording_stop);
        txt_tip.setText(R.string.recording_stop);
        startTimer();
        isRecording = true;
        AudioPlayer.getInstance().startRecord();
    }

    private void startTimer() {
        recordTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                elapsedSeconds++;
                timerHandler.sendEmptyMessage(1);
            }
        };
        // First tick after one second, then every second; each tick adds one to elapsedSeconds and
        // asks the handler to redraw.
        recordTimer.schedule(task, 1000, 1000);
    }

    private void receiveTimerEvent() {
        // Stop automatically once the maximum recording length is reached
        if (elapsedSeconds >= maxDuration) {
            // Same reset as a manual stop: at 60 ticks the label goes back to 60, and the next tap
            // on the record image starts recording again.
            recordState = 1;
            elapsedSeconds = 0;
            img_play.setImageResource(R.drawable.icon_recording);
            txt_tip.setText(R.string.recording_start);
            isRecording = false;
            AudioPlayer.getInstance().stopRecord();
            recordTimer.cancel();
        }
        refreshDuration();
    }

    private void confirmRecording() {
        String path = AudioPlayer.getInstance().getPath();
        // Milliseconds become whole seconds by integer division, so 900 ms gives 0 and is refused
        // just like a missing path.
        int duration = AudioPlayer.getInstance().getDuration() / 1000;
        if (path == null || duration == 0) {
            ToastUtil.toastShortMessage(R.string.msg_audition_prompt);
            return;
        }
        Intent intent = new Intent();
        // The caller reads the file path from extra_data and the length in seconds from
        // extra_type_int.
        intent.putExtra("extra_data", path);
        intent.putExtra("extra_type_int", duration);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Finishes and deletes the current recording file, as cancelAndFinish does.
     */
    private void deleteRecordingAndFinish(View view) {
        finish();
        FileUtil.deleteFile(AudioPlayer.getInstance().getPath());
    }

    public class RecordTimerHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            receiveTimerEvent();
        }
    }

}
