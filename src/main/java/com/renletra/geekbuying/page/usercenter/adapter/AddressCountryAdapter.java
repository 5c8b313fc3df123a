/*
 * Shows countries as rows with a name and a flag image. The checkbox is shown and checked only on
 * the row whose id equals the selectedId given at construction; this class offers no way to change
 * that id later.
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
import com.renletra.geekbuying.entities.common.AddressCountryEntity;
import com.renletra.geekbuying.util.ImageUrlUtils;

import java.util.List;

public class AddressCountryAdapter extends RecyclerBaseAdapter<AddressCountryEntity> {
    private Context context;
    private long selectedId;

    public AddressCountryAdapter(@NonNull Context context, @NonNull List<AddressCountryEntity> items, long selectedId) {
        super(context, items);
        this.context = context;
        this.selectedId = selectedId;

    }

    @Override
    protected void convert(ViewHolder holder, AddressCountryEntity item, int position) {
        if (item == null) {
            return;
        }
        holder.setText(R.id.tv_country, item.getName());
        CheckBox cbSelect = (CheckBox) holder.getView(R.id.cb_select);
        // On other rows the checkbox is hidden with GONE rather than unchecked.
        if (selectedId == item.getId()) {
            cbSelect.setChecked(true);
            cbSelect.setVisibility(View.VISIBLE);
        } else {
            cbSelect.setVisibility(View.GONE);
        }
        ImageView ivFlag = (ImageView) holder.getView(R.id.iv_country_flag);
        // For code NP, the flag frame loses its background and the image is scaled CENTER_INSIDE;
        // other codes keep whatever the views already have.
        if (item.getCode().equalsIgnoreCase("NP")) {
            holder.getView(R.id.ll_flag_fram).setBackground(null);
            ivFlag.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        // The flag URL is passed through ImageUrlUtils.formatUrl before ImageLoader2 loads it into
        // the view.
        ImageLoader2.getInstance().loadImage(context, ImageUrlUtils.formatUrl(item.getFlag()), ivFlag);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).
                inflate(R.layout.item_address_country, parent, false);
        return new ViewHolder(view);
    }
}
