/*
 * Lists the states or regions of a country and marks one row by its index rather than by id or
 * name. The index can be set directly or found by name, and both paths refresh the whole list.
 */
package com.renletra.geekbuying.page.usercenter.adapter;

import lib.base.common.util.CollectionUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.CountryRegionsEntity;

import java.util.List;

public class AddressStateAdapter extends RecyclerBaseAdapter<CountryRegionsEntity> {
    /**
     * -1 means nothing is selected, since no bound row has that position.
     */
    private int selectedPosition = -1;

    public AddressStateAdapter(@NonNull Context context, @NonNull List<CountryRegionsEntity> items) {
        super(context, items);
    }

    @Override
    protected void convert(ViewHolder holder, CountryRegionsEntity item, int position) {
        if (item == null) {
            return;
        }
        TextView tvState = (TextView) holder.getView(R.id.tv_state);
        ImageView ivSelect = (ImageView) holder.getView(R.id.iv_select);
        if (selectedPosition == position) {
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
     * Redraws all rows, because the previously marked row is not tracked.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
    }

    /**
     * Selects the first row whose name equals name exactly, with case counted; name must not be
     * null when the list has items. If no row matches, the previous selection and display stay as
     * they were.
     */
    public void selectByName(String name) {
        List<CountryRegionsEntity> entities = getData();
        if (!CollectionUtils.isEmpty(entities)) {
            for (int i = 0; i < entities.size(); i++) {
                if (name.equals(entities.get(i).getName())) {
                    selectedPosition = i;
                    this.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
