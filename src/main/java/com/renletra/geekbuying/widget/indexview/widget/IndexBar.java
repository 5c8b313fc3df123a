/*
 * Writes tags into the entities themselves, so the list, the bar and any sticky headers read the
 * same values. The bar's height is split evenly among its letters; a touch maps its y position to
 * a slot, highlights that letter, shows it in the optional hint view and scrolls the shared
 * LinearLayoutManager to the first entry with that tag.
 */
package com.renletra.geekbuying.widget.indexview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.renletra.geekbuying.widget.indexview.bean.IndexableEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Vertical A-Z (+ #) side bar of an indexed list. {@link #setSourceData} gives each entry its
 * index tag (first letter of its target, "#" for anything else) and, with need-sort, sorts the
 * list by tag. Touching a letter shows it in the hint view and scrolls the list to the first
 * entry with that tag. With need-real-index the bar shows only the tags present in the data.
 */
public class IndexBar extends View {
    private static final String[] ALL_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> letters = new ArrayList<>();
    /**
     * The same list object the adapter shows; scroll targets are searched in it, so its order must
     * match the displayed order.
     */
    private List<? extends IndexableEntity> sourceData;
    private TextView hintTextView;
    private LinearLayoutManager layoutManager;
    private boolean needRealIndex;
    /**
     * On by default, so setSourceData reorders the caller's list unless told otherwise.
     */
    private boolean needSort = true;
    private String selectedLetter;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        Collections.addAll(letters, ALL_LETTERS);
    }

    public IndexBar setHintTextView(TextView hintTextView) {
        this.hintTextView = hintTextView;
        return this;
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setNeedSort(boolean needSort) {
        this.needSort = needSort;
        return this;
    }

    public IndexBar setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public IndexBar setSourceData(List<? extends IndexableEntity> data) {
        sourceData = data;
        // A null list clears the scroll source but keeps the letters already shown.
        if (data == null) {
            return this;
        }
        for (IndexableEntity entity : data) {
            // Pinyin entries get their tag recomputed on every call; an entry that opts out keeps
            // the page's tag and only gets a derived one if it has none.
            if (entity.isNeedToPinyin() || entity.getBaseIndexTag() == null) {
                entity.setBaseIndexTag(tagOf(entity.getTarget()));
            }
        }
        if (needSort) {
            sortByTag(data);
        }
        // With need-real-index the letters follow the data's order, e.g. sorted tags A, A, C, #
        // give A, C, #; unsorted data keeps the order of first appearance.
        letters.clear();
        if (needRealIndex) {
            for (IndexableEntity entity : data) {
                String tag = entity.getBaseIndexTag();
                if (tag != null && !letters.contains(tag)) {
                    letters.add(tag);
                }
            }
        } else {
            Collections.addAll(letters, ALL_LETTERS);
        }
        requestLayout();
        return this;
    }

    /** Highlights the letter of the entry at the top of the list. */
    public void setUp(String letter) {
        selectedLetter = letter;
        invalidate();
    }

    /**
     * Upper-cases the first character and keeps it only if it is A-Z: "beijing" gives B, while "9
     * Street", empty and null give #.
     */
    static String tagOf(String target) {
        if (target == null || target.isEmpty()) {
            return "#";
        }
        String first = target.substring(0, 1).toUpperCase();
        return first.charAt(0) >= 'A' && first.charAt(0) <= 'Z' ? first : "#";
    }

    /**
     * Sorts the given list in place; Collections.sort is stable, so entries with the same tag keep
     * their relative order.
     */
    private static <T extends IndexableEntity> void sortByTag(List<T> data) {
        Collections.sort(data, (a, b) -> compareTags(a.getBaseIndexTag(), b.getBaseIndexTag()));
    }

    /**
     * Null counts as #, and # always sorts last; other tags compare as strings, so a page tag such
     * as "hot" falls after Z because lowercase letters follow uppercase ones.
     */
    private static int compareTags(String a, String b) {
        if (a == null) a = "#";
        if (b == null) b = "#";
        if (a.equals(b)) return 0;
        if (a.equals("#")) return 1;
        if (b.equals("#")) return -1;
        return a.compareTo(b);
    }

    private float itemHeight() {
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        // Each letter gets an equal share of the inner height, e.g. 540px over 27 letters is 20px;
        // no letters gives 0.
        return letters.isEmpty() ? 0 : (float) available / letters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float x = getWidth() / 2f;
        for (int i = 0; i < letters.size(); i++) {
            String letter = letters.get(i);
            paint.setColor(letter.equals(selectedLetter) ? Color.parseColor("#FF6E00") : Color.parseColor("#666666"));
            // Centres each letter in its slot: the baseline sits half a slot down, corrected by
            // the average of ascent and descent.
            float y = getPaddingTop() + itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letter, x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = itemHeight();
        // With no height or no letters the touch is not consumed.
        if (itemHeight <= 0) {
            return false;
        }
        int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
        // Clamped so a drag above or below the bar selects the first or last letter; e.g. y 105
        // with 20px slots is index 5, F in the full set.
        index = Math.max(0, Math.min(letters.size() - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                selectLetter(letters.get(index));
                return true;
            // Lifting the finger hides the hint but leaves the letter highlighted until setUp is
            // called again.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (hintTextView != null) {
                    hintTextView.setVisibility(GONE);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void selectLetter(String letter) {
        setUp(letter);
        if (hintTextView != null) {
            hintTextView.setText(letter);
            hintTextView.setVisibility(VISIBLE);
        }
        if (layoutManager == null || sourceData == null) {
            return;
        }
        // Scrolls to the first match only; a letter with no entries, possible with the full A-Z
        // set, moves nothing.
        for (int i = 0; i < sourceData.size(); i++) {
            if (letter.equals(sourceData.get(i).getBaseIndexTag())) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
