/*
 * Binds currency entities to item rows and checks the row whose symbol matches the selected
 * symbol.
 */
package com.renletra.geekbuying.page.home.initset;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.CurrencyEntity;

public class InitCurrencyAdapter extends RecyclerBaseAdapter<CurrencyEntity> {
    /**
     * Compared without regard to case against each row's symbol; while it is null, no row matches.
     */
    private String selectedSymbol;

    protected InitCurrencyAdapter(){
        super(null, null);
    }

    public void setSelectedSymbol(String selectedSymbol) {
        this.selectedSymbol = selectedSymbol;
    }

    /**
     * Both checkbox states are set on every bind because row views are reused. A matching symbol
     * shows a checked box, and every other row hides and unchecks its box.
     */
    @Override
    protected void convert(ViewHolder holder, CurrencyEntity currencyEntity, int position) {
        if(currencyEntity != null){
            holder.setText(R.id.tv_currency, currencyEntity.getCode());
            holder.setText(R.id.tv_currency_symbol, currencyEntity.getSymbol());
            CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_select);
            if(currencyEntity.getSymbol().equalsIgnoreCase(selectedSymbol)){
                checkBox.setChecked(true);
                checkBox.setVisibility(View.VISIBLE);
            }else {
                checkBox.setChecked(false);
                checkBox.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_currency, parent, false);
        return new ViewHolder(view);
    }
}
