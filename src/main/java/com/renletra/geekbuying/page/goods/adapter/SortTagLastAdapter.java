/*
 * Renders the second level of the filter drawer: either the values of one tag group or a list of
 * warehouse entries. Each row shows a check mark driven by the entity's own select flag. A tap
 * toggles that flag and redraws the list. A warehouse entry is then reported through
 * onWarehouseSelected, while any other value has its code toggled in the listener's shared map
 * under the key given to setCategoryName. setListener must be called before any tap, because the
 * click path dereferences it.
 */
package com.renletra.geekbuying.page.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.GoodsListTags;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SortTagLastAdapter extends RecyclerBaseAdapter<GoodsListTags> {
    /**
     * Key under which this list's codes are stored in the shared selection map; FilterFragment
     * sets it before it loads a group's values.
     */
    private String categoryName;
    private TagLastSelectListener listener;

    public SortTagLastAdapter(@NonNull Context context, @NonNull List<GoodsListTags> models) {
        super(context, models);
    }

    @Override
    protected void convert(ViewHolder holder, final GoodsListTags tag, int position) {
        if (tag == null) {
            return;
        }
        TextView tvContent = (TextView) holder.getView(R.id.tv_content);
        ImageView ivSelect = (ImageView) holder.getView(R.id.iv_select);
        LinearLayout itemView = (LinearLayout) holder.getView(R.id.item);
        ImageView ivCountry = (ImageView) holder.getView(R.id.iv_country);
        // Warehouse rows get a formatted label and a country icon. Other rows hide the icon so a
        // recycled holder does not keep a stale image.
        if (tag.isWarehouse()) {
            tvContent.setText(getContext().getString(R.string.warehouse, tag.getName()));
            ivCountry.setVisibility(View.VISIBLE);
            com.renletra.geekbuying.GlideHelper.ImageLoader2.getInstance().loadImage(getContext(), tag.getIcon(), ivCountry);
        } else {
            tvContent.setText(tag.getName());
            ivCountry.setVisibility(View.GONE);
        }
        // The check mark follows only the entity's flag, never the shared map.
        if (tag.isSelect()) {
            ivSelect.setVisibility(View.VISIBLE);
        } else {
            ivSelect.setVisibility(View.GONE);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is toggled and the whole list redrawn before reporting. For warehouses
                // the callback fires on every tap, whether it turned the flag on or off.
                tag.setSelect(!tag.isSelect());
                notifyDataSetChanged();
                if (tag.isWarehouse()) {
                    listener.onWarehouseSelected(tag.getName());
                } else {
                    Map<String, List<String>> selectedTags = listener.getSelectedTags();
                    if (selectedTags != null) {
                        // Toggles membership of the code in the group's list. Example: with
                        // {"Color": ["r"]} and category "Color", tapping "b" gives ["r","b"], then
                        // tapping "r" gives ["b"]. A list that becomes empty stays in the map. A
                        // missing key gets a new list, and the put stores it.
                        List<String> tags = selectedTags.get(categoryName);
                        if (tags == null) {
                            tags = new ArrayList<>();
                        }
                        if (tags.contains(tag.getCode())) {
                            tags.remove(tag.getCode());
                        } else {
                            tags.add(tag.getCode());
                        }
                        selectedTags.put(categoryName, tags);
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.item_sort_tag_last, parent, false);
        return new ViewHolder(view);
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Clears the flags of the currently loaded entries only; callers redraw afterwards. The shared
     * map is left unchanged.
     */
    public void clearSelections() {
        List<GoodsListTags> tagList = getData();
        for (GoodsListTags tag : tagList) {
            tag.setSelect(false);
        }
    }

    public void setListener(TagLastSelectListener listener) {
        this.listener = listener;
    }

    public interface TagLastSelectListener {
        void onWarehouseSelected(String warehouseName);

        Map<String, List<String>> getSelectedTags();
    }
}
