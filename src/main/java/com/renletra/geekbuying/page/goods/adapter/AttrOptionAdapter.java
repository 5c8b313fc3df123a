/*
 * Supplies one tag view per option of a single attribute to a FlowLayout. Each tag shows the
 * option key, is selected when the option is active, and reports its position and option on a tap.
 */
package com.renletra.geekbuying.page.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.AttrOptionEntity;
import com.renletra.geekbuying.page.goods.GoodsCallbacks;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * One attribute's options as tags; the active one is marked, a tap reports the option.
 */
public class AttrOptionAdapter extends TagAdapter<AttrOptionEntity> {

    private final Context context;
    private GoodsCallbacks.ItemSelectListener<AttrOptionEntity> itemSelectListener;

    public AttrOptionAdapter(Context context, List<AttrOptionEntity> options) {
        super(options);
        this.context = context;
    }

    public void setItemSelectListener(GoodsCallbacks.ItemSelectListener<AttrOptionEntity> listener) {
        this.itemSelectListener = listener;
    }

    @Override
    public View getView(FlowLayout parent, final int position, final AttrOptionEntity option) {
        // A new view is inflated on every call, with no reuse. The root of item_attr_option must
        // be a TextView, or the cast throws.
        TextView tag = (TextView) LayoutInflater.from(context).inflate(R.layout.item_attr_option, parent, false);
        tag.setText(option.getKey());
        tag.setSelected(option.isActive());
        // The listener field is read at click time, so it can be set after the tags are built.
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelected(position, option);
                }
            }
        });
        return tag;
    }
}
