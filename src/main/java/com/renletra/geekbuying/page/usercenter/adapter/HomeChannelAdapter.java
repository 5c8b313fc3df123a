/*
 * Shows one channel's goods in the horizontal strip of HomeAdapter's channel row. Each item has a
 * square image sized from the screen width, the sale price, and a struck-through regular price
 * that shows only when it is above the sale price. Tapping an item opens its goods details.
 */
package com.renletra.geekbuying.page.usercenter.adapter;

import com.renletra.geekbuying.GlideHelper.ImageLoader2;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.entities.common.GoodsEntity2;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.util.ImageUrlUtils;

import java.util.List;

public class HomeChannelAdapter extends RecyclerBaseAdapter<GoodsEntity2> {

    /**
     * One LayoutParams object is computed in the constructor and shared by every image: a square
     * of width/3.5, so 1080 px gives 308 px.
     */
    private LinearLayout.LayoutParams itemLayoutParams;

    public HomeChannelAdapter(@NonNull Context context, @NonNull List<GoodsEntity2> list) {
        super(context, list);
        int size = (int) (GlobalControlHelper.getInstance().getBaseData().getWidthPixels() / 3.5f);
        itemLayoutParams = new LinearLayout.LayoutParams(size, size);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_home_channel_goods, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void convert(ViewHolder holder, GoodsEntity2 goods, final int position) {
        if (goods == null) {
            return;
        }

        ImageView goodsImage = holder.getView(R.id.img_goods);
        goodsImage.setLayoutParams(itemLayoutParams);
        TextView innerPriceTv = holder.getView(R.id.tv_price);
        holder.setText(R.id.tv_reprice, goods.getPriceDisplay());
        innerPriceTv.setText(goods.getRegPriceDisplay());
        // setFlags replaces the paint's whole flag set with strike-through alone.
        innerPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The regular price hides when it is not above the sale price; at 20 against 20 it is
        // hidden, and at 15 against 20 it shows.
        if (goods.getPrice() >= goods.getRegPrice()) {
            innerPriceTv.setVisibility(View.GONE);
        } else {
            innerPriceTv.setVisibility(View.VISIBLE);
        }
        ImageLoader2.getInstance().loadImage(getContext(), ImageUrlUtils.formatUrl(goods.getImgUrl()), goodsImage);

        holder.getView(R.id.rl_goods_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailsActivity.start(getContext(), goods.getId(), false);
            }
        });
    }
}
