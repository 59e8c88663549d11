/*
 * Loads any model Glide accepts into an ImageView, with default_head as both the placeholder and
 * the error image.
 */
package com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.R;

/**
 * Loads a picture (a Uri, a URL or a file path) into an ImageView with Glide, showing the default
 * head while it loads or when it fails.
 */
public class GlideEngine {

    /**
     * Glide is bound to the view, so the request follows that view's lifecycle.
     */
    public static void loadImage(ImageView imageView, Object uri) {
        Glide.with(imageView).load(uri).placeholder(R.drawable.default_head)
                .error(R.drawable.default_head).into(imageView);
    }
}
