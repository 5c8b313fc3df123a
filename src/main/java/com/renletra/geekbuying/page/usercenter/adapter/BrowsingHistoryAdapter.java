package com.renletra.geekbuying.page.usercenter.adapter;

import lib.core.common.log.LogUtil;
import lib.core.common.util.CollectionUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.GlideHelper.ImageLoader;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.BaseActivity;
import com.renletra.geekbuying.entities.db.HistoryEntity;
import com.renletra.geekbuying.entities.request.AddCartItem;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.page.usercenter.GoodsSimilarActivity;
import com.renletra.geekbuying.util.MoreTouchUtil;
import com.renletra.geekbuying.util.ImageUrlUtils;
import com.renletra.geekbuying.widget.swiperecycleview.com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List adapter for browsing history with swipe menus. In edit mode each row shows a checkbox in
 * place of its action area, and selection changes are reported through the SelectionListener.
 */
public class BrowsingHistoryAdapter extends SwipeMenuAdapter<ViewHolder> {

    private SelectionListener listener;
    private Context context;
    private List<HistoryEntity> historyList;
    /**
     * Cleared by nothing shown here; selectAll and isAllSelected set it back to true. While it is
     * true, binding any unselected row calls onNotAllSelected.
     */
    private boolean allSelected = true;
    private boolean editMode;

    public interface SelectionListener {
        void onAllSelected();

        void onNotAllSelected();

        void onAddToCart(AddCartItem item);
    }

    public BrowsingHistoryAdapter(@NonNull Context context, @NonNull List<HistoryEntity> historyList) {
        this.context = context;
        this.historyList = historyList;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // 这一步可以加载Item的布局，创建View。
        return LayoutInflater.from(context).inflate(R.layout.item_history_layout, parent, false);
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows, so the view never asks to bind a position in a
        // missing list.
        return CollectionUtil.isEmpty(historyList) ? 0 : historyList.size();
    }

    /**
     * Returns true for an empty list, since no item is found unselected. Throws if historyList is
     * null.
     */
    public boolean isAllSelected() {
        for (HistoryEntity item : historyList) {
            if (!item.isSelect()) return false;
        }
        allSelected = true;
        return true;
    }

    /**
     * 获取被选中商品的id列表
     */
    public List<Integer> getSelectedIds() {
        // Returns null rather than an empty list when there is no backing list, so callers must
        // check for null.
        if (historyList == null) return null;

        List<Integer> idList = new ArrayList<>();
        for (HistoryEntity entity : historyList) {
            if (entity.isSelect()) {
                idList.add(entity.getProductId());
            }
        }
        return idList;
    }

    /**
     * Returns the selected entities themselves, in list order, so changes to them show up in the
     * adapter.
     */
    public List<HistoryEntity> getSelectedItems() {
        if (historyList == null) return null;

        List<HistoryEntity> idList = new ArrayList<>();
        for (HistoryEntity entity : historyList) {
            if (entity.isSelect()) {
                idList.add(entity);
            }
        }
        return idList;
    }

