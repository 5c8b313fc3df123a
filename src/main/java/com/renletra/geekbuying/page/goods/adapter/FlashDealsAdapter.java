/*
 * Binds goods entities into flash-deal rows inflated from item_flashdeals_layout, using the
 * context and list given to the base adapter. Binding only strikes through the original-price
 * text; nothing else in the row is set here.
 */
package com.renletra.geekbuying.page.goods.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.GoodsEntity;

import java.util.List;

public class FlashDealsAdapter extends RecyclerBaseAdapter<GoodsEntity> {

    public FlashDealsAdapter(@NonNull Context cxt, @NonNull List<GoodsEntity> list) {
        super(cxt, list);
    }

    @Override
    protected void convert(ViewHolder holder, GoodsEntity entity, int position) {
        // A null entry leaves the recycled row as it was.
        if (entity != null) {

            TextView origPriceTv = (TextView) holder.getView(R.id.tv_origin_price);
            // setFlags replaces the paint's whole flag set with strike-through alone, and it runs
            // again on every bind because holders are reused.
            origPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_flashdeals_layout, parent, false);
        return new ViewHolder(view);
    }
}
