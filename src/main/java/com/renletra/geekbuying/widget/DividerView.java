/*
 * Draws a dashed line through the centre of the view, either horizontally or vertically. Dash
 * length, gap, stroke width, colour and orientation come from the DividerView attributes, with
 * built-in defaults. These are all baked into one Paint that onDraw reuses.
 */
package com.renletra.geekbuying.widget;

import com.renletra.geekbuying.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

public class DividerView extends View {
    private Paint paint;
    private int orientation;
    /**
     * Holds 0 because nothing in this class assigns it. An orientation of 0, which is also the
     * default, draws horizontally.
     */
    public static int HORIZONTAL;

    public DividerView(Context context) {
        this(context, null);
    }

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Entries are read by position 0 to 4, in the order the DividerView styleable declares
        // them.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DividerView, 0, 0);
        int dashWidth = 5;
        int dashGap = 5;
        int strokeWidth = 3;
        int color = Color.BLACK;
        try {
            // The fallbacks 5, 5 and 3 are raw pixels, not dp.
            dashWidth = typedArray.getDimensionPixelSize(0, dashWidth);
            dashGap = typedArray.getDimensionPixelSize(1, dashGap);
            strokeWidth = typedArray.getDimensionPixelSize(2, strokeWidth);
            color = typedArray.getColor(3, color);
            orientation = typedArray.getInt(4, HORIZONTAL);
        } finally {
            // The array is recycled in finally, so it is released even if reading an attribute
            // fails.
            typedArray.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // The intervals are {on, off} with phase 0. The defaults give a 5px dash, then a 5px gap,
        // repeating.
        PathEffect effect = new DashPathEffect(new float[]{dashWidth, dashGap}, 0);
        paint.setPathEffect(effect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (orientation == HORIZONTAL) {
            // The stroke is centred on the line, so it spreads evenly above and below the middle.
            float y = getHeight() * 0.5f;
            canvas.drawLine(0, y, getWidth(), y, paint);
        } else {
            float x = getWidth() * 0.5f;
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
    }

    /**
     * 动态设置分割线颜色
     */
    public void setBgColor(@NonNull int color) {
        // Only the line colour changes, not the view background. invalidate triggers a redraw with
        // the new colour.
        paint.setColor(color);
        invalidate();
    }
}
