/*
 * Renders a mixed list for a band discount page: section titles, discount rows with a stock bar,
 * grid cells with a wish heart and label badge, and a nested horizontal strip of recommended
 * bands. Each BandDiscountEntity's type drives both which layout onCreateViewHolder inflates and
 * which bind method convert calls, so the two switches must stay in step. Taps open band lists,
 * brand discount lists or goods details. Wish toggling calls WishPresenter and, on success,
 * invalidates tracker entries through EventTracker.
 */
package com.renletra.geekbuying.page.band.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.entities.common.BandDiscountEntity;
import com.renletra.geekbuying.entities.common.GoodsEntity2;
import com.renletra.geekbuying.page.goods.BrandDiscountListActivity;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.page.goods.GoodsListActivity;
import com.renletra.geekbuying.presenter.WishPresenter;
import com.renletra.geekbuying.presenter.callback.WishCallback;
import com.renletra.geekbuying.util.EventTracker;
import com.renletra.geekbuying.util.ImageUrlUtils;
import com.renletra.geekbuying.util.LabelUtil;
import com.renletra.geekbuying.util.NetworkUtils;

import java.util.List;

import lib.base.common.util.CollectionUtils;

public class GoodsDiscountAdapter extends RecyclerBaseAdapter<BandDiscountEntity> {

  public GoodsDiscountAdapter(@NonNull Context context,
                              @NonNull List<BandDiscountEntity> list) {
    super(context, list);
  }

  @NonNull @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
    View v = null;
    // The view type comes straight from the data, so a type outside 1 to 6 gets an empty view.
    switch (viewType) {
      case 2:
        v = LayoutInflater.from(getContext())
            .inflate(R.layout.item_goods_discount_corners, viewGroup, false);
        break;
      case 4:
        v = LayoutInflater.from(getContext())
            .inflate(R.layout.item_goods_discount_band_recommends, viewGroup, false);
        break;
      case 3:
        v = LayoutInflater.from(getContext())
            .inflate(R.layout.item_goods_grid, viewGroup, false);
        break;
      case 1:
      case 5:
      case 6:
        v = LayoutInflater.from(getContext())
            .inflate(R.layout.item_goods_discount_band_name, viewGroup, false);
        break;
      default:
        v = new View(getContext());
        break;
    }

