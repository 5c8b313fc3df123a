package com.renletra.geekbuying.page.usercenter.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.BaseActivity;
import com.renletra.geekbuying.entities.common.GoodsItems;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.util.ImageUrlUtils;

import java.util.List;

/**
 * Goods rows inside an order. Product types 1 and 2 get a drawn badge before the name.
 */
public class OrderListGoodsAdapter extends RecyclerBaseAdapter<GoodsItems> {

    public OrderListGoodsAdapter(@NonNull Context context, @NonNull List<GoodsItems> list) {
        super(context, list);

    }

    @Override
    protected void convert(ViewHolder holder, final GoodsItems goodsItem, int position) {
        if (goodsItem == null) {
            return;
        }

        ImageView iv_goods = (ImageView) holder.getView(R.id.iv_goods);
        TextView tv_goods_description = (TextView) holder.getView(R.id.tv_goods_description);
        TextView tv_goods_price = (TextView) holder.getView(R.id.tv_goods_price);
        TextView tv_goods_num = (TextView) holder.getView(R.id.tv_goods_num);

        ImageLoader2.getInstance().loadImage(getContext(), ImageUrlUtils.formatUrl(goodsItem.getCoverImage()), iv_goods);
        tv_goods_description.setText(goodsItem.getName());//商品描述
        tv_goods_price.setText(goodsItem.getUnitPriceDisplay());//商品价格
        tv_goods_num.setText(String.valueOf(goodsItem.getQty()));//商品数量


        holder.getView(R.id.ll_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoodsDetailsActivity.start(getContext(), goodsItem.getProductId(), false);
            }
        });

        // Other types show the plain name. Types 1 and 2 are rebuilt below with a badge span,
        // which replaces the name set above.
        if (goodsItem.getProductType() != 1 && goodsItem.getProductType() != 2) {
            tv_goods_description.setText(goodsItem.getName());
        } else {
            String accessory = getContext().getString(R.string.accessory);
            // Type 1 gets the gift label and type 2 gets the accessory label.
            String text = goodsItem.getProductType() == 1 ? getContext().getString(R.string.gift) : accessory;
            // The two leading spaces give room for the span. Only the first character, from 0 to
            // 1, is replaced by the badge drawable.
            SpannableString ss = new SpannableString("  " + goodsItem.getName());
            Drawable d = getContext().getResources().getDrawable(R.drawable.circle_accessory_cart);
            Paint p = new Paint();
            p.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_third_level));
            // The badge width is the label's width at the third-level text size plus the pending
            // padding, so the label fits inside.
            int textWidth = Math.round(p.measureText(text));

            int b = (int) getContext().getResources().getDimension(R.dimen.cart_accessory_bottom);
            int pend = (int) getContext().getResources().getDimension(R.dimen.cart_accessory_pending);
            int t = (int) getContext().getResources().getDimension(R.dimen.cart_accessory_top);

            d.setBounds(0, 0, textWidth + pend, b);
            ss.setSpan(new ImageSpan(d) {
                @Override
                public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                    super.draw(canvas, charSequence, start, end, x, top, y, bottom, paint);
                    paint.setColor(Color.WHITE);
                    paint.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_third_level));
                    // The label is drawn over the drawable, shifted right by half the padding to
                    // centre it and raised by the top dimension from the baseline.
                    canvas.drawText(text, x + pend / 2, y - t, paint);
                }

            }, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_goods_description.setText(ss);
            tv_goods_description.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.item_order_list_goods, parent, false);
        return new ViewHolder(v);
    }

}
