/*
 * Shows the cart entries of an order as list rows, one product per row, with its image, display
 * price and quantity. Product types 1 and 2 get their name prefixed by a drawn badge. The badge is
 * an ImageSpan over the first of two leading spaces. Its drawable is sized from the measured label
 * text, and the label is then painted over it in white.
 */
package com.renletra.geekbuying.page.goodscart.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.renletra.geekbuying.entities.common.CartEntity2;
import com.renletra.geekbuying.util.ImageUrlUtils;

import java.util.List;

public class PlaceOrderGoodsAdapter extends RecyclerBaseAdapter<CartEntity2> {

    public PlaceOrderGoodsAdapter(@NonNull Context context, @NonNull List<CartEntity2> data ) {
        super(context,data);

    }
    @Override
    protected void convert(ViewHolder holder, CartEntity2 entity, int position) {
        // A null entry is skipped, and the row's views keep whatever they last showed.
        if(entity == null){
            return;
        }
        ImageView img = (ImageView) holder.getView(R.id.iv_goods);
        TextView accessorytv = (TextView) holder.getView(R.id.tv_goods_description);
        TextView pricetv = (TextView) holder.getView(R.id.tv_goods_price);
        TextView goodsNumtv = (TextView) holder.getView(R.id.tv_goods_num);

        ImageLoader2.getInstance().loadImage(getContext(), ImageUrlUtils.formatUrl(entity.getImgUrl()),img);

        pricetv.setText(entity.getPriceDisplay());
        goodsNumtv.setText(String.valueOf(entity.getQty()));

        // product type 1 is a gift, 2 an accessory: both get a label badge in front of the name
        if (entity.getProductType() == 1 || entity.getProductType() == 2) {
            final String accessory = getContext().getString(R.string.accessory);
            String giftOrAccessory = accessory;
            if (entity.getProductType() == 1) {
                giftOrAccessory = getContext().getString(R.string.gift);
            }
            // Two leading spaces: the first is replaced by the badge image and the second
            // separates the badge from the name.
            SpannableString ss = new SpannableString("  " + entity.getName());

            Drawable drawable = getContext().getResources().getDrawable(R.drawable.circle_accessory_cart);
            Paint paint = new Paint();
            paint.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_third_level));
            // The label is measured at the same text size used when drawing it, so the badge width
            // follows the translated label length.
            int width = Math.round(paint.measureText(giftOrAccessory));
            final int padding = (int)(getContext().getResources().getDimension(R.dimen.cart_accessory_bottom));
            final int pending = (int)(getContext().getResources().getDimension(R.dimen.cart_accessory_pending));
            final int topPadding = (int)(getContext().getResources().getDimension(R.dimen.cart_accessory_top));

            // The badge width adds `pending` to the text width, and the text is drawn pending / 2
            // in, which centres it. For example, a 40px label with pending 12px gives a 52px badge
            // with the text starting 6px in. The height is the cart_accessory_bottom dimension.
            drawable.setBounds(0, 0, width + pending, padding);
            final String finalGiftOrAccessory = giftOrAccessory;

            // The drawable is drawn first by super.draw, then the label text goes on top of it.
            ImageSpan imageSpan = new ImageSpan(drawable) {
                @Override
                public void draw(Canvas canvas, CharSequence text, int start, int end,
                                 float x, int top, int y, int bottom, Paint paint) {
                    super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                    paint.setColor(Color.WHITE);
                    paint.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_third_level));
                    // y is the text baseline, so subtracting topPadding lifts the label within the
                    // badge.
                    canvas.drawText(finalGiftOrAccessory, x + pending / 2, y - topPadding, paint);
                }
            };
            // The span covers only index 0, the first space.
            ss.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            accessorytv.setText(ss);
            accessorytv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Setting the plain name also replaces a badge span left in a recycled row.
            accessorytv.setText(entity.getName());
        }


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent for layout params but not attached to it.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_order_list_goods,parent,false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }
}
