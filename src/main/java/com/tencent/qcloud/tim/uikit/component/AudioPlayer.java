/*
 * A single shared recorder and player: startRecord and stopRecord write one cache file and time
 * it, and startPlay drives one MediaPlayer whose end, error or replacement reaches its callback
 * once on the main thread. Starting to record stops playback, and starting playback stops the
 * previous one, so at most one player exists at a time.
 */
package com.tencent.qcloud.tim.uikit.component;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.qcloud.tim.uikit.base.TXApplication;

import java.io.File;

/**
 * Records voice into a file of the app's cache and plays recordings, files or URLs, one at a
 * time. getPath and getDuration() tell of the last recording.
 */
public class AudioPlayer {
    private static final String TAG = "AudioPlayer";
    private static final AudioPlayer sInstance = new AudioPlayer();

    /**
     * Callbacks are posted here so they always run on the main thread, after the current call
     * returns.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    private Callback mPlayCallback;
    private String mAudioRecordPath;
    private long mRecordStart;
    private int mDuration;

    public static AudioPlayer getInstance() {
        return sInstance;
    }

    public void startRecord() {
        stopPlay();
        // mkdirs returns false when the folder already exists; the result is not checked.
        File dir = new File(TXApplication.getAppContext().getCacheDir(), "record");
        dir.mkdirs();
        mAudioRecordPath = new File(dir, "record_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        // Reset first, so a recording that fails to start reports 0 ms.
        mDuration = 0;
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mAudioRecordPath);
            mRecorder.prepare();
            mRecorder.start();
            mRecordStart = System.currentTimeMillis();
        } catch (Exception e) {
            Log.w(TAG, "startRecord failed", e);
            // mRecorder becomes null, so a later stopRecord returns at once; the path still names
            // the new file.
            releaseRecorder();
        }
    }

    /** Ends the recording: getPath and getDuration() then tell of it. */
    public void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (Exception e) {
            Log.w(TAG, "stopRecord failed", e);
        }
        // Wall-clock time since start(): started at 10000 ms and stopped at 13500 ms gives 3500;
        // it is set even when stop() throws.
        mDuration = (int) (System.currentTimeMillis() - mRecordStart);
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    public String getPath() {
        return mAudioRecordPath;
    }

    /** Milliseconds of the last recording. */
    public int getDuration() {
        return mDuration;
    }

    /** Seconds of the audio at the path or URL; 0 when it cannot be read. */
    public int getDuration(String path) {
        // A separate player, so measuring never disturbs playback in mPlayer; prepare() blocks
        // until ready, including for a URL.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            // Rounded to the nearest second: 2499 ms gives 2, 2500 ms gives 3.
            return Math.round(player.getDuration() / 1000f);
        } catch (Exception e) {
            Log.w(TAG, "getDuration failed: " + path, e);
            return 0;
        } finally {
            player.release();
        }
    }

    /** Plays the last recording. */
    public void startCurPlay(Callback callback) {
        startPlay(mAudioRecordPath, callback);
    }

    /** Plays the file or URL; the callback hears whether it played to the end. */
    public void startPlay(String path, Callback callback) {
        // The previous callback is told false before the new one is stored.
        stopPlay();
        mPlayCallback = callback;
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(path);
            mPlayer.setOnCompletionListener(mp -> finishPlay(true));
            mPlayer.setOnErrorListener((mp, what, extra) -> {
                finishPlay(false);
                // Returning true marks the error handled, so the completion listener does not also
                // run.
                return true;
            });
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            Log.w(TAG, "startPlay failed: " + path, e);
            finishPlay(false);
        }
    }

    public void stopPlay() {
        if (mPlayer != null) {
            finishPlay(false);
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    private void finishPlay(boolean success) {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        Callback callback = mPlayCallback;
        // Cleared before posting, so each callback is told exactly once.
        mPlayCallback = null;
        if (callback != null) {
            mHandler.post(() -> callback.onCompletion(success));
        }
    }

    public interface Callback {
        void onCompletion(Boolean success);
    }
}
