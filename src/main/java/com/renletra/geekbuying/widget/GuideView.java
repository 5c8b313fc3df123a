/*
 * Draws a dimmed overlay across an activity window, cuts a padded circle or rectangle around one
 * target view and places a custom view next to that cut-out. Builder fills in the fields, and
 * build attaches the custom view as the only child; show then adds the overlay to the window's
 * decor view. During layout and drawing, locateHole turns the target's window position into this
 * overlay's coordinates. The shared hole rectangle feeds both the custom view's position and the
 * shape cut from the cover. Every touch is consumed, and the lift of a finger ends the guide.
 */
package com.renletra.geekbuying.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A one-time hint laid over the whole window: a tinted cover with a hole (circle or rectangle)
 * around the target view and a custom view beside it on the given side. A tap anywhere calls the
 * listener's onDismiss (or hides the guide when there is no listener).
 */
public class GuideView extends FrameLayout {
    public enum Direction {LEFT, TOP, RIGHT, BOTTOM}

    public enum MyShape {CIRCULAR, RECTANGULAR}

    public interface GuideViewListener {
        void onDismiss();
    }

    /**
     * Required for any hole; with it null the whole overlay is dimmed and the custom view is left
     * where FrameLayout put it.
     */
    private View targetView;
    private View customView;
    private Direction direction = Direction.BOTTOM;
    private MyShape shape = MyShape.CIRCULAR;
    /**
     * Pixels added on every side of the target, so the hole is 2 * padding wider and taller than
     * the target.
     */
    private int padding;
    private GuideViewListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by onLayout and onDraw and recomputed by each, so it follows the target if the target
     * moves.
     */
    private final RectF hole = new RectF();

    private GuideView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; without this the dim cover and hole would never be
        // painted.
        setWillNotDraw(false);
        // Translucent black by default; Builder.setColor replaces it.
        paint.setColor(0xB3000000);
    }

    public void show() {
        // Needs an Activity to reach its window, and skipping when already attached stops a second
        // addView on the same view.
        if (getParent() != null || !(getContext() instanceof Activity)) {
            return;
        }
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void locateHole() {
        int[] target = new int[2];
        int[] self = new int[2];
        targetView.getLocationInWindow(target);
        // Both positions are window-relative, so subtracting this view's own offset gives the
        // target's place inside the overlay.
        getLocationInWindow(self);
        float left = target[0] - self[0] - padding;
        float top = target[1] - self[1] - padding;
        // Example: target at (100, 200), overlay at (0, 0), size 50x40, padding 10 gives hole (90,
        // 190, 160, 250).
        hole.set(left, top, left + targetView.getWidth() + 2 * padding, top + targetView.getHeight() + 2 * padding);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // FrameLayout first places the custom view at the top-left; the code below moves it next
        // to the hole.
        super.onLayout(changed, l, t, r, b);
        if (targetView == null || customView == null) {
            return;
        }
        locateHole();
        int w = customView.getMeasuredWidth();
        int h = customView.getMeasuredHeight();
        int x;
        int y;
        switch (direction) {
            // LEFT puts the custom view's right edge on the hole's left edge; LEFT and RIGHT keep
            // the top edges aligned, TOP and BOTTOM the left edges.
            case LEFT:
                x = (int) hole.left - w;
                y = (int) hole.top;
                break;
            case RIGHT:
                x = (int) hole.right;
                y = (int) hole.top;
                break;
            case TOP:
                x = (int) hole.left;
                y = (int) hole.top - h;
                break;
            // BOTTOM, the default, also covers any direction not handled above.
            default:
                x = (int) hole.left;
                y = (int) hole.bottom;
                break;
        }
        customView.layout(x, y, x + w, y + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        // Even-odd filling leaves the inner shape, which lies inside the full-screen rectangle,
        // unpainted, so the target shows through the cover.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (targetView != null) {
            locateHole();
            if (shape == MyShape.CIRCULAR) {
                // Half the larger side: a 70x60 hole gives radius 35, centred on the hole.
                float radius = Math.max(hole.width(), hole.height()) / 2;
                path.addCircle(hole.centerX(), hole.centerY(), radius, Path.Direction.CW);
            } else {
                path.addRect(hole, Path.Direction.CW);
            }
        }
        canvas.drawPath(path, paint);
        // Children are drawn after this, so the custom view sits on top of the dim cover.
        super.onDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift dismisses; down and move events are still consumed, so nothing
        // under the overlay gets a touch.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                // With a listener set the overlay is not removed here; the listener has to call
                // hide.
                listener.onDismiss();
            } else {
                hide();
            }
        }
        return true;
    }

    /**
     * Writes straight into one GuideView, so setters called after build still change that same
     * instance.
     */
    public static class Builder {
        private final GuideView guideView;

        private Builder(Context context) {
            guideView = new GuideView(context);
        }

        public static Builder create(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View target) {
            guideView.targetView = target;
            return this;
        }

        public Builder setCustomView(View view) {
            guideView.customView = view;
            return this;
        }

        public Builder setDirection(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        public Builder setColor(int color) {
            guideView.paint.setColor(color);
            return this;
        }

        public Builder setPadding(int padding) {
            guideView.padding = padding;
            return this;
        }

        public Builder setListener(GuideViewListener listener) {
            guideView.listener = listener;
            return this;
        }

        public GuideView build() {
            if (guideView.customView != null) {
                // The custom view is added only here, so setCustomView must come before build, and
                // build should run once per builder.
                guideView.addView(guideView.customView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            return guideView;
        }
    }
}
