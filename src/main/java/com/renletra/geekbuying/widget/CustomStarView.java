/*
 * Shows a rating as a row of five star images, each star picking one of ten images by how much of
 * that star the rating fills. The constructor reads a margin from the RatingBarReview attributes
 * and builds the stars. setProgress and setProgress2 map the rating the same way; setProgress2
 * also calls invalidate at the end.
 */
package com.renletra.geekbuying.widget;


import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.renletra.geekbuying.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 放大的星星显示
 */
public class CustomStarView extends LinearLayout {

    /**
     * Indexed by tenths of one star; some tenths share an image, e.g. indices 1 and 2 both use
     * icon_star_big_1, and index 9 is the full star.
     */
    private int[] starResIds = new int[]{R.mipmap.icon_star_big_0, R.mipmap.icon_star_big_1,
            R.mipmap.icon_star_big_1, R.mipmap.icon_star_big_3, R.mipmap.icon_star_big_3,
            R.mipmap.icon_star_big_5, R.mipmap.icon_star_big_7, R.mipmap.icon_star_big_7,
            R.mipmap.icon_star_big_9, R.mipmap.icon_star_big_10};
    private List<ImageView> starViews;
    private int starMargin;

    public CustomStarView(Context context) {
        this(context, null);
    }

    public CustomStarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomStarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingBarReview);
        // Read as a plain integer, default 8, and used directly as a pixel margin on each side.
        starMargin = typedArray.getInt(0, 8);
        initStars();
    }

    private void initStars() {
        starViews = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ImageView star = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Left and right margins make adjacent stars 2 × starMargin apart.
            layoutParams.setMargins(starMargin, 0, starMargin, 0);
            star.setLayoutParams(layoutParams);
            // Every star starts on the empty image until setProgress is called.
            star.setImageResource(R.mipmap.icon_star_big_0);
            starViews.add(star);
            addView(star);
        }
    }

    public void setProgress(float progress) {
        for (ImageView starView : starViews) {
            // Trace for 3.5: stars one to three see values of 1 or more and get the full image,
            // the fourth sees 0.5 and gets index 5, and the fifth sees -0.5 and gets the empty
            // image.
            if (progress < 1 && progress > 0) {
                // The fraction is cut down to tenths, e.g. 0.35 gives index 3.
                starView.setImageResource(starResIds[(int) (progress * 10)]);
            } else if (progress > 0) {
                // A value of exactly 1 or more fills the star, so ratings above 5 show all five
                // full.
                starView.setImageResource(starResIds[9]);
            } else {
                starView.setImageResource(starResIds[0]);
            }
            // Takes one star's worth off, so the next star sees what is left of the rating.
            progress--;
        }
    }

    public void setProgress2(float progress) {
        for (ImageView starView : starViews) {
            if (progress < 1 && progress > 0) {
                starView.setImageResource(starResIds[(int) (progress * 10)]);
            } else if (progress > 0) {
                starView.setImageResource(starResIds[9]);
            } else {
                starView.setImageResource(starResIds[0]);
            }
            progress--;
        }
        // Requests a redraw of the row after the images change.
        this.invalidate();
    }

}
