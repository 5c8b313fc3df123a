/*
 * Lists countries with their name and flag image. The country whose id equals the selectedId
 * passed at construction is marked with a visible, checked box.
 */
package com.renletra.geekbuying.page.usercenter.adapter;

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

public class CountryAdapter extends RecyclerBaseAdapter<CountryEntity> {

    private Context context;
    /**
     * Id of the country to mark; it is set only in the constructor.
     */
    private int selectedId = 0;

    public CountryAdapter(@NonNull Context context, @NonNull List<CountryEntity> items, int selectedId) {
        super(context, items);
        this.context = context;
        this.selectedId = selectedId;
    }

    @Override
    protected void convert(ViewHolder holder, CountryEntity item, int position) {
        if (item == null) return;

        holder.setText(R.id.tv_country, item.getName());
        ImageView ivCountryFlag = holder.getView(R.id.iv_country_flag);
        CheckBox cbSelect = holder.getView(R.id.cb_select);

        // Rows that don't match hide the checkbox but keep its checked state, so visibility alone
        // tells them apart.
        if (selectedId == item.getId()) {
            cbSelect.setChecked(true);
            cbSelect.setVisibility(View.VISIBLE);
        } else {
            cbSelect.setVisibility(View.GONE);
        }

        // Rows whose code is "NP" drop the flag frame background and centre the flag inside its
        // view. getCode must not be null here, or this line throws.
        if (item.getCode().equalsIgnoreCase("NP")) {
            holder.getView(R.id.ll_flag_fram).setBackground(null);
            ivCountryFlag.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        // The flag URL goes through ImageUrlUtils.formatUrl before loading.
        ImageLoader2.getInstance().loadImage(
                context,
                ImageUrlUtils.formatUrl(item.getFlag()),
                ivCountryFlag
        );
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_country, parent, false);
        return new ViewHolder(view);
    }
}
