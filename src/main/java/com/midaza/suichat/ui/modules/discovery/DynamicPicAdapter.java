/*
 * Shows the image URLs of one Dynamic as pictures and reports taps on them together with that
 * Dynamic. The constructor fills the adapter with a copy of the images and builds a diff delegate
 * over the adapter's own list. setDynamic later swaps in another Dynamic and lets DiffUtil turn
 * the change into item notifications, so the adapter is reused without a full rebind.
 */
package com.midaza.suichat.ui.modules.discovery;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.midaza.suichat.R;
import com.midaza.suichat.bean.Dynamic;
import com.midaza.suichat.components.base.BaseRVAdapter;
import com.midaza.suichat.components.base.BaseViewHolder;
import com.midaza.suichat.components.base.CommonDiffDelegate;

import app.main.core.media.image.ImageLoader;
import app.main.core.ui.list.listener.OnItemClickListener;

import java.util.ArrayList;

public class DynamicPicAdapter extends BaseRVAdapter<String> {

    /**
     * The Dynamic whose pictures are shown; it is handed to the click listener and replaced by
     * setDynamic.
     */
    private Dynamic dynamic;
    private boolean editable;
    private OnItemClickListener<Dynamic> picClickListener;
    private final CommonDiffDelegate<String> diffDelegate;

    public DynamicPicAdapter(Context context, @NonNull Dynamic data, boolean editable) {
        // The adapter shows a copy of the image list: setDynamic refills it with another
        // Dynamic's images, and the first Dynamic keeps its own.
        super(context, new ArrayList<>(data.getImageList()));
        dynamic = data;
        this.editable = editable;
        // Items are matched by index, not by URL: a new URL at index 1 counts as a change of item
        // 1, and going from 2 to 3 images is one insertion at index 2.
        diffDelegate = new CommonDiffDelegate<String>(new ArrayList<>(), dataList) {

            @Override
            public boolean areContentsEqual(@NonNull String oldItem, @NonNull String newItem) {
                return TextUtils.equals(oldItem, newItem);
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return oldItemPosition == newItemPosition;
            }

        };
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_dynamic_pic;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        ImageView imageView = holder.getView(R.id.circle_image);
        ImageLoader.load(context, getItem(position), imageView);
        // The position is captured when the row is bound, and the listener receives the whole
        // Dynamic along with it rather than just the URL.
        imageView.setOnClickListener(v -> notifyPicClicked(imageView, position, v));
    }

    private void notifyPicClicked(ImageView imageView, int position, View v) {
        if(picClickListener != null) {
            picClickListener.onItemClick(imageView, dynamic, position);
        }
    }

    public void setDynamic(Dynamic data) {
        dynamic = data;
        // The new list must reach the delegate before calculateDiff compares it; updates are
        // dispatched to this adapter before applyNewList runs.
        diffDelegate.setNewList(dynamic.getImageList());
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(diffDelegate);
        result.dispatchUpdatesTo(this);
        diffDelegate.applyNewList();
    }

    public void setPicClickListener(OnItemClickListener<Dynamic> picClickListener) {
        this.picClickListener = picClickListener;
    }

}
