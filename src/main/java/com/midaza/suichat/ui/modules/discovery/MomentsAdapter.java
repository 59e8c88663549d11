/*
 * Shows a feed of Dynamic entries in a RecyclerView built on BaseRVAdapter, creating a
 * DynamicViewHolder for view type 0 and filling it in bindItem. Binding wires each holder's
 * controls. Avatar, comment, like and collect taps go to a single OnItemClickListener along with
 * the tapped view and the position. Picture taps open DynamicDetailsActivity, the video cover
 * launches VideoViewActivity, and the audio area toggles playback on the shared AudioPlayer. While
 * no listener is set, the forwarded taps are dropped.
 */
package com.midaza.suichat.ui.modules.discovery;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.video.VideoViewActivity;
import com.midaza.suichat.R;
import com.midaza.suichat.bean.Dynamic;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.components.base.BaseRVAdapter;
import com.midaza.suichat.components.base.BaseViewHolder;

import app.kit.view.util.ViewUtils;
import app.main.core.ui.list.listener.OnItemClickListener;
import app.discovery.views.DynamicViewHolder;

import java.util.List;

/**
 * Lists Dynamic entries and forwards avatar, comment, like and collect taps to one
 * OnItemClickListener with the adapter position.
 */
public class MomentsAdapter extends BaseRVAdapter<Dynamic> {

    /**
     * When false, the avatar gets no click listener, so avatar taps never reach itemListener.
     */
    private final boolean enableItemClick;
    /**
     * Used to build holders, to load the audio GIF with Glide and to start the details and video
     * screens.
     */
    private final BaseActivity activity;
    /**
     * Shared by avatar, comment, like and collect taps, which the passed view tells apart; it may
     * stay null.
     */
    private OnItemClickListener<Dynamic> itemListener;

    public MomentsAdapter(BaseActivity activity, @NonNull List<Dynamic> list, boolean enable) {
        super(activity, list);
        this.activity = activity;
        this.enableItemClick = enable;
    }

    public void setOnItemActionListener(OnItemClickListener<Dynamic> itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * 刷新数据某一个单项
     */
    public void notifyItemChangedAt(int index) {
        // Adapter positions count the header rows first, so a data index is shifted by their
        // number: with 2 headers, index 3 refreshes adapter position 5.
        notifyItemChanged(headers.size() + index);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_moments;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only view type 0 gets the moments layout and a DynamicViewHolder; other types are left
        // to the base adapter, and bindItem skips their holders.
        if (viewType == 0) {
            View view = ViewUtils.inflate(parent, getItemLayoutId(viewType));
            return new DynamicViewHolder(activity, view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        if (!(holder instanceof DynamicViewHolder)) {
            return;
        }
        bindDynamicViewHolder((DynamicViewHolder) holder, position);
    }

    /**
     * 绑定基础数据
     */
    private void bindDynamicViewHolder(final DynamicViewHolder holder, final int position) {
        // Every listener set below captures this item and position, and rebinding a recycled
        // holder replaces them.
        final Dynamic item = getItem(position);
        //初始化 view 数据
        holder.bind(item);
        //最后一条数据的分隔线隐藏
        if (position == getItemCount() - 2) {
            // The check is against getItemCount() - 2: with a count of 6, only position 4 hides
            // its divider.
            holder.dividerView.setVisibility(View.GONE);
        }

        //头像点击
        if (enableItemClick) {
            holder.avatarView.setOnClickListener(v -> {
                dispatchItemTap(item, position, v);
            });
        }

        //收藏
        holder.collectCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> dispatchCheckChange(item, position, buttonView, isChecked));

        //点赞
        holder.likeCheckBox.setOnCheckedChangeListener((buttonView, isChecked1) -> dispatchToggle(item, position, buttonView, isChecked1));

        //评论
        holder.commentLayout.setOnClickListener(v -> dispatchItemTap(item, position, v));

        //播放视频
        holder.videoLayout.setOnClickListener(v -> onVideoCoverClick(item, v));

        //音频播放
        holder.audioLayout.setOnClickListener(v -> onAudioClick(item, holder, v));

        // The image list also holds media addresses: openVideo and playAudio read its first entry
        // as the video or audio source.
        List<String> images = item.getImageList();
        // Several pictures route their taps through the holder's picAdapter; otherwise the single
        // picture view is wired, and only when there is at least one image.
        if (images != null && images.size() > 1 && holder.picAdapter != null) {
            // The picAdapter callback supplies its own Dynamic, and that one is opened; the tapped
            // picture index is not passed on.
            holder.picAdapter.setPicClickListener((view, data, index) -> openDetailsForItem(position, view, data, index));
        } else if (images != null && images.size() > 0) {
            holder.singlePicView.setOnClickListener(view -> openDetailsForView(item, position, view));
        }
    }

    /**
     * Forwards avatar and comment taps; nothing happens while no listener is set.
     */
    private void dispatchItemTap(Dynamic item, int position, View view) {
        if (itemListener != null) {
            itemListener.onItemClick(view, item, position);
        }
    }

    private void dispatchToggle(Dynamic item, int position, CompoundButton buttonView, boolean isChecked) {
        // isPressed is true only while the user touches the box, so a check change made from code
        // does not reach the listener, such as holder.bind on a recycled holder firing the
        // previous bind's listener.
        if (buttonView.isPressed() && itemListener != null) {
            itemListener.onItemClick(buttonView, item, position);
        }
    }

    private void openDetailsForItem(int position, View v, Dynamic item, int i) {
        DynamicDetailsActivity.start(activity, item, position);
    }

    private void onVideoCoverClick(Dynamic item, View view) {
        openVideo(item);
    }

    /**
     * Toggles on the shared player: if anything is playing it is stopped. Otherwise the first
     * image-list entry plays while audioImage shows the animated GIF, and the static icon returns
     * once playback completes.
     */
    private void playAudio(Dynamic item, final DynamicViewHolder holder) {
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().stopPlay();
        } else {
            Glide.with(activity).asGif().load(R.drawable.audio_play2).into(holder.audioImage);
            AudioPlayer.getInstance().startPlay(item.getImageList().get(0), new AudioPlayer.Callback() {
                @Override
                public void onCompletion(Boolean success) {
                    //完成
                    holder.audioImage.setImageResource(R.drawable.img_audio);

                }
            });
        }
    }

    /**
     * Single-picture tap: opens details for the bound item itself.
     */
    private void openDetailsForView(Dynamic item, int position, View v) {
        DynamicDetailsActivity.start(activity, item, position);
    }

    private void onAudioClick(Dynamic item, DynamicViewHolder holder, View v) {
        playAudio(item, holder);
    }

    private void openVideo(Dynamic item) {
        // The first image-list entry is the video, passed as a Uri under camera_video_path, with
        // the cover path under camera_image_path; an empty list makes get(0) throw.
        Uri videoUri = Uri.parse(item.getImageList().get(0));
        Intent intent = new Intent(activity, VideoViewActivity.class);
        intent.putExtra("camera_image_path", item.getVideoCover());
        intent.putExtra("camera_video_path", videoUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private void dispatchCheckChange(Dynamic item, int position, CompoundButton buttonView, boolean isChecked) {
        // Handles the collect box the same way dispatchToggle handles the like box, forwarding
        // only changes the user pressed.
        if (buttonView.isPressed() && itemListener != null) {
            itemListener.onItemClick(buttonView, item, position);
        }
    }

}
