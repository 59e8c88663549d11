/*
 * Clips the normal image drawing to a path rebuilt on every onDraw. The path is an oval filling
 * the view while rectRadius is negative (the default), otherwise a rounded rectangle whose radius
 * is converted from dp to pixels with the screen density. setRectRadius switches the mode and
 * redraws.
 */
package com.tencent.qcloud.tim.uikit.component.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image drawn inside a circle, or inside a rectangle with rounded corners once a corner radius
 * is set.
 */
public class RoundImageView extends AppCompatImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    /** Corner radius in dp; below 0 means a circle. */
    private float rectRadius = -1;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rounded corners of the given radius in dp instead of the circle.
     */
    public void setRectRadius(int radiusDp) {
        // Stored as a float, and any value of 0 or more switches from the circle to rounded
        // corners; 0 gives square corners.
        rectRadius = radiusDp;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        if (rectRadius < 0) {
            // The oval fills the bounds, so a view that is not square shows an ellipse.
            clip.addOval(bounds, Path.Direction.CW);
        } else {
            // A radius of 8 dp at density 2 becomes 16 px.
            float r = rectRadius * getResources().getDisplayMetrics().density;
            clip.addRoundRect(bounds, r, r, Path.Direction.CW);
        }
        // Saved and restored around super.onDraw, so the clip applies only to this image's own
        // drawing.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
