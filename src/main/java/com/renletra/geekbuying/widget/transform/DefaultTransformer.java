/*
 * Resets translation, alpha and scale on every page at every position, so only the ViewPager's own
 * sliding shows.
 */
package com.renletra.geekbuying.widget.transform;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The plain slide between pages: every page sits at its place with no extra effect.
 */
public class DefaultTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(0);
        page.setAlpha(1f);
        page.setScaleX(1f);
        page.setScaleY(1f);
    }
}
