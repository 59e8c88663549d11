/*
 * Fills one collected-post row from a Dynamic. The avatar, nickname, release time and text are set
 * first, then the post type selects which media block is visible. Type 1 shows the video cover,
 * type 2 shows the audio block with its length, and any other type shows pictures, either as one
 * image or as a grid. The grid's layout manager and DynamicPicAdapter live on the holder and are
 * reused when it is recycled. CollectAdapter reads picAdapter after bind to attach its click
 * handler.
 */
package com.midaza.suichat.ui.modules.discovery;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.midaza.suichat.R;
import com.midaza.suichat.bean.Dynamic;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.components.base.BaseViewHolder;
import com.midaza.suichat.ui.widget.GridSpaceItemDecoration;

import app.kit.view.util.TextViewUtils;
import app.kit.view.util.ViewUtils;
import app.main.core.media.image.ImageLoader;
import app.discovery.views.DynamicViewHolder;
import lib.common.utils.ResUtils;

import java.util.List;

public class CollectHolder extends BaseViewHolder {
    public final SimpleDraweeView avatar;
    public final TextView nickname;
    public final TextView releaseTime;
    public final TextView deleteView;
    public final TextView content;
    public final View videoLayout;
    public final ImageView videoCover;
    public final View audioLayout;
    public final ImageView audioIcon;
    public final TextView audioDuration;
    public final LinearLayout picLayout;
    public final SimpleDraweeView singlePic;
    public final RecyclerView picRecycler;
    public final View divider;
    /**
     * Created on the first multi-picture bind and kept for later binds; it stays null for a holder
     * that has only shown other kinds of rows.
     */
    public DynamicPicAdapter picAdapter;
    public final BaseActivity activity;

    public CollectHolder(BaseActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        avatar = getView(R.id.item_collect_avatar);
        nickname = getTextView(R.id.item_collect_nickname);
        releaseTime = getTextView(R.id.item_collect_release_time);
        deleteView = getView(R.id.item_collect_delete);
        content = getTextView(R.id.item_collect_content);
        videoLayout = getView(R.id.item_collect_video_layout);
        videoCover = getView(R.id.item_collect_video_cover);
        audioLayout = getView(R.id.item_collect_audio_layout);
        audioIcon = getView(R.id.item_collect_audio_img);
        audioDuration = getView(R.id.item_collect_audio_duration);
        picLayout = getView(R.id.item_collect_pic_layout);
        singlePic = getView(R.id.item_collect_single_pic);
        picRecycler = getView(R.id.item_collect_image_recycler_view);
        divider = getView(R.id.item_collect_divider);
    }

    public void bind(Dynamic dynamic) {
        // 加载头像
        ImageLoader.load(itemView.getContext(), dynamic.getPic(), avatar, 7, R.drawable.default_head);
        // 昵称
        nickname.setText(dynamic.getNickname());
        releaseTime.setText(activity.getString(R.string.release_time, dynamic.getReleaseTime()));
        // 文本
        TextViewUtils.setText(content, dynamic.getMessage());
        // 图片布局
        List<String> images = dynamic.getImageList();
        // 视频
        if (dynamic.getType() == 1) {
            videoLayout.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.GONE);
            picLayout.setVisibility(View.GONE);
            ImageLoader.load(itemView.getContext(), dynamic.getVideoCover(), videoCover,7);
        }// 音频
        else if (dynamic.getType() == 2){
            audioLayout.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
            picLayout.setVisibility(View.GONE);
            // For audio posts the first list entry is the audio address. Its length comes from
            // AudioPlayer and shows as, for example, "12s".
            String audioUrl = dynamic.getImageList().get(0);
            int duration = AudioPlayer.getInstance().getDuration(audioUrl);
            audioDuration.setText(duration + "s");
        }// 图片
        else {
            videoLayout.setVisibility(View.GONE);
            audioLayout.setVisibility(View.GONE);
            // A null or empty list hides the picture block and returns early, with the video and
            // audio blocks already hidden.
            if (images == null || images.isEmpty()) {
                picLayout.setVisibility(View.GONE);
                return;
            }
            // 一张图片的时候
            if (images.size() == 1) {
                picLayout.setVisibility(View.VISIBLE);
                singlePic.setVisibility(View.VISIBLE);
                picRecycler.setVisibility(View.GONE);
                // 加载方式
                String url = images.get(0);
                // The single picture is loaded through a Fresco controller whose listener is given
                // the view, rather than through setImageURI.
                DynamicViewHolder.ImageAspectListener imageListener = new DynamicViewHolder.ImageAspectListener(singlePic);
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(imageListener).setUri(url)
                        .build();
                singlePic.setController(controller);

            }// 多张图片的时候
            else {
                picLayout.setVisibility(View.VISIBLE);
                singlePic.setVisibility(View.GONE);
                picRecycler.setVisibility(View.VISIBLE);
                Context cntx = itemView.getContext();
                // 创建表格布局管理器：两张图片两列，三张及以上三列
                int spanCount = images.size() >= 3 ? 3 : 2;
                RecyclerView.LayoutManager layoutManager = picRecycler.getLayoutManager();
                // An existing GridLayoutManager is reused with its span updated, so moving a
                // recycled holder between 2- and 3-picture rows does not replace the manager.
                if (layoutManager instanceof GridLayoutManager) {
                    ((GridLayoutManager) layoutManager).setSpanCount(spanCount);
                } else {
                    picRecycler.setLayoutManager(new GridLayoutManager(cntx, spanCount));
                }
                // 设置图片间隔
                GridSpaceItemDecoration itemDecoration = new GridSpaceItemDecoration(spanCount, ResUtils.dp2px(11));
                ViewUtils.setItemDecoration(picRecycler, itemDecoration);
                // 配置Adapter
                if (picAdapter == null) {
                    picAdapter = new DynamicPicAdapter(cntx, dynamic, false);
                    picRecycler.setAdapter(picAdapter);
                } else {
                    // 修改数据源
                    picAdapter.setDynamic(dynamic);
                }
            }
        }

    }
}
