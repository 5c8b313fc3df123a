/*
 * Lists categories as tags with a single selection, stored on the entities themselves through
 * isSelect and setSelect. Tapping a tag clears the flag on every entity, sets it on the tapped
 * one, redraws the whole list and then calls onSelected, so the listener sees the new selection in
 * the data. clearSelections also clears every flag but does not redraw; redrawing is left to the
 * caller.
 */
package com.renletra.geekbuying.page.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.CategoryEntity;

import java.util.List;

import lib.base.common.util.CollectionUtils;

public class SortCategoryAdapter extends RecyclerBaseAdapter<CategoryEntity> {

    /**
     * Optional; when none is set, taps still change the selection but nothing is notified.
     */
    private CategoryListener listener;

    public SortCategoryAdapter(@NonNull Context context, @NonNull List<CategoryEntity> list) {
        super(context, list);
    }

    @Override
    protected void convert(ViewHolder holder, CategoryEntity entity, int position) {
        if (entity == null)return;
        TextView textView = holder.getView(R.id.tv_content);
        // The selection icon is always hidden, so the text color alone marks the selected tag.
        holder.getView(R.id.iv_select).setVisibility(View.GONE);
        LinearLayout layout = holder.getView(R.id.item);
        if(entity.isSelect()){
            textView.setTextColor(getContext().getResources().getColor(R.color.color_account));
        }else{
            textView.setTextColor(getContext().getResources().getColor(R.color.text_color_first_level));
        }
        textView.setText(entity.getName());
        // A new listener is attached on each bind and captures that bind's entity, so a recycled
        // row always acts on the entity it currently shows.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag first keeps at most one entity selected; for example,
                // tapping B while A is selected leaves only B selected.
                for (CategoryEntity item : getData()) {
                    item.setSelect(false);
                }
                entity.setSelect(true);
                // The whole list is redrawn because the previously selected tag may be in another
                // row that must lose its color.
                notifyDataSetChanged();

                if (listener != null) listener.onSelected();
            }
        });

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_sort_tag_last, parent, false);
        return new ViewHolder(view);
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    public void clearSelections() {
        // An empty or absent data list is skipped.
        if(!CollectionUtils.isEmpty(getData())){
            for (CategoryEntity entity : getData()) {
                entity.setSelect(false);
            }
        }
    }

    public interface CategoryListener {
        void onSelected();
    }
}