    return new ViewHolder(v);
  }

  @Override
  public int getItemViewType(int position) {
    // The entity's own type is the view type; an empty list or a position beyond the data falls
    // back to 2, the discount goods layout.
    if (!CollectionUtils.isEmpty(getData()) && getData().size() > position) {
      return getData().get(position).getType();
    } else {
      return 2;
    }
  }

  @Override
  protected void convert(ViewHolder viewHolder, BandDiscountEntity entity, int position) {
    if (entity == null) {
      return;
    }

    // Dispatch reuses the type that chose the layout: 1 and 6 bind a title with its "view more"
    // link, 5 a title without it, 2 a discount row, 3 a grid cell, and 4 a recommend strip. Types
    // outside 1 to 6 bind nothing.
    int type = getItemViewType(position);

    switch (type) {
      case 1:
        bindTitle(viewHolder, entity, true);
        break;
      case 6:
        bindTitle(viewHolder, entity, true);
        break;
      case 5:
        bindTitle(viewHolder, entity, false);
        break;
      case 2:
        bindDiscountGoods(viewHolder, entity.getEntity());
        break;
      case 3:
        bindGoodsGrid(viewHolder, entity.getEntity());
        break;
      case 4:
        bindRecommends(viewHolder, entity);
        break;
      default:
        break;
    }
  }

  /**
   * Link visibility is set both ways because held views are reused between titles. The handler is
   * attached even while the link is hidden, and onTitleMoreClick acts only for types 1 and 6.
   */
  private void bindTitle(ViewHolder viewHolder, BandDiscountEntity entity, boolean isMoreShow) {
    TextView tvName = (TextView) viewHolder.getView(R.id.tv_name);
    TextView tvViewMore = (TextView) viewHolder.getView(R.id.tv_view_more);

    tvName.setText(entity.getName());

    if (isMoreShow) {
      tvViewMore.setVisibility(View.VISIBLE);
    } else {
      tvViewMore.setVisibility(View.GONE);
    }

    tvViewMore.setOnClickListener(v -> onTitleMoreClick(entity, v));
  }

  private void bindDiscountGoods(ViewHolder viewHolder, GoodsEntity2 entity) {
    TextView oldPrice = (TextView) viewHolder.getView(R.id.tv_price_old);
    TextView price = (TextView) viewHolder.getView(R.id.tv_price);
    TextView discount = (TextView) viewHolder.getView(R.id.tv_discount);
    TextView title = (TextView) viewHolder.getView(R.id.tv_title);
    TextView tvProgress = (TextView) viewHolder.getView(R.id.tv_progress);
    ImageView ivGoods = (ImageView) viewHolder.getView(R.id.iv_goods);
    ProgressBar progressBar = (ProgressBar) viewHolder.getView(R.id.pb_flash);

    // setFlags replaces the paint's flags with strike-through plus anti-aliasing rather than
    // adding to the existing ones.
    oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

    oldPrice.setText(entity.getRegPriceDisplay());
    price.setText(entity.getPriceDisplay());
    title.setText(entity.getName());
    // labelOff is shown as a bare number with a percent sign, so 25 becomes "25%".
    discount.setText(entity.getLabelOff() + "%");

    if (entity.getStock() != null) {
      tvProgress.setText(String.format(getContext().getString(R.string.goods_left),
          String.valueOf(entity.getStock().getStockQty())));

      // The sale percent maps onto the bar in three bands: below 5 shows an empty bar, 5 to 11 is
      // raised to 12, and 12 upward is used as is. For example, 3 gives 0, 7 gives 12 and 40 gives
      // 40.
      int percent = entity.getStock().getSalePrecent();

      if (percent < 12 && percent >= 5) {
        progressBar.setProgress(12);
      } else if (percent < 5) {
        progressBar.setProgress(0);
      } else {
        progressBar.setProgress(percent);
      }
    }

    ImageLoader2.getInstance().loadImage(getContext(),
        ImageUrlUtils.formatUrl(entity.getImgUrl()), ivGoods);

    viewHolder.getView(R.id.content).setOnClickListener(v -> onGoodsClick(entity, v));
  }

  private void bindRecommends(ViewHolder viewHolder, BandDiscountEntity entity) {
    RecyclerView rv = (RecyclerView) viewHolder.getView(R.id.rv_recommend);

    // A new layout manager and a new GoodsDiscountRecommendsAdapter are built on every bind,
    // laying out the entity's hot bands horizontally.
    LinearLayoutManager lm = new LinearLayoutManager(getContext());
    lm.setOrientation(RecyclerView.HORIZONTAL);

    rv.setAdapter(new GoodsDiscountRecommendsAdapter(getContext(), entity.getHot()));
    rv.setLayoutManager(lm);
  }

  private void bindGoodsGrid(ViewHolder viewHolder, GoodsEntity2 entity) {
    if (entity == null) {
      return;
    }

    ImageView iv = (ImageView) viewHolder.getView(R.id.img_goods);
    ImageView heart = (ImageView) viewHolder.getView(R.id.iv_add_wish);

    viewHolder.setText(R.id.tv_grid_title, entity.getName());

    if (entity.isWish()) {
      heart.setImageResource(R.mipmap.ic_yellow_love);
    } else {
      heart.setImageResource(R.mipmap.ic_gray_love);
    }

    ImageLoader2.getInstance().loadImage(getContext(),
        ImageUrlUtils.formatUrl(entity.getImgUrl()), iv);

    TextView tvBandPrice = (TextView) viewHolder.getView(R.id.tv_goodsPrice);

    tvBandPrice.setText(entity.getPriceDisplay());

    RelativeLayout rlFlashLayout = (RelativeLayout) viewHolder.getView(R.id.rl_flash_layout);
    // The label decides the corner badge. A label of 0 hides both the badge and iv_app_only. A
    // label of 6 shows the badge with the off_lable text formatted from labelOff, or hides it when
    // labelOff is 0. A label of 30 hides the badge and shows iv_app_only. Any other value shows
    // LabelUtil's text for it, or hides the badge when that text is empty.
    if (entity.getLabel() != 0) {
      viewHolder.getView(R.id.iv_app_only).setVisibility(View.GONE);
      if (entity.getLabel() == 6) {
        //6：特价切角
        if (entity.getLabelOff() != 0) {
          rlFlashLayout.setVisibility(View.VISIBLE);
          String str = String.format(getContext().getResources().getString(R.string.off_lable),
              entity.getLabelOff());
          viewHolder.setText(R.id.label, str);
        } else {
          rlFlashLayout.setVisibility(View.GONE);
        }
      } else {
        //其他的切角效果
        if (entity.getLabel() == 30) {
          rlFlashLayout.setVisibility(View.GONE);
          viewHolder.getView(R.id.iv_app_only).setVisibility(View.VISIBLE);
        } else {
          if (!TextUtils.isEmpty(LabelUtil.getLabelText(entity.getLabel()))) {
            rlFlashLayout.setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.label, LabelUtil.getLabelText(entity.getLabel()));
          } else {
            rlFlashLayout.setVisibility(View.GONE);
          }
        }
      }
    } else {
      viewHolder.getView(R.id.iv_app_only).setVisibility(View.GONE);
      rlFlashLayout.setVisibility(View.GONE);
    }
    // The heart handler captures this cell's entity, so a toggle changes the wish flag that the
    // next bind of the same item reads for its icon.
    heart.setOnClickListener(v -> toggleWish(entity, heart, v));

    viewHolder.getView(R.id.rl_goods_item).setOnClickListener(v -> openGoodsDetails(entity, v));
  }

  /**
   * Both the type 1 and type 6 targets receive the band name; other types, including 5 whose link
   * is hidden, open nothing.
   */
  private void onTitleMoreClick(BandDiscountEntity entity, View v) {
    if (entity.getType() == 1) {
      GoodsListActivity.startBandList(getContext(), entity.getBandName());
    } else if (entity.getType() == 6) {
      BrandDiscountListActivity.start(getContext(), entity.getBandName());
    }
  }

  /**
   * Discount rows and grid cells open the same details screen, passing the goods id and false.
   */
  private void onGoodsClick(GoodsEntity2 entity, View v) {
    GoodsDetailsActivity.start(getContext(), entity.getId(), false);
  }

  private void openGoodsDetails(GoodsEntity2 entity, View v) {
    GoodsDetailsActivity.start(getContext(), entity.getId(), false);
  }

  /**
   * The wish state only changes when the network is available; without a connection a tap
   * does nothing. The local flag is flipped right away, before the request finishes.
   */
  private void toggleWish(GoodsEntity2 entity, ImageView heart, View v) {
    if (NetworkUtils.isNetworkAvailable(getContext())) {
      // When removing, the icon is set here; when adding, the icon and animation are left to
      // addWish.
      if (entity.isWish()) {
        heart.setImageResource(R.mipmap.ic_gray_love);
        removeWish(entity.getId());
        entity.setWish(false);
      } else {
        addWish(heart, entity.getId());
        entity.setWish(true);
      }
    }
  }

  //添加心愿单
  private void addWish(ImageView heart, long id) {
    heart.setImageResource(R.mipmap.ic_red_love);
    Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.add_wishlist_heart_anim);
    heart.startAnimation(anim);
    WishPresenter wishPresenter = new WishPresenter(new WishCallback() {
      @Override
      public void onSuccess() {
        heart.clearAnimation();
        EventTracker.invalidate("load_control", "account_info");
      }

      @Override
      public void onError(int retCode, String retMessage) {
        heart.setImageResource(R.mipmap.ic_gray_love);
        heart.clearAnimation();
      }

      @Override
      public String getTag() {
        return "GoodsGridAdapter";
      }
    });
    wishPresenter.addWish(id);
  }

  /**
   * Sends the removal request. Only success has an effect, invalidating the same tracker entries
   * as addWish; errors are ignored.
   */
  private void removeWish(long id) {
    WishPresenter wishPresenter = new WishPresenter(new WishCallback() {
      @Override
      public void onSuccess() {
        EventTracker.invalidate("load_control", "account_info");
      }

      @Override
      public void onError(int retCode, String retMessage) {
      }

      @Override
      public String getTag() {
        return "GoodsGridAdapter";
      }
    });
    wishPresenter.removeWish((int) id);
  }
}
