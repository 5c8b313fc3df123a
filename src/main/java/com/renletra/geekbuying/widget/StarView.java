/*
 * A horizontal row of five star images that shows a progress value split across the stars, with
 * each star taking one unit.
 */
package com.renletra.geekbuying.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.renletra.geekbuying.R;

import java.util.ArrayList;
import java.util.List;

public class StarView extends LinearLayout {

    /**
     * Indexed by the tenths of one star's share, from 0 to 9; index 9 is also used for a full
     * star.
     */
    private int[] levelResources = {
            R.mipmap.ic_star_samll_0, R.mipmap.ic_star_samll_1,
            R.mipmap.ic_star_samll_1, R.mipmap.ic_star_samll_3,
            R.mipmap.ic_star_samll_3, R.mipmap.ic_star_samll_5,
            R.mipmap.ic_star_samll_8, R.mipmap.ic_star_samll_8,
            R.mipmap.ic_star_samll_9, R.mipmap.ic_star_samll_10,
    };
    private List<ImageView> stars;

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createStars();
    }

    private void createStars() {
        stars = new ArrayList<>();
        int count = 5;
        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iv.setLayoutParams(layoutParams);
            iv.setImageResource(R.mipmap.ic_star_samll_0);
            stars.add(iv);
            addView(iv);
        }
    }

    public void setProgress(float progress) {
        for (ImageView star : stars) {
            // Each star sees the remaining progress: a value between 0 and 1 picks the image by
            // its tenths, a value of 1 or more picks the last entry, and a value of 0 or less
            // picks the first. Example: 3.45 gives three full stars, index 4 for the fourth star
            // (0.45 * 10 truncated) and index 0 for the fifth star, whose value is -0.55.
            if (progress < 1 && progress > 0) {
                star.setImageResource(levelResources[(int) (progress * 10)]);
            } else {
                if (progress > 0) {
                    star.setImageResource(levelResources[9]);
                } else {
                    star.setImageResource(levelResources[0]);
                }
            }
            progress -= 1;
        }
    }
}
