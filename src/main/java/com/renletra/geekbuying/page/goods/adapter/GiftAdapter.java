/*
 * Inflates item_gift_layout rows for gift products but binds no entity data into them, so each row
 * shows only what the layout itself holds.
 */
package com.renletra.geekbuying.page.goods.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.GiftProductEntity;

public class GiftAdapter extends RecyclerBaseAdapter<GiftProductEntity> {
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_gift_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void convert(ViewHolder holder, GiftProductEntity entity, int position) {

    }

    /**
     * Only subclasses and code in this package can call it, and it hands null as both the context
     * and the list to the base adapter.
     */
    protected GiftAdapter() {
        super(null, null);
    }
}
