/*
 * Left column of categories with single selection. Clicking a row remembers its position, tells
 * the listener and redraws the whole list. Only the selected row gets the gray background, blue
 * text and visible indicator view.
 */
package com.renletra.geekbuying.page.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.CategoryEntity;

import java.util.List;

public class CategoryLeftAdapter extends RecyclerBaseAdapter<CategoryEntity> {

    /**
     * Selection is stored as an index, not a category, so after the list changes the highlight
     * stays on the same index.
     */
    private int selectedPosition = 0; //默认第一个分类选中
    private CategorySelectListener listener;

    public CategoryLeftAdapter(@NonNull Context context, @NonNull List<CategoryEntity> categories) {
        super(context, categories);
    }

    @Override
    protected void convert(ViewHolder holder, CategoryEntity category, int position) {
        // A null entry binds nothing, so a recycled row keeps its previous text, colors and click
        // handler.
        if (category != null) {
            TextView tvText = holder.getView(R.id.tv_text);
            tvText.setText(category.getName());
            holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when the row was bound.
                    selectedPosition = position;
                    if (listener != null) {
                        listener.onCategorySelected(position);
                    }
                    // A full refresh is needed because the previously highlighted row must also
                    // revert to normal styling.
                    notifyDataSetChanged();
                }
            });

            // Both branches set background, text color and indicator, because recycled rows carry
            // the last item's styling.
            if (selectedPosition == position) {
                holder.getView(R.id.ll_item).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_f2f2f2));
                tvText.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_157efb));
                holder.getView(R.id.view).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.ll_item).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                tvText.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_33));
                holder.getView(R.id.view).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_category_left, parent, false);
        return new ViewHolder(view);
    }

    public void setListener(CategorySelectListener listener) {
        this.listener = listener;
    }

    public interface CategorySelectListener {
        void onCategorySelected(int position);
    }
}
