/*
 * A staggered-grid layout manager that sizes itself from its content when the parent does not fix
 * its size. onMeasure measures every adapter item through measureItem. measureItem borrows a view
 * from the recycler, measures it, writes its size including margins into the shared measuredSize
 * array, and recycles it. Each item's size is added to whichever lane is currently shortest. The
 * longest lane becomes the height in vertical mode or the width in horizontal mode. A dimension
 * that arrives in EXACTLY mode is used unchanged.
 */
package com.renletra.geekbuying.base.recyclerview.manager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ExStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    /**
     * Output buffer holding {width, height}, overwritten by each measureItem call; a measure that
     * fails leaves the previous item's values in it.
     */
    private int[] measuredSize = new int[2];//测量视图时记录的临时大小

    /**
     * Scans for the largest element; an empty array throws on the first read.
     */
    private int getMax(int[] arr) {
        //arr必须非空
        int max = arr[0];
        for (int i : arr) {
            if (i > max) {
                max = i;
            }
        }
        return max;
    }

    /**
     * Returns the index of the first smallest value, so ties go to the lowest lane; {5, 3, 3}
     * gives 1.
     */
    private int getMinIndex(int[] arr) {
        //arr必须非空
        int min = arr[0];
        int minIndex = 0;//最小值索引

        for (int i = 0; i < arr.length; i++) {
            if (arr[i] < min) {
                min = arr[i];
                minIndex = i;
            }
        }
        return minIndex;
    }

    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec,
                             int heightSpec,
                             int[] measuredSize) {
        // Positions at or beyond the adapter count are skipped, and measuredSize keeps its old
        // contents.
        if (position < getItemCount()) {
            try {
                View view = recycler.getViewForPosition(position);//        这里可能回抛出IndexOutOfBoundsException
                if (view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

                    // Combines the parent spec, minus the horizontal padding, with the child's
                    // requested width (match parent, wrap content or a pixel size).
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                            getPaddingLeft() + getPaddingRight(),
                            p.width);
                    int childHeightSpec =
                            ViewGroup.getChildMeasureSpec(heightSpec,
                                    getPaddingTop() + getPaddingBottom(),
                                    p.height);
                    view.measure(childWidthSpec, childHeightSpec);

                    measuredSize[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    measuredSize[1] = view.getMeasuredHeight() + p.topMargin + p.bottomMargin;

                    // Hands the measured view back so that the real layout pass can reuse it.
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                // Any failure is only logged; measuredSize keeps the previous values, which then
                // count toward the current lane.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                          int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int itemCount = getItemCount();

        //控件实际的大小
        int width = 0;
        int height = 0;
        // One running total per lane, starting at 0; its length is the span count, so the count
        // must be positive before measuring.
        int[] aryLineSizes = new int[getSpanCount()];//记录每行的大小

        //循环测量，取最大的值作为控件的大小
        for (int i = 0; i < itemCount; i++) {
            // In vertical mode the padding is added back here because measureItem subtracts it, so
            // each item gets one column's width. Width 300, padding 10+10 and 2 spans give 280/2 +
            // 20 = 160, then 140 per item. Heights are unconstrained.
            measureItem(recycler, i, getOrientation() == RecyclerView.VERTICAL
                    ? View.MeasureSpec.makeMeasureSpec((widthSize - getPaddingLeft()
                    - getPaddingRight()) / getSpanCount() + getPaddingLeft() + getPaddingRight(),
                    widthMode)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    measuredSize);
            if (getOrientation() == RecyclerView.VERTICAL) {
                // Greedy shortest-lane placement: lanes {100, 80} with a 50-pixel item become
                // {100, 130}.
                aryLineSizes[getMinIndex(aryLineSizes)] += measuredSize[1];
            } else {
                aryLineSizes[getMinIndex(aryLineSizes)] += measuredSize[0];
            }
        }

        // Only the scroll-axis size is computed; the other axis stays 0 unless the parent gives it
        // in EXACTLY mode.
        if (getOrientation() == RecyclerView.VERTICAL) {
            height = getMax(aryLineSizes);
        } else {
            width = getMax(aryLineSizes);
        }

        //非EXACTLY模式时使用上面测量出的大小
        setMeasuredDimension((widthMode == View.MeasureSpec.EXACTLY) ? widthSize : width,
                (heightMode == View.MeasureSpec.EXACTLY) ? heightSize : height);
    }

    /**
     * Passes span count 0 and orientation 0 to the superclass, so a subclass or package code must
     * set a positive span count before onMeasure runs.
     */
    protected ExStaggeredGridLayoutManager() {
        super(0, 0);
    }
}
