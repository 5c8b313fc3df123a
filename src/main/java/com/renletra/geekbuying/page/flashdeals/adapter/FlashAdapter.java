/*
 * Binds each GoodsEntity2 into a flash-deal row showing the image, name, price, struck-through
 * regular price, discount badge, free-shipping tag, stock text and a progress bar. The
 * constructor's mode picks the variant: mode 0 shows stock, progress and the grab-it button, and
 * any other value shows the wish heart instead. Taps on the row, heart and button go to the
 * adapter's child-click listener, and a payload rebind redraws only the heart.
 */
package com.renletra.geekbuying.page.flashdeals.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.GoodsEntity2;
import com.renletra.geekbuying.entities.response.StockRes;
import com.renletra.geekbuying.util.MoreTouchUtil;
import com.renletra.geekbuying.util.ImageUrlUtils;
import com.renletra.geekbuying.widget.roundbutton.RoundButton;

import java.util.List;

public class FlashAdapter extends BaseQuickAdapter<GoodsEntity2, BaseViewHolder> {

    private final int mode;

    public FlashAdapter(int mode) {
        super(R.layout.item_flash_deal_goods);
        this.mode = mode;
        // Registering these ids sends taps on the whole row, the heart and the grab-it button to
        // the child-click listener, which tells them apart by view id.
        addChildClickViewIds(R.id.rl_goods_item);
        addChildClickViewIds(R.id.iv_add_wish);
        addChildClickViewIds(R.id.btn_grab_it);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEntity2 entity) {
        ImageView ivGoods = helper.getView(R.id.img_goods);
        TextView tvGoods = helper.getView(R.id.tv_grid_title);
        TextView tv_goodsPrice = helper.getView(R.id.tv_goodsPrice);
        TextView tv_regPrice = helper.getView(R.id.tv_regPrice);
        TextView btnLabelOff = helper.getView(R.id.btn_labeloff);
        RoundButton btn_free_shipping = helper.getView(R.id.btn_free_shipping);
        ImageView ivWish = helper.getView(R.id.iv_add_wish);
        TextView tv_stock = helper.getView(R.id.tv_stock);
        ProgressBar pb_flash = helper.getView(R.id.pb_flash);
        RoundButton btn_grab_it = helper.getView(R.id.btn_grab_it);
        
        //set wished.
        ivWish.setImageResource(entity.isWish() ? R.mipmap.ic_red_love : R.mipmap.ic_gray_love);
        
        ImageLoader2.getInstance().loadImage(getContext(), ImageUrlUtils.formatUrl(entity.getImgUrl()), ivGoods);
        tvGoods.setText(entity.getName());
        tv_goodsPrice.setText(entity.getPriceDisplay());
        // setFlags replaces every paint flag with strike-through alone, so anti-aliasing has to be
        // switched back on after it, not before.
        tv_regPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);   //TV加删除线
        tv_regPrice.getPaint().setAntiAlias(true);
        tv_regPrice.setText(entity.getRegPriceDisplay());
        // The badge text is built even when the badge is hidden; a labelOff of 25 reads "25%" with
        // the localized off string on a second line.
        btnLabelOff.setVisibility(entity.getLabelOff() > 0 ? View.VISIBLE : View.GONE);
        btnLabelOff.setText(entity.getLabelOff() + "%\n" + getContext().getResources().getString(R.string.off));
        // The regular price is shown only when its display text differs from the selling price.
        tv_regPrice.setVisibility(TextUtils.equals(entity.getPriceDisplay(), entity.getRegPriceDisplay()) ? View.GONE : View.VISIBLE);
        // A null stock prints "0" into the goods_left format.
        tv_stock.setText(String.format(getContext().getString(R.string.goods_left), entity.getStock() == null ? "0" : String.valueOf(entity.getStock().getStockQty())));
        btn_free_shipping.setVisibility(entity.getIsFreeShopping() ? View.VISIBLE : View.GONE);
        MoreTouchUtil.expandTouchArea(ivWish, 10, 10, 10, 10);
        StockRes stockRes = entity.getStock();
        if (stockRes != null) {
            // The bar shows what is left, not what sold: a salePrecent of 30 sets progress 70.
            pb_flash.setProgress(100 - stockRes.getSalePrecent());
        }

        // Each visibility below is set in both branches, so a recycled row never keeps the last
        // item's state; INVISIBLE keeps the stock text's space in the layout.
        pb_flash.setVisibility(mode == 0 && stockRes != null ? View.VISIBLE : View.INVISIBLE);

        ivWish.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
        btn_grab_it.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        tv_stock.setVisibility(mode == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEntity2 item, List<?> payloads) {
        // Any non-empty payload refreshes only the heart from isWish and leaves the image and
        // prices as they were bound.
        if (!payloads.isEmpty()) {
            helper.<ImageView>getView(R.id.iv_add_wish).setImageResource(item.isWish() ? R.mipmap.ic_red_love : R.mipmap.ic_gray_love);
        }
    }
}
