/*
 * A CoordinatorLayout behavior that shrinks and fades a FloatingActionButton when nested content
 * scrolls down and restores it when the content scrolls up. onNestedScroll chooses hide or show
 * from the sign of dyConsumed and the button's visibility. The animating flag, set by the hide
 * animation's listener, stops a second hide from starting while one is running. On SDK 14 and up a
 * ViewPropertyAnimator changes scale and alpha; below that an XML view animation is used, and the
 * hidden state is GONE instead of INVISIBLE.
 */
package com.renletra.geekbuying.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.renletra.geekbuying.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {
    private static final Interpolator interpolator = new FastOutSlowInInterpolator();
    private boolean animating = false;

    /**
     * This is the signature CoordinatorLayout needs to create the behavior from a layout
     * attribute.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Returning true for vertical scrolls makes CoordinatorLayout send the later
        // onNestedScroll calls for those scrolls.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton button,
                               View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, button, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // A positive dyConsumed means the content moved toward its end. During a hide the button
        // is still VISIBLE, so an upward scroll at that time does not match the show branch, and
        // the button turns INVISIBLE when the hide ends.
        if (dyConsumed > 0 && !animating && button.getVisibility() == View.VISIBLE) {
            // User scrolled down and the FAB is currently visible -> hide the FAB
            hideButton(button);
        } else if (dyConsumed < 0 && button.getVisibility() != View.VISIBLE) {
            // User scrolled up and the FAB is currently not visible -> show the FAB
            showButton(button);
        }
    }

    private void showButton(final FloatingActionButton button) {
        // The button is made visible first so that scale and alpha can grow back from the 0.3 that
        // the hide left.
        button.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= 14) {
            // setListener(null) removes the hide listener from the view's shared animator; without
            // this, the listener would mark the button INVISIBLE at the end of this show.
            ViewCompat.animate(button).
                    scaleX(1.0F).
                    scaleY(1.0F).
                    alpha(1f).
                    setInterpolator(interpolator).
                    withLayer().setListener(null).start();
        } else {
            // Below SDK 14 the show uses the animation resource's own values with a 200 ms
            // duration.
            Animation animation = AnimationUtils.loadAnimation(button.getContext(), R.anim.bottom_dialog_exit);
            animation.setDuration(200);
            animation.setInterpolator(interpolator);
            button.startAnimation(animation);
        }
    }

    private void hideButton(final FloatingActionButton button) {
        if (Build.VERSION.SDK_INT >= 14) {
            ViewCompat.animate(button).
                    scaleX(0.3f).
                    scaleY(0.3f).
                    alpha(0.3f).
                    setInterpolator(interpolator).
                    withLayer().
                    setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                            animating = true;
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                            // A cancelled hide clears the flag but leaves the button VISIBLE at
                            // its partial scale.
                            animating = false;
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            animating = false;
                            // The button is only hidden after the shrink finishes, and
                            // this step is skipped when the animation is cancelled.
                            view.setVisibility(View.INVISIBLE);
                        }
                    }).start();
        } else {
            Animation animation = AnimationUtils.loadAnimation(button.getContext(), R.anim.bottom_dialog_enter);
            animation.setInterpolator(interpolator);
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                    // This older path hides the button with GONE, so the button also gives up its
                    // layout space.
                    button.setVisibility(View.GONE);
                }
            });
            button.startAnimation(animation);
        }
    }
}
