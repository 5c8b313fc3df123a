/*
 * Binds country entities to rows that show the name and flag, and checks the row whose name
 * matches the selected country name without regard to case. The selected name is set only in the
 * constructor, so a different selection needs a new adapter.
 */
package com.renletra.geekbuying.page.home.initset;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.CountryEntity;
import com.renletra.geekbuying.util.ImageUrlUtils;

import java.util.List;

public class LocationCountryAdapter extends RecyclerBaseAdapter<CountryEntity> {
    /**
     * Kept for the image loader; row views are inflated with the base adapter's getContext().
     */
    private Context context;
    private String selectedCountryName;


    public LocationCountryAdapter(@NonNull Context context, @NonNull List<CountryEntity> list, String selectedCountryName){
        super(context, list);
        this.context = context;
        this.selectedCountryName = selectedCountryName;
    }

    @Override
    protected void convert(ViewHolder holder, CountryEntity countryEntity, int position) {
        if(countryEntity != null){
            holder.setText(R.id.tv_country, countryEntity.getName());
            ImageView mContent = (ImageView) holder.getView(R.id.iv_country_flag);
            // Code "NP", in any case, gets no frame background and CENTER_INSIDE scaling, as in
            // LocationActivity.loadFlag.
            if(countryEntity.getCode().equalsIgnoreCase("NP")){
                holder.getView(R.id.ll_flag_fram).setBackground(null);
                mContent.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
           ImageLoader2.getInstance().loadImage(context, ImageUrlUtils.formatUrl(countryEntity.getFlag()), mContent);
            CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_select);
            // Rows are reused, so both checkbox states are set on each bind. A name match shows a
            // checked box, and every other row hides and unchecks its box.
            if(countryEntity.getName().equalsIgnoreCase(selectedCountryName)){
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
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_country, parent, false);
        return new ViewHolder(view);
    }
}
