/*
 * Binds each goods entity to a grid card: image, name, current and struck-through regular price,
 * discount badge, pre-sale tag and a wish heart. Card and heart taps are registered as child
 * clicks, so the adapter's child-click listener receives them. A full bind fills every view, while
 * a bind with a non-empty payload only refreshes the heart, so a wish toggle can redraw it without
 * reloading the image.
 */
package com.renletra.geekbuying.page.category.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.GoodsEntity2;
import com.renletra.geekbuying.util.ImageUrlUtils;
import com.renletra.geekbuying.util.MoreTouchUtil;

import java.util.List;

public class CategoryAdapter extends BaseQuickAdapter<GoodsEntity2, BaseViewHolder> {
    /**
     * Registering both ids lets a child-click listener tell a tap on the card from a tap on the
     * heart by the view id it receives.
     */
    public CategoryAdapter() {
        super(R.layout.item_category_goods);
        addChildClickViewIds(R.id.rl_goods_item);
        addChildClickViewIds(R.id.iv_add_wish);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GoodsEntity2 item) {

        //初始化控件
        ImageView ivGoods = baseViewHolder.getView(R.id.img_goods);
        TextView tvGoodsDesc = baseViewHolder.getView(R.id.tv_grid_title);
        TextView tvGoodsPrice = baseViewHolder.getView(R.id.tv_goodsPrice);
        TextView tvRegGoodsPrice = baseViewHolder.getView(R.id.tv_regPrice);
        TextView labelOff = baseViewHolder.getView(R.id.btn_labeloff);
        TextView tvPreSale = baseViewHolder.getView(R.id.tv_presale);

        ImageView add_Wish = baseViewHolder.getView(R.id.iv_add_wish);
        // Red heart when the item is wished, gray otherwise; the payload bind repeats this rule
        // and must stay in step with it.
        add_Wish.setImageResource(item.isWish() ? R.mipmap.ic_red_love : R.mipmap.ic_gray_love);
        //加载数据
        ImageLoader2.getInstance().loadImage(getContext(), ImageUrlUtils.formatUrl(item.getImgUrl()), ivGoods);
        tvGoodsDesc.setText(item.getName());
        tvGoodsPrice.setText(item.getPriceDisplay());
        // setFlags replaces all paint flags, including anti-aliasing, so anti-aliasing is switched
        // back on right after.
        tvRegGoodsPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvRegGoodsPrice.getPaint().setAntiAlias(true);
        tvRegGoodsPrice.setText(item.getRegPriceDisplay());
        // The badge shows only for a positive percentage; 25 yields "25%", a newline, then the
        // localized off string. The text is set even while the badge is hidden.
        labelOff.setVisibility(item.getLabelOff() > 0 ? View.VISIBLE : View.GONE);
        labelOff.setText(item.getLabelOff() + "%" + "\n" + getContext().getResources().getString(R.string.off));
        // The regular price is hidden when its display string equals the current one, so a card
        // without a discount shows a single price.
        tvRegGoodsPrice.setVisibility(TextUtils.equals(item.getPriceDisplay(),item.getRegPriceDisplay())?View.GONE:View.VISIBLE);
        // Only promotion type 4 shows the pre-sale tag.
        tvPreSale.setVisibility(item.getPromotionsType()==4?View.VISIBLE:View.GONE);

        //扩大点击范围
        MoreTouchUtil.expandTouchArea(add_Wish, 10, 10, 10, 10);

    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsEntity2 item, List<?> payloads) {
        // With an empty payload list nothing is rebound here; a non-empty one touches only the
        // heart, whatever the payload holds.
        if (!payloads.isEmpty()) {
            ImageView iv = holder.getView(R.id.iv_add_wish);
            iv.setImageResource(item.isWish() ? R.mipmap.ic_red_love : R.mipmap.ic_gray_love);
        }
    }
}
