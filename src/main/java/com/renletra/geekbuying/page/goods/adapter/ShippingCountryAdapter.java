/*
 * Lists shipping destination countries by name and highlights the one matching the preselected
 * country. Matching compares names while ignoring letter case. The highlight is only a text color,
 * so both branches must set a color for recycled rows to show correctly.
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
import com.renletra.geekbuying.entities.common.CountryEntity;

import java.util.List;

public class ShippingCountryAdapter extends RecyclerBaseAdapter<CountryEntity> {

    private Context context;
    /**
     * May be null, in which case every row uses the secondary text color. When set, it is fixed
     * for the adapter's lifetime, since no method here changes it.
     */
    private CountryEntity selectedCountry;


    @Override
    protected void convert(ViewHolder holder, CountryEntity entity, int position) {
        holder.setText(R.id.tv_country, entity.getName());
        // For example, a selected name "spain" matches a row named "Spain". A selected country
        // must have a non-null name, because equalsIgnoreCase is called on it.
        if(selectedCountry != null && (selectedCountry.getName().equalsIgnoreCase(entity.getName()))){
            TextView countryText = holder.getView(R.id.tv_country);
            countryText.setTextColor(context.getResources().getColor(R.color.text_color_price_or_note));
        }else{
            TextView countryText = holder.getView(R.id.tv_country);
            countryText.setTextColor(context.getResources().getColor(R.color.text_color_second_level));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shipping_country_layout, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The context is kept for inflating rows and reading colors.
     */
    public ShippingCountryAdapter(Context context, List<CountryEntity> list, CountryEntity selectedCountry) {
        super(context, list);
        this.context = context;
        this.selectedCountry = selectedCountry;
    }
}
