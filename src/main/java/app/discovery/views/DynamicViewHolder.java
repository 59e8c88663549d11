/*
 * Binds one Dynamic item to a feed row. The constructor looks up every child view once, and bind
 * then fills in the text, the like and collect states and the counts. bind also shows one media
 * area chosen by the item's type. Video shows a cover, audio shows a duration read from
 * AudioPlayer, and pictures show either one sized image or a grid backed by a reused
 * DynamicPicAdapter. ImageAspectListener is attached to the single image's Fresco controller and
 * resizes that view when the final image arrives.
 */
package app.discovery.views;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.midaza.suichat.R;
import com.midaza.suichat.bean.Dynamic;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.components.base.BaseViewHolder;
import com.midaza.suichat.ui.modules.discovery.DynamicPicAdapter;
import com.midaza.suichat.ui.widget.GridSpaceItemDecoration;

import app.kit.view.util.TextViewUtils;
import app.kit.view.util.ViewUtils;
import app.main.core.media.image.ImageLoader;
import lib.common.utils.ResUtils;

import java.util.List;

public class DynamicViewHolder extends BaseViewHolder {
    /**
     * Used only to format the release-time string resource in bind.
     */
    private final BaseActivity activity;

    public final SimpleDraweeView avatarView, singlePicView;
    public final TextView nicknameView, releaseTimeView, locationView, contentView;
    public final TextView commentView;
    public final LinearLayout picLayout;
    public final RecyclerView picRecycler;
    public final LinearLayout commentLayout;
    public final CheckBox collectCheckBox, likeCheckBox;
    public final View dividerView, videoLayout, audioLayout;
    public final TextView deleteView, audioDurationView;
    public final ImageView videoCover, audioImage;
    /**
     * Null until the first multi-picture bind creates it; later binds keep this adapter and only
     * hand it the new Dynamic.
     */
    public DynamicPicAdapter picAdapter;

    /**
     * All child views are resolved here from root, so bind can run many times without repeating
     * the lookups.
     */
    public DynamicViewHolder(BaseActivity activity, View root) {
        super(root);
        this.activity = activity;
        avatarView = getView(R.id.moment_sdv_avatar);
        nicknameView = getTextView(R.id.moment_tv_nickname);
        releaseTimeView = getTextView(R.id.moment_tv_release_time);
        locationView = getTextView(R.id.moment_tv_location);
        contentView = getTextView(R.id.moment_tv_content);
        picLayout = getView(R.id.moment_pic_layout);
        picRecycler = getView(R.id.recyc_image_view);
        singlePicView = getView(R.id.moment_single_pic);
        collectCheckBox = getView(R.id.moment_cb_collect);
        likeCheckBox = getView(R.id.moment_cb_like);
        commentView = getTextView(R.id.moment_tv_comment);
        commentLayout = getView(R.id.moment_ll_comment);
        dividerView = getView(R.id.moment_divider);
        deleteView = getView(R.id.moment_tv_delete);
        videoLayout = getView(R.id.moment_video_layout);
        videoCover = getView(R.id.moment_video_cover);
        audioLayout = getView(R.id.moment_audio_layout);
        audioImage = getView(R.id.moment_audio_img);
        audioDurationView = getView(R.id.moment_audio_duration);
        // Fake bold thickens the nickname glyphs through the paint instead of switching typeface.
        nicknameView.getPaint().setFakeBoldText(true);
    }

