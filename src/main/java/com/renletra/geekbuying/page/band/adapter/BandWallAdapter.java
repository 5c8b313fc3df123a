/*
 * Binds rows of up to three band logos, each row a BandWallBean holding a list of BandBean
 * entries. Every bound row is sized from the screen width kept in the global base data. Its logo
 * slots are shown or hidden by how many entries the row has. Each logo tap passes the matching
 * BandBean to the listener set through setListener.
 */
package com.renletra.geekbuying.page.band.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.entities.response.BandBean;
import com.renletra.geekbuying.entities.response.BandWallBean;
import com.renletra.geekbuying.util.DensityUtil;
import com.renletra.geekbuying.util.ImageUrlUtils;

import java.util.List;

import lib.base.common.util.CollectionUtils;

public class BandWallAdapter extends RecyclerBaseAdapter<BandWallBean> {
  public BandWallAdapter(@NonNull Context context,
                         @NonNull List<BandWallBean> list) {
    super(context, list);
  }

  /**
   * Receives logo taps; while it is null, taps do nothing.
   */
  private BandClickListener listener;

  @Override protected void convert(ViewHolder viewHolder, BandWallBean entity, int position) {
    // A row with no entries keeps its inflated state, with no size, images or click handlers set.
    if (entity == null || CollectionUtils.isEmpty(entity.getList())) {
      return;
    }

    ImageView iv1 = (ImageView) viewHolder.getView(R.id.iv_logo_1);
    ImageView iv2 = (ImageView) viewHolder.getView(R.id.iv_logo_2);
    ImageView iv3 = (ImageView) viewHolder.getView(R.id.iv_logo_3);

    LinearLayout layout = (LinearLayout) viewHolder.getView(R.id.content);

    int w = GlobalControlHelper.getInstance()
        .getBaseData().getWidthPixels();

    // Row height is a sixth of the screen width, raised to at least 40dp: a 1080px-wide screen
    // gives 180px, while a 420px screen at density 2 gives 70px, which is lifted to the 80px
    // floor.
    w /= 6;

    int minRowHeight = DensityUtil.dp2px(getContext(), 40.0F);

    if (w < minRowHeight) {
      w = minRowHeight;
    }

    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, w);

    // The right margin is converted from 30dp, but the bottom margin of 10 is in raw pixels.
    lp.setMargins(0, 0, DensityUtil.dp2px(getContext(), 30.0F), 10);

    layout.setLayoutParams(lp);

    List<BandBean> list = entity.getList();

    // Held views are reused across rows, so the second and third slots are hidden first and shown
    // again only when this row has that many entries. The first slot is not reset, and entries
    // past index 2 are not drawn.
    iv2.setVisibility(View.INVISIBLE);
    iv3.setVisibility(View.INVISIBLE);

    for (int i = 0; i < list.size(); i++) {
      BandBean bean = list.get(i);
      switch (i) {
        case 0:
          load(iv1, bean);
          break;
        case 1:
          iv2.setVisibility(View.VISIBLE);
          load(iv2, bean);
          break;
        case 2:
          iv3.setVisibility(View.VISIBLE);
          load(iv3, bean);
          break;
        default:
          break;
      }
    }

    // Each handler reads its entry by index from this row's captured list at the moment of the
    // tap.
    iv1.setOnClickListener(v -> onFirstBandClick(list, v));
    iv2.setOnClickListener(v -> onSecondBandClick(list, v));
    iv3.setOnClickListener(v -> onThirdBandClick(list, v));
  }

  private void onFirstBandClick(List<BandBean> list, View v) {
    if (listener != null) {
      listener.onBandClick(list.get(0));
    }
  }

  private void onSecondBandClick(List<BandBean> list, View v) {
    if (listener != null) {
      listener.onBandClick(list.get(1));
    }
  }

  private void onThirdBandClick(List<BandBean> list, View v) {
    if (listener != null) {
      listener.onBandClick(list.get(2));
    }
  }

  private void load(ImageView imageView, BandBean bean) {
    ImageLoader2.getInstance().loadImage(getContext(),
        ImageUrlUtils.formatUrl(bean.getImgUrl()), imageView);
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    View v = LayoutInflater.from(getContext())
        .inflate(R.layout.item_band_wall, viewGroup, false);

    return new ViewHolder(v);
  }

  public interface BandClickListener {
    void onBandClick(BandBean bean);
  }

  public void setListener(BandClickListener listener) {
    this.listener = listener;
  }
}
