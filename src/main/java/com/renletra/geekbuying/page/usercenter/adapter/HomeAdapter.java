/*
 * Builds the home feed, where each HomeEntity's item type picks both the row layout in
 * onCreateViewHolder and the binder in convert. Binders size their views from the screen width in
 * GlobalControlHelper, with a dp minimum. They load images through ImageLoader2 and send taps to
 * BannerRouter or to the category, flash-deal and goods screens. Flash-deal channel rows pass
 * their countdown TextView and millis to the one timer thread started in the constructor, and
 * stopTimer sets that thread not running. Goods rows flip a wish flag on the entity and call
 * WishPresenter to add or remove the item.
 */
package com.renletra.geekbuying.page.usercenter.adapter;

import lib.base.common.util.CollectionUtils;

import com.renletra.geekbuying.GlideHelper.ImageLoader2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.view.adapter.ViewHolder;
import com.renletra.common.widgets.banner.ImageCycleView;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.entities.common.GoodsEntity2;
import com.renletra.geekbuying.entities.common.HomeBand;
import com.renletra.geekbuying.entities.common.HomeBannerEntity;
import com.renletra.geekbuying.entities.common.HomeChannelEntity;
import com.renletra.geekbuying.entities.common.HomeEntity;
import com.renletra.geekbuying.page.category.CategoryActivity;
import com.renletra.geekbuying.page.flashdeals.FlashDealActivity;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.presenter.WishPresenter;
import com.renletra.geekbuying.presenter.callback.WishCallback;
import com.renletra.geekbuying.util.BannerRouter;
import com.renletra.geekbuying.util.DateUtils;
import com.renletra.geekbuying.util.DensityUtil;
import com.renletra.geekbuying.util.EventTracker;
import com.renletra.geekbuying.util.ImageUrlUtils;
import com.renletra.geekbuying.util.LabelUtil;
import com.renletra.geekbuying.util.MoreTouchUtil;
import com.renletra.geekbuying.util.NetworkUtils;
import com.renletra.geekbuying.widget.transform.DefaultTransformer;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerBaseAdapter<HomeEntity> {

    /**
     * One instance serves the whole adapter, so every flash-deal channel row that binds passes its
     * own TextView and countdown to this same object.
     */
    private MyThread timerThread;

    public HomeAdapter(@NonNull Context context, @NonNull List<HomeEntity> list) {
        super(context, list);
        // The thread is built with this adapter and started as soon as the adapter exists;
        // stopTimer is the only place in this class that sets it not running.
        timerThread = new MyThread(this);
        timerThread.start();
    }

    /**
     * A new horizontal LinearLayoutManager and HomeTagAdapter are made on every bind. An empty
     * list returns early, so the inner RecyclerView keeps whatever adapter it had before.
     */
    private void bindCategoryRow(final ViewHolder holder, List<HomeBannerEntity> list, final int position) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        RecyclerView recyclerView = holder.getView(R.id.rv_home_category);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        HomeTagAdapter adapter = new HomeTagAdapter(getContext(), list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int tagPosition) {
                // Guards against a tap index past the tag adapter's current data; with 5 tags,
                // tagPosition 5 returns without routing.
                if (CollectionUtils.isEmpty(adapter.getData()) || adapter.getData().size() <= tagPosition) {
                    return;
                }
                HomeBannerEntity entity = adapter.getData().get(tagPosition);
                if (entity != null) {
                    BannerRouter.route(getContext(), entity.getType(), entity.getName(), entity.getValue());
                }
            }
        });
    }

    /**
     * The height is a quarter of the screen width with a 60dp minimum. At 1080 px it is 270 px; at
     * 600 px wide and density 3 the 150 px result is raised to 180 px.
     */
    private void bindTopAd(ViewHolder holder, final HomeBannerEntity banner, final int position) {
        ImageView imageView = holder.getView(R.id.iv_top_ad);
        // divide by scale to get a height depending on width maintaining an aspect ratio
        int height = GlobalControlHelper.getInstance().getBaseData().getWidthPixels() / 4;
        // Make sure height is as high as minimum
        int minHeight = DensityUtil.dp2px(getContext(), 60);
        if (height < minHeight) {
            height = minHeight;
        }
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // The mipmap resource is the placeholder passed to ImageLoader2 for this image.
        ImageLoader2.getInstance().loadImage(getContext(), ImageUrlUtils.formatUrl(banner.getImgUrl()), imageView, R.mipmap.icon_home_middle_bg);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerRouter.route(getContext(), banner.getType(), banner.getName(), banner.getValue());
            }
        });
    }


    TickListener listener;

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    /**
     * A single-callback hook that setListener stores on the adapter.
     */
    public interface TickListener {
        void onTick();
    }

    @Override
    public int getItemViewType(int position) {
        // With no data the base class's view type is used; otherwise the entity's own itemType
        // drives onCreateViewHolder.
        if (CollectionUtils.isEmpty(getData())) {
            return super.getItemViewType(position);
        }
        return getData().get(position).getItemType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // These cases must stay in step with the switch in convert. Type 6 gets a layout here but
        // has no case in convert, so its row shows the layout exactly as inflated.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_home_banner, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_home_category, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_home_channel, parent, false);
                break;
            case 4:
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_home_advert, parent, false);
                break;
            case 5:
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_home_goods, parent, false);
                break;
            case 6:
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_home_recommend_title, parent, false);
                break;
            case 7:
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_home_top_ad, parent, false);
                break;
            case 8:
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_home_band, parent, false);
                break;
        }
        // A type outside 1 to 8 leaves view null when it reaches the ViewHolder constructor.
        return new ViewHolder(view);
    }

    @Override
    protected void convert(ViewHolder holder, HomeEntity entity, int position) {
        // Null data skips all binding, so a recycled holder keeps what it showed for its previous
        // row.
        if (entity.getData() == null) {
            return;
        }
        // Each case checks the data's runtime class before casting; the List casts are unchecked,
        // so their elements are taken to be HomeBannerEntity.
        switch (entity.getItemType()) {
            case 1:
                // 大幅广告列表
                if (entity.getData() instanceof List) {
                    // Passing true selects the full banner size: half the screen width, a 120dp
                    // minimum and the big placeholder.
                    bindBanner(holder, (List<HomeBannerEntity>) entity.getData(), true);
                }
                break;
            case 2:
                if (entity.getData() instanceof List) {
                    bindCategoryRow(holder, (List<HomeBannerEntity>) entity.getData(), position);
                }
                break;
            case 3:
                if (entity.getData() instanceof HomeChannelEntity) {
                    bindChannel(holder, (HomeChannelEntity) entity.getData(), position);
                }
                break;
            case 4:
                // 中图广告
                if (entity.getData() instanceof List) {
                    // Passing false keeps the ad row at a third of the screen width.
                    bindAdRow(holder, (List<HomeBannerEntity>) entity.getData(), false);
                }
                break;
            case 5:
                if (entity.getData() instanceof GoodsEntity2) {
                    bindGoods(holder, (GoodsEntity2) entity.getData(), position);
                }
            case 7:
                if (entity.getData() instanceof HomeBannerEntity) {
                    bindTopAd(holder, (HomeBannerEntity) entity.getData(), position);
                }
                break;
            case 8:
                if (entity.getData() instanceof HomeBand) {
                    bindBand(holder, (HomeBand) entity.getData());
                }
                break;
        }
    }

    /**
     * The carousel shows only when recommend banners exist, and the two ad images show only when
     * both the discount and the more-brand banners are non-null. Each section hides its views
     * otherwise, because a recycled holder could still show them from an earlier row.
     */
    private void bindBand(ViewHolder holder, HomeBand band) {
        if (!CollectionUtils.isEmpty(band.getRecommendBanners())) {
            holder.getView(R.id.icv_home_banner).setVisibility(View.VISIBLE);
            bindBanner(holder, band.getRecommendBanners(), false);
        } else {
            ImageCycleView viewPager = holder.getView(R.id.icv_home_banner);
            viewPager.setVisibility(View.GONE);
        }
        if (band.getBrandDiscountBanner() != null && band.getMoreBrandBanner() != null) {
            List<HomeBannerEntity> list = new ArrayList<>();
            list.add(band.getBrandDiscountBanner());
            list.add(band.getMoreBrandBanner());
            holder.getView(R.id.iv_ad_one).setVisibility(View.VISIBLE);
            holder.getView(R.id.iv_ad_two).setVisibility(View.VISIBLE);
            // The two banners are put in a list in discount, more-brand order, so the first fills
            // iv_ad_one and the second fills iv_ad_two.
            bindAdRow(holder, list, true);
        } else {
            ImageView imageView1 = holder.getView(R.id.iv_ad_one);
            ImageView imageView2 = holder.getView(R.id.iv_ad_two);
            imageView1.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);
        }

    }

    /**
     * With isFill the height is width/2 with a 120dp minimum; without it the height is width/2.8
     * with an 80dp minimum and a smaller placeholder. At 1080 px that gives 540 or 385 px.
     */
    private void bindBanner(ViewHolder holder, final List<HomeBannerEntity> list, boolean isFill) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        ImageCycleView viewPager = holder.getView(R.id.icv_home_banner);
        // divide by scale to get a height depending on width maintaining an aspect ratio
        int height = GlobalControlHelper.getInstance().getBaseData().getWidthPixels() / 2;
        // Make sure height is as high as minimum
        int minHeight = DensityUtil.dp2px(getContext(), 120);
        int placeImage = R.mipmap.icon_home_big_banner;
        if (!isFill) {
            height = (int) (GlobalControlHelper.getInstance().getBaseData().getWidthPixels() / 2.8f);
            minHeight = DensityUtil.dp2px(getContext(), 80);
            placeImage = R.mipmap.icon_home_middle_bg;
        }
        if (height < minHeight) {
            height = minHeight;
        }
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        viewPager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        // URLs are collected in list order, so the data index in onItemClick maps straight back to
        // the same list.
        final ArrayList<String> urlList = new ArrayList<>();
        int count = list.size();
        for (int i = 0; i < count; i++) {
            urlList.add(list.get(i).getImgUrl());
        }

        viewPager.getViewPager().setPageTransformer(false, new DefaultTransformer());
        // A single image gets no auto-scroll and no indicator. Two or more stay 4000 ms per page
        // with a 500 ms scroll, and auto-scroll is started again on every bind.
        if (count <= 1) {
            viewPager.setIsAutoScrollEnable(false);
            viewPager.setIndicatorVisible(false);
        } else {
            viewPager.setIsAutoScrollEnable(true);
            viewPager.setIndicatorVisible(true);
            // 单个图片停留时间
            viewPager.setStayDuration(4000);
            viewPager.setAutoScrollDuration(500);
            viewPager.startAutoScroll();
        }
        final int imageRes = placeImage;
        // The binder loads each URL with the placeholder chosen above, and getView makes a new
        // ImageView for each page it is asked for.
        viewPager.setData(true, urlList, new ImageCycleView.ItemBinder<ImageView>() {
            @Override
            public void bindItem(String url, final ImageView imageView, int position) {
                ImageLoader2.getInstance().loadImage(imageView.getContext(), ImageUrlUtils.formatUrl(url), imageView, imageRes);

            }

            @Override
            public ImageView getView() {
                return new ImageView(getContext());
            }

            @Override
            public void onItemClick(int dataIndex, int pagerPosition, ImageView imageView) {
                if (CollectionUtils.isEmpty(list)) {
                    return;
                }
                // Ignores a data index past the end; with 3 banners, dataIndex 3 returns.
                if (dataIndex > list.size() - 1) {
                    return;
                }
                HomeBannerEntity bannerEntity = list.get(dataIndex);
                BannerRouter.route(getContext(), bannerEntity.getType(), bannerEntity.getName(), bannerEntity.getValue());
            }
        });
    }


    /**
     * At least two entries are needed, and only the first two are shown. The height is width/3, or
     * (width minus 28dp)/3 with isFill, never below 80dp. At 1080 px and density 3 that is 360, or
     * (1080-84)/3 = 332, both above the 240 px minimum.
     */
    private void bindAdRow(final ViewHolder holder, final List<HomeBannerEntity> list, boolean isFill) {
        if (CollectionUtils.isEmpty(list) || list.size() < 2) {
            return;
        }

        LinearLayout linearLayout = holder.getView(R.id.ll_center);
        // divide by scale to get a height depending on width maintaining an aspect ratio
        int height = GlobalControlHelper.getInstance().getBaseData().getWidthPixels() / 3;
        // Make sure height is as high as minimum
        int minHeight = DensityUtil.dp2px(getContext(), 80);
        if (isFill) {
            height = (GlobalControlHelper.getInstance().getBaseData().getWidthPixels() - DensityUtil.dp2px(getContext(), 28)) / 3;
        }
        if (height < minHeight) {
            height = minHeight;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // Adds 8dp above and below the row on top of its computed height.
        params.setMargins(0, DensityUtil.dp2px(getContext(), 8), 0, DensityUtil.dp2px(getContext(), 8));
        linearLayout.setLayoutParams(params);
        ImageView imageView1 = holder.getView(R.id.iv_ad_one);
        ImageView imageView2 = holder.getView(R.id.iv_ad_two);

        ImageLoader2.getInstance().loadImage(getContext(), ImageUrlUtils.formatUrl(list.get(1).getImgUrl()), imageView2, R.mipmap.icon_home_middle_small_bg);
        ImageLoader2.getInstance().loadImage(getContext(), ImageUrlUtils.formatUrl(list.get(0).getImgUrl()), imageView1, R.mipmap.icon_home_middle_small_bg);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CollectionUtils.isEmpty(list)) {
                    return;
                }
                HomeBannerEntity bannerEntity = list.get(0);
                BannerRouter.route(getContext(), bannerEntity.getType(), bannerEntity.getName(), bannerEntity.getValue());
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 1 needs at least two entries at the time of the tap.
                if (CollectionUtils.isEmpty(list) || list.size() < 2) {
                    return;
                }
                HomeBannerEntity bannerEntity = list.get(1);
                BannerRouter.route(getContext(), bannerEntity.getType(), bannerEntity.getName(), bannerEntity.getValue());
            }
        });
    }

    /**
     * A new HomeChannelAdapter is made on every bind. A channel with no products returns early, so
     * the row keeps its earlier content.
     */
    private void bindChannel(final ViewHolder holder, final HomeChannelEntity entity, int position) {
       if (entity == null || CollectionUtils.isEmpty(entity.getProducts())) {
           return;
       }

        TextView nameTv = holder.getView(R.id.tv_name);
        TextView countdownTv = holder.getView(R.id.tv_countdown);
        nameTv.setText(entity.getName());
        RecyclerView recyclerView = holder.getView(R.id.rv_goods);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        HomeChannelAdapter adapter = new HomeChannelAdapter(getContext(), entity.getProducts());
        recyclerView.setAdapter(adapter);

        // The countdown shows only for flash-deal channels. For these, the shared timer gets this
        // TextView and the millis, and the text is set right away only when the countdown is above
        // zero; zero or less leaves the view's existing text.
        countdownTv.setVisibility(entity.isFlashDeatil() ? View.VISIBLE : View.GONE);
        if (entity.isFlashDeatil()) { // 倒计时
            timerThread.setTextRef(countdownTv);
            timerThread.setCountdownMillis(entity.getCountdown());
            if (entity.getCountdown() > 0) {
                countdownTv.setText(DateUtils.formatCountdown(entity.getCountdown()));
            }
        }
        // The whole channel row is the tap target; onChannelClick picks the screen from the
        // flash-deal flag.
        holder.getView(R.id.ll_channel).setOnClickListener(v -> onChannelClick(entity, v));
    }

    /**
     * A flash-deal channel opens FlashDealActivity with no extras; any other channel opens
     * CategoryActivity with the channel's name and type.
     */
    private void onChannelClick(HomeChannelEntity entity, View v) {
        if (entity.isFlashDeatil()) { // 跳转到flash deal
            Intent intent = new Intent(getContext(), FlashDealActivity.class);
            getContext().startActivity(intent);
        } else {
            CategoryActivity.launch(getContext(), entity.getName(),
                    entity.getType());
        }
    }

    /**
     * The icon, title, price, label and both click handlers are set again on every bind, so a
     * recycled row shows this entity's wish state.
     */
    private void bindGoods(final ViewHolder holder, final GoodsEntity2 goodsEntity, final int position) {
        if (goodsEntity == null) {
            return;
        }

        final ImageView goodsImage = holder.getView(R.id.img_goods);
        final ImageView wishImage = holder.getView(R.id.iv_add_wish);

        //商品标题
        holder.setText(R.id.tv_grid_title, goodsEntity.getName());
        wishImage.setImageResource(goodsEntity.isWish() ? R.mipmap.ic_red_love : R.mipmap.ic_gray_love);
        //需要加载的地址
        ImageLoader2.getInstance().loadImage(getContext(), ImageUrlUtils.formatUrl(goodsEntity.getImgUrl()), goodsImage);
        TextView goodsPrice = holder.getView(R.id.tv_goodsPrice);
        //商品的销售价
        goodsPrice.setText(goodsEntity.getPriceDisplay());
        RelativeLayout rlFlashLayout = holder.getView(R.id.rl_flash_layout);


        // Label 0 hides both the flash label and the app-only icon. Label 6 shows an "off" text
        // formatted with labelOff, hidden when labelOff is 0. Label 30 shows only the app-only
        // icon. Any other label shows LabelUtil's text, hidden when that text is empty.
        if (goodsEntity.getLabel() != 0) {
            holder.getView(R.id.iv_app_only).setVisibility(View.GONE);
            if (goodsEntity.getLabel() == 6) {
                rlFlashLayout.setVisibility(goodsEntity.getLabelOff() == 0 ? View.GONE : View.VISIBLE);
                holder.setText(R.id.label, String.format(getContext().getResources().getString(R.string.off_lable), goodsEntity.getLabelOff()));
            } else if (goodsEntity.getLabel() == 30) {
                rlFlashLayout.setVisibility(View.GONE);
                holder.getView(R.id.iv_app_only).setVisibility(View.VISIBLE);
            } else {
                rlFlashLayout.setVisibility(TextUtils.isEmpty(LabelUtil.getLabelText(goodsEntity.getLabel())) ? View.GONE : View.VISIBLE);
                if (!TextUtils.isEmpty(LabelUtil.getLabelText(goodsEntity.getLabel()))) {
                    holder.setText(R.id.label, LabelUtil.getLabelText(goodsEntity.getLabel()));
                }
            }
        } else {
            holder.getView(R.id.iv_app_only).setVisibility(View.GONE);
            rlFlashLayout.setVisibility(View.GONE);
        }
        // Enlarges the heart's touch area by 10 on each side so it is easier to tap.
        MoreTouchUtil.expandTouchArea(wishImage, 10, 10, 10, 10);
        wishImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline the tap does nothing: neither the flag nor the icon changes.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    return;
                }
                // The icon changes before the request is answered. The entity's wish flag is
                // flipped first, whatever the request's outcome; a login prompt clears it again.
                goodsEntity.setWish(!goodsEntity.isWish());
                if (!goodsEntity.isWish()) {
                    wishImage.setImageResource(R.mipmap.ic_gray_love);
                    removeWish(goodsEntity.getId());
                } else {
                    addWish(wishImage, goodsEntity);
                }
            }
        });
        // Tapping anywhere on the item opens goods details for this id with false as the third
        // argument.
        holder.getView(R.id.rl_goods_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailsActivity.start(getContext(), goodsEntity.getId(), false);
            }
        });

    }

    /**
     * The red heart and animation are shown at once. onError turns the icon gray again, but the
     * entity's wish flag is left as set by the click; a login prompt turns it gray and clears the
     * flag.
     */
    private void addWish(final ImageView heart, final GoodsEntity2 goodsEntity) {
        heart.setImageResource(R.mipmap.ic_red_love);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.add_wishlist_heart_anim);
        heart.startAnimation(anim);

        WishPresenter wishPresenter = new WishPresenter(new WishCallback() {
            @Override
            public void onError(int code, String msg) {
                heart.setImageResource(R.mipmap.ic_gray_love);
                heart.clearAnimation();
            }

            @Override
            public void onNeedLogin() {
                heart.setImageResource(R.mipmap.ic_gray_love);
                heart.clearAnimation();
                goodsEntity.setWish(false);
                // Invalidates the same two keys as removeWish's login path.
                EventTracker.invalidate("load_control", "account_info");
            }

            @Override
            public String getTag() {
                return "HomeAdapter";
            }
        });
        wishPresenter.addWish(goodsEntity.getId());
    }

    /**
     * The icon has already been set gray and the flag cleared by the click. onError is empty, so a
     * failed removal leaves both as they are; a login prompt invalidates the two keys.
     */
    private void removeWish(long goodsId) {
        WishPresenter wishPresenter = new WishPresenter(new WishCallback() {

            @Override
            public void onNeedLogin() {
                EventTracker.invalidate("load_control", "account_info");
            }

            @Override
            public String getTag() {
                return "HomeAdapter";
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        wishPresenter.removeWish((int) goodsId);
    }


    /**
     * The null check lets this be called safely at any time; it asks the shared timer to stop by
     * setting it not running.
     */
    public void stopTimer() {
        if (timerThread != null) {
            timerThread.setRunning(false);
        }
    }
}
