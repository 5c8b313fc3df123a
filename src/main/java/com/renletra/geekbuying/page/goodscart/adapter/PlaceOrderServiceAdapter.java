/*
 * Adapter for extra-service rows on the order page. It only inflates
 * item_placeorder_service_layout, and convert binds no entity fields, so each row shows the layout
 * as inflated.
 */
package com.renletra.geekbuying.page.goodscart.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.ExtraServiceEntity;

public class PlaceOrderServiceAdapter extends RecyclerBaseAdapter<ExtraServiceEntity> {

    /**
     * Being protected, this constructor is reachable only from this package or from subclasses.
     */
    protected PlaceOrderServiceAdapter(){
        super(null, null);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_placeorder_service_layout,parent,false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    protected void convert(ViewHolder holder, ExtraServiceEntity entity, int position) {
    }

}
