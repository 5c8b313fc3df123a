/*
 * Replaces a solid colour background with a GradientDrawable of the same colour with rounded
 * corners.
 */
package com.renletra.geekbuying.widget.roundbutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button drawn as a rounded rectangle in the colour of its original background.
 */
public class RoundButton extends AppCompatButton {
    public RoundButton(Context context) {
        this(context, null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable shape = new GradientDrawable();
        // 4dp in pixels, e.g. 12px at density 3.
        shape.setCornerRadius(getResources().getDisplayMetrics().density * 4);
        // Any other background, such as an image drawable or the theme default, is left untouched.
        if (getBackground() instanceof android.graphics.drawable.ColorDrawable) {
            shape.setColor(((android.graphics.drawable.ColorDrawable) getBackground()).getColor());
            setBackground(shape);
        }
    }
}
