/*
 * Backs a swipe-menu RecyclerView of shopping cart rows that all live in one list, which the
 * adapter both renders and edits in place. getItemViewType turns each entity's goodsState into a
 * layout: warehouse headers, goods rows and an invalid-section header, with separate first-row
 * layouts when a header sits at position 0. onBindViewHolder then hands each row to its binder.
 * Each entity carries two selection flags, isSelected for checkout and isEditSelect for edit mode,
 * and editMode decides which one checkboxes show and change. In normal mode, taps are reported
 * through CartActionListener and not applied here, while edit mode changes flags locally and
 * redraws; because click handlers and the last-row bind use actionListener without a null check,
 * setActionListener has to be called before those run. The removal helpers then tidy the list by
 * dropping children of removed goods, headers left with no goods and a trailing invalid header.
 */
package com.renletra.geekbuying.page.goodscart.adapter;

import lib.base.common.util.CollectionUtils;
import lib.base.common.util.ToastUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.CartEntity;
import com.renletra.geekbuying.entities.response.CartBundleEntity;
import com.renletra.geekbuying.entities.response.CartChangeEntity;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.util.MoreTouchUtil;
import com.renletra.geekbuying.util.ImageUrlUtils;
import com.renletra.geekbuying.util.LabelUtil;
import com.renletra.geekbuying.widget.AmountView;
import com.renletra.geekbuying.widget.swiperecycleview.com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter responsible for rendering the shopping cart view. It supports
 * warehouse header rows, goods rows and invalid product rows. It also exposes
 * several helpers to update selection state, edit mode and to compute totals.
 */
public class CartAdapter extends SwipeMenuAdapter<ViewHolder> {

    /**
     * Used to inflate layouts, read resources, show toasts and open the goods detail screen.
     */
    private Context context;
    /**
     * Holds the list reference passed in (the constructor does not copy it), so every removal or
     * flag change here also shows up in the caller's list.
     */
    private List<CartEntity> entities;

    /**
     * Chooses whether checkboxes read and write isEditSelect (true) or isSelected (false), and
     * whether taps are handled locally or reported.
     */
    private boolean editMode;
    /**
     * Dereferenced without a null check in click handlers and in onBindViewHolder, so it must be
     * set before rows can be tapped or bound in edit mode.
     */
    private CartActionListener actionListener;

    public CartAdapter(@NonNull Context mContext, @NonNull List<CartEntity> goodsList) {
        this.context = mContext;
        this.entities = goodsList;
    }

    /**
     * Removes {@code groupNum} items starting at {@code startIndex}. When a single
     * item is removed (groupNum == 1), the items whose parent is that item are removed too.
     *
     * @param startIndex index of the first element to remove
     * @param groupNum   number of items to remove
     */
    private void removeGroup(int startIndex, int groupNum) {
        // Bad input is ignored quietly: an empty list or an out-of-range group leaves the list
        // unchanged and sends no notification.
        if (CollectionUtils.isEmpty(entities)) {
            return;
        }
        // The whole group must fit, e.g. with 5 rows, startIndex 4 and groupNum 2 give 6 > 5, so
        // nothing is removed.
        if (startIndex <= -1 || startIndex >= entities.size() || startIndex+groupNum > entities.size()) {
            return;
        }
        // Walks backwards so that each removal does not shift the indices still to be visited;
        // startIndex 4 with groupNum 2 removes index 5 and then index 4.
        for (int i = startIndex + groupNum - 1; i >= startIndex; i--) {
            String id = entities.get(i).getId();
            // Children are swept only for single-row removal; the inner scan runs from the end
            // down to i+1, so removing row j never moves row i. In the two-row header-plus-goods
            // case, rows whose parent is the removed goods stay in the list.
            if (groupNum == 1) {
                for (int j = entities.size() - 1; j > i; j--) {
                    if (entities.get(j).getParent() != null) {
                        if (entities.get(j).getParent().getId().equals(id)) {
                            entities.remove(j);
                        }
                    }
                }
            }
            entities.remove(i);
        }
        // A removal can leave the invalid-section header as the last row, which is then dropped
        // before the redraw.
        removeTrailingInvalid();
        notifyDataSetChanged();
    }

