package com.renletra.geekbuying.page.usercenter.adapter;

import com.renletra.geekbuying.util.ImageUrlUtils;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.widget.swiperecycleview.com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.BaseActivity;
import com.renletra.geekbuying.entities.common.WishListEntity;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;

import lib.core.common.log.Logger;
import lib.core.common.collection.CollectionUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.util.List;

/**
 * Wish list rows with a swipe menu; the list passed in is used directly as the backing list.
 */
public class WishListAdapter extends SwipeMenuAdapter<ViewHolder> {

    private Context context;
    private List<WishListEntity> items;

    public WishListAdapter(@NonNull Context context, @NonNull List<WishListEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.item_wish_layout, parent, false);
    }

    public List<WishListEntity> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports zero rows.
        return CollectionUtils.isEmpty(items) ? 0 : items.size();
    }

    public void addItems(List<WishListEntity> items) {
        // This reads the list size before the null check below, so a null backing list throws here
        // instead of returning.
        int previousDataCount = this.items.size();
        if (this.items == null) return;
        if (items == null || items.isEmpty()) {
            Logger.log("插入的数据集为空或长度小于等于零, 请检查你的数据集!");
            return;
        }

        // The batch is skipped only when every incoming item is already present; a partly
        // overlapping batch is appended whole, duplicates included.
        if (this.items.containsAll(items)) {
            return;
        }
        notifyItemRangeInserted(previousDataCount, items.size());
        this.items.addAll(items);
        notifyItemRangeChanged(previousDataCount, this.items.size());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final WishListEntity entity = items.get(position);

        if (entity == null) return;

        final ImageView goodsImageView = holder.getView(R.id.iv_goods);
        final TextView goodsTitleTextView = holder.getView(R.id.tv_goods_title);
        final TextView goodsPriceTextView = holder.getView(R.id.tv_goods_price);

        ImageLoader2.getInstance().loadImage(context, ImageUrlUtils.formatUrl(entity.getImgUrl()), goodsImageView);
        goodsTitleTextView.setText(entity.getName());
        goodsPriceTextView.setText(entity.getPrice());
        // Each click reopens the product by the id of the entity bound at this position; the
        // context must be a BaseActivity or the cast fails.
        holder.getView(R.id.rl_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailsActivity.start((BaseActivity) context, entity.getProductId(), true);
            }
        });
    }

    @Override
    public ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new ViewHolder(realContentView);
    }

    /**
     * Negative positions are ignored, but a position at or past the end is not checked and will
     * throw.
     */
    public void removeItem(@IntRange(from = 0) int position) {
        if (CollectionUtils.isEmpty(items)) return;
        if (position <= -1) return;

        notifyItemRemoved(position);
        items.remove(position);
        // Rebinds rows from the removed position onward so their positions stay in step with the
        // list.
        notifyItemRangeChanged(position, items.size());
    }

    public void setItems(@NonNull List<WishListEntity> items) {
        // An empty or null argument clears the current list in place; a non-empty one replaces the
        // reference, so later edits change the caller's list.
        if (this.items == null) return;
        if (items == null || items.isEmpty()) {
            this.items.clear();
            notifyDataSetChanged();
            return;
        }
        this.items = items;
        notifyDataSetChanged();
    }
}
