/*
 * Renders coupon cards with the code, description, validity period and availability text. Each
 * card also shows an amount or a discount and condition lines chosen by the coupon type.
 * usageState, set once for the whole list with setUsageState, decides how cards look. Unused cards
 * can copy their code and jump to a product, a category, a link or the home screen, while used or
 * expired cards are greyed. A "more" icon on each card toggles the availability text.
 */
package com.renletra.geekbuying.page.usercenter.adapter;

import lib.base.common.util.ToastUtils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.BaseActivity;
import com.renletra.geekbuying.entities.common.CouponsEntity;
import com.renletra.geekbuying.page.BrowseActivity;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.page.goods.GoodsListActivity;
import com.renletra.geekbuying.page.home.HomeActivity;
import com.renletra.geekbuying.util.MoreTouchUtil;

import java.util.List;

public class CouponsListAdapter extends RecyclerBaseAdapter<CouponsEntity> {

    /**
     * 0 means unused, 1 means used, and any other value is shown as expired. It applies to every
     * row, so set it before the list is bound.
     */
    private int usageState;

    public CouponsListAdapter(@NonNull Context context, @NonNull List<CouponsEntity> items) {
        super(context, items);
    }

    /**
     * 复制优惠券码
     */
    private void copyCode(CouponsEntity couponsEntity, View view) {
        // 获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", couponsEntity.getCode());
        // 将ClipData内容放到系统剪贴板里。
        if (cm != null) {
            // Puts the coupon code on the system clipboard as plain text labelled "Label",
            // replacing its current content.
            cm.setPrimaryClip(mClipData);
        }
        // The toast is shown whether or not the clipboard service was found.
        ToastUtils.show(R.string.copy_success);
    }

