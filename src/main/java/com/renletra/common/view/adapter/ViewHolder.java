/*
 * Row holder that caches findViewById results per id in a SparseArray, so a row bound many times
 * searches its view tree once per id; setText and setTextRes return the holder for chained calls.
 */
package com.renletra.common.view.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of RecyclerBaseAdapter; views found by id are kept for the holder's later bindings.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // An id not found is stored as null, so the next call searches again.
            views.put(id, view);
        }
        // Unchecked cast: a wrong target type fails with ClassCastException at the caller's
        // assignment.
        return (T) view;
    }

    public ViewHolder setText(@IdRes int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }

    public ViewHolder setTextRes(@IdRes int id, @StringRes int textId) {
        TextView view = getView(id);
        view.setText(textId);
        return this;
    }
}
