/*
 * Draws a row of star bitmaps and lets a touch set a fractional rating. An empty-star Background
 * view and a filled-star Foreground view are stacked in one inner FrameLayout, and the Foreground
 * clips its filled stars to the rating width so that a partial star shows. Sizes are unknown until
 * layout, so a posted Runnable derives the star height, the per-star slot width and the container
 * width from the view height. A touch maps its x position to a rating, which Foreground rounds up
 * to a multiple of its step before it redraws.
 */
package com.renletra.geekbuying.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.renletra.geekbuying.R;

public class RatingBar extends FrameLayout {

    private int width = 0;
    private int starWidth = 0;
    private int starHeight = 0;

    // 总共有几颗星星，只针对整数
    private int maxStars = 5;
    private int emptyStarRes = R.mipmap.ic_star_big_gray;
    private Bitmap emptyStarBitmap;
    private int filledStarRes = R.mipmap.ic_star_big_yellow;
    private Bitmap filledStarBitmap;
    /**
     * 是否可以点击
     */

    private boolean clickable = false;

    private float rating = 0;

    // 每次可以滑动的步长
    private float step = 1f;

    private Foreground foreground;
    private Background background;

    public RatingBar(Context context, AttributeSet attrs) {

        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);

        maxStars = typedArray.getInt(3, maxStars);
        emptyStarRes = typedArray.getResourceId(2, emptyStarRes);
        filledStarRes = typedArray.getResourceId(4, filledStarRes);
        clickable = typedArray.getBoolean(0, clickable);
        rating = typedArray.getFloat(1, rating);
        step = typedArray.getFloat(5, step);
        emptyStarBitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(emptyStarRes));
        filledStarBitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(filledStarRes));
        // The Foreground copies the step when it is built, and a step outside 0.1 to 1 becomes 1.
        foreground = new Foreground(context, step);
        background = new Background(context);

        final FrameLayout container = new FrameLayout(context);
        container.addView(background);
        container.addView(foreground);
        this.addView(container);

        post(new Runnable() {
            @Override
            public void run() {
                // layout完毕后
                starHeight = RatingBar.this.getHeight();
                // The rating read from the attributes sets the gap between stars: each slot is a
                // star of side starHeight plus rating*starHeight of space. Example: a height of 40
                // and a rating of 0.25 give slots of 50 and a width of 5*50 - 10 = 240, which
                // drops the gap after the last star.
                starWidth = (int) ((rating + 1) * starHeight);// 每一颗星星的宽度
                width = (int) ((starWidth * maxStars) - (starHeight * rating));
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
                params.width = width;
                container.setLayoutParams(params);
            }
        });
    }

    /**
     * 获取当前可选中的星星个数
     */
    public float getRating() {
        // Returns the values last stored by Foreground.setRating, so the result is already rounded
        // to the step. Both parts are 0 until setRating or a touch stores a value.
        return foreground.ratingFraction + foreground.ratingInt;// 当前多少
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // 当前是几颗星星
            if (clickable) {
                float x = event.getX();
                // Example with starWidth 50 and starHeight 40: x = 120 gives 2 whole stars and
                // (120 - 100) / 40 = 0.5. At x = 145, which is in the gap after the third star,
                // the fraction 1.25 is capped at 1 and the rating becomes 3.
                int ratingInt = (int) (x / starWidth);
                float rFraction = (x - starWidth * ratingInt) / starHeight;
                if (!(rFraction < 1)) {
                    rFraction = 1;
                }
                foreground.setRating(ratingInt + rFraction);
            }
        }
        // Every event is consumed, even when clickable is false, so none is passed up to a
        // parent's onTouchEvent.
        return true;
    }

    @Override
    public void setClickable(boolean clickable) {
        // Only stores the flag that onTouchEvent reads; super.setClickable is not called.
        this.clickable = clickable;
    }

    public void setRating(float rating) {
        foreground.setRating(rating);
    }

    public void setRatingDrawable(Integer filledDrawable, Integer emptyDrawable) {
        // The resource ids change here and the star bitmaps are decoded again.
        if (null != filledDrawable) {
            filledStarRes = filledDrawable;
            filledStarBitmap = BitmapFactory.decodeStream(getResources().openRawResource(filledStarRes));
        }
        if (null != emptyDrawable) {
            emptyStarRes = emptyDrawable;
            emptyStarBitmap = BitmapFactory.decodeStream(getResources().openRawResource(emptyStarRes));
        }
        foreground.invalidate();
        background.invalidate();
    }

    /**
     * 设置每次点击最小可以滑动的步长
     *
     * @param step 只能>=0.1<=1,否则默认为1.0f
     */
    public void setStep(float step) {
        // Only the stored step changes; the current rating keeps its rounding until the next
        // setRating.
        foreground.setStepSize(step);
    }


    class Foreground extends View {

        private float stepSize;
        int ratingInt;//选中个数
        float ratingFraction;
        public Foreground(Context context, float step) {
            super(context);
            setStepSize(step);
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        /**
         * The rating is split into a whole part and a fraction rounded up to a step multiple.
         * Example: with step 0.5, a rating of 2.3 gives 2 + 0.5 = 2.5, and 3 stays 3.
         */
        public void setRating(float rating) {
            ratingInt = (int) rating;//当前个数
            float fraction = (rating - ratingInt);
            // Integer division counts the whole steps in the first decimal of the fraction, and
            // the lines below round up. Example: a rating of 2.75 with step 0.5 gives 7 / 5 = 1,
            // so 0.5, which is below 0.75 and becomes 1.0, stored as 2 + 1.0.
            ratingFraction = ((int) (10 * fraction)) / ((int) (10 * stepSize));
            ratingFraction = stepSize * ratingFraction;
            if (ratingFraction < fraction) {
                ratingFraction += stepSize;
            }

            invalidate();

        }

        public void setStepSize(float step) {
            if (step >= 0.1 && step <= 1.0f) {
                this.stepSize = step;
            } else {
                this.stepSize = 1.0f;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The clip ends at the rating width, and ratingInt + 1 stars are drawn so that the
            // clip cuts the last one. Example: a rating of 2.5 with starWidth 50 and starHeight 40
            // clips at 120, which shows two full stars and half of the third star, drawn from 100
            // to 140.
            Rect rect = new Rect(0, 0, (int) (ratingInt * starWidth + ratingFraction * starHeight), starHeight);
            canvas.clipRect(rect);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            for (int i = 0; i < ratingInt + 1; i++) {
                int x = starWidth * i;
                int y = 0;
                canvas.drawBitmap(filledStarBitmap, null, new Rect(x, y, starHeight + x, starHeight), null);
            }
        }
    }

    class Background extends View {

        public Background(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            for (int i = 0; i < maxStars; i++) {
                int x = starWidth * i;
                int y = 0;
                canvas.drawBitmap(emptyStarBitmap, null, new Rect(x, y, starHeight + x, starHeight), null);
            }
        }
    }

}
