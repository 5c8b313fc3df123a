/*
 * Renders the first level of a filter drawer, with one row per tag group that shows the group
 * name. When the listener's shared selection map holds codes for that group, the row also shows a
 * comma-joined summary of the chosen value names and a clear button. The adapter keeps no
 * selection state of its own: it reads and edits the map returned by
 * TagSelectListener.getSelectedTags(), which is keyed by group name and holds value codes. A row
 * tap is handed to the listener so the host can open that group's values. setListener must be
 * called before any row binds or clearFilters runs, because both dereference the listener.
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

import lib.base.common.util.CollectionUtils;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.GoodsListTags;
import com.renletra.geekbuying.entities.common.SortEntity;

import java.util.List;
import java.util.Map;

public class SortTagAdapter extends RecyclerBaseAdapter<SortEntity> {
    private boolean cleared;
    /**
     * Source of the shared selection map and receiver of row taps; it is null until setListener is
     * called.
     */
    private TagSelectListener listener;

    public SortTagAdapter(@NonNull Context context, @NonNull List<SortEntity> models) {
        super(context, models);
    }

    @Override
    protected void convert(ViewHolder holder, final SortEntity sortEntity, int position) {
        if (sortEntity == null) {
            return;
        }
        Map<String, List<String>> selectedTags = listener.getSelectedTags();
        TextView tvContent = (TextView) holder.getView(R.id.tv_content);
        final TextView tvSelect = (TextView) holder.getView(R.id.tv_select);
        final ImageView ivSelect = (ImageView) holder.getView(R.id.iv_select);
        final ImageView ivClose = (ImageView) holder.getView(R.id.iv_close);
        LinearLayout itemView = (LinearLayout) holder.getView(R.id.item);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTagSelected(sortEntity);
            }
        });
        tvContent.setText(sortEntity.getName());
        final List<GoodsListTags> originTags = sortEntity.getValues();

        ivSelect.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.GONE);
        tvSelect.setVisibility(View.GONE);

        // A group with no values keeps the unselected look. A null map ends binding early, so the
        // clear-button handler further down is not attached on that bind.
        if (!CollectionUtils.isEmpty(originTags)) {
            if (selectedTags == null) {
                return;
            }
            List<String> tags = selectedTags.get(sortEntity.getName());
            if (!CollectionUtils.isEmpty(tags)) {
                StringBuilder names = new StringBuilder();
                ivClose.setVisibility(View.VISIBLE);
                tvSelect.setVisibility(View.VISIBLE);
                ivSelect.setVisibility(View.GONE);

                // Matches the group's values against the selected codes, following the order of
                // the values rather than the order of selection. Example: values [r→"Red",
                // b→"Blue"] with selected codes ["b","r"] gives "Red,Blue". A code listed twice
                // appends its name twice.
                for (GoodsListTags tag : sortEntity.getValues()) {
                    List<String> selections = selectedTags.get(sortEntity.getName());
                    if (!CollectionUtils.isEmpty(selections)) {
                        for (String code : selections) {
                            if (tag.getCode().equals(code)) {
                                names.append(tag.getName());
                                names.append(',');
                            }
                        }
                    }
                }
                // Removes the trailing comma. The guard is needed because selected codes may match
                // none of the values, which leaves the builder empty and the summary blank.
                if (names.length() > 0) {
                    names.deleteCharAt(names.length() - 1);
                }
                tvSelect.setText(names.toString());
            }
        }
        // Clears this one group in place without a rebind. It empties the summary, swaps the clear
        // icon back to the arrow, and unmarks every value object of the group; these are the same
        // objects the second-level list draws its check marks from. It then removes the group's
        // key from the shared map.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvSelect.setText("");
                ivClose.setVisibility(View.GONE);
                ivSelect.setVisibility(View.VISIBLE);
                if (!CollectionUtils.isEmpty(originTags)) {
                    for (GoodsListTags tag : originTags) {
                        tag.setSelect(false);
                    }
                }
                Map<String, List<String>> selectedTags = listener.getSelectedTags();
                if (selectedTags == null) {
                    return;
                }
                selectedTags.remove(sortEntity.getName());
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.item_sort_tag, parent, false);
        return new ViewHolder(view);
    }

    public void setListener(TagSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Empties the shared map for every group at once; the caller must notify the adapter so the
     * rows redraw. The select flags on the value objects are left unchanged.
     */
    public void clearFilters() {
        cleared = true;
        final Map<String, List<String>> selectedTags = listener.getSelectedTags();
        if (selectedTags != null) {
            selectedTags.clear();
        }
    }

    /**
     * Host contract. Edits made through getSelectedTags only persist if each call returns the same
     * mutable map instance.
     */
    public interface TagSelectListener {
        void onTagSelected(SortEntity sortEntity);

        Map<String, List<String>> getSelectedTags();
    }
}
