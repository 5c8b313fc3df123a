/*
 * Tells RecyclerView's DiffUtil how to compare two GoodsEntity2 snapshots. Two items are the same
 * item when their ids match, and a matched item counts as unchanged only when its name, image URL
 * and wish flag are all equal.
 */
package com.renletra.geekbuying.util.diff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.renletra.geekbuying.entities.common.GoodsEntity2;

public class GoodsDiffBack extends DiffUtil.ItemCallback<GoodsEntity2> {
    @Override
    public boolean areItemsTheSame(@NonNull GoodsEntity2 oldItem, @NonNull GoodsEntity2 newItem) {
        if (oldItem.getId() == newItem.getId()) {
            return true;
        }else {
            return false;
        }
    }

    @Override
    public boolean areContentsTheSame(@NonNull GoodsEntity2 oldItem, @NonNull GoodsEntity2 newItem) {
        if (oldItem.getName().equals(newItem.getName()) &&
                oldItem.getImgUrl().equals(newItem.getImgUrl()) &&
                oldItem.isWish() == newItem.isWish()){
            return true;
        }else {
            return false;
        }
    }

    @Nullable
    @Override
    public Object getChangePayload(@NonNull GoodsEntity2 oldItem, @NonNull GoodsEntity2 newItem) {
        // A null payload means a changed item is rebound in full rather than through a partial
        // update.
        return null;
    }
}
