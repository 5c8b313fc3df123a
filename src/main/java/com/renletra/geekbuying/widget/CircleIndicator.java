/*
 * Shows a horizontal row of dot views that follows a ViewPager, with one dot per adapter item and
 * the current page's dot drawn with a separate drawable and animator. setViewPager builds the
 * dots, registers this view as the pager's page-change listener and selects the pager's current
 * item. Each onPageSelected call swaps the drawables on the old and new dots, replays the two
 * shared animators on them, and updates an optional "n/total" TextView. Page events are passed on
 * to a second listener, which can only be set after setViewPager. Dot size, margin, drawables and
 * animators come from XML attributes, with defaults where an attribute is missing.
 */
package com.renletra.geekbuying.widget;


import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.viewpager.widget.ViewPager;

import com.renletra.geekbuying.R;

import java.util.Objects;

public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private int indicatorWidth;//指示点宽度
    private int indicatorHeight;//指示点高度
    private int indicatorMargin;//指示点间间隔
    private int defaultDrawableRes;//默认指示灯
    private int selectedDrawableRes;//选中指示灯

    /**
     * Index of the highlighted dot, which the next onPageSelected turns back to the default look.
     */
    private int currentPosition = 0;
    /**
     * Set by createDots from the adapter and used as the total in the "n/total" text.
     */
    private int itemCount = 0;

    private int selectedAnimatorRes = R.anim.scale_with_alpha;//选中状态动画
    /**
     * -1 means no separate animator was given, so init plays the selected animator in reverse
     * instead.
     */
    private int defaultAnimatorRes = -1;//默认状态动画
    /**
     * Both animators are single instances shared by all dots; each start retargets them, so each
     * one animates only one dot at a time.
     */
    private Animator selectedAnimator;
    private Animator defaultAnimator;

    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageListener;

    private TextView indicatorText;
    private boolean showIndicatorText = true;

    public CircleIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        selectedDrawableRes = R.drawable.circle_solid_orange;
        defaultDrawableRes = R.drawable.gray_radius;

        readAttributes(context, attrs);

        selectedAnimator = AnimatorInflater.loadAnimator(context, selectedAnimatorRes);
        if (defaultAnimatorRes == -1) {
            // A second instance of the selected animator is loaded here so that setting the
            // reverse interpolator leaves selectedAnimator unchanged.
            defaultAnimator = AnimatorInflater.loadAnimator(context, selectedAnimatorRes);
            defaultAnimator.setInterpolator(new ReverseInterpolator());
        } else {
            defaultAnimator = AnimatorInflater.loadAnimator(context, defaultAnimatorRes);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
            // -1 marks a size that was not set; below, any -1 is replaced by 5dp.
            indicatorWidth = ta.getDimensionPixelSize(6, -1);
            indicatorHeight = ta.getDimensionPixelSize(4, -1);
            indicatorMargin = ta.getDimensionPixelSize(5, -1);

            selectedAnimatorRes = ta.getResourceId(0,
                    R.anim.scale_with_alpha);
            defaultAnimatorRes = ta.getResourceId(1, -1);


            selectedDrawableRes = ta.getResourceId(2,
                    R.drawable.circle_solid_orange);
            // If this attribute is missing, the default dot reuses the selected drawable, while
            // the no-attribute path keeps the gray drawable set in init.
            defaultDrawableRes = ta.getResourceId(3,
                    selectedDrawableRes);

            ta.recycle();
        }

        // Without attributes all three sizes are still 0 here, not -1, so they stay 0 rather than
        // becoming 5dp.
        indicatorWidth = (indicatorWidth == -1) ? dp2px(5) : indicatorWidth;
        indicatorHeight = (indicatorHeight == -1) ? dp2px(5) : indicatorHeight;
        indicatorMargin = (indicatorMargin == -1) ? dp2px(5) : indicatorMargin;
    }

    public int dp2px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 5dp at density 2.75 gives 13.75 + 0.5 = 14.25, which
        // becomes 14.
        return (int) (dp * scale + 0.5f);
    }

    private void addDot(@DrawableRes int res, Animator animator) {
        // Ends the shared animator on its previous target before moving it to the new dot.
        if (animator.isRunning()) {
            animator.end();
        }

        View dot = new View(getContext());
        dot.setBackgroundResource(res);
        addView(dot, indicatorWidth, indicatorHeight);
        LayoutParams lp = (LayoutParams) dot.getLayoutParams();
        // Margins go on both sides, so adjacent dots are 2 × indicatorMargin apart.
        lp.leftMargin = indicatorMargin;
        lp.rightMargin = indicatorMargin;
        dot.setLayoutParams(lp);
        // During createDots the default animator is ended and restarted for each dot, so only the
        // last default dot plays it through.
        animator.setTarget(dot);
        animator.start();
    }

    private void createDots(ViewPager pager) {

        removeAllViews();

        // Needs an adapter to be set on the pager; a null adapter throws here.
        itemCount = pager.getAdapter().getCount();
        // A count of zero or less leaves no dots, and onPageSelected then finds no children to
        // update.
        if (itemCount <= 0) return;

        // The first dot always starts selected; setViewPager then moves the selection to the
        // pager's real current item.
        addDot(selectedDrawableRes, selectedAnimator);
        for (int i = 1; i < itemCount; i++) {
            addDot(defaultDrawableRes, defaultAnimator);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
        // Both animators are ended first, so the dots they were running on land in their final
        // state before being retargeted.
        if (defaultAnimator.isRunning()) {
            defaultAnimator.end();
        }
        if (selectedAnimator.isRunning()) {
            selectedAnimator.end();
        }
        // getChildAt returns null for an index with no dot, so both lookups are null-checked.
        View currentDot = getChildAt(currentPosition);
        if (currentDot != null) {
            currentDot.setBackgroundResource(defaultDrawableRes);
            defaultAnimator.setTarget(currentDot);
            defaultAnimator.start();
        }
        View selectedDot = getChildAt(position);
        if (selectedDot != null) {
            // When position equals currentPosition, the same dot first gets the default look and
            // then the selected one, so the selected look stays.
            selectedDot.setBackgroundResource(selectedDrawableRes);
            selectedAnimator.setTarget(selectedDot);
            selectedAnimator.start();
        }
        currentPosition = position;

        if (indicatorText != null && showIndicatorText) {
            indicatorText.setVisibility(VISIBLE);
            // The position is zero-based, so page index 2 of 5 shows "3/5".
            indicatorText.setText((currentPosition + 1) + "/" + itemCount);
        }
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // createDots starts with the first dot selected, so the call below moves the selection
        // from it to the pager's current item.
        currentPosition = 0;
        createDots(pager);
        // ViewPager keeps only one listener through this setter, so this replaces any listener
        // that was set on the pager before.
        this.pager.setOnPageChangeListener(this);
        onPageSelected(this.pager.getCurrentItem());

        if (indicatorText != null && showIndicatorText) {
            indicatorText.setVisibility(VISIBLE);
            indicatorText.setText((currentPosition + 1) + "/" + itemCount);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Throws NullPointerException with this message when setViewPager has not been called yet.
        Objects.requireNonNull(pager, "can not find Viewpager , setViewPager first");
        pageListener = listener;
        // Registers this view again so the pager's events keep passing through it to pageListener.
        pager.setOnPageChangeListener(this);
    }

    /**
     * The text is only filled in on the next onPageSelected or setViewPager call.
     */
    public void setmTvIndicator(TextView text) {
        this.indicatorText = text;
    }

    private class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            // Maps input 0 to 1, 0.25 to 0.75 and 1 to 0, so the animation plays from its end back
            // to its start.
            return Math.abs(1f - input);
        }
    }

}
