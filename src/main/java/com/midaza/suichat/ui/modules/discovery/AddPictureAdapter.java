/*
 * Shows a grid of picked images whose last entry is a fixed "add" tile. Tapping that tile opens
 * the Matisse picker for the remaining slots, and tapping a picture's remove button drops it from
 * the list. The adapter edits its own dataList in place and rebinds every row with
 * notifyDataSetChanged, so each row's captured position is refreshed after a removal. The context
 * passed in must be an Activity, because the picker is started from it.
 */
package com.midaza.suichat.ui.modules.discovery;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.qcloud.tim.uikit.base.TXApplication;
import com.midaza.suichat.R;
import com.midaza.suichat.bean.LocalMedia;
import com.midaza.suichat.components.base.BaseRVAdapter;
import com.midaza.suichat.components.base.BaseViewHolder;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import app.kit.view.util.ViewUtils;
import app.main.core.media.image.PickerImageEngine;
import app.main.core.util.UriUtils;

import java.util.List;

public class AddPictureAdapter extends BaseRVAdapter<LocalMedia> {

	public AddPictureAdapter(Context context, @NonNull List<LocalMedia> list) {
		super(context,list);
	}

	@Override
	public void bindItem(BaseViewHolder holder,final int position) {
        final AddPictureHolder addHolder = (AddPictureHolder)holder;
        LocalMedia media = getItem(position);
		// The last entry is always treated as the add tile, whatever media it holds, so callers
		// must keep one placeholder entry at the end of the list.
		if (position == dataList.size() - 1) {
			addHolder.removeButton.setVisibility(View.GONE); //加号不显示删除按钮
			addHolder.image.setActualImageResource(R.drawable.pic_add_image);
		} else {
			addHolder.removeButton.setVisibility(View.VISIBLE);
			Uri uri  = UriUtils.getUri(media.getPath());
			addHolder.image.setImageURI(uri);
		}
		// Slot 9 is the tenth tile. With nine pictures plus the add tile, the add tile sits there
		// and is hidden, and its word below follows the image's visibility.
		if (position == 9) {
			addHolder.image.setVisibility(View.GONE);
		} else {
			addHolder.image.setVisibility(View.VISIBLE);
		}
		// The add tile's word shows with its image.
		addHolder.itemView.findViewById(R.id.add_pic_tv_add).setVisibility(
				position == dataList.size() - 1 ? addHolder.image.getVisibility() : View.GONE);
		addHolder.removeButton.setOnClickListener((v) -> {
				removePicture(position, v);
		});
		addHolder.image.setOnClickListener((v) -> {
				openPicker(position, v);
		});
	}

	@Override
	public int getItemLayoutId(int viewType) {
		return R.layout.item_add_picture;
	}

	@Override
	@NonNull
	public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = ViewUtils.inflate(parent, getItemLayoutId(viewType));
		return new AddPictureHolder(v);
	}

	//删除图片
	private void removePicture(int position, View view) {
		// Rebinding every row, rather than notifying a single removal, keeps each click listener's
		// captured position in step with the shortened list.
		dataList.remove(position);
		notifyDataSetChanged();
	}

	//打开相册
	private void openPicker(final int position, View v) {
		// Only the add tile opens the picker. The limit 10 - size leaves room for nine pictures:
		// with three pictures plus the add tile (size 4), six more may be chosen. Picked items
		// come back to the Activity's result callback under request code 518.
		if (dataList.size() > 0 && position == dataList.size() - 1) {
			Matisse.from((Activity) context)
				.choose(MimeType.ofImage(), false)
				.countable(true)
				.capture(true)
				.theme(R.style.Matisse_Dracula)
				.captureStrategy(new CaptureStrategy(true,
                    TXApplication.APP_FileProvider, "test"))
				.maxSelectable(10 - dataList.size())
				.restrictOrientation(1)
				.thumbnailScale(0.85f)
				.imageEngine(new PickerImageEngine())
				.showSingleMediaType(true)
				.originalEnable(true)
				.maxOriginalSize(1)
				.autoHideToolbarOnSingleTap(true).forResult(518);
		}
	}

    public static class AddPictureHolder extends BaseViewHolder {
        public final SimpleDraweeView image;
        public final ImageView removeButton;
		public final RelativeLayout rootLayout;

        public AddPictureHolder(@NonNull View v) {
            super(v);
            image = v.findViewById(R.id.add_pic_iv_image);
            removeButton = getImageView(R.id.add_pic_iv_remove);
            rootLayout = getView(R.id.rl_all);
        }
    }
}
