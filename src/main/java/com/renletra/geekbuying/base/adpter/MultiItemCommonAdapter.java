/*
 * Adapter for RecyclerViews with several row layouts. getItemViewType asks itemSupport for each
 * item's type, and onCreateViewHolder turns that type into a layout id through itemSupport and
 * inflates it. onBindViewHolder then passes the row's item to the subclass's convert.
 */
package com.renletra.geekbuying.base.adpter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class MultiItemCommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    /**
     * No constructor sets these fields, so subclasses must assign itemSupport, context and items
     * before the RecyclerView queries the adapter.
     */
    protected MultiItemTypeSupport<T> itemSupport;

    protected Context context;

    protected List<T> items;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, items.get(position));
    }

    public abstract void convert(ViewHolder holder, T item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = itemSupport.getLayoutId(viewType);
        return ViewHolder.create(context, parent, layoutId);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemSupport.getItemViewType(position, items.get(position));
    }

}
