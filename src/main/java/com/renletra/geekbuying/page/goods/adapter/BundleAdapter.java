/*
 * Shows bundled goods as cards with a struck-through regular price, the bundle price, a plus
 * marker between items and a selection checkbox. Each checkbox change adds or removes the good's
 * id in selectedIds. The whole list is then handed to the listener, and the changed id and its
 * direction are recorded. Tapping a card's image opens the goods detail screen.
 */
package com.renletra.geekbuying.page.goods.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.BundleGoodsEntity;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.util.ImageUrlUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BundleAdapter extends RecyclerBaseAdapter<BundleGoodsEntity> {

    /**
     * Ids are kept in check order. The same list instance is passed on every listener call, so a
     * listener holding it sees later changes.
     */
    private List<Integer> selectedIds = new ArrayList<>();
    /**
     * Only written when a listener is registered, together with lastChangedSelected.
     */
    private int lastChangedId;
    private boolean lastChangedSelected;
    /**
     * Controls the plus marker; nothing in this class assigns it.
     */
    private int itemCount;

    private SelectionChangeListener selectListener;

    public interface SelectionChangeListener {
        void onSelectionChanged(List<Integer> ids);
    }

    @Override
    protected void convert(ViewHolder holder, BundleGoodsEntity entity, int position) {
        if (entity == null) return;
        ImageView ivGoods = holder.getView(R.id.img_goods);
        ImageLoader2.getInstance().loadImage(getContext(), ImageUrlUtils.formatUrl(entity.getImgUrl()), ivGoods);

        TextView tvPrice = holder.getView(R.id.tv_price);
        tvPrice.setText(entity.getPriceDisplay());
        // setFlags replaces all paint flags with strike-through alone, which drops anti-aliasing,
        // so the next line turns it back on.
        tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvPrice.getPaint().setAntiAlias(true);

        holder.setText(R.id.tv_reprice, entity.getBundlePriceDisplay());
        //设置加号标记
        ImageView ivAdd = holder.getView(R.id.iv_add);
        // Every item before the last shows "+": with itemCount 3, positions 0 and 1 show it and
        // position 2 hides it; with itemCount 0 or 1 it is hidden everywhere.
        if (position < itemCount - 1) {
            ivAdd.setVisibility(View.VISIBLE);
        } else {
            ivAdd.setVisibility(View.GONE);
        }
        //设置商品图片跳转到商品详情
        holder.getView(R.id.img_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailsActivity.start(getContext(), entity.getId(), false);
            }
        });

        CheckBox cb = holder.getView(R.id.cb_select_goods);
        // A new listener is attached on each bind and captures the entity bound at that moment.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                buttonView.setChecked(isChecked);
                if (isChecked) {
                    // Appends without a membership check, so an id checked twice is stored twice.
                    selectedIds.add(entity.getId());
                    if (selectListener != null) {
                        selectListener.onSelectionChanged(selectedIds);
                        lastChangedId = entity.getId();
                        lastChangedSelected = true;
                    }
                } else {
                    int id = entity.getId();
                    // Removes every occurrence of the id, so duplicates from repeated checks are
                    // cleared together.
                    for (Iterator<Integer> iter = selectedIds.iterator(); iter.hasNext(); ) {
                        int selectedId = iter.next();
                        if (selectedId == id) {
                            iter.remove();
                        }
                    }
                    if (selectListener != null) {
                        selectListener.onSelectionChanged(selectedIds);
                        lastChangedId = entity.getId();
                        lastChangedSelected = false;
                    }
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_bundle_goods, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Gives the base class a null context and null data; getContext() in convert and
     * onCreateViewHolder reads whatever the base holds.
     */
    protected BundleAdapter() {
        super(null, null);
    }

    public void setSelectionChangeListener(SelectionChangeListener selectListener) {
        this.selectListener = selectListener;
    }
}
