/*
 * Shows coupons as cards with a radio button and keeps the choice in each coupon's select flag.
 * Tapping a card clears every flag, sets the tapped coupon's flag, refreshes all rows and reports
 * the coupon. Type 1 shows a discount at 24sp with the off label. Type 0 shows an amount with the
 * off text, and any other type shows an amount with the fixed-price text.
 */
package com.renletra.geekbuying.page.usercenter.adapter;

import lib.base.common.util.CollectionUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.CouponsEntity;

import java.util.List;

public class PlaceCouponsListAdapter extends RecyclerBaseAdapter<CouponsEntity> {

    public interface OnCouponSelectListener {
        void onCouponSelected(CouponsEntity coupon);
    }

    private OnCouponSelectListener selectListener;

    @Override
    protected void convert(ViewHolder holder, final CouponsEntity entity, final int position) {
        if(entity == null) {
            return;
        }

        TextView couponDescription = (TextView)holder.getView(R.id.tv_coupon_description);
        TextView couponAmount = (TextView)holder.getView(R.id.tv_amount);
        TextView tvOff = (TextView)holder.getView(R.id.tv_off);
        TextView couponFixedPrice = (TextView)holder.getView(R.id.tv_fixed_price);
        final RadioButton rbSelect = holder.getView(R.id.rb_select);

        holder.getView(R.id.cardView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first keeps at most one coupon selected. The radio state is read before
                // the refresh, so tapping the checked coupon deselects it and tapping another
                // selects it. The listener is called in both cases.
                clearSelection();
                entity.setSelect(!rbSelect.isChecked());
                notifyDataSetChanged();
                if(selectListener != null) {
                    selectListener.onCouponSelected(entity);
                }
            }
        });

        couponDescription.setText(entity.getDescription());
        rbSelect.setChecked(entity.isSelect());

        if (entity.getType() == 1){//discount
            couponAmount.setText(entity.getDiscount());
            // setTextSize without a unit uses sp, so discounts show at 24sp and amounts at 17sp.
            couponAmount.setTextSize(24);
            couponFixedPrice.setVisibility(View.GONE);
            tvOff.setVisibility(View.VISIBLE);
        } else if (entity.getType() == 0) {//amount
            couponAmount.setText(entity.getAmount());
            couponAmount.setTextSize(17);
            couponFixedPrice.setVisibility(View.VISIBLE);
            tvOff.setVisibility(View.GONE);
            couponFixedPrice.setText(R.string.off);
        } else {//fixed amount
            couponAmount.setText(entity.getAmount());
            couponAmount.setTextSize(17);
            tvOff.setVisibility(View.GONE);
            couponFixedPrice.setVisibility(View.VISIBLE);
            couponFixedPrice.setText(R.string.fixed_price);
        }
    }

    /**
     * Protected, so it can be called only from this package or a subclass. It passes null for both
     * the context and the list to the base adapter.
     */
    protected PlaceCouponsListAdapter() {
        super(null, null);
    }

    /**
     * Only resets the flags and does not refresh the list; the click handler refreshes afterwards.
     */
    public void clearSelection() {
        List<CouponsEntity> coupons = getData();
        if(!CollectionUtils.isEmpty(coupons)) {
            for(CouponsEntity coupon : coupons) {
                coupon.setSelect(false);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_place_coupons_layout, parent, false);
        return new ViewHolder(view);
    }
}
