/*
 * Lists sort options as plain strings, coloring the selected one blue and the rest black. The
 * selection is only an index kept in the adapter. setSelectedPosition changes it without
 * refreshing, so callers must notify the adapter for rows already on screen to recolor.
 */
package com.renletra.geekbuying.page.goods.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;

import java.util.List;

public class SortAdapter extends RecyclerBaseAdapter<String> {
    private SortListener listener = null;
    /**
     * Starts at 0, so the first option is highlighted until the index is set; an index outside the
     * list highlights no row.
     */
    private int selectedPosition;
    public SortAdapter(@NonNull Context context, @NonNull List<String> list) {
        super(context, list);
    }
    @Override
    protected void convert(ViewHolder holder, String item, int position) {
        // Null or empty strings return before any view is touched.
        if(TextUtils.isEmpty(item))return;

        TextView textView = holder.getView(R.id.tv_content);
        textView.setText(item);
        if(selectedPosition == position){
            textView.setTextColor(getContext().getResources().getColor(R.color.blue_157efb));
        }else{
            textView.setTextColor(getContext().getResources().getColor(R.color.black_33));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_meun_layout, parent, false);
        return new ViewHolder(view);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public interface SortListener{

    }
}
