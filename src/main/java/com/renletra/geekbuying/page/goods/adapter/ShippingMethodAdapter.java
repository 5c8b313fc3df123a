/*
 * Lists shipping methods, each row showing the method's name, delivery days and price. When the
 * price display is null or empty, the free shipping text is shown instead. The processing-time
 * pair appears on every row or on none, depending on the flag and time string given at
 * construction. The split line is hidden only under the last row.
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
import com.renletra.geekbuying.entities.common.ShippingMethodEntity;

import java.util.List;

public class ShippingMethodAdapter extends RecyclerBaseAdapter<ShippingMethodEntity> {
    private Context context;
    private int index = 0;
    private boolean showProcessing;
    private String processingTime;
    public ShippingMethodAdapter(@NonNull Context context, @NonNull List<ShippingMethodEntity> list, int index, boolean showProcessing, String time) {
        super(context, list);
        this.context = context;
        this.index = index;
        this.showProcessing = showProcessing;
        this.processingTime = time;
    }

    @Override
    protected void convert(ViewHolder holder, ShippingMethodEntity entity, int position) {
        if (entity == null) {
            return;
        }
        holder.setText(R.id.tv_shipping_name, entity.getName());
        TextView shippingDays = holder.getView(R.id.tv_shipping_days);
        shippingDays.setText(entity.getDeliverDays());

        TextView shippingPrice = holder.getView(R.id.tv_shipping_price);
        // A null or empty price display shows the free_shipping string instead of a blank price.
        if(TextUtils.isEmpty(entity.getPriceDisplay())){
            shippingPrice.setText(context.getResources().getString(R.string.free_shipping));
        }else{
            shippingPrice.setText(entity.getPriceDisplay());
        }

        // Both conditions must hold: the flag is true and the time is not empty. Neither depends
        // on the entity, so every row gets the same result.
        if(showProcessing && !TextUtils.isEmpty(processingTime)){
            holder.getView(R.id.tv_processing_title).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_processing_time).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_processing_time, processingTime);
        }else{
            holder.getView(R.id.tv_processing_title).setVisibility(View.GONE);
            holder.getView(R.id.tv_processing_time).setVisibility(View.GONE);
        }

        // For example, with 3 items, positions 0 and 1 show the split line and position 2 hides
        // it.
        if(position == getItemCount() - 1){
            holder.getView(R.id.view_split).setVisibility(View.GONE);
        }else{
            holder.getView(R.id.view_split).setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shipping_method_layout, parent, false);
        return new ViewHolder(view);
    }
}
