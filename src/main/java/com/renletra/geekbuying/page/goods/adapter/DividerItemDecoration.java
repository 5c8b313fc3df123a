/*
 * Item decoration that reserves room after each child and paints the theme's list divider there.
 * The drawable is loaded from the parent's theme on first use and then reused. The orientation
 * field chooses vertical (below each child) or otherwise horizontal (right of each child) for both
 * the offsets and the drawing.
 */
package com.renletra.geekbuying.page.goods.adapter;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Single-entry attribute array, so index 0 of the styled attributes is listDivider.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private Drawable divider;
    /**
     * Compared with LinearLayoutManager.VERTICAL; any other value, including the default 0, takes
     * the horizontal path.
     */
    private int orientation;

    private void loadDivider(RecyclerView parent) {
        // Loaded only once; later calls reuse it even when passed a different parent.
        if (divider == null) {
            final TypedArray a = parent.getContext().obtainStyledAttributes(ATTRS);
            divider = a.getDrawable(0);
            a.recycle();
        }
    }

    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        loadDivider(parent);
        // Each divider spans the parent's height inside its top and bottom padding.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The divider starts at the child's right edge plus its right margin.
            final int left = view.getRight() + lp.rightMargin;
            final int right = left + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    public void drawVertical(Canvas canvas, RecyclerView parent) {
        loadDivider(parent);
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View view = parent.getChildAt(i);
            new RecyclerView(parent.getContext());
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            // A child with bottom 100 and bottomMargin 8 and a divider of intrinsic height 2 gives
            // a divider from 108 to 110.
            final int top = view.getBottom() + lp.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
        loadDivider(parent);
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Reserves the divider's intrinsic height below each item, which is where drawVertical
            // paints.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent) {
        // Uses the same orientation test as getItemOffsets so the drawing matches the space that
        // was reserved.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }
}
