package com.renletra.geekbuying.page.band.adapter;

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
import com.renletra.geekbuying.entities.response.BandBean;
import com.renletra.geekbuying.page.band.BandGoodsRecommendActivity;
import com.renletra.geekbuying.util.ImageUrlUtils;

import java.util.List;

/**
 * Horizontal strip of recommended brands inside a GoodsDiscountAdapter row; a tap on the icon
 * opens the recommend page for that brand name.
 */
public class GoodsDiscountRecommendsAdapter extends RecyclerBaseAdapter<BandBean> {
  public GoodsDiscountRecommendsAdapter(@NonNull Context context,
                                        @NonNull List<BandBean> list) {
    super(context, list);
  }

  @Override protected void convert(ViewHolder viewHolder, BandBean bean, int position) {
    // Rows with a null bean keep whatever a recycled view showed before.
    if (bean == null) {
      return;
    }

    ImageView iv = (ImageView) viewHolder.getView(R.id.iv_recommend_icon);
    TextView name = (TextView) viewHolder.getView(R.id.tv_name);

    name.setText(bean.getName());

    ImageLoader2.getInstance().load(getContext(),
        ImageUrlUtils.formatUrl(bean.getImgUrl()), iv);

    // Only the icon is clickable; the name text has no listener.
    iv.setOnClickListener(v -> onRecommendClick(bean, v));
  }

  private void onRecommendClick(BandBean bean, View v) {
    BandGoodsRecommendActivity.start(getContext(), bean.getName());
  }

  @NonNull @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
    View v = LayoutInflater.from(getContext())
        .inflate(R.layout.item_band_recommends_goods, viewGroup, false);

    return new ViewHolder(v);
  }
}
