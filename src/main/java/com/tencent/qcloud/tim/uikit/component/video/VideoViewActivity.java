/*
 * Plays one video in a VideoView with a cover image over it. The cover is loaded from a string
 * extra, while the video Uri comes as a Parcelable extra. The cover is hidden and playback starts
 * only once the player is prepared. The screen closes when the video completes or the close icon
 * is tapped. Playback pauses in onPause and stops in onDestroy.
 */
package com.tencent.qcloud.tim.uikit.component.video;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.TXBaseActivity;

/**
 * Plays one video full screen: "camera_video_path" is its Uri, "camera_image_path" the cover shown
 * until the video is ready. Tapping the close icon or finishing the video closes the screen.
 */
public class VideoViewActivity extends TXBaseActivity {

    private VideoView mVideoView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        ImageView cover = findViewById(R.id.video_view_cover);
        mVideoView = findViewById(R.id.video_view_player);
        findViewById(R.id.video_view_close).setOnClickListener(v -> finish());

        // The cover path is a string extra, loaded with Glide bound to this activity.
        Glide.with(this).load(getIntent().getStringExtra("camera_image_path")).into(cover);
        // Unlike the cover, the video is read as a Parcelable Uri, so it must be put in as a Uri.
        Uri videoUri = getIntent().getParcelableExtra("camera_video_path");
        // The cover stays visible until the video is ready, so no blank frame shows while it
        // loads.
        mVideoView.setOnPreparedListener(mp -> {
            cover.setVisibility(View.GONE);
            mp.start();
        });
        mVideoView.setOnCompletionListener(mp -> finish());
        mVideoView.setVideoURI(videoUri);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused in the background; nothing here resumes it on return.
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before the activity is torn down.
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
