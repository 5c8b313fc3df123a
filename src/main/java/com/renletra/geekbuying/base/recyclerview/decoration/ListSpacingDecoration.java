/*
 * Computes item offsets for a RecyclerView so that items in linear, grid and staggered-grid lists
 * get vertical spacing. getItemOffsets reads the orientation and span count from the parent's
 * layout manager on its first call and caches them. It then looks up the item's span size and span
 * index and passes them to applyOffsets. applyOffsets gives each item half the spacing above and
 * below, and the edge checks raise that to the full spacing for the first and last rows.
 * Horizontal offsets are zero in every branch. The cached orientation and span count are never
 * re-read, so one instance stays bound to the layout manager it first saw.
 */
package com.renletra.geekbuying.base.recyclerview.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ListSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * Full gap in pixels, used above the first row and below the last row.
     */
    private int spacing;
    /**
     * Integer half of the spacing, put on each side of an inner row boundary so that two
     * neighbouring items add up to about one gap; a spacing of 9 gives 4 per side, so 8 between
     * rows.
     */
    private int halfSpacing;

    /**
     * -1 means not read yet; getItemOffsets fills it from the layout manager on first use.
     */
    private int orientation = -1;
    /**
     * -1 means not read yet; a value below 1 after loading makes getItemOffsets leave the offsets
     * at zero.
     */
    private int spanCount = -1;

    public ListSpacingDecoration(Context context, @DimenRes int spacingRes) {
        // Resolves the dimension resource to whole pixels.
        spacing = context.getResources().getDimensionPixelSize(spacingRes);
        this.halfSpacing = this.spacing / 2;
    }

    public ListSpacingDecoration(int spacing) {
        this.spacing = spacing;
        this.halfSpacing = this.spacing / 2;
    }

    /**
     * Returns the span the item starts in and reads the cached spanCount, so getItemOffsets must
     * have loaded it first. Grids ask their SpanSizeLookup, plain linear lists use 0, and an
     * unknown manager gives -1. GridLayoutManager is checked before LinearLayoutManager because it
     * is a subclass of it.
     */
    protected int getSpanIndex(RecyclerView parent, int pos) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanSizeLookup()
                    .getSpanIndex(pos, spanCount);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids are estimated as position modulo span count; with 3 spans, position
            // 7 gives 1.
            return pos % spanCount;
        } else if (layoutManager instanceof LinearLayoutManager) {
            return 0;
        }
        return -1;
    }

    /**
     * Grids report each item's own span width, staggered and linear items count as 1, and an
     * unknown manager gives -1.
     */
    protected int getSpanSize(RecyclerView parent, int pos) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanSizeLookup()
                    .getSpanSize(pos);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return 1;
        } else if (layoutManager instanceof LinearLayoutManager) {
            return 1;
        }
        return -1;
    }

    protected int getOrientation(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so this branch already catches grids and
        // the next branch is not reached for them; a manager of any other kind falls back to
        // VERTICAL.
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).getOrientation();
        } else if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getOrientation();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getOrientation();
        } else {
            return LinearLayoutManager.VERTICAL;
        }
    }

    protected int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // The grid case must come before the linear case, because a grid would otherwise report
        // the linear value of 1.
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof LinearLayoutManager) {
            return 1;
        }

        return -1;
    }

    protected boolean isLeftEdge(RecyclerView parent, int childCount, int pos, int spanSize,
                                 int spanIndex) {
        // In a vertical list the left edge is the first span; in a horizontal list it is the first
        // row along the scroll direction.
        if (orientation == LinearLayoutManager.VERTICAL) {
            return (spanIndex == 0);
        } else {
            // Only positions below spanCount are candidates, and isFirstRow confirms that the
            // spans up to this item fit in one row.
            return pos == 0 ||
                    isFirstRow(pos < spanCount, parent, pos);
        }
    }

    protected boolean isRightEdge(RecyclerView parent, int childCount, int pos, int spanSize,
                                  int spanIndex) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The item touches the far side when its spans end on the last one; with 3 spans, span
            // index 1 and size 2 gives 1 + 2 = 3.
            return (spanIndex + spanSize == spanCount);
        } else {
            // Only the last spanCount positions can be in the final row; isLastRow confirms that
            // the remaining spans fit into this row.
            return isLastRow(pos >= childCount - spanCount, parent, childCount, pos,
                    spanIndex);
        }
    }

    protected boolean isTopEdge(RecyclerView parent, int childCount, int pos, int spanSize,
                                int spanIndex) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Position 0 is always on the top edge; otherwise the item must be among the first
            // spanCount positions, and its spans plus those before it must fit in one row.
            return pos == 0 ||
                    isFirstRow(pos < spanCount, parent, pos);
        } else {
            return (spanIndex == 0);
        }
    }

    protected boolean isBottomEdge(RecyclerView parent, int childCount, int pos, int spanSize,
                                   int spanIndex) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // With 3 spans and 5 items, positions 2 to 4 are candidates, and isLastRow settles
            // each one.
            return isLastRow(pos >= childCount - spanCount, parent, childCount, pos, spanIndex);
        } else {
            return (spanIndex + spanSize == spanCount);
        }
    }

    // The item is in the first row when the spans of it and all items before it fit into one row.
    protected boolean isFirstRow(boolean cond, RecyclerView v, int pos) {
        // With 3 spans and span sizes 1, 1, 2, position 2 sums to 4, which exceeds 3, so it is not
        // in the first row.
        int sizeSum = 0;
        if (cond) {
            // The caller only passes cond true for pos < spanCount, so this loop runs at most
            // spanCount times.
            for (int i = pos; i >= 0; i--) {
                sizeSum += getSpanSize(v, i);
            }
        }
        return (cond && sizeSum <= spanCount);
    }

    // The item is in the last row when the spans of it and all items after it fit into the rest of the row.
    protected boolean isLastRow(boolean cond, RecyclerView v, int childCount, int pos,
                                int spanIndex) {
        // With 3 spans and 5 single-span items, position 4 at span 0 sums 1 <= 3 and is last.
        // Position 3 at span 2 sums 2 > 1, because item 4 wraps to a new row.
        int sizeSum = 0;
        if (cond) {
            for (int i = pos; i < childCount; i++) {
                sizeSum += getSpanSize(v, i);
            }
        }
        return (cond && sizeSum <= spanCount - spanIndex);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // The superclass sets outRect to zero, which is the result left in place by the early
        // return below.
        super.getItemOffsets(outRect, view, parent, state);

        // Only the first call queries the layout manager; later calls use the cached values.
        if (orientation == -1) {
            orientation = getOrientation(parent);
        }
        if (spanCount == -1) {
            spanCount = getSpanCount(parent);
        }

        // The item count comes from the layout manager's adapter count, not from the attached
        // children, because the last-row test needs the whole data set.
        int childCount = parent.getLayoutManager().getItemCount();
        int childIndex = parent.getChildAdapterPosition(view);
        int itemSpanSize = getSpanSize(parent, childIndex);
        // The span lookups run before the span-count check, so an unknown manager returns -1 for
        // both values.
        int spanIndex = getSpanIndex(parent, childIndex);

        // A linear list reports 1 and passes this check; a manager that reports no spans gets no
        // offsets.
        if (spanCount < 1) {
            return;
        }

        applyOffsets(outRect, parent, childCount, childIndex, itemSpanSize, spanIndex);
    }

    protected void applyOffsets(Rect outRect, RecyclerView parent, int childCount, int pos,
                                int spanSize, int spanIndex) {
        // Every item starts as an inner item with half spacing vertically and no horizontal
        // offset.
        outRect.bottom = this.halfSpacing;
        outRect.top = this.halfSpacing;

        outRect.left = 0;
        outRect.right = 0;

        // The edge tests only overwrite the defaults, so a single-row list gets the full spacing
        // both above and below.
        if (isTopEdge(parent, childCount, pos, spanSize, spanIndex)) {
            outRect.top = this.spacing;
        }

        // Left and right stay 0 whether or not the item sits on the edge.
        if (isLeftEdge(parent, childCount, pos, spanSize, spanIndex)) {
            outRect.left = 0;
        }

        if (isRightEdge(parent, childCount, pos, spanSize, spanIndex)) {
            outRect.right = 0;
        }

        if (isBottomEdge(parent, childCount, pos, spanSize, spanIndex)) {
            outRect.bottom = this.spacing;
        }
    }
}
