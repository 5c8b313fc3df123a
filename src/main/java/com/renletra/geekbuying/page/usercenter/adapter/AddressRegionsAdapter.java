/*
 * Binds region rows to a name text and a selection mark. The mark shows where the item name equals
 * selectedName, ignoring case; a null selectedName marks no row.
 */
package com.renletra.geekbuying.page.usercenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.CountryRegionsEntity;

public class AddressRegionsAdapter extends RecyclerBaseAdapter<CountryRegionsEntity> {
    /**
     * Compared case-insensitively against each item's name; nothing in this class assigns it.
     */
    private String selectedName;

    @Override
    protected void convert(ViewHolder holder, CountryRegionsEntity item, int position) {
        if (item == null) {
            return;
        }
        TextView tvState = (TextView) holder.getView(R.id.tv_state);
        ImageView ivSelect = (ImageView) holder.getView(R.id.iv_select);
        if (selectedName != null && selectedName.equalsIgnoreCase(item.getName())) {
            ivSelect.setVisibility(View.VISIBLE);
        } else {
            ivSelect.setVisibility(View.GONE);
        }
        tvState.setText(item.getName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(getContext())
                .inflate(R.layout.item_address_state, parent, false);
        return new ViewHolder(view);
    }

    /**
     * This protected no-argument constructor passes null for both the context and the item list to
     * the base adapter.
     */
    protected AddressRegionsAdapter() {
        super(null, null);
    }
}
