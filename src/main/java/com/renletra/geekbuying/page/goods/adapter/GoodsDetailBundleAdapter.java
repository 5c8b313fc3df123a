/*
 * Shows bundle goods as image tiles, loading each image through ImageLoader2 after
 * ImageUrlUtils.formatUrl, and puts a plus icon between tiles. Whether a tile shows the icon
 * depends on its position against the item count at bind time, so the tiles' icons depend on the
 * current list size.
 */
package com.renletra.geekbuying.page.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.BundleGoodsEntity;
import com.renletra.geekbuying.util.ImageUrlUtils;

import java.util.List;

public class GoodsDetailBundleAdapter extends RecyclerBaseAdapter<BundleGoodsEntity> {

    public GoodsDetailBundleAdapter(@NonNull Context cxt, @NonNull List<BundleGoodsEntity> list) {
        super(cxt, list);
    }

    @Override
    protected void convert(ViewHolder holder, BundleGoodsEntity userShowEntity, int position) {

        // userShowEntity is used without a null check, so the list must not hold null entries.
        ImageLoader2.getInstance().loadImage(getContext(), ImageUrlUtils.formatUrl(userShowEntity.getImgUrl()), ((ImageView)holder.getView(R.id.img_goods)));

        ImageView addIv = (ImageView) holder.getView(R.id.iv_add);
        // Every tile but the last shows the plus icon: with 3 items, positions 0 and 1 show it and
        // position 2 hides it. Both branches set visibility because a recycled holder keeps the
        // value from its previous item.
        if( position < getItemCount()-1 ) {
            addIv.setVisibility(View.VISIBLE);
        }
        else  {
            addIv.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_details_bundle_goods, parent, false);
        return new ViewHolder(view);
    }


}
