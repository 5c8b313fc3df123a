/*
 * Renders a flat list that mixes three category levels, each with its own view type and layout.
 * Level 1 entries are headers, level 3 entries are icon items with a separate layout, and any
 * other level uses the level-2 icon layout. Neighbouring entries decide the separators: a header
 * shows its divider only after a non-level-1 entry, and a level-2 row shows trailing space before
 * a level change or at the end of the list. Every row reports its own position on click. The
 * categories field must match the base data, and setCategories updates both together.
 */
package com.renletra.geekbuying.page.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import lib.base.common.util.CollectionUtils;
import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.CategoryEntity;
import com.renletra.geekbuying.util.ImageUrlUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryRightAdapter extends RecyclerBaseAdapter<CategoryEntity> {

    private List<CategoryEntity> categories;
    private CategoryClickListener listener;

    public CategoryRightAdapter(@NonNull Context context, @NonNull List<CategoryEntity> categories) {
        super(context, categories);
        this.categories = categories;

    }

    /**
     * Maps levels to view types: 1→1, 3→3, and any other level, such as 0 or 4, →2. An empty list
     * returns 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (!CollectionUtils.isEmpty(categories)) {
            if (categories.get(position).getLevel() == 1) {
                return 1;
            } else if (categories.get(position).getLevel() == 3) {
                return 3;
            } else { //二级
                return 2;
            }
        } else {
            return 2;
        }
    }

    @Override
    protected void convert(ViewHolder holder, CategoryEntity category, int position) {
        if (category == null) return;
        if (category.getLevel() == 1) {
            TextView tvText = holder.getView(R.id.tv_text);
            View view = holder.getView(R.id.view);
            // The first row never shows a divider above it.
            if (position == 0) {
                view.setVisibility(View.GONE);
            } else {
                CategoryEntity preCategory = categories.get(position - 1);
                if (preCategory != null) {
                    // Levels [1,2,2,1] show the divider on position 3, because it follows a level
                    // 2. Levels [1,1] hide it on position 1. A null previous entry leaves the
                    // recycled visibility as it was.
                    if (category.getLevel() == preCategory.getLevel()) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
            tvText.setText(category.getName());
            holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCategoryClick(position);
                    }
                }
            });
        } else if (category.getLevel() == 3) {
            TextView tvText = holder.getView(R.id.tv_text);
            tvText.setText(category.getName());
            ImageView ivImage = holder.getView(R.id.iv_image);
            ImageLoader2.getInstance().loadImage(getContext(), ImageUrlUtils.formatUrl(category.getIcon()), ivImage);
            holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCategoryClick(position);
                    }
                }
            });
        } else { //二级分类
            TextView tvText = holder.getView(R.id.tv_text);
            tvText.setText(category.getName());
            ImageView ivImage = holder.getView(R.id.iv_image);
            ImageLoader2.getInstance().loadImage(getContext(), ImageUrlUtils.formatUrl(category.getIcon()), ivImage);

            View space = holder.getView(R.id.space);
            // Levels [1,2,2,1]: position 1's next is also level 2, so its space is hidden;
            // position 2's next is level 1, so its space shows. A null next entry leaves
            // visibility unchanged.
            int next = position + 1;
            if (next <= categories.size() - 1) {
                CategoryEntity item = categories.get(next);
                if (item != null) {
                    //下一项等级不同时显示空白分隔
                    if (item.getLevel() != category.getLevel()) {
                        space.setVisibility(View.VISIBLE);
                    } else {
                        space.setVisibility(View.GONE);
                    }
                }
            } else { //最后一个添加
                space.setVisibility(View.VISIBLE);
            }

            holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCategoryClick(position);
                    }
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns 1, 2 or 3, so one of these branches always inflates a view.
        View view =null;
        if(viewType==1){ //level 1
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_category_right_leve1, parent, false);
        }else if(viewType==3){
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_category_local, parent, false);
        }else if (viewType==2){
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_category_right, parent, false);
        }
        return new ViewHolder(view);
    }

    public void setListener(CategoryClickListener listener) {
        this.listener = listener;
    }
    /**
     * Null or empty input is replaced with a new empty list, so the field is never null. The field
     * and the base data point to the same list, which keeps view types and neighbour lookups in
     * line with what the base binds.
     */
    public void setCategories(@NonNull List<CategoryEntity> categories) {
        if (CollectionUtils.isEmpty(categories)) {
            categories = new ArrayList<>();
        }
        this.categories = categories;
        setData(categories);
    }

    public interface CategoryClickListener {
        void onCategoryClick(int position);
    }
}
