/*
 * Draws group header bars for a RecyclerView whose rows map, by layout position minus headerCount,
 * onto a list of SuspensionTagged items. An item starts a group when it shows a suspension and is
 * the first item or its tag differs from the previous one; getItemOffsets reserves a bar's height
 * above such items, and onDraw paints the bar into that gap beneath the rows. onDrawOver then
 * paints a sticky bar at the top carrying the first visible item's tag, sliding it up as the last
 * row of that group scrolls away. The layout manager must be a LinearLayoutManager, and the data
 * must follow the adapter's order.
 */
package com.renletra.geekbuying.widget.indexview.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    /**
     * Static colours are shared by every instance.
     */
    private static int backgroundColor = Color.parseColor("#efeff4");
    private static int textColor = Color.parseColor("#FF666666");
    /**
     * Static, so each new instance overwrites the size for all instances; the paint itself keeps
     * the value set in its own constructor.
     */
    private static int textSize;
    private Paint paint;
    private Rect textRect;
    private List<? extends SuspensionTagged> data;
    /**
     * 30dp in pixels; at density 2 this gives 60px, used for both the reserved gap and the bar.
     */
    private int suspensionHeight;
    /**
     * Subtracted from layout positions to skip leading header rows; nothing here changes it from
     * 0.
     */
    private int headerCount = 0;
    private LayoutInflater inflater;
    private int titleHeight;

    public SuspensionDecoration(Context context, List<? extends SuspensionTagged> data, @DimenRes int titleHeightResId) {
        super();
        this.data = data;
        paint = new Paint();
        textRect = new Rect();
        //悬停栏高度
        suspensionHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        //悬停栏字体大小
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        inflater = LayoutInflater.from(context);
        titleHeight = context.getResources().getDimensionPixelSize(titleHeightResId);
    }

    //绘制悬停栏
    private void drawSuspension(Canvas c, int l, int r, View child, RecyclerView.LayoutParams params, int position) {
        // The bar fills the gap reserved by getItemOffsets: from the child's top minus its top
        // margin, upward by suspensionHeight.
        paint.setColor(backgroundColor);
        //child.getTop() - params.topMargin - suspensionHeight这一串主要是确定GroupTitile的绘制位置
        c.drawRect(l, child.getTop() - params.topMargin - (suspensionHeight),
                r, child.getTop() - params.topMargin, paint);
        paint.setColor(textColor);
        // Measuring the tag's bounds lets the baseline centre on the real glyph height.
        paint.getTextBounds(data.get(position).getSuspensionTag(), 0, data.get(position).getSuspensionTag().length(), textRect);
        // Baseline sits (bar/2 − textHeight/2) above the bar bottom; with a 60px bar and 30px text
        // that is 15px, leaving the glyphs 15px from each edge.
        c.drawText(data.get(position).getSuspensionTag(),
                child.getPaddingLeft(),
                child.getTop() - params.topMargin - (suspensionHeight / 2 - textRect.height() / 2), paint);
    }

    public int getHeaderCount() {
        return headerCount;
    }

    /**
     * Replaces the list read by all three drawing callbacks and returns this for chaining.
     */
    public SuspensionDecoration setData(List<? extends SuspensionTagged> data) {
        this.data = data;
        return this;
    }

    /**
     * 为每组的第一项在顶部预留悬停栏的空间
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Header rows give negative positions and are filtered by the guard below.
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() - getHeaderCount();
        if (data == null || data.isEmpty() || pos > data.size() - 1 || pos <= -1) {
            return;
        }
        // With tags A, A, B only positions 0 and 2 get the top gap; a null tag after position 0
        // never gets one.
        if (data.get(pos).isShowSuspension()) {//组内的第一个才悬浮
            if (pos == 0) {
                outRect.set(0, suspensionHeight, 0, 0);
            } else {
                //根据组名判断
                if (data.get(pos).getSuspensionTag() != null && !data.get(pos).getSuspensionTag().equals(data.get(pos - 1).getSuspensionTag()))
                    outRect.set(0, suspensionHeight, 0, 0);
            }
        }

    }

    /**
     * 首先调用
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Bars are clipped horizontally to the parent's padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int position = params.getViewLayoutPosition() - getHeaderCount();
            if (data == null || data.isEmpty() || position > data.size() - 1 || position < 0) {
                continue;
            }

            if (data.get(position).isShowSuspension() && position > -1) {
                // Uses the same group-start test as getItemOffsets, so a bar is drawn exactly
                // where space was reserved.
                if (position == 0) {
                    drawSuspension(c, left, right, child, params, position);
                } else {
                    //根据名字判断
                    if (data.get(position).getSuspensionTag() != null && !data.get(position).getSuspensionTag().equals(data.get(position - 1).getSuspensionTag())) {
                        drawSuspension(c, left, right, child, params, position);
                    }
                }
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int pos;
        // The cast requires a LinearLayoutManager; with no visible item the result is -1, which
        // the guard rejects.
        pos = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition() - getHeaderCount();
        // No sticky bar when the top row is a header, out of range, or not showing a suspension.
        if (data == null || data.isEmpty() || pos > data.size() - 1 || pos < 0 || !(data.get(pos).isShowSuspension())) {
            return;
        }
        View child = parent.findViewHolderForLayoutPosition(pos + getHeaderCount()).itemView;
        boolean flag = false;
        String tag = data.get(pos).getSuspensionTag();
        // The push-up only applies when the next item begins a different group.
        if ((pos + 1) < data.size() && tag != null && !tag.equals(data.get(pos + 1).getSuspensionTag())) {
            Log.d("SuspensionDecoration", "onDrawOver() called with: c = [" + child.getTop());
            // When the row's bottom is above the bar's height, the bar is moved up by the
            // difference; a 100px row at top −50 with a 60px bar shifts it up 10px.
            if (child.getHeight() + child.getTop() < suspensionHeight) {
                // Saving first keeps the translation from leaking into later drawing on this
                // canvas.
                c.save();
                flag = true;
                c.translate(0, child.getHeight() + child.getTop() - suspensionHeight);
            }
        }
        paint.setColor(backgroundColor);
        // Sticky bar is fixed at the parent's top padding, drawn over the rows.
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + suspensionHeight, paint);
        paint.setColor(textColor);
        paint.getTextBounds(tag, 0, tag.length(), textRect);
        // Same vertical centring as drawSuspension, measured from the parent's top padding.
        c.drawText(tag, child.getPaddingLeft(), parent.getPaddingTop() + suspensionHeight - (suspensionHeight / 2 - textRect.height() / 2), paint);
        // Restores only when a save was made, keeping save and restore paired.
        if (flag) {
            c.restore();//恢复画布位置
        }
    }
}
