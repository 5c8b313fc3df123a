/*
 * FrameLayout that caps its height at the smaller of the maxHeight attribute and heightRatio times
 * the screen height. The attribute-aware constructors read the attributes and then call
 * applyMaxHeight, so maxHeight holds the final cap in pixels. onMeasure clamps the incoming height
 * spec to that cap before measuring the children.
 */
package com.renletra.geekbuying.widget;

import com.renletra.geekbuying.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class MaxHeightView extends FrameLayout {
    private float heightRatio = 0.6f;//默认 屏幕高度的 0.6
    /**
     * Pixels. A value of 0 means only the screen ratio applies.
     */
    private float maxHeight = 0;

    public MaxHeightView(Context context) {
        super(context);
        applyMaxHeight();
    }


    private int getScreenHeight(Context mContext) {
        final WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        // Returns the pixel height of the default display.
        return display.getHeight();
    }

    /**
     * Must run after initAttributes. With a screen of 2000 and a ratio of 0.6 the ratio limit is
     * 1200: an attribute of 1500 becomes 1200, 800 stays 800, and a missing attribute gives 1200.
     */
    private void applyMaxHeight() {
        if (maxHeight <= 0) {
            maxHeight = heightRatio * getScreenHeight(getContext());
        } else {
            maxHeight = Math.min(maxHeight, heightRatio * getScreenHeight(getContext()));
        }
    }


    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);
        // Only attributes actually set are listed. Index 1 is the ratio and index 0 is maxHeight,
        // by their position in the styleable.
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == 1) {
                heightRatio = typedArray.getFloat(attr, 0.6f);
            }else if (attr == 0){
                maxHeight = typedArray.getDimension(attr, 0);
            }
        }
        typedArray.recycle();

    }

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        applyMaxHeight();
    }

    public MaxHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        applyMaxHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        int size = View.MeasureSpec.getSize(heightMeasureSpec);
        // A size above maxHeight is cut to it; EXACTLY and AT_MOST keep their mode.
        if (mode == View.MeasureSpec.EXACTLY) {
            if (!(size <= maxHeight)) {
                // The cast truncates, so a cap of 1200.7 becomes 1200.
                size = (int) maxHeight;
            }
        }
        // An UNSPECIFIED size is often 0, so it is passed on as an AT_MOST maxHeight limit.
        if (mode == View.MeasureSpec.UNSPECIFIED)
        {
            size = (int) maxHeight;
            mode = View.MeasureSpec.AT_MOST;
        }
        if (mode == View.MeasureSpec.AT_MOST)
        {
            if (!(size <= maxHeight)) {
                size = (int) maxHeight;
            }
        }
        // Only the height spec changes; the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(size, mode));
    }
}
