/*
 * Scales the whole view with a two-finger pinch and claims those touches from its parent;
 * single-finger touches keep the normal image view behaviour such as clicks.
 */
package com.renletra.geekbuying.widget.Image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that zooms with a pinch (1x to 3x); a plain tap still clicks.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 3f;
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The running scale is multiplied by each step's factor and clamped: 2.5 with
                // factor 1.5 gives 3.75, stored as 3.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                // Scaling the view itself, not the image matrix, around its pivot, which is the
                // centre by default.
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event so it can notice a second finger arriving.
        scaleDetector.onTouchEvent(event);
        if (scaleDetector.isInProgress() || event.getPointerCount() > 1) {
            // Keeps a parent such as a paging container from taking the pinch as a swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        // Only single-finger touches with no pinch running reach here, so taps still click.
        return super.onTouchEvent(event);
    }
}
