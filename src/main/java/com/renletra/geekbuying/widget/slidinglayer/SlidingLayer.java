/*
 * Moves itself by translation between an off-side position and its laid-out place, following a
 * progress value from 0 (closed) to 1 (open) that a ValueAnimator steps through or that is applied
 * at once. The opened flag flips at the start of each move, so repeated open or close calls are
 * ignored and isOpened reports where the layer is heading. An optional transformer receives every
 * progress value after the translation is set.
 */
package com.renletra.geekbuying.widget.slidinglayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.renletra.geekbuying.widget.slidinglayer.transformer.SlidingLayerTransformer;

/**
 * A panel that slides in from the side it sticks to and out again. It starts closed (gone).
 * Opening tells the listener onOpen, then onOpened when in place; closing onClose, then onClosed.
 */
public class SlidingLayer extends FrameLayout {
    /**
     * Any value that is not left, top or bottom, including unknown ones, slides from the right.
     */
    public static final int STICK_TO_RIGHT = -1;
    public static final int STICK_TO_LEFT = -2;
    public static final int STICK_TO_TOP = -3;
    public static final int STICK_TO_BOTTOM = -4;
    private static final long DURATION = 250;

    public interface OnInteractListener {
        void onOpen();

        void onShowPreview();

        void onClose();

        void onOpened();

        void onPreviewShowed();

        void onClosed();
    }

    private int stickTo = STICK_TO_RIGHT;
    private SlidingLayerTransformer layerTransformer;
    private OnInteractListener listener;
    private boolean opened;
    private ValueAnimator animator;

    public SlidingLayer(Context context) {
        this(context, null);
    }

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setStickTo(int stickTo) {
        this.stickTo = stickTo;
    }

    public void setLayerTransformer(SlidingLayerTransformer transformer) {
        this.layerTransformer = transformer;
    }

    public void setOnInteractListener(OnInteractListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void openLayer(boolean smoothAnim) {
        if (opened) {
            return;
        }
        opened = true;
        if (listener != null) {
            listener.onOpen();
        }
        // Made visible before the slide so the first frames are drawn.
        setVisibility(VISIBLE);
        slide(0f, 1f, smoothAnim);
    }

    public void closeLayer(boolean smoothAnim) {
        if (!opened) {
            return;
        }
        opened = false;
        if (listener != null) {
            listener.onClose();
        }
        slide(1f, 0f, smoothAnim);
    }

    private void slide(float from, final float to, boolean smoothAnim) {
        // A running slide is cancelled first so only one animator moves the layer.
        if (animator != null) {
            animator.cancel();
        }
        if (!smoothAnim) {
            // Without animation, the final position and the end callback happen immediately.
            applyProgress(to);
            onSlideEnd(to);
            return;
        }
        animator = ValueAnimator.ofFloat(from, to).setDuration(DURATION);
        animator.addUpdateListener(a -> applyProgress((float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            // Set on cancel because ValueAnimator still calls onAnimationEnd after a cancel;
            // without it, an interrupted open could report onOpened after a close began.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    onSlideEnd(to);
                }
            }
        });
        animator.start();
    }

    private void onSlideEnd(float progress) {
        // Only a fully closed layer is hidden, which also keeps it from taking touches while off
        // screen.
        if (progress == 0f) {
            setVisibility(GONE);
            if (listener != null) {
                listener.onClosed();
            }
        } else if (listener != null) {
            listener.onOpened();
        }
    }

    /** Places the layer between closed (0, off its side) and open (1). */
    private void applyProgress(float progress) {
        float hidden = 1f - progress;
        // Both axes are reset first so changing stickTo does not leave an offset on the other
        // axis.
        setTranslationX(0);
        setTranslationY(0);
        switch (stickTo) {
            case STICK_TO_LEFT:
                setTranslationX(-getWidth() * hidden);
                break;
            case STICK_TO_TOP:
                setTranslationY(-getHeight() * hidden);
                break;
            case STICK_TO_BOTTOM:
                setTranslationY(getHeight() * hidden);
                break;
            default:
                // E.g. width 300 at progress 0.25 gives 225px to the right; the left side gives
                // -225.
                setTranslationX(getWidth() * hidden);
                break;
        }
        if (layerTransformer != null) {
            layerTransformer.transform(this, progress);
        }
    }
}
