/*
 * Shows a vertical, single-choice list of strings in a RelativeLayout inflated from a layout. A
 * row click stores the string, passes it and its position to the registered listener, then marks
 * that row as selected in the adapter and redraws. getShow returns the last picked string. The
 * click handler calls the listener without a check, so setOnSelectListener is expected before any
 * row can be clicked.
 */
package com.renletra.geekbuying.widget.dropdownmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.page.goods.adapter.SortAdapter;

import java.util.List;

/**
 * 普通下拉筛选列表
 *
 */
public class SortListFilterView extends RelativeLayout implements ExpandMenuView.PopupCallback {

    private RecyclerView listView;
    private SortAdapter adapter;
    private List<String> items;

    /**
     * Last clicked string; stays null until a row is clicked.
     */
    private String selectedItem;
    public interface OnSortSelectListener {
        void onSortSelect(String item, int position);
    }

    private OnSortSelectListener selectListener;

    public SortListFilterView(Context context, List<String> items) {
        super(context);
        // Stored before initView because the adapter built there takes this same list.
        this.items = items;
        initView(context);
    }

    public String getShow() {
        return selectedItem;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_filter_list_single, this, true);
        listView = (RecyclerView) findViewById(R.id.listView_list);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setHasFixedSize(false);
        listView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SortAdapter(context, items);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores positions past the end of the list, so a stale click index never reaches
                // items.get.
                if(position < items.size()) {
                    selectedItem = items.get(position);
                    // The listener is told first; the highlight update follows, so the listener
                    // runs before the row is redrawn as selected.
                    selectListener.onSortSelect(selectedItem, position);
                    adapter.setSelectedPosition(position);
                    // A full refresh redraws every row, so the previously selected row loses its
                    // highlight too.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Empty: the list needs no work when the popup opens or closes; both methods exist only to
     * meet PopupCallback.
     */
    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    public void setOnSelectListener(OnSortSelectListener listener) {
        selectListener = listener;
    }


    public SortListFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public SortListFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


}
