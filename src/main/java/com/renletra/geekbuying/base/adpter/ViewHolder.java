/*
 * Row holder whose create method inflates a layout and wraps it in a new ViewHolder.
 */
package com.renletra.geekbuying.base.adpter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views = null;

    public ViewHolder(View itemView) {
        super(itemView);
        // Each holder starts with its own empty SparseArray.
        views = new SparseArray<>();
    }

    public static ViewHolder create(Context context, ViewGroup parent, int layoutId) {
        // With attachToRoot false, the parent supplies the layout params and RecyclerView attaches
        // the view itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(itemView);
    }

}