    /**
     * 是否所有的商品都选中
     */
    private boolean isAllEditSelected() {
        // Counts only goodsState 0 rows, so headers and other rows never block the result; an
        // empty list gives true.
        for (CartEntity entity : entities) {
            if (entity.getGoodsState() == 0 && !entity.isEditSelect()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Selects every goods belonging to the warehouse starting at
     * {@code lastWareHouseIndex+1}; in edit mode the edit selection is set instead.
     *
     * @param wareHouse          warehouse code
     * @param lastWareHouseIndex index of the warehouse header
     */
    private void selectSameWareHouseAfter(String wareHouse, int lastWareHouseIndex) {
        // Scans to the end of the list without stopping at the next header, so any later row with
        // the same warehouse code is flagged, header rows included. Flags are set but no redraw is
        // requested; callers notify afterwards.
        final int cartSize = getItemCount();
        for (int i = lastWareHouseIndex + 1; i < cartSize; i++) {
            CartEntity cartEntity = getEntities().get(i);
            if (cartEntity == null) {
                continue;
            }
            if (editMode) {
                if (cartEntity.getWareHouseCode().equals(wareHouse)) {
                    cartEntity.setEditSelect(true);
                }
            } else {
                if (cartEntity.getWareHouseCode().equals(wareHouse)) {
                    cartEntity.setSelected(true);
                }
            }
        }
    }

    /**
     * Deselects every goods that doesn't belong to {@code lastTagWareHouse}.
     */
    private void deselectOtherWareHouses(String lastTagWareHouse) {
        // Keeps checkout selection to one warehouse: every row of any other warehouse loses
        // isSelected. The edit flag is left alone whatever editMode is.
        final int cartSize = getItemCount();
        for (int i = 0; i < cartSize; i++) {
            CartEntity cartEntity = getEntities().get(i);
            if (null == cartEntity) {
                continue;
            }
            if (!cartEntity.getWareHouseCode().equals(lastTagWareHouse)) {
                cartEntity.setSelected(false);
            }
        }
    }

    /**
     * Deselects every goods that belongs to {@code wareHouse} after {@code lastWareHouseIndex}.
     */
    private void deselectWareHouseAfter(String wareHouse, int lastWareHouseIndex) {
        // Counterpart of selectSameWareHouseAfter: it clears the flag chosen by editMode on every
        // later row with this code and requests no redraw.
        final int cartSize = getItemCount();
        for (int i = lastWareHouseIndex + 1; i < cartSize; i++) {
            CartEntity cartEntity = getEntities().get(i);
            if (null == cartEntity) {
                continue;
            }
            if (!cartEntity.getWareHouseCode().equals(wareHouse)) {
                continue;
            }
            if (editMode) {
                cartEntity.setEditSelect(false);
            } else {
                cartEntity.setSelected(false);
            }
        }
    }

    /**
     * Binds a goods row (main product, bundle or gift).
     */
    private void bindGoodsItem(ViewHolder holder, CartEntity entity, int position) {
        CheckBox cbSelect = holder.getView(R.id.cb_select_goods);
        ImageView ivCover = holder.getView(R.id.iv_goods);
        TextView tvName = holder.getView(R.id.tv_goods_title);
        TextView tvPrice = holder.getView(R.id.tv_goods_price);
        TextView tvCount = holder.getView(R.id.tv_count);
        AmountView amountView = holder.getView(R.id.amount_view);
        TextView tvError = holder.getView(R.id.tv_error);
        // Views are recycled, so the error line is shown first and hidden in the default case;
        // both steps are needed to reset a holder that last showed another row.
        tvError.setVisibility(View.VISIBLE);
        // States 1, 2 and 3 choose the stock-notice, arrival-notice and sold-out texts; these same
        // three states make a row unselectable below.
        switch (entity.getState()) {
            case 1:
                tvError.setText(R.string.stock_notice);
                break;
            case 2:
                tvError.setText(R.string.arrival_notice);
                break;
            case 3:
                tvError.setText(R.string.sold_out);
                break;
            default:
                tvError.setVisibility(View.GONE);
                break;
        }
        //点击打开商品详情
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailsActivity.start(context, entity.getProductId(), false);
            }
        };
        holder.getView(R.id.rl_goods_pic).setOnClickListener(clickListener);
        holder.getView(R.id.tv_goods_title).setOnClickListener(clickListener);
        holder.getView(R.id.tv_goods_price).setOnClickListener(clickListener);
        // The row gets an empty listener so that a tap on its background does nothing and does not
        // open the detail screen.
        holder.getView(R.id.rl_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consumes clicks on the row itself
            }
        });
        // Gifts copy their parent's checkout flag on every bind, so the model changes during
        // binding and gifts follow the main goods without their own checkbox.
        if (!CollectionUtils.isEmpty(entity.getChild())) {
            for (CartEntity cartEntity : entity.getChild()) {
                if (cartEntity.isGift()) {
                    cartEntity.setSelected(entity.isSelected());
                }
            }
        }
        /*------ 初始化CheckBox状态 begin -----*/
        if ((entity.getState() == 3 || entity.getState() == 1 || entity.getState() == 2 || entity.isInvalid() || entity.isGift()) && !editMode) {//失效、无货、到货通知、无效商品
            cbSelect.setVisibility(View.INVISIBLE);
            if (!entity.isGift()) {
                tvPrice.setTextColor(context.getResources().getColor(R.color.text_color_fourth_level));
                tvName.setTextColor(context.getResources().getColor(R.color.text_color_third_level));
            }
            amountView.setVisibility(View.GONE);
            MoreTouchUtil.resetTouchArea(cbSelect);
        } else if (entity.getState() == 3 || entity.getState() == 1 || entity.getState() == 2 || entity.isInvalid() || entity.isGift()) {//失效子类
            MoreTouchUtil.expandTouchArea(cbSelect, 15, 15, 15, 15);
            cbSelect.setVisibility(View.VISIBLE);
            if (!entity.isGift()) {
                tvPrice.setTextColor(context.getResources().getColor(R.color.text_color_fourth_level));
                tvName.setTextColor(context.getResources().getColor(R.color.text_color_third_level));
            }
            amountView.setVisibility(View.GONE);
        } else {//显示
            MoreTouchUtil.expandTouchArea(cbSelect, 15, 15, 15, 15);
            cbSelect.setVisibility(View.VISIBLE);
            tvPrice.setTextColor(context.getResources().getColor(R.color.text_color_price_or_note));
            tvName.setTextColor(context.getResources().getColor(R.color.text_color_first_level));
            amountView.setVisibility(View.VISIBLE);
        }
        // The checkbox shows the flag for the current mode, so setEditMode only has to redraw.
        if (editMode) {//编辑模式
            cbSelect.setChecked(entity.isEditSelect());
        } else {
            cbSelect.setChecked(entity.isSelected());
        }
        // init values
        ImageLoader2.getInstance().loadImage(context, ImageUrlUtils.formatUrl(entity.getImgUrl()), ivCover);
        // Bundle and gift names get a pill-shaped label: the text begins with two spaces and the
        // first one is covered by an ImageSpan.
        if (entity.isBundle() || entity.isGift()) {
            String typeStr = context.getString(R.string.accessory);
            if (entity.isGift()) {
                typeStr = context.getString(R.string.gift);
            }
            final String label = typeStr;
            SpannableString spannableString = new SpannableString("  " + entity.getName());
            Drawable drawable = context.getResources().getDrawable(R.drawable.circle_accessory_cart);
            Paint tmpP = new Paint();
            tmpP.setTextSize(context.getResources().getDimension(R.dimen.text_size_third_level));
            // The label is measured at the same text size used to draw it, so the drawable is
            // label width plus padding wide; with a 40px label and 12px padding it is 52px wide
            // and the text starts at x + 6.
            int labelPendingLength = Math.round(tmpP.measureText(label));//label占用长度
            final int pendingPx = labelPendingLength;
            final int bottomPx = (int) context.getResources().getDimension(R.dimen.cart_accessory_bottom);
            final int pendingPxOther = (int) context.getResources().getDimension(R.dimen.cart_accessory_pending);
            final int topPx = (int) context.getResources().getDimension(R.dimen.cart_accessory_top);
            // Unavailable or invalid rows use the other drawable for the pill.
            if (entity.getState() == 1 || entity.getState() == 2 || entity.getState() == 3 || entity.isInvalid()) {
                drawable = context.getResources().getDrawable(R.drawable.circle_unaccessory_cart);
            }
            drawable.setBounds(0, 0, pendingPxOther + pendingPx, bottomPx);
            ImageSpan imageSpan = new ImageSpan(drawable) {
                @Override
                public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
                    // The drawable is drawn first and then the label text in white on top of it,
                    // offset by half the padding and raised by topPx from the baseline.
                    super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                    paint.setColor(Color.WHITE);
                    paint.setTextSize(context.getResources().getDimension(R.dimen.text_size_third_level));
                    canvas.drawText(label, x + pendingPxOther / 2, y - topPx, paint);
                }
            };
            // The span covers only index 0, the first of the two spaces, so the second space
            // separates the pill from the name.
            spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvName.setText(spannableString);
            tvName.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tvName.setText(entity.getName());
        }
        if (entity.isGift()) {
            tvPrice.setText(entity.getPriceDisplay());
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText("x" + entity.getQty());
        } else {
            tvPrice.setText(entity.getPriceDisplay());
            tvCount.setVisibility(View.GONE);
        }
        // A maxBuyQty of -1 is treated as a cap of 999. If the stored maximum is below the current
        // quantity, the cap is raised to that quantity so the value shown stays in range, e.g. max
        // 3 with qty 5 gives max 5.
        if (entity.getMaxBuyQty() == -1) {
            amountView.setMaxValue(999);
        } else if (entity.getMaxBuyQty() >= entity.getQty()) {
            amountView.setMaxValue(entity.getMaxBuyQty());
        } else {
            amountView.setMaxValue(entity.getQty());
        }
        // Minimum and maximum are set before the current value, so the current value is checked
        // against this row's limits and not those of the row the holder showed before.
        amountView.setMinValue(1);
        amountView.setCurrentValue(entity.getQty());
        amountView.setOnChangeListener(new AmountView.ValueChangeListener() {
            @Override
            public void onValueChanged(int curValue) {
                // Reports the position captured when the row was bound; the quantity is not
                // written to the model here.
                actionListener.onQuantityChanged(entity, curValue, position);
            }
        });
        // Only bundle rows register a listener for hitting the maximum; it explains why the
        // quantity cannot go higher.
        if (entity.isBundle()) {
            amountView.setMaxNumListener(() -> {
                showBundleLimitToast(entity);
            });
        }
        // The CheckBox has already toggled when onClick runs, so isChecked() is the new state.
        // Edit mode writes it and redraws everything so warehouse headers and the all-selected
        // state update; normal mode only reports it, and the model changes only if the listener
        // calls back in.
        cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    entity.setEditSelect(cbSelect.isChecked());
                    notifyDataSetChanged();
                } else {
                    actionListener.onGoodsChecked(entity, cbSelect.isChecked(), position);
                }
            }
        });
        // The label strip is shown first and then hidden as needed. Label 6 shows a formatted
        // labelOff value when it is non-zero; label 30 hides the strip and shows iv_app_only;
        // other non-zero labels use LabelUtil text when it is not empty; label 0 hides both views.
        RelativeLayout rlFlashLayout = (RelativeLayout) holder.getView(R.id.rl_flash_layout);
        rlFlashLayout.setVisibility(View.VISIBLE);
        if (entity.getLabel() != 0) {
            holder.getView(R.id.iv_app_only).setVisibility(View.GONE);
            if (entity.getLabel() == 6) {
                if (entity.getLabelOff() != 0) {
                    holder.setText(R.id.label, String.format(context.getResources().getString(R.string.off_lable),
                            entity.getLabelOff()));
                } else {
                    rlFlashLayout.setVisibility(View.GONE);
                }
            } else if (entity.getLabel() == 30) {
                rlFlashLayout.setVisibility(View.GONE);
                holder.getView(R.id.iv_app_only).setVisibility(View.VISIBLE);
            } else {
                if (!TextUtils.isEmpty(LabelUtil.getLabelText(entity.getLabel()))) {
                    holder.setText(R.id.label, LabelUtil.getLabelText(entity.getLabel()));
                } else {
                    rlFlashLayout.setVisibility(View.GONE);
                }
            }
        } else {
            holder.getView(R.id.iv_app_only).setVisibility(View.GONE);
            rlFlashLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a warehouse header row.
     */
    private void bindWareHouseItem(ViewHolder holder, CartEntity entity, int position) {
        TextView tvWareHouseInfo = holder.getView(R.id.tv_warehouse);
        CheckBox cbSelectWarehouse = holder.getView(R.id.cb_select_ware);
        LinearLayout llWarehouse = holder.getView(R.id.ll_warehouse);

        // Enlarges the checkbox touch area by 10 on each side.
        MoreTouchUtil.expandTouchArea(cbSelectWarehouse, 10, 10, 10, 10);
        tvWareHouseInfo.setText(entity.getWareHouseCode());
        // isWareHouseChecked also writes the header's own flag, so binding keeps the header in
        // step with its goods.
        cbSelectWarehouse.setChecked(isWareHouseChecked(entity, position));

        llWarehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole header row is clickable, so the checkbox is toggled by hand first and
                // its new state is then read as the requested selection.
                cbSelectWarehouse.setChecked(!cbSelectWarehouse.isChecked());
                if (editMode) {
                    if (!cbSelectWarehouse.isChecked()) {
                        deselectWareHouseAfter(entity.getWareHouseCode(), position);
                    } else {
                        selectSameWareHouseAfter(entity.getWareHouseCode(), position);
                    }
                    notifyDataSetChanged();
                } else {
                    actionListener.onWareHouseChecked(entity.getWareHouseCode(), cbSelectWarehouse.isChecked(), position);
                }
            }
        });
    }

    /**
     * Redraws every row so each checkbox switches to the other flag and quantity controls appear
     * or hide.
     */
    public void setEditMode(boolean isShow) {
        editMode = isShow;
        notifyDataSetChanged();
    }

    public void setActionListener(CartActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Notifies removal of the full range before clearing. Because the list is shared, the caller's
     * list is emptied too.
     */
    public void clearAll() {
        if (CollectionUtils.isEmpty(entities)) {
            return;
        }
        notifyItemRangeRemoved(0, entities.size());
        entities.clear();
        notifyItemRangeChanged(0, entities.size());
    }

    /**
     * 移除group或仓库头部
     */
    public void removeGroupAt(int position) {
        // 参数合法性判定
        if (CollectionUtils.isEmpty(entities)) {
            return;
        }
        if (position <= -1 || position >= entities.size()) {
            return;
        }
        CartEntity groupEntity = entities.get(position);
        // A goods row directly below a header (goodsState 1) may be the header's only row.
        // Example: [H(A), G1(A), G2(A)] with position 1 removes only G1; [H(A), G1(A), H(B)] with
        // position 1 calls removeGroup(0, 2) and removes H(A) and G1. Rows further down a
        // warehouse are removed alone.
        if (position > 0 && entities.get(position - 1).getGoodsState() == 1) {// 准备移除仓库头部
            if (position + 1 < entities.size()) {
                if (groupEntity.getWareHouseCode().equals(entities.get(position + 1).getWareHouseCode())) {
                    removeGroup(position, 1);
                } else {//后面没有两个相同 连仓库的头一起删除
                    removeGroup(position - 1, 2);
                }
            } else {  //最后一个item删除，连仓库头一并删去
                removeGroup(position - 1, 2);
            }
        } else {
            removeGroup(position, 1);
        }
    }

    /**
     * Nothing happens if the adapter has no list. A null or empty input clears the current list
     * and keeps it, so the caller's old list is emptied; a non-empty input replaces the reference.
     */
    public void setEntities(List<CartEntity> entities) {
        if (this.entities == null) {
            return;
        }
        if (entities == null || entities.isEmpty()) {
            clearAll();
        } else {
            this.entities = entities;
            notifyDataSetChanged();
        }
    }

    /**
     * 全选或者取消全选
     */
    public void setAllEditSelected(boolean isAll) {
        // Sets the edit flag on every row, headers and the invalid header included, and not only
        // goods rows.
        final int cartSize = getItemCount();
        for (int i = 0; i < cartSize; i++) {
            getEntities().get(i).setEditSelect(isAll);
        }
        notifyDataSetChanged();
    }

    /**
     * Callbacks for user actions on the cart rows.
     */
    public interface CartActionListener {
        /**
         * Called after the last row is bound in edit mode, with whether every goodsState 0 row is
         * edit-selected.
         */
        void onAllEditSelectChanged(boolean isAll);

        /**
         * Fired by the clear-all button on the invalid-section header.
         */
        void onClearAll();

        /**
         * Fired in normal mode with the checkbox's new state; the adapter does not change
         * isSelected itself.
         */
        void onGoodsChecked(CartEntity entity, boolean check, int position);

        /**
         * Fired in normal mode from a header tap with the warehouse code and its new state.
         */
        void onWareHouseChecked(String wareHouse, boolean check, int position);

        /**
         * Fired with the new value from the quantity control; the model quantity is not updated
         * before this call.
         */
        void onQuantityChanged(CartEntity entity, int quantity, int position);
    }

    /**
     * Applies the bundle and gift quantities of a cart change to the local entries.
     *
     * @param entity
     * @param position
     */
    public void applyCartChange(CartChangeEntity entity, int position) {
        // With no bundles or gifts in the change, only the changed row is refreshed; otherwise
        // local rows are matched by id and the whole list is redrawn.
        List<CartBundleEntity> bundleProducts = entity.getBundleProducts(); //配件
        List<CartBundleEntity> gifts = entity.getGifts();
        if (CollectionUtils.isEmpty(bundleProducts) && CollectionUtils.isEmpty(gifts)) {
            notifyItemsChanged(position, 1);
        } else {//显示到cart，镶配件、赠品
            if (!CollectionUtils.isEmpty(bundleProducts)) {
                for (CartBundleEntity bundleEntity : bundleProducts) {
                    for (CartEntity localEntity : entities) {
                        if (bundleEntity.getId().equals(localEntity.getId())) {
                            // A bundle's cap is its own maximum limited by the main goods
                            // quantity, e.g. bundle max 10 with main qty 3 gives 3, so accessories
                            // never exceed the main goods.
                            localEntity.setMaxBuyQty(Math.min(bundleEntity.getMaxQty(), entity.getQty()));
                            localEntity.setQty(bundleEntity.getQty());
                        }
                    }
                }
            }
            if (!CollectionUtils.isEmpty(gifts)) {
                for (CartBundleEntity giftEntity : gifts) {
                    for (CartEntity localEntity : entities) {
                        if (giftEntity.getId().equals(localEntity.getId())) {
                            // Gifts take the server maximum as is, with no cap from the main goods
                            // quantity.
                            localEntity.setMaxBuyQty(giftEntity.getMaxQty());
                            localEntity.setQty(giftEntity.getQty());
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setItemSelected(int groupPos, boolean isSelected) {
        if (CollectionUtils.isEmpty(entities)) {
            return;
        }
        if (groupPos <= -1 || groupPos >= entities.size()) {
            return;
        }
        // Selecting clears every other warehouse and, for a bundle, selects its parent too;
        // deselecting clears the bundle children. Gifts are not handled here, because
        // bindGoodsItem copies the parent's flag onto them at bind time.
        CartEntity baseEntity = entities.get(groupPos);
        baseEntity.setSelected(isSelected);
        if (isSelected) {
            deselectOtherWareHouses(entities.get(groupPos).getWareHouseCode());
            if (baseEntity.getParent() != null && baseEntity.isBundle()) {
                baseEntity.getParent().setSelected(true);
            }
        } else {
            if (!CollectionUtils.isEmpty(baseEntity.getChild())) {
                for (CartEntity childEntity : baseEntity.getChild()) {
                    if (childEntity.isBundle()) {
                        childEntity.setSelected(false);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public void selectItem(int groupPos, boolean isSelected) {
        if (CollectionUtils.isEmpty(entities)) {
            return;
        }
        if (groupPos <= -1 || groupPos >= entities.size()) {
            return;
        }
        // Sets one flag and refreshes one row, with none of the warehouse or parent and child
        // rules of setItemSelected.
        entities.get(groupPos).setSelected(isSelected);
        notifyItemsChanged(groupPos, 1);
    }

    public void updateQuantity(int position, int quantity, CartChangeEntity entity) {
        if (CollectionUtils.isEmpty(entities)) {
            return;
        }
        if (position <= -1 || position >= entities.size()) {
            return;
        }
        // The local quantity is written first; applyCartChange then caps bundles with the change
        // entity's own qty.
        entities.get(position).setQty(quantity);
        applyCartChange(entity, position);
    }

    public void notifyItemsChanged(@IntRange(from = 0L) int positionStart, @IntRange(from = 0L) int itemCount) {
        notifyItemRangeChanged(positionStart, itemCount);
    }

    public void selectWareHouse(int position, boolean isSelected) {
        if (CollectionUtils.isEmpty(entities)) {
            return;
        }
        if (position <= -1 || position >= entities.size()) {
            return;
        }
        // The position is read as a header row. Selecting clears isSelected in other warehouses
        // and then sets the flag chosen by editMode on later rows with this code; deselecting
        // clears that flag only.
        String wareHouse = entities.get(position).getWareHouseCode();
        if (isSelected) {
            deselectOtherWareHouses(wareHouse);
            selectSameWareHouseAfter(wareHouse, position);
        } else {
            deselectWareHouseAfter(wareHouse, position);
        }
        notifyDataSetChanged();
    }

    /**
     {@inheritDoc}
     */
    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // Types 2 and 10 use invalid-section layouts, 1 and 9 warehouse layouts, and 0 and 3 the
        // goods layout; any other type returns null.
        View view = null;
        if (viewType == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.item_cart_invalid_layout, parent, false);
        } else if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_cart_ware_layout, parent, false);
        } else if (viewType == 10) {
            view = LayoutInflater.from(context).inflate(R.layout.item_cart_invalid_layout_first, parent, false);
        } else if (viewType == 9) {
            view = LayoutInflater.from(context).inflate(R.layout.item_cart_ware_layout_first, parent, false);
        } else if (viewType == 0 || viewType == 3) {
            view = LayoutInflater.from(context).inflate(R.layout.item_goodscart_layout, parent, false);
        }
        return view;
    }

    @Override
    public ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new ViewHolder(realContentView);
    }

    @Override
    public int getItemCount() {
        return null == entities ? 0 : entities.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list getItemCount is 0, so this branch does not run during normal layout.
        if (CollectionUtils.isEmpty(getEntities())) {
            return 1;
        }
        int type = getEntities().get(position).getGoodsState();
        // A header or invalid header at position 0 gets a separate type (9 or 10) so it can use a
        // first-row layout; onBindViewHolder binds these the same way as 1 and 2.
        if (type == 1 && position == 0) {
            return 9;
        }
        if (type == 2 && position == 0) {
            return 10;
        }
        return type;
    }

    /**
     * Drops the currently selected entities and their sub-items (gifts and
     * accessories). Warehouse headers that end up empty are removed too.
     */
    public void removeSelectedItems() {
        // Holds the id of the last removed main goods (not a bundle or gift), so later rows whose
        // parent has that id are dropped even if they were not edit-selected. This depends on
        // children coming after their parent and before the next selected main goods.
        String parentId = "";
        // Removing through the iterator avoids a ConcurrentModificationException while the loop
        // runs.
        Iterator<CartEntity> iterator = entities.iterator();
        while (iterator.hasNext()) {
            CartEntity item = iterator.next();
            if (item.isEditSelect()) {
                if (!item.isBundle() && !item.isGift()) {
                    parentId = item.getId();
                }
                iterator.remove();
            } else {
                if (item.getParent() != null) {
                    if (parentId.equals(item.getParent().getId())) {
                        iterator.remove();
                    }
                }
            }
        }
        // Stranded headers are removed before the trailing invalid header is checked, so the check
        // sees the list as it will finally be.
        removeStrandedWareHouseHeaders();
        removeTrailingInvalid();
        notifyDataSetChanged();
    }

    /**
     * When the list ends with an invalid header we remove it to avoid a
     * dangling header at the bottom.
     */
    private void removeTrailingInvalid() {
        if (CollectionUtils.isEmpty(entities)) {
            return;
        }
        // Only the final row is checked, and at most one row is removed.
        CartEntity endOfList = entities.get(entities.size() - 1);
        if (endOfList.getGoodsState() == 2) {
            entities.remove(entities.size() - 1);
        }
    }

    /**
     * Walks the list and removes warehouse headers that don't have any
     * following goods of the same warehouse.
     */
    private void removeStrandedWareHouseHeaders() {
        //检测item后一个是否还有不能是仓库头  最后一个item是的话也删除
        for (int k = entities.size() - 1; k >= 0; k--) {
            // Walks backwards so removals do not shift rows not yet checked. A header is removed
            // if it is last or the next row has another warehouse code, e.g. [H(A), H(B), G(B)]
            // loses H(A).
            CartEntity cartEntity = entities.get(k);
            if (cartEntity.getGoodsState() == 1) {
                if (k == entities.size() - 1) {
                    entities.remove(k);
                } else if (!cartEntity.getWareHouseCode().equals(entities.get(k + 1).getWareHouseCode())) {
                    entities.remove(k);
                }
            }
        }
    }

    /**
     * Checks whether all goods following the warehouse header {@code entity} in the
     * same warehouse are selected (edit-selected in edit mode) and syncs the
     * header's own state.
     */
    private boolean isWareHouseChecked(CartEntity entity, int position) {
        // Stops at the first row with another warehouse code, so only this warehouse's run counts;
        // a header with no goods after it is reported as checked.
        final int cartSize = getItemCount();
        for (int i = position + 1; i < cartSize; i++) {
            CartEntity cartEntity = getEntities().get(i);
            if (null == cartEntity) {
                continue;
            }
            if (!cartEntity.getWareHouseCode().equals(entity.getWareHouseCode())) { //走到下一个仓库
                break;
            }
            if (editMode) {
                if (!cartEntity.isEditSelect()) {
                    entity.setEditSelect(false);
                    return false;
                }
            } else {
                if (!cartEntity.isSelected()) {
                    entity.setSelected(false);
                    return false;
                }
            }
        }
        // The header's own flag is set to match the result, so later loops that do not skip
        // headers see the same state as the checkbox.
        if (editMode) {
            entity.setEditSelect(true);
        } else {
            entity.setSelected(true);
        }
        return true;
    }

    /**
     * 商品超出的数量
     */
    private void showBundleLimitToast(CartEntity entity) {
        //配件商品不能超过主商品数量，超过不能操作
        if (entity.getParent().getQty() > entity.getMaxBuyQty()) {
            // If the main goods quantity exceeds the bundle's cap, the message shows how many are
            // left; otherwise a general bundle-maximum message is shown.
            ToastUtils.show(String.format(context.getResources().getString(
                    R.string.pcs_left), entity.getMaxBuyQty()));
        } else {
            ToastUtils.show(context.getResources().getString(R.string.bundle_max));
        }
    }

    /**
     * Validates that the user can checkout with the current selection. When no
     * goods are selected or quantities exceed the stock a toast is shown.
     *
     * @return true when checkout can continue.
     */
    public boolean validateCheckout() {
        if (CollectionUtils.isEmpty(entities)) {
            return false;
        }
        boolean selected = false;
        boolean illegal = false;
        int selectCount = 0;
        int maxBuyQty = 0;
        for (CartEntity cartEntity : entities) {
            // Header rows and rows in states 1 to 3 are skipped, so they never count as selected
            // or as over the limit.
            if (cartEntity.getGoodsState() == 1) {
                continue;
            }
            if (cartEntity.getState() == 1 ||
                    cartEntity.getState() == 2 ||
                    cartEntity.getState() == 3) {
                continue;
            }
            if (cartEntity.isSelected()) {
                selectCount++;
                if (cartEntity.getGoodsState() == 0) {
                    // Only goodsState 0 rows that are not gifts are checked against maxBuyQty;
                    // maxBuyQty keeps the cap of the last row found over its limit.
                    if (cartEntity.getQty() > cartEntity.getMaxBuyQty() && !cartEntity.isGift()) {
                        illegal = true;
                        maxBuyQty = cartEntity.getMaxBuyQty();
                    }
                }
                selected = true;
            }
        }
        if (illegal) {
            // The message with a number is used only when exactly one row is selected; with more
            // rows a general message is shown.
            if (selectCount == 1) {
                ToastUtils.show(String.format(context.getString(R.string.cart_checkout_error), maxBuyQty));
            } else {
                ToastUtils.show(context.getString(R.string.cart_checkout_error_more));
            }
            return false;
        }
        // A toast is shown when nothing is selected; the method returns selected in either case.
        if (!selected) {
            ToastUtils.show(context.getString(R.string.cart_checkout_invalid));
        }
        return selected;
    }

    /**
     {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (CollectionUtils.isEmpty(entities)) {
            return;
        }
        CartEntity foreItem = entities.get(position);
        if (foreItem == null) {
            return;
        }
        // Types 9 and 10 bind like 1 and 2, so the first-row variants differ only in layout.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
            case 3:
                bindGoodsItem(holder, foreItem, position);
                break;
            case 1:
            case 9:
                bindWareHouseItem(holder, foreItem, position);
                break;
            case 2:
            case 10:
                // The invalid-section header only wires its clear-all button.
                holder.getView(R.id.tv_clear_all).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.onClearAll();
                    }
                });
                break;
        }
        // The all-selected check runs only when the last row is bound, so it reports only after a
        // bind reaches the end of the list.
        if (position == entities.size() - 1 && editMode) {
            actionListener.onAllEditSelectChanged(isAllEditSelected());
        }
    }

    /**
     * 返回所有项
     */
    public List<CartEntity> getEntities() {
        // Returns the live list, so changes made by the caller affect the adapter directly.
        return entities;
    }

    /**
     * 返回编辑模式下要删除的id
     */
    public List<String> getSelectedIds() {
        // Only goodsState 0 rows with the edit flag are included, in list order, so headers never
        // appear.
        List<String> ids = new ArrayList<>();
        for (CartEntity entity : entities) {
            if (entity.getGoodsState() == 0 && entity.isEditSelect()) {
                ids.add(entity.getId());
            }
        }
        return ids;
    }

    public List<Integer> getSelectedProductIds() {
        // Same filter as getSelectedIds, but it collects product ids.
        List<Integer> ids = new ArrayList<>();
        for (CartEntity entity : entities) {
            if (entity.getGoodsState() == 0 && entity.isEditSelect()) {
                ids.add(entity.getProductId());
            }
        }
        return ids;
    }

    /**
     * 返回无效标题之后（不包含标题）的商品id，并将其设为编辑选中
     */
    public List<String> getIdsAfterInvalid() {
        List<String> stringList = new ArrayList<>();
        boolean isChanged = false;
        // The flag is set after the row has been processed, so the invalid header itself is
        // skipped and every later row is returned and edit-selected whatever its state.
        for (CartEntity entity : entities) {
            if (isChanged) {
                stringList.add(entity.getId());
                entity.setEditSelect(true);
            }
            //修改entities这个list中标题的下面无效商品是被选中的
            if (entity.getGoodsState() == 2) {
                isChanged = true;
            }
        }
        return stringList;
    }

    /**
     * 返回已选中的商品数量（不含仓库头）
     */
    public int countSelected() {
        int count = 0;
        for (CartEntity entity : entities) {
            // Rows with goodsState 1 or 9 are skipped, and every other row with isSelected counts,
            // gifts and bundles included.
            if (entity.getGoodsState() != 1 && entity.getGoodsState() !=
                    9 && entity.isSelected()) {
                count++;
            }
        }
        return count;
    }
}
