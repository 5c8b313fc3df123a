/*
 * Renders one row per product attribute, with the attribute's display label above a tag flow of
 * its options. Tapping an option re-flags the attribute's options so that only options with the
 * tapped key are active. The flow is then rebound so the new flags show, and any registered
 * listener receives a type/value map. Selection state is stored on the option entities themselves,
 * not in this adapter.
 */
package com.renletra.geekbuying.page.goods.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import lib.base.common.util.CollectionUtils;
import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.AttrEntity;
import com.renletra.geekbuying.entities.common.AttrOptionEntity;
import com.renletra.geekbuying.page.goods.GoodsCallbacks;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttributesAdapter extends RecyclerBaseAdapter<AttrEntity> {

    /**
     * Optional; while it is null, taps still update the option flags and redraw, but nobody is
     * notified.
     */
    private OnOptionSelectedListener selectListener;

    public AttributesAdapter(@NonNull Context context, @NonNull List<AttrEntity> entities) {
        super(context, entities);
    }

    @Override
    protected void convert(ViewHolder holder, AttrEntity attr, int position) {
        TextView tvAttrName = holder.getView(R.id.tv_attrname);
        TagFlowLayout flowlayout = holder.getView(R.id.flowlayout);
        tvAttrName.setText(attr.getDisplayType());
        bindOptions(flowlayout, attr);
    }

    /**
     * Each call builds a fresh AttrOptionAdapter, which is how the flow picks up changed active
     * flags. An attribute with null or empty options returns early and leaves the flow layout's
     * current adapter in place.
     */
    private void bindOptions(TagFlowLayout flowlayout, AttrEntity attr) {
        if (CollectionUtils.isEmpty(attr.getOptions())) return;
        AttrOptionAdapter optionAdapter = new AttrOptionAdapter(getContext(), attr.getOptions());
        optionAdapter.setItemSelectListener(new GoodsCallbacks.ItemSelectListener<AttrOptionEntity>() {
            @Override
            public void onItemSelected(int position, AttrOptionEntity option) {
                // Clears every option and then re-activates those whose key equals the tapped one.
                // Options that share a key all end up active, and TextUtils.equals makes a null
                // key match only other null keys.
                for (AttrOptionEntity options : attr.getOptions()) {
                    options.setActive(false);
                    if (TextUtils.equals(options.getKey(), option.getKey())) {
                        options.setActive(true);
                    }
                }
                // Rebinding replaces the flow's adapter so every tag redraws from the flags just
                // set.
                bindOptions(flowlayout, attr); //需要刷新状态
                if (selectListener != null) {
                    // A new map is built for each tap with exactly two entries: "type" from the
                    // attribute and "value" from the chosen option's key.
                    Map<String, String> attrValue = new HashMap<>();
                    attrValue.put("type", attr.getType());
                    attrValue.put("value", option.getKey());
                    selectListener.onOptionSelected(attrValue);
                }
            }
        });
        flowlayout.setAdapter(optionAdapter);
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(Map<String, String> attrs);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_attributes, parent, false);
        return new ViewHolder(view);
    }

    public void setSelectListener(OnOptionSelectedListener selectListener) {
        this.selectListener = selectListener;
    }
}
