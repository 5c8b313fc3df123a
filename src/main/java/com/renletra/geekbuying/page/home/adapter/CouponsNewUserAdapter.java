/*
 * List adapter for new-user coupons: each CouponsEntity fills one item_coupon_newuser row, and
 * convert writes the coupon's description into the amount view.
 */
package com.renletra.geekbuying.page.home.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.CouponsEntity;

import java.util.List;

public class CouponsNewUserAdapter extends BaseQuickAdapter<CouponsEntity, BaseViewHolder> {

    /**
     * The given list becomes the adapter's data, and every row uses the same item_coupon_newuser
     * layout.
     */
    public CouponsNewUserAdapter(List<CouponsEntity> list) {
        super(R.layout.item_coupon_newuser, list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, CouponsEntity item) {
        TextView tvLeft = baseViewHolder.getView(R.id.tv_amount);
        TextView tvRight = baseViewHolder.getView(R.id.tv_off);
        TextView tvTime = baseViewHolder.getView(R.id.tv_fixed_price);
        tvLeft.setText(item.getDescription());
    }
}