    @Override
    protected void convert(ViewHolder holder, CouponsEntity item, int position) {
        if (item == null) return;

        RelativeLayout llUseState = holder.getView(R.id.ll_use_state);
        LinearLayout llCopy = holder.getView(R.id.ll_copy);
        TextView tvCouponDescription = holder.getView(R.id.tv_coupon_description);
        TextView tvCode = holder.getView(R.id.tv_code);
        TextView tvRange = holder.getView(R.id.tv_range);
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvUse = holder.getView(R.id.tv_use);
        TextView tvCouponOffDiscount = holder.getView(R.id.tv_coupon_off_discount);
        TextView tvCouponOffMin = holder.getView(R.id.tv_coupon_off_min);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvValidOrder = holder.getView(R.id.tv_valid_order);
        TextView tvMinProduct = holder.getView(R.id.tv_min_product);
        TextView complementText = holder.getView(R.id.id_complement);
        View radiusLeft = holder.getView(R.id.radius_left);
        View radiusRight = holder.getView(R.id.radius_right);
        View ivMore = holder.getView(R.id.iv_more);

        // The code and the period are appended to localized prefixes with concat, which throws if
        // either value is null.
        tvCode.setText(getContext().getString(R.string.code).concat(item.getCode()));
        tvName.setText(item.getDescription());
        tvTime.setText(getContext().getString(R.string.valid_time).concat(item.getPeriod()));
        complementText.setText(getContext().getString(R.string.availability, item.getAvailability()));

        MoreTouchUtil.expandTouchArea(ivMore, 20, 20, 20, 20);
        // Tapping the icon toggles the availability text and switches the bottom corner drawables
        // between the plain and "_select" variants to match.
        ivMore.setOnClickListener(v -> {
            if (complementText.getVisibility() == View.GONE) {
                complementText.setVisibility(View.VISIBLE);
                radiusLeft.setBackgroundResource(R.drawable.shape_coupon_bottom_left_select);
                radiusRight.setBackgroundResource(R.drawable.shape_coupon_bottom_right_select);
            } else {
                complementText.setVisibility(View.GONE);
                radiusLeft.setBackgroundResource(R.drawable.shape_coupon_bottom_left);
                radiusRight.setBackgroundResource(R.drawable.shape_coupon_bottom_right);
            }
        });

        // The type picks the headline and conditions. Type 0 shows the reduction amount with
        // minimum order and minimum product price lines, and type 1 shows the discount with the
        // same lines. Type 2 shows the amount with the product name in tvRange. Type 3 shows the
        // amount with the full-amount threshold and the maximum reduction. Any other type shows
        // the amount or discount with no conditions.
        switch (item.getType()) {
            case 0:
                // 优惠券：减免
                tvCouponDescription.setText(item.getAmount());
                tvCouponOffDiscount.setVisibility(View.GONE);
                tvCouponOffMin.setVisibility(View.VISIBLE);
                tvRange.setVisibility(View.GONE);
                // Each condition line is hidden when its value is empty, but its text is still set
                // below.
                if (TextUtils.isEmpty(item.getProductPriceMin())) {
                    tvMinProduct.setVisibility(View.GONE);
                } else {
                    tvMinProduct.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(item.getOrderAmountMin())) {
                    tvValidOrder.setVisibility(View.GONE);
                } else {
                    tvValidOrder.setVisibility(View.VISIBLE);
                }
                tvValidOrder.setText(getContext().getString(R.string.valid_order_min, item.getOrderAmountMin()));
                tvMinProduct.setText(getContext().getString(R.string.min_product_price, item.getProductPriceMin()));
                break;
            case 1:
                // 优惠券：折扣
                tvCouponDescription.setText(item.getDiscount());
                tvCouponOffDiscount.setVisibility(View.VISIBLE);
                tvCouponOffMin.setVisibility(View.GONE);
                tvRange.setVisibility(View.GONE);
                if (TextUtils.isEmpty(item.getOrderAmountMin())) {
                    tvValidOrder.setVisibility(View.GONE);
                } else {
                    tvValidOrder.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(item.getProductPriceMin())) {
                    tvMinProduct.setVisibility(View.GONE);
                } else {
                    tvMinProduct.setVisibility(View.VISIBLE);
                }
                tvValidOrder.setText(getContext().getString(R.string.valid_order_min, item.getOrderAmountMin()));
                tvMinProduct.setText(getContext().getString(R.string.min_product_price, item.getProductPriceMin()));
                break;
            case 2:
                // 优惠券：指定商品
                tvCouponDescription.setText(item.getAmount());
                tvCouponOffDiscount.setVisibility(View.GONE);
                tvCouponOffMin.setVisibility(View.GONE);
                tvRange.setVisibility(View.VISIBLE);
                tvValidOrder.setVisibility(View.GONE);
                tvMinProduct.setVisibility(View.GONE);
                tvRange.setText(item.getProductName());
                break;
            case 3:
                // 优惠券：满减
                tvCouponDescription.setText(item.getAmount());
                tvCouponOffDiscount.setVisibility(View.GONE);
                tvCouponOffMin.setVisibility(View.VISIBLE);
                tvRange.setVisibility(View.GONE);
                // For type 3, tvMinProduct shows the maximum reduction and tvValidOrder the
                // full-amount threshold, so the same views carry different strings.
                if (TextUtils.isEmpty(item.getMaxAmount())) {
                    tvMinProduct.setVisibility(View.GONE);
                } else {
                    tvMinProduct.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(item.getProductTotalAmountFull())) {
                    tvValidOrder.setVisibility(View.GONE);
                } else {
                    tvValidOrder.setVisibility(View.VISIBLE);
                }
                tvValidOrder.setText(getContext().getString(R.string.valid_order_min, item.getProductTotalAmountFull()));
                tvMinProduct.setText(getContext().getString(R.string.max_reduction, item.getMaxAmount()));
                break;
            default:
                // The fallback shows the amount when present and the discount otherwise.
                if (!TextUtils.isEmpty(item.getAmount())) {
                    tvCouponDescription.setText(item.getAmount());
                } else {
                    tvCouponDescription.setText(item.getDiscount());
                }
                tvCouponOffDiscount.setVisibility(View.GONE);
                tvCouponOffMin.setVisibility(View.GONE);
                tvRange.setVisibility(View.GONE);
                tvValidOrder.setVisibility(View.GONE);
                tvMinProduct.setVisibility(View.GONE);
                break;
        }

        // Copy and use click handlers are attached only in state 0.
        if (usageState == 0) {
            llCopy.setOnClickListener(v -> {
                copyCode(item, v);
            });

            llUseState.setBackgroundResource(R.mipmap.ic_coupons_unused);
            tvUse.setText(R.string.use_it);
            tvUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link type chooses the target: 1 opens product details, 2 opens the
                    // category list, 3 opens the coupon link in the in-app browser, and 0 or any
                    // other value opens HomeActivity with 0.
                    switch (item.getCouponLinkType()) {
                        case 1:
                            // 跳到商品详情页
                            GoodsDetailsActivity.start((BaseActivity) getContext(), item.getProductId(), false);
                            break;
                        case 2:
                            // 跳到分类商品列表页
                            GoodsListActivity.startCategory((BaseActivity) getContext(), item.getCategoryId(),"");
                            break;

                        case 3:
                            // 打开优惠券链接
                            BrowseActivity.startBrowse(getContext(), "", item.getCouponLink(), true);
                            break;

                        case 0:
                            // 跳到首页
                        default:
                            HomeActivity.start(getContext(), 0);
                            break;
                    }
                }
            });
        } else {
            // Used and expired cards share the used background and differ only in the label text.
            llUseState.setBackgroundResource(R.mipmap.ic_coupons_used);

            if (usageState == 1) {
                tvUse.setText(R.string.used);
            } else {
                tvUse.setText(R.string.expired);
            }

            // Greys the card texts for used or expired coupons.
            tvName.setTextColor(getContext().getResources().getColor(R.color.text_color_five_level));
            tvRange.setTextColor(getContext().getResources().getColor(R.color.text_color_five_level));
            tvTime.setTextColor(getContext().getResources().getColor(R.color.text_color_five_level));
            tvValidOrder.setTextColor(getContext().getResources().getColor(R.color.text_color_five_level));
            tvMinProduct.setTextColor(getContext().getResources().getColor(R.color.text_color_five_level));
            tvUse.setTextColor(getContext().getResources().getColor(R.color.text_color_third_level));
            complementText.setTextColor(getContext().getResources().getColor(R.color.gray_cc));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_coupons_layout, parent, false);
        return new ViewHolder(view);
    }

    public void setUsageState(int state) {
        usageState = state;
    }
}
