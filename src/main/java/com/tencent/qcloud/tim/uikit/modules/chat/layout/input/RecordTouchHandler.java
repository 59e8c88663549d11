/*
 * Turns the touch events of one hold-to-talk gesture into start and stop calls on the shared
 * AudioPlayer and status reports to the listener. ACTION_DOWN must come first, since it stores the
 * start position and resets the cancel flag that ACTION_MOVE and ACTION_UP read.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.view.MotionEvent;
import android.widget.Button;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;

import java.io.File;

/**
 * The hold-to-talk button: press to record, slide up to cancel, release to send. Statuses:
 * 1 started, 2 ended, 3 cancelled, 4 too short, 5 failed.
 */
final class RecordTouchHandler {
    static final int RECORD_START = 1, RECORD_STOP = 2, RECORD_CANCEL = 3, RECORD_TOO_SHORT = 4, RECORD_FAILED = 5;
    /**
     * In the view's pixels: a finger more than 100 above the press point counts as cancelling.
     */
    private static final float CANCEL_DISTANCE = -100;
    /**
     * Recordings shorter than one second are discarded.
     */
    private static final int MIN_DURATION_MS = 1000;

    interface Listener {
        void onRecordStatusChanged(int status);

        void onRecorded(String path, int durationMs);
    }

    private float mStartRecordY;
    private boolean mAudioCancel;

    void onTouch(Button button, MotionEvent event, Listener listener) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mAudioCancel = false;
                // Later events measure their Y against this press point.
                mStartRecordY = event.getY();
                listener.onRecordStatusChanged(RECORD_START);
                button.setText(R.string.release_end);
                AudioPlayer.getInstance().startRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: pressed at y 300 and moved to y 190 gives 190 - 300 = -110, below -100,
                // so cancel; at y 210 it is -90, no cancel.
                boolean cancel = event.getY() - mStartRecordY < CANCEL_DISTANCE;
                // A status is reported only when the cancel state flips, not on every move.
                if (cancel != mAudioCancel) {
                    listener.onRecordStatusChanged(cancel ? RECORD_CANCEL : RECORD_START);
                }
                mAudioCancel = cancel;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release above the line cancels even when no move crossed it.
                mAudioCancel = mAudioCancel || event.getY() - mStartRecordY < CANCEL_DISTANCE;
                button.setText(R.string.hold_say);
                AudioPlayer.getInstance().stopRecord();
                String path = AudioPlayer.getInstance().getPath();
                int duration = AudioPlayer.getInstance().getDuration();
                // The order counts: a cancel wins over too short, and a missing file is checked
                // only for long enough takes; only the last branch calls onRecorded.
                if (mAudioCancel) {
                    new File(path).delete();
                    listener.onRecordStatusChanged(RECORD_STOP);
                } else if (duration < MIN_DURATION_MS) {
                    new File(path).delete();
                    listener.onRecordStatusChanged(RECORD_TOO_SHORT);
                } else if (!new File(path).isFile()) {
                    listener.onRecordStatusChanged(RECORD_FAILED);
                } else {
                    listener.onRecordStatusChanged(RECORD_STOP);
                    listener.onRecorded(path, duration);
                }
                break;
            default:
                break;
        }
    }
}
