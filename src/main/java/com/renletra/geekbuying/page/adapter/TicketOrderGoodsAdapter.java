package com.renletra.geekbuying.page.adapter;

import android.content.Context;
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
import com.renletra.geekbuying.entities.common.GoodsItems;
import com.renletra.geekbuying.util.ImageUrlUtils;

import java.util.List;

/**
 * Shows each goods item of an order as a cover image and its name.
 */
public class TicketOrderGoodsAdapter extends RecyclerBaseAdapter<GoodsItems> {

    public TicketOrderGoodsAdapter(@NonNull Context context, @NonNull List<GoodsItems> datas) {
        super(context, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, GoodsItems info, final int position) {
        if (info == null) {
            return;
        }
        ImageView ivGoods = (ImageView) viewHolder.getView(R.id.iv_goods);
        TextView tvGoodsDescription = (TextView) viewHolder.getView(R.id.tv_goods_description);

        // The cover path is passed through ImageUrlUtils.formatUrl before loading.
        ImageLoader2.getInstance().load(getContext(), ImageUrlUtils.formatUrl(info.getCoverImage()), ivGoods);
        tvGoodsDescription.setText(info.getName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_ticket_order_goods, parent, false);
        return new ViewHolder(itemView);
    }
}
