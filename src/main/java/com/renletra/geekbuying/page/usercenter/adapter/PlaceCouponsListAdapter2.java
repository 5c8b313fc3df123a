/*
 * Multi-type coupon list whose layout comes from each coupon's item type. Type 0 uses the amount
 * layout, while types 1 and 2 share the discount layout. Binding first sets the apply button state
 * and validity period common to all types, then fills the fields specific to each type.
 */
package com.renletra.geekbuying.page.usercenter.adapter;

import lib.base.common.util.CollectionUtils;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.CouponsEntity;
import com.renletra.geekbuying.widget.roundbutton.RoundButton;

import java.util.List;

public class PlaceCouponsListAdapter2 extends BaseMultiItemQuickAdapter<CouponsEntity, BaseViewHolder> {

    public PlaceCouponsListAdapter2(List<CouponsEntity> data) {
        super(data);
        // Type 2 reuses the discount layout and relabels its tv_off with the fixed-price text.
        addItemType(0, R.layout.item_coupon_amount);
        addItemType(1, R.layout.item_coupon_discount);
        addItemType(2, R.layout.item_coupon_discount);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CouponsEntity item) {
        RelativeLayout rl_apply = (RelativeLayout) holder.getView(R.id.rl_apply);
        RoundButton btn_apply = (RoundButton) holder.getView(R.id.btn_apply);

        // Selected coupons are dimmed to 30% opacity and their button reads cancel. Unselected
        // ones are fully opaque and read apply.
        rl_apply.setAlpha(item.isSelect() ? 0.3f : 1f);
        if (item.isSelect()){
            btn_apply.setText(getContext().getResources().getString(R.string.cancel));
        } else {
            btn_apply.setText(getContext().getResources().getString(R.string.apply));
        }

        TextView tv_period = (TextView) holder.getView(R.id.tv_period);
        tv_period.setText(item.getPeriod());

        // Types other than 0, 1 and 2 get only the shared fields bound.
        switch (holder.getItemViewType()){
            case 0:
                TextView tv_amount = (TextView) holder.getView(R.id.tv_amount);
                tv_amount.setText(item.getAmount());
                TextView tv_coupon_description = (TextView) holder.getView(R.id.tv_coupon_description);
                tv_coupon_description.setText(item.getDescription());
                break;
            case 1:
                TextView tv_discount = (TextView) holder.getView(R.id.tv_amount);
                tv_discount.setText(item.getDiscount());
                break;
            case 2:
                TextView tv_amount_fixed = (TextView) holder.getView(R.id.tv_amount);
                tv_amount_fixed.setText(item.getAmount());
                TextView tv_off = (TextView) holder.getView(R.id.tv_off);
                tv_off.setText(R.string.fixed_price);
                break;
        }
    }

    /**
     * Resets every select flag without refreshing the list, so rows show the change only after a
     * later notify.
     */
    public void clearSelection() {
        List<CouponsEntity> coupons = getData();
        if(!CollectionUtils.isEmpty(coupons)) {
            for(CouponsEntity coupon : coupons) {
                coupon.setSelect(false);
            }
        }
    }
}