    /**
     * Every branch sets the visibility of the video, audio and picture areas. The holder can be
     * bound again to another item, and an area left visible by the previous item would otherwise
     * stay on screen.
     */
    public void bind(Dynamic dynamic) {
        ImageLoader.load(itemView.getContext(), dynamic.getPic(), avatarView, 7, R.drawable.default_head);
        nicknameView.setText(dynamic.getNickname());
        releaseTimeView.setText(activity.getString(R.string.release_time, dynamic.getReleaseTime()));
        locationView.setText(dynamic.getCity());
        TextViewUtils.setText(contentView, dynamic.getMessage());
        collectCheckBox.setChecked(dynamic.isCollect());
        // The like count is the like checkbox's own label, e.g. 12 likes shows "12" beside the
        // box.
        likeCheckBox.setText(String.valueOf(dynamic.getLikes()));
        likeCheckBox.setChecked(dynamic.isLiked());
        commentView.setText(String.valueOf(dynamic.getComments()));
        List<String> imageList = dynamic.getImageList();
        // type 1: video, type 2: audio, otherwise pictures
        if (dynamic.getType() == 1) {
            videoLayout.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.GONE);
            picLayout.setVisibility(View.GONE);
            ImageLoader.load(itemView.getContext(), dynamic.getVideoCover(), videoCover, 7);
        } else if (dynamic.getType() == 2) {
            audioLayout.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
            picLayout.setVisibility(View.GONE);
            // Audio items carry their file path as the first entry of the image list. The duration
            // is shown in seconds, e.g. 15 becomes "15s".
            String audioPath = dynamic.getImageList().get(0);
            audioDurationView.setText(AudioPlayer.getInstance().getDuration(audioPath) + "s");
        } else {
            videoLayout.setVisibility(View.GONE);
            audioLayout.setVisibility(View.GONE);
            // With no pictures the whole picture area is hidden, and singlePicView and picRecycler
            // keep whatever visibility they had before.
            if (imageList == null || imageList.isEmpty()) {
                picLayout.setVisibility(View.GONE);
            } else if (imageList.size() == 1) {
                picLayout.setVisibility(View.VISIBLE);
                singlePicView.setVisibility(View.VISIBLE);
                picRecycler.setVisibility(View.GONE);
                String imageUrl = imageList.get(0);
                // A new controller is built on each bind, tying the listener to this URL's load so
                // the view is resized to the final image's proportions.
                ImageAspectListener listener = new ImageAspectListener(singlePicView);
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setControllerListener(listener).setUri(imageUrl).build();
                singlePicView.setController(controller);
            } else {
                picLayout.setVisibility(View.VISIBLE);
                singlePicView.setVisibility(View.GONE);
                picRecycler.setVisibility(View.VISIBLE);
                Context context = itemView.getContext();
                // Two images use two columns and three or more use three, e.g. 2 images fill one
                // row of 2, and 4 images give rows of 3 and 1.
                int spanCount = imageList.size() >= 3 ? 3 : 2;
                // An existing grid manager is reused with only its span count changed, so a
                // rebound holder keeps its layout manager.
                if (picRecycler.getLayoutManager() instanceof GridLayoutManager) {
                    ((GridLayoutManager) picRecycler.getLayoutManager()).setSpanCount(spanCount);
                } else {
                    picRecycler.setLayoutManager(new GridLayoutManager(context, spanCount));
                }
                // The decoration uses the same span count as the layout manager, with 5dp spacing.
                GridSpaceItemDecoration decoration = new GridSpaceItemDecoration(spanCount, ResUtils.dp2px(5));
                ViewUtils.setItemDecoration(picRecycler, decoration);
                if (picAdapter == null) {
                    picAdapter = new DynamicPicAdapter(context, dynamic, true);
                    picRecycler.setAdapter(picAdapter);
                } else {
                    picAdapter.setDynamic(dynamic);
                }
            }
        }
    }

    /**
     * Sizes the single picture to 200dp on its longer side, keeping the image's aspect ratio.
     */
    public static class ImageAspectListener extends BaseControllerListener<ImageInfo> {
        /**
         * The view whose layout params and aspect ratio change when the final image arrives.
         */
        private final SimpleDraweeView imageView;

        public ImageAspectListener(SimpleDraweeView imageView) {
            this.imageView = imageView;
        }

        /**
         * Intermediate images are ignored; only the final image resizes the view.
         */
        @Override
        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
        }

        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            // Without image info the view keeps its current size.
            if (imageInfo == null) {
                return;
            }
            QualityInfo qualityInfo = imageInfo.getQualityInfo();
            FLog.d("Final image received! " +
                            "Size %d x %d", "Quality level %d, good enough: %s, full quality: %s",
                    imageInfo.getWidth(),
                    imageInfo.getHeight(),
                    qualityInfo.getQuality(),
                    qualityInfo.isOfGoodEnoughQuality(),
                    qualityInfo.isOfFullQuality());
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // A 400x300 image gives a ratio of 1.333 and takes the wider branch: if dp2px(200) is
            // 600px, the height is 600/1.333+0.5, truncated to 450. A 300x600 image gives 0.5, a
            // height of 600px and a width of 300. A square image takes the else branch, so both
            // sides get the 200dp value.
            float aspectRatio = 1.0F * imageInfo.getWidth() / imageInfo.getHeight();
            if (imageInfo.getWidth() > imageInfo.getHeight()) {
                layoutParams.width = ResUtils.dp2px(200);
                layoutParams.height = (int) (1.0F * layoutParams.width / aspectRatio + 0.5F);
            } else {
                layoutParams.height = ResUtils.dp2px(200);
                layoutParams.width = (int) (1.0F * layoutParams.height * aspectRatio + 0.5F);
            }
            // The ratio is also set on the drawee view, in addition to the explicit width and
            // height.
            imageView.setAspectRatio(aspectRatio);
        }

        /**
         * On failure the view keeps its previous layout params.
         */
        @Override
        public void onFailure(String id, Throwable throwable) {
        }
    }
}
