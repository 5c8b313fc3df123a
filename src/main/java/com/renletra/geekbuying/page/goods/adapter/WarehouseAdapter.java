/*
 * Lists warehouses by name for a menu. A row's text is coloured blue when its name passes the
 * comparison with selectedWarehouse. Row taps are forwarded, with the position bound at that time,
 * to an ItemClickListener. setListener must be called before any tap, because the click handler
 * dereferences it.
 */
package com.renletra.geekbuying.page.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.WarehouseEntity;

import java.util.List;

public class WarehouseAdapter extends RecyclerBaseAdapter<WarehouseEntity> {

    /**
     * Name that convert compares each row's warehouse name against to pick the highlighted row; it
     * starts out as an empty string.
     */
    private String selectedWarehouse = "";
    private ItemClickListener listener = null;

    public WarehouseAdapter(@NonNull Context context, @NonNull List<WarehouseEntity> models) {
        super(context, models);
    }

    @Override
    protected void convert(ViewHolder holder, WarehouseEntity entity, final int position) {
        if (entity == null) {
            return;
        }
        View view = holder.getView(R.id.item);
        TextView tvContent = (TextView) holder.getView(R.id.tv_content);
        String name = entity.getWareHouse();
        tvContent.setText(name);
        // The text colour is only set here and is not reset for rows that fail the comparison.
        if (selectedWarehouse == name) {
            tvContent.setTextColor(getContext().getResources().getColor(R.color.blue_157efb));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the adapter position captured when this row was bound.
                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.item_meun_layout, parent, false);
        return new ViewHolder(view);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
