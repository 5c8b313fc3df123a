/*
 * Shows a list of banner entries as tappable tab cells arranged in a grid. setView rebuilds the
 * children from the list, and each cell's click reports its list index to the registered listener.
 * onMeasure and onLayout both take the column count from the child count: all children in one row
 * below 6, 4 columns for 6 to 8, and 5 columns for 9 or more. onMeasure gives each child one
 * column's width and sizes the height as rows times the tallest child. onLayout then places each
 * child centred in its column slot.
 */
package com.renletra.geekbuying.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renletra.geekbuying.entities.common.HomeBannerEntity;

import java.util.List;

import lib.common.base.log.Logger;

public class CustomizeTab extends ViewGroup {
    /**
     * Stays null until setOnItemClickListener is called; clicks that arrive before then are
     * dropped.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener{

        void onItemClick(int position);
    }

    public CustomizeTab(Context context) {
        this(context, null);
    }

    public CustomizeTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomizeTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the position reaches the listener.
     */
    private void onItemClicked(int position, View view) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        // Row breaks happen after index 3 for 6 to 8 children, and after every fifth child for 9
        // or more.
        if (count < 6) {
            //横向排列
            int left = 0;
            int top = 0;
            for (int index = 0; index < count; index++) {
                View view = getChildAt(index);
                // Each child gets an equal gap on both sides, so its slot is width/count. For
                // example, width 1000, child 200 and count 4 give (1000-800)/4/2 = 25, so children
                // start at 25, 275, 525 and 775.
                int gap = (getMeasuredWidth() - view.getMeasuredWidth() * count) / count / 2;
                left = left + gap;
                int right = left + view.getMeasuredWidth();
                int bottom = top + view.getMeasuredHeight();

                Logger.d("CustomizeTab", "onLayout: View height = " + view.getMeasuredHeight() + " width = " + view.getMeasuredWidth());

                view.layout(left, top, right, bottom);
                left = right + gap;
            }
        } else if (count < 9) {
            int left = 0;
            int top = 0;
            for (int index = 0; index < count; index++) {
                View view = getChildAt(index);
                // The gap always assumes 4 columns, even when a row holds fewer. With 6 children
                // the second row holds indices 4 and 5, left aligned in the first two slots.
                int gap = (getMeasuredWidth() - view.getMeasuredWidth() * 4) / 4 / 2;
                left = left + gap;
                int right = left + view.getMeasuredWidth();
                int bottom = top + view.getMeasuredHeight();
                view.layout(left, top, right, bottom);
                left = right + gap;
                // The next row starts below this child, so the row height comes from the child at
                // index 3, not from the tallest child in the row.
                if (index == 3) {
                    top = bottom;
                    left = 0;
                }
            }
        } else {
            int left = 0;
            int top = 0;
            for (int index = 0; index < count; index++) {
                View view = getChildAt(index);
                int gap = (getMeasuredWidth() - view.getMeasuredWidth() * 5) / 5 / 2;
                left = left + gap;
                int right = left + view.getMeasuredWidth();
                int bottom = top + view.getMeasuredHeight();
                view.layout(left, top, right, bottom);
                left = right + gap;
                // Indices 4, 9, 14 and so on end a row of 5.
                if (index % 5 == 4) {
                    top = bottom;
                    left = 0;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The parent's width mode is reused for the child width spec built below.
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int count = getChildCount();
        int measureWidthSpec;
        if (count < 6) {
            // Math.max keeps the division valid when there are no children.
            measureWidthSpec = MeasureSpec.makeMeasureSpec(width / Math.max(count, 1), mode);
        } else if (count < 9) {
            measureWidthSpec = MeasureSpec.makeMeasureSpec(width / 4, mode);
        } else {
            measureWidthSpec = MeasureSpec.makeMeasureSpec(width / 5, mode);
        }
        int viewHeight = 0;
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            // measureChild combines this spec with the child's WRAP_CONTENT layout params, so the
            // child width is capped at one column.
            measureChild(view, measureWidthSpec, heightMeasureSpec);

            // The tallest child sets the row height used for the total height.
            viewHeight = Math.max(viewHeight, view.getMeasuredHeight());
        }
        // With both sizes exact, the super measurement is kept as is once the children are
        // measured.
        if (mode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            return;
        }
        int totalHeight;
        if (count > 0) {
            // Height is rows times the tallest child; 5 items give 1 row, 6 to 8 give 2, and 9 or
            // more give one row per 5 items.
            int rows = count < 6 ? 1 : (count < 9 ? 2 : (count + 4) / 5);
            totalHeight = viewHeight * rows;
        } else {
            // With no children, viewHeight is still 0, so the height becomes 0.
            totalHeight = viewHeight;
        }

        // The width is the spec size even in AT_MOST mode. The computed height is set as is,
        // without being checked against heightMeasureSpec.
        setMeasuredDimension(width, totalHeight);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Calling this again replaces all cells. A null or empty list leaves the tab with no children.
     */
    public void setView(List<HomeBannerEntity> bannerEntityList) {
        removeAllViews();
        if (bannerEntityList != null && bannerEntityList.size() > 0) {
            int count = bannerEntityList.size();
            for (int index = 0; index < count; index++) {
                CustomizeTabItem view = new CustomizeTabItem(getContext());
                // The index is copied into an effectively final local so that the click lambda can
                // capture it.
                int position = index;
                view.setOnClickListener(v -> onItemClicked(position, v));
                // measureChild reads only the width and height from these params, so the
                // LinearLayout type has no effect here.
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                HomeBannerEntity entity = bannerEntityList.get(index);
                view.setData(entity.getName(), entity.getImgUrl());
                addView(view);
            }
        }
    }

}
