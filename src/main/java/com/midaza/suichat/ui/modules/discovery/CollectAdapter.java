/*
 * Binds collected posts into CollectHolder rows and routes the taps on each row. Avatar and delete
 * taps go to the external listener. Video, audio and picture taps are handled here by starting the
 * video screen, toggling the shared AudioPlayer or opening PhotoViewer. Row contents and media
 * visibility come from CollectHolder.bind, which runs before the click setup because the
 * multi-picture branch reads the grid adapter that bind creates. The media helpers read the post's
 * image list, whose first entry is the media address for video and audio posts.
 */
package com.midaza.suichat.ui.modules.discovery;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.video.VideoViewActivity;
import com.midaza.suichat.R;
import com.midaza.suichat.bean.Dynamic;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.components.base.BaseRVAdapter;
import com.midaza.suichat.components.base.BaseViewHolder;
import com.midaza.suichat.components.photoviewer.PhotoViewer;

import app.kit.view.util.ViewUtils;
import app.main.core.ui.list.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends BaseRVAdapter<Dynamic> {
    private OnItemClickListener<Dynamic> listener;
    private final BaseActivity activity;

    public CollectAdapter(BaseActivity context, @NonNull List<Dynamic> list) {
        super(context, list);
        this.activity = context;
    }

    public void setListener(OnItemClickListener<Dynamic> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_collect;
    }

    @Override
	@NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only view type 0 gets a CollectHolder; other types fall back to the base adapter's
        // holder and are skipped in bindItem.
        if (viewType == 0) {
            View v = ViewUtils.inflate(parent, getItemLayoutId(viewType));
            return new CollectHolder(activity, v);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        if (!(holder instanceof CollectHolder)) return;
        final CollectHolder collectHolder = (CollectHolder) holder;
        final Dynamic dynamic = getItem(position);
        collectHolder.bind(dynamic);
        // Only the last row loses its divider; a recycled holder gets it back in the else branch.
        if (position == getItemCount() - 1) {
            collectHolder.divider.setVisibility(View.GONE);
        } else {
            collectHolder.divider.setVisibility(View.VISIBLE);
        }
        // Avatar and delete taps reach the same listener method, and the listener tells them apart
        // by the view it receives.
        collectHolder.avatar.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onItemClick(v, dynamic, position);
            }
        });
        collectHolder.deleteView.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onItemClick(v, dynamic, position);
            }
        });
        collectHolder.videoLayout.setOnClickListener((v) -> {
            onVideoClick(dynamic, v);
        });
        collectHolder.audioLayout.setOnClickListener((v) -> {
            onAudioClick(dynamic, collectHolder, v);
        });
        List<String> images = dynamic.getImageList();
        // 多图列表已创建时，点击图片回调 onPicturesClick 方法
        if (images != null && images.size() > 1 && collectHolder.picAdapter != null) {
            // A row of several pictures returns here, so the single-picture listener below is
            // set only for a row of one picture, even on a holder that has a grid adapter.
            collectHolder.picAdapter.setPicClickListener((v, d, pos) -> {
                onPicturesClick(collectHolder, v, d, pos);
            });
            return;
        }
        // 只有一个图片时做的处理
        if (images != null && images.size() > 0) {
            final String urlToShow = images.get(0);
            collectHolder.singlePic.setOnClickListener((v) -> {
                previewSinglePicture(urlToShow, v); // 放大图片
            });
        }
    }

    // 监听视频播放事件
    private void onVideoClick(Dynamic dynamic, View view) {
        this.playVideo(dynamic);
    }

    // 监听音频播放事件
    private void onAudioClick(Dynamic dynamic, CollectHolder holder, View view) {
        playAudio(dynamic, holder);
    }

    // 监听图片点击
    private void onPicturesClick(CollectHolder holder, View view, Dynamic dynamic, int position) {
        previewPictures(holder, dynamic, position);
    }

    /**
     * Opens PhotoViewer on one image, with Glide and an error placeholder as its loader.
     */
    private void previewSinglePicture(String url, View view) {
        // 通过图片加载器实现图片加载
        PhotoViewer.INSTANCE.setSingleImage(url, view)
                .setImageLoader((imageView, imageURL) -> (
                        Glide.with(imageView).load(imageURL).error(R.mipmap.image_error)
                ).into(imageView))
                .start(activity);
    }

    // 播放音频文件
    private void playAudio(Dynamic dynamic, final CollectHolder holder) {
        // 如果正在播放，则停止播放
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().stopPlay();
            return;
        }
        // The animated icon shows while the clip plays and is set back to the static image in
        // onCompletion.
        Glide.with(activity).asGif()
                .load(R.drawable.audio_play2)
                .into(holder.audioIcon);
        AudioPlayer.getInstance().startPlay(dynamic.getImageList().get(0), new AudioPlayer.Callback() {

            @Override
            public void onCompletion(Boolean success) {
                holder.audioIcon.setImageResource(R.drawable.img_audio);
            }
        });
    }

    // 播放视频
    private void playVideo(Dynamic dynamic) {
        // The first list entry is the video address. The activity starts with
        // FLAG_ACTIVITY_NEW_TASK and gets the cover path and the video Uri as extras.
        Uri videoUri = Uri.parse(dynamic.getImageList().get(0));
        Intent intent = new Intent(activity, VideoViewActivity.class);
        intent.putExtra("camera_image_path", dynamic.getVideoCover());
        intent.putExtra("camera_video_path", videoUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    // 图片预览
    private void previewPictures(final CollectHolder holder, Dynamic dynamic, final int position) {
        try {
            // The list is cast to ArrayList for PhotoViewer, the grid recycler is passed as the
            // image container, and position picks the first page shown. Any exception from the
            // cast or the viewer is printed and the preview is skipped.
            PhotoViewer.INSTANCE.setData((ArrayList<String>)dynamic.getImageList())
                    .setCurrentPage(position)
                    .setImageContainer(holder.picRecycler)
                    .setImageLoader((imageView, url) -> (
                            Glide.with(imageView).load(url).error(R.mipmap.image_error)
                    ).into(imageView))
                    .start(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 监听点击事件，回调给监听器
    private void onItemClick(Dynamic dynamic, int position, View view) {
        // Forwards to the listener only when one has been set.
        if (listener != null) {
            listener.onItemClick(view, dynamic, position);
        }
    }

    // 监听删除事件 即删除收藏
    private void onDeleteClick(Dynamic dynamic, int position, View view) {
        if (listener != null) {
            listener.onItemClick(view, dynamic, position);
        }
    }
}
