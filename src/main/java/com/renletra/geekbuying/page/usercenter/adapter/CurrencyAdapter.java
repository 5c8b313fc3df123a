/*
 * Lists currencies as code and symbol pairs, one row each, with no selection state.
 */
package com.renletra.geekbuying.page.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.CurrencyEntity;

import java.util.List;

public class CurrencyAdapter extends RecyclerBaseAdapter<CurrencyEntity> {

    private Context context;

    public CurrencyAdapter(@NonNull Context context, @NonNull List<CurrencyEntity> items) {
        super(context, items);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, CurrencyEntity item, int position) {
        // Null entries are skipped, leaving the recycled row's text unchanged.
        if (item == null) return;

        holder.setText(R.id.tv_currency, item.getCode());
        holder.setText(R.id.tv_currency_symbol, item.getSymbol());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_currency, parent, false);
        return new ViewHolder(view);
    }
}
