/*
 * RecyclerView that caps its height at the maxHeight attribute by measuring with an AT_MOST spec.
 */
package com.renletra.geekbuying.widget;

import com.renletra.geekbuying.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * A value of 0 means no cap. The one-argument constructor never reads attributes, so it leaves
     * this at 0.
     */
    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // getLayoutDimension also accepts match_parent and wrap_content, which are negative and so
        // give no cap.
        maxHeight = ta.getLayoutDimension(0, maxHeight);
        ta.recycle();
    }
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is replaced outright. For example, EXACTLY 300 with a maxHeight
        // of 500 becomes AT_MOST 500.
        super.onMeasure(widthSpec, maxHeight > 0 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightSpec);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }
}
