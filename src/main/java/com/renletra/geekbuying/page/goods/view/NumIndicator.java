/*
 * Draws the banner's page indicator at a fixed size. Dimensions are given in dp and scaled by the
 * screen density. The text comes from the banner's config on every draw.
 */
package com.renletra.geekbuying.page.goods.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.youth.banner.indicator.BaseIndicator;

/**
 * The banner's page number, "current/total", in a dark rounded box.
 */
public class NumIndicator extends BaseIndicator {

    private final int width;
    private final int height;
    private final int radius;

    public NumIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // For example, density 3 gives a 120×60 px box with a radius of 30 px and 36 px text.
        width = (int) (40 * density);
        height = (int) (20 * density);
        radius = (int) (10 * density);
        mPaint.setTextSize(12 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The fixed size ignores the parent's measure specs.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = config.getIndicatorSize();
        // Nothing is drawn with zero or one page.
        if (count <= 1) {
            return;
        }
        // The box is ARGB black with alpha 0x70.
        mPaint.setColor(0x70000000);
        canvas.drawRoundRect(0, 0, width, height, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent plus descent centres the text
        // vertically.
        float baseline = height / 2f - (metrics.ascent + metrics.descent) / 2;
        // The position is zero-based, so the first page reads "1/count".
        canvas.drawText((config.getCurrentPosition() + 1) + "/" + count, width / 2f, baseline, mPaint);
    }
}