    /**
     * 插入历史数据, 若待插入的数据为空则记录日志并忽略此操作,
     * 若已包含全部待插入的数据则直接忽略.
     *
     * @param appendList 插入的数据
     */
    public void appendItems(List<HistoryEntity> appendList) {
        // The size is read before the null check below, so a null historyList throws here instead
        // of returning quietly.
        int originSize = historyList.size();

        if (historyList == null) return;

        if (appendList == null || appendList.isEmpty()) {
            LogUtil.log("插入的数据集为空或长度小于等于零, 请检查你的数据集!");
            return;
        }
        // The whole append is skipped only if every incoming item is already present. If even one
        // is new, the full list is added, duplicates included.
        if (historyList.containsAll(appendList)) return;

        // The insert notification goes out before the data is added. Positions start at the old
        // end, e.g. an old size of 5 with 3 appended announces rows 5 to 7.
        notifyItemRangeInserted(originSize, appendList.size());
        historyList.addAll(appendList);
        // The second argument is passed as a count, so with a new size of 8 this covers rows 5
        // onward and runs past the end.
        notifyItemRangeChanged(originSize, historyList.size());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 这一步可以赋值，改变Item的内容。
        HistoryEntity entity = historyList.get(position);
        if (entity == null) return;

        TextView tvTime = holder.getView(R.id.tv_time);
        // The date header is shown only on the first row and wherever showTime differs from the
        // row above, case ignored. Rows are therefore expected to be grouped by time. If the
        // previous entity is null, the header's visibility is left as the recycled view had it.
        if (position >= 1) {
            HistoryEntity lastEntity = historyList.get(position - 1);
            if (lastEntity != null) {
                // Throws if showTime of the current row is null.
                if (entity.getShowTime().equalsIgnoreCase(lastEntity.getShowTime())) {
                    tvTime.setVisibility(View.GONE);
                } else {
                    tvTime.setVisibility(View.VISIBLE);
                    tvTime.setText(entity.getShowTime());
                }
            }
        } else {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(entity.getShowTime());
        }
        LinearLayout llItemRight = holder.getView(R.id.ll_item_right);
        ImageView ivGoods = holder.getView(R.id.iv_goods);
        TextView tvGoodsTitle = holder.getView(R.id.tv_goods_title);
        TextView tvGoodsPrice = holder.getView(R.id.tv_goods_price);

        ImageLoader.getInstance().loadImage(context, ImageUrlUtils.formatUrl(entity.getImgUrl()), ivGoods);
        tvGoodsTitle.setText(entity.getName());
        tvGoodsPrice.setText(entity.getPrice());

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be a BaseActivity, or this cast fails when the row is tapped.
                GoodsDetailsActivity.start((BaseActivity) context, entity.getProductId(), false);
            }
        };
        ivGoods.setOnClickListener(onClickListener);
        tvGoodsTitle.setOnClickListener(onClickListener);
        tvGoodsPrice.setOnClickListener(onClickListener);

        TextView tvSimilar = holder.getView(R.id.tv_similar);
        // The touch areas are widened on each side so the small icons are easier to tap. The cart
        // icon gets a smaller third margin.
        MoreTouchUtil.expandTouchArea(tvSimilar, 10, 10, 10, 10);
        tvSimilar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsSimilarActivity.start(context, entity.getProductId(),
                        entity.getName(), entity.getImgUrl(), entity.getPrice());
            }
        });

        ImageView ivCart = holder.getView(R.id.iv_cart);
        MoreTouchUtil.expandTouchArea(ivCart, 10, 10, 5, 10);
        ivCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCartItem addCartItem = new AddCartItem();
                addCartItem.setId(entity.getProductId());
                // Adding from history always puts in a quantity of one.
                addCartItem.setQty(1);
                if (listener != null) listener.onAddToCart(addCartItem);
            }
        });

        CheckBox cbSelectGoods = holder.getView(R.id.cb_select_goods);
        MoreTouchUtil.expandTouchArea(cbSelectGoods, 20, 20, 20, 20);
        // Reports a row that is not selected while all are still thought selected, so the "select
        // all" state is corrected as rows scroll into view.
        if (!entity.isSelect() && listener != null && allSelected) {
            listener.onNotAllSelected();
        }
        cbSelectGoods.setChecked(entity.isSelect());

        // Edit mode shows only the checkbox, and normal mode shows only the right-hand action
        // area. They are never both visible.
        if (editMode) {
            cbSelectGoods.setVisibility(View.VISIBLE);
            llItemRight.setVisibility(View.GONE);
        } else {
            cbSelectGoods.setVisibility(View.GONE);
            llItemRight.setVisibility(View.VISIBLE);
        }
        cbSelectGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbSelectGoods.isChecked()) {
                    cbSelectGoods.setChecked(true);
                    entity.setSelect(true);

                    // Checking a box reports "all selected" only once every item in the list is
                    // selected. Unchecking always reports "not all selected".
                    if (BrowsingHistoryAdapter.this.isAllSelected() && listener != null) {
                        listener.onAllSelected();
                    }
                } else {
                    cbSelectGoods.setChecked(false);
                    entity.setSelect(false);

                    if (listener != null) {
                        listener.onNotAllSelected();
                    }
                }
            }
        });
    }

    @Override
    public ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        // 这一步可以加载Item的布局，创建View。
        return new ViewHolder(realContentView);
    }

    public void removeSelected() {
        if (historyList == null) return;

        Iterator<HistoryEntity> serverCartBeanIterator = historyList.iterator();
        while (serverCartBeanIterator.hasNext()) {
            HistoryEntity entity = serverCartBeanIterator.next();

            if (entity.isSelect()) {
                serverCartBeanIterator.remove();
            }
        }
        // Removing items can leave gaps anywhere, so the whole list is refreshed instead of
        // notifying single rows.
        notifyDataSetChanged();
    }

    public void replaceItems(@NonNull List<HistoryEntity> newList) {
        if (historyList == null) return;

        // An empty or null new list clears the current list in place. A non-empty list replaces
        // the reference, so later edits go to the caller's list.
        if (newList == null || newList.isEmpty()) {
            historyList.clear();
            notifyDataSetChanged();
            return;
        }
        historyList = newList;
        notifyDataSetChanged();
    }

    /**
     * allSelected is reset to true even when deselecting, so the next bind of an unselected row
     * fires onNotAllSelected again.
     */
    public void selectAll(boolean select) {
        allSelected = true;
        for (HistoryEntity entity : historyList) {
            entity.setSelect(select);
        }
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }
}
