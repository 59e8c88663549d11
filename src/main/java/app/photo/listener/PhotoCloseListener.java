/*
 * Closes the stored PhotoViewActivity by calling finish on each click; which view was clicked
 * plays no part.
 */
package app.photo.listener;

import android.view.View;

import com.tencent.qcloud.tim.uikit.component.photoview.PhotoViewActivity;

public final class PhotoCloseListener implements View.OnClickListener {
    public final PhotoViewActivity activity;

    public PhotoCloseListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
