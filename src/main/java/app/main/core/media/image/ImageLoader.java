/*
 * Glide wrappers for pictures at a URL: a plain load, and a rounded-corner load whose
 * four-argument overload funnels into the five-argument one.
 */
package app.main.core.media.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import lib.common.utils.ResUtils;

public class ImageLoader {

    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Loads with rounded corners; the radius is in dp.
     */
    public static void load(Context context, String url, ImageView imageView, int radius) {
        // Placeholder 0 means that no placeholder is shown, neither while loading nor on error.
        load(context, url, imageView, radius, 0);
    }

    /**
     * As above, with the placeholder shown while loading and where there is no picture (0: none).
     */
    public static void load(Context context, String url, ImageView imageView, int radius, int placeholder) {
        // The radius goes through dp2px first, so radius 8 gives 8 dp worth of pixels on any
        // screen density. The same placeholder covers both the loading state and a failed load.
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(ResUtils.dp2px(radius))))
                .placeholder(placeholder).error(placeholder)
                .into(imageView);
    }
}
