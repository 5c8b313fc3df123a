/*
 * Base adapter holding one List that every change edits in place, each change followed by the
 * matching RecyclerView notify call so rows animate or rebind. Subclasses supply the holders and
 * fill them in convert, and an optional click listener is attached as each row binds.
 */
package com.renletra.common.view.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of T: subclasses create the row holder and fill it in convert. The list
 * operations change the list and refresh the rows; getData returns the list itself.
 */
public abstract class RecyclerBaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    protected Context mContext;
    private List<T> data;
    private OnItemClickListener onItemClickListener;

    public RecyclerBaseAdapter(Context context, List<T> data) {
        this.mContext = context;
        // A null list becomes an empty ArrayList; a given list is used as it is, so a fixed-size
        // list such as one from Arrays.asList makes add and clear throw.
        this.data = data != null ? data : new ArrayList<T>();
    }

    /** Fills the row at position with item. */
    protected abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (onItemClickListener != null) {
            // The listener is set on each bind, and getAdapterPosition is read at click time, so a
            // row moved since binding reports its current index, or NO_POSITION (-1) once it has
            // been removed.
            holder.itemView.setOnClickListener(
                    v -> onItemClickListener.onItemClick(v, holder.getAdapterPosition()));
        }
        convert(holder, getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public Context getContext() {
        return mContext;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public List<T> getData() {
        return data;
    }

    /** Shows list in place of the current rows (null: no rows). */
    public void setData(List<T> list) {
        // the list keeps its instance: two adapters over one list (grid and list views) see the same rows
        if (list != data) {
            data.clear();
            if (list != null) {
                data.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    /** Appends the rows of list. */
    public void addData(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // With 10 rows and 3 added, start is 10 and rows 10 to 12 are announced as inserted.
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /** Appends one row. */
    public void addData(T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    public void removeItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to size - 1.
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
