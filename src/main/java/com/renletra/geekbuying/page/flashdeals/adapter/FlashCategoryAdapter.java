/*
 * Binds a GoodsEntity2 into a category flash-deal cell with the price, discount and free-shipping
 * display, plus a countdown to the promotion's expiry. The countdown is worked out from
 * promotionExpiredTime at bind time and does not tick by itself. A rebind with a non-empty payload
 * recomputes only the countdown text and leaves the image, prices and badges untouched.
 */
package com.renletra.geekbuying.page.flashdeals.adapter;

import app.date.time.util.AppVersion;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.GoodsEntity2;
import com.renletra.geekbuying.util.DateUtils;
import com.renletra.geekbuying.util.ImageUrlUtils;
import com.renletra.geekbuying.util.EmptyUtils;
import com.renletra.geekbuying.widget.roundbutton.RoundButton;

import java.util.Date;
import java.util.List;

public class FlashCategoryAdapter extends BaseQuickAdapter<GoodsEntity2, BaseViewHolder> {
    public FlashCategoryAdapter() {
        super(R.layout.item_flash_deal_category_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEntity2 entity) {
        ImageView ivGoods = helper.getView(R.id.img_goods);
        TextView tvGoods = helper.getView(R.id.tv_grid_title);
        TextView tv_goodsPrice = helper.getView(R.id.tv_goodsPrice);
        TextView tv_regPrice = helper.getView(R.id.tv_regPrice);
        TextView btnLabelOff = helper.getView(R.id.btn_labeloff);
        RoundButton btn_free_shipping = helper.getView(R.id.btn_free_shipping);
        TextView tv_time = helper.getView(R.id.tv_time);
        LinearLayout ll_time = helper.getView(R.id.ll_time);
        ImageLoader2.getInstance().loadImage(getContext(), ImageUrlUtils.formatUrl(entity.getImgUrl()), ivGoods);
        tvGoods.setText(entity.getName());
        tv_goodsPrice.setText(entity.getPriceDisplay());
        tv_regPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);   //TV加删除线
        tv_regPrice.getPaint().setAntiAlias(true);//抗锯齿
        tv_regPrice.setText(entity.getRegPriceDisplay());
        // The badge text is filled in even when labelOff is 0 and the badge is hidden.
        btnLabelOff.setVisibility(entity.getLabelOff() > 0 ? View.VISIBLE : View.GONE);
        btnLabelOff.setText(entity.getLabelOff() + "%\n" + getContext().getResources().getString(R.string.off));
        // When both display prices match, the struck-through price is hidden.
        tv_regPrice.setVisibility(TextUtils.equals(entity.getPriceDisplay(), entity.getRegPriceDisplay()) ? View.GONE : View.VISIBLE);
        btn_free_shipping.setVisibility(entity.getIsFreeShopping() ? View.VISIBLE : View.GONE);
        if (EmptyUtils.isNotEmpty(entity.getPromotionExpiredTime())) {
            // The expiry arrives as text in the "yyyy-MM-dd'T'HH:mm:ss'Z'" pattern and is
            // rewritten to "yyyy-MM-dd HH:mm:ss", which is the form handed to
            // AppVersion.parseDate.
            Date promotionExpiredTime = AppVersion.parseDate(DateUtils.convertFormat(entity.getPromotionExpiredTime(),
                    "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss"));
            long time = promotionExpiredTime.getTime();
            // The remaining time is the expiry minus the device clock in milliseconds; an expiry
            // one hour ahead gives 3,600,000 to formatCountdown.
            tv_time.setText(DateUtils.formatCountdown(time - System.currentTimeMillis()));
        }
        // With no expiry, tv_time keeps any earlier text, but the whole time row is hidden, so a
        // recycled cell shows no stale countdown.
        ll_time.setVisibility(EmptyUtils.isNotEmpty(entity.getPromotionExpiredTime()) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEntity2 item, List<?> payloads) {
        // This runs the same parse and subtraction as the full bind, but only tv_time is touched.
        if (!payloads.isEmpty()) {
            if (EmptyUtils.isNotEmpty(item.getPromotionExpiredTime())) {
                Date promotionExpiredTime = AppVersion.parseDate(DateUtils.convertFormat(item.getPromotionExpiredTime(),
                        "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss"));
                long time = promotionExpiredTime.getTime();
                TextView tv_time = helper.getView(R.id.tv_time);
                tv_time.setText(DateUtils.formatCountdown(time - System.currentTimeMillis()));
            }
        }
    }
}
