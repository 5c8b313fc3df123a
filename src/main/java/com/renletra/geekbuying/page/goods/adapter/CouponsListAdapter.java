/*
 * Coupon list where each row shows the amount, validity period, description and a button labelled
 * received or get now. A coupon counts as received when its entity is selected or when its id was
 * seen selected earlier in this adapter's life. Received coupons are dimmed to 70% alpha. The
 * coupon type decides whether the amount is a discount with the off view or an amount with an off
 * or fixed-price label.
 */
package com.renletra.geekbuying.page.goods.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.CouponsEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponsListAdapter extends BaseMultiItemQuickAdapter<CouponsEntity, BaseViewHolder> {

    /**
     * Used as a set, with each id mapped to itself. It is only filled during binding and never
     * cleared, so a coupon once bound as selected stays dimmed and labelled received even if its
     * flag later clears.
     */
    private Map<Integer, Integer> selectedIds;

    public CouponsListAdapter(List<CouponsEntity> list) {
        super(list);
        selectedIds = new HashMap<>();

        // All three item types map to the same layout, so rows differ only through the branches in
        // convert.
        addItemType(0, R.layout.item_coupon_goods);
        addItemType(1, R.layout.item_coupon_goods);
        addItemType(2, R.layout.item_coupon_goods);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CouponsEntity coupon) {
        TextView tvAmount = helper.getView(R.id.tv_amount);
        TextView tvPeriod = helper.getView(R.id.tv_period);
        RelativeLayout rlBg = helper.getView(R.id.rl_apply);
        TextView tvOff = helper.getView(R.id.tv_off);
        TextView tvFixed = helper.getView(R.id.tv_fixed_price);
        Button tvRecive = helper.getView(R.id.btn_recive_coupon);

        // Alpha is reset first because a recycled holder keeps the previous coupon's alpha.
        rlBg.setAlpha(1.0f);  //还原
        if (coupon.isSelect()) {
            rlBg.setAlpha(0.7f);
        } else {
            if (selectedIds.containsKey(coupon.getId())) {
                rlBg.setAlpha(0.7f);
            }
        }

        if (coupon.isSelect()) { //优惠券这里是选中，说明已经领取过了
            tvRecive.setText(getContext().getResources().getString(R.string.received));
        } else { //点击获取
            if (selectedIds.containsKey(coupon.getId())) {
                tvRecive.setText(getContext().getResources().getString(R.string.received));
            } else {
                tvRecive.setText(getContext().getResources().getString(R.string.get_now));
            }
        }
        // The id is recorded after labelling, so the map check above only matters for coupons that
        // were selected on an earlier bind.
        if (coupon.isSelect()) {
            selectedIds.put(coupon.getId(), coupon.getId());
        }
        /*优惠券*/
        tvPeriod.setText(coupon.getPeriod());
        ((TextView) helper.getView(R.id.tv_coupon_description)).setText(coupon.getDescription());
        // type = 1，表示折扣
        if (coupon.getType() == 1) {
            tvAmount.setText(coupon.getDiscount());
            tvFixed.setVisibility(View.GONE);
            tvOff.setVisibility(View.VISIBLE);
        } else if (coupon.getType() == 0) { //减免X
            tvAmount.setText(coupon.getAmount());
            tvFixed.setVisibility(View.VISIBLE);
            tvOff.setVisibility(View.GONE);
            tvFixed.setText(R.string.off);
        } else {
            tvAmount.setText(coupon.getAmount());
            tvOff.setVisibility(View.GONE);
            tvFixed.setVisibility(View.VISIBLE);
            tvFixed.setText(R.string.fixed_price);
        }
    }
}
