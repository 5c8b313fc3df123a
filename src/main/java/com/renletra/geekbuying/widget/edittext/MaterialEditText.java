/*
 * Draws the hint, or text set later, as a small label in extra top padding once the field holds
 * text, so the label stays visible after the regular hint is gone.
 */
package com.renletra.geekbuying.widget.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text with a small floating label drawn above the text once the field has text.
 */
public class MaterialEditText extends AppCompatEditText {
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence floatingLabelText;

    public MaterialEditText(Context context) {
        this(context, null);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        float labelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics());
        labelPaint.setTextSize(labelSize);
        labelPaint.setColor(0xFF7B7B7B);
        // Reserves room for the label: top padding grows by the label's text size, e.g. about 33px
        // when the scaled density is 3.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) labelSize, getPaddingRight(), getPaddingBottom());
        // Taken from the hint present at construction; a hint changed later is not picked up
        // unless setFloatingLabelText is called.
        floatingLabelText = getHint();
    }

    public void setFloatingLabelText(CharSequence text) {
        floatingLabelText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(floatingLabelText) && length() > 0) {
            canvas.drawText(floatingLabelText.toString(), getScrollX() + getPaddingLeft(),
                    getScrollY() - labelPaint.ascent(), labelPaint);
        }
    }
}
