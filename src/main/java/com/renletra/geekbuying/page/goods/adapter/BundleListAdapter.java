/*
 * Lists bundle goods with image, title, bundle price and struck-through regular price. Each row
 * shows either a selection checkbox or a stock status message. Selection is stored on each entity
 * through setSelect and reported to BundleCheckListener as selected or deselected events. Taps on
 * the image or title open the goods details. The constructor's context is used for inflation,
 * image loading, string lookups and navigation.
 */
package com.renletra.geekbuying.page.goods.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.BaseActivity;
import com.renletra.geekbuying.entities.common.BundleGoodsEntity;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.util.MoreTouchUtil;
import com.renletra.geekbuying.util.ImageUrlUtils;

import java.util.List;

public class BundleListAdapter extends RecyclerBaseAdapter<BundleGoodsEntity> {

    /**
     * Must be a BaseActivity: the click handler casts it, so any other context throws
     * ClassCastException when an item is tapped.
     */
    private Context context;
    /**
     * The same list that is passed to the base adapter, kept as a field.
     */
    private List<BundleGoodsEntity> goodsList;
    private BundleCheckListener listener;

    public interface BundleCheckListener {
        void onSelected(BundleGoodsEntity goods);

        void onDeselected(BundleGoodsEntity goods);
    }

    public BundleListAdapter(@NonNull Context context, @NonNull List<BundleGoodsEntity> goods) {
        super(context, goods);
        this.goodsList = goods;
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, BundleGoodsEntity entity, int position) {
        if (entity == null) return;
        ImageView ivGoods = holder.getView(R.id.iv_goods);
        TextView tvTitle = holder.getView(R.id.tv_goods_title);
        TextView tvPrice = holder.getView(R.id.tv_goods_price);

        ImageLoader2.getInstance().loadImage(context, ImageUrlUtils.formatUrl(entity.getImgUrl()), ivGoods);
        tvTitle.setText(entity.getName());

        tvPrice.setText(entity.getBundlePriceDisplay());

        TextView tvRegPrice = holder.getView(R.id.tv_regPrice);
        // setFlags leaves only strike-through, so anti-aliasing is restored right after.
        tvRegPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvRegPrice.getPaint().setAntiAlias(true);
        tvRegPrice.setText(entity.getPriceDisplay());

        // One listener is shared by the image and the title, so both open the same goods page.
        View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailsActivity.start((BaseActivity) (context), entity.getId(), false);
            }
        };

        //设置商品图片跳转到商品详情
        holder.getView(R.id.iv_goods).setOnClickListener(onItemClickListener);
        //设置商品名称跳转到商品详情
        holder.getView(R.id.tv_goods_title).setOnClickListener(onItemClickListener);
        //显示文字标记
        TextView tvError = holder.getView(R.id.tv_error);
        //显示复选框
        CheckBox checkBox = holder.getView(R.id.cb_select_goods);
        // Enlarges the checkbox's touch area by 20 on each of its four sides so it is easier to
        // hit.
        MoreTouchUtil.expandTouchArea(checkBox,20,20,20,20);
        // The checked state is restored from the entity on every bind, because recycled rows would
        // otherwise keep the previous item's check.
        checkBox.setChecked(entity.isSelect());

        /**
         * 库存，
         * 1 Notify me 有货了通知
         * 2 coming soon  即将上架
         * 3  sold out 售罄
         */
        if (entity.getState() == 1) { //notify stock
            checkBox.setVisibility(View.GONE);
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(context.getResources().getString(R.string.stock_notice));
        } else if (entity.getState() == 2) { //coming soon
            checkBox.setVisibility(View.GONE);
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(context.getResources().getString(R.string.arrival_notice));
        } else if (entity.getState() == 3) { //sold out
            checkBox.setVisibility(View.GONE);
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(context.getResources().getString(R.string.sold_out));
        } else {
            checkBox.setVisibility(View.VISIBLE);
            tvError.setVisibility(View.GONE);
        }

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the checkbox has already toggled, so isChecked reads
                // the new state. The entity flag is mirrored so the next bind restores it.
                if (checkBox.isChecked()) {
                    checkBox.setChecked(true);
                    entity.setSelect(true);
                    if (listener != null) {
                        listener.onSelected(entity);
                    }
                } else {
                    checkBox.setChecked(false);
                    entity.setSelect(false);
                    if (listener != null) {
                        listener.onDeselected(entity);
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bundle_list_goods, parent, false);
        return new ViewHolder(view);
    }

    public void setListener(BundleCheckListener listener) {
        this.listener = listener;
    }
}
