/*
 * Shows a single brand's page: a toolbar titled with the brand name, a banner carousel, and a
 * two-column grid of discount goods, all supplied by a GoodsRecommendPresenter. start() passes the
 * brand name as the "name" extra; initData reads it, creates BandGoodsRecommendPresenter and asks
 * it for that brand's goods at once. The presenter answers through showBanners, showGoods and
 * showError, and the load layout's retry callback calls presenter.start. initViews must run before
 * initData, because the grid manager and adapter used by the span lookup are created there.
 */
package com.renletra.geekbuying.page.band;

import lib.base.common.util.CollectionUtils;
import com.renletra.geekbuying.util.DensityUtil;
import lib.base.common.util.ToastUtils;
import lib.base.app.contract.GoodsRecommendPresenter;
import lib.base.app.contract.GoodsRecommendView;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.common.widgets.banner.ImageCycleView;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.base.BaseActivity;
import com.renletra.geekbuying.base.recyclerview.decoration.GridSpacingItemDecoration;
import com.renletra.geekbuying.contract.presenter.BandGoodsRecommendPresenter;
import com.renletra.geekbuying.entities.common.BandDiscountEntity;
import com.renletra.geekbuying.entities.common.HomeBannerEntity;
import com.renletra.geekbuying.page.band.adapter.GoodsDiscountAdapter;
import com.renletra.geekbuying.util.BannerRouter;
import com.renletra.geekbuying.util.ImageUrlUtils;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayout;
import com.renletra.geekbuying.widget.transform.DefaultTransformer;

import java.util.ArrayList;
import java.util.List;

public class BandGoodsRecommendActivity extends BaseActivity implements GoodsRecommendView {
    private GoodsRecommendPresenter presenter;

    private TextView titleView;
    private LoadLayout loadLayout;
    private Toolbar toolbar;
    private GoodsDiscountAdapter goodsAdapter;
    private ImageCycleView banner;
    private GridLayoutManager gridLayoutManager;

    public static void start(Context context, String name) {

        Intent starter = new Intent(context, BandGoodsRecommendActivity.class);
        starter.putExtra("name", name);
        context.startActivity(starter);
    }

    @Override
    protected int getToolbarStyle() {
        return 2;
    }

    @Override
    protected void initData() {
        // This is null when the activity was launched without the extra; the value is passed
        // unchanged to loadGoods and used as the title.
        String name = getIntent().getStringExtra("name");
        new BandGoodsRecommendPresenter(this);
        // This is called right after the presenter is constructed, so the presenter field must
        // already have been set through setPresenter.
        presenter.loadGoods(name);

        loadLayout.setCallback(this::requestData);
        // In the two-span grid, view type 3 takes one span so two such items share a row; every
        // other type takes both spans and fills its row. For example, a full-width item followed
        // by three type-3 items gives one full row, one pair, then one item alone in the next row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = goodsAdapter.getItemViewType(position);
                if (viewType == 3) {
                    return 1;
                }

                return 2;
            }
        });
        titleView.setText(name);
    }

    private void requestData() {
        // Retry calls start rather than loadGoods, so the brand name is not passed again.
        presenter.start();
    }

    @Override
    protected void initListeners() {
        toolbar.setNavigationIcon(R.mipmap.ic_return);
        titleView.setTextColor(getResColor(R.color.white));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        initRecyclerView();
        banner = findViewById(R.id.ic_banner);
        loadLayout = findViewById(R.id.base_content_layout);
        toolbar = findViewById(R.id.tool_bar);
        titleView = findViewById(R.id.tv_toolbar_title);
    }

    @Override
    protected void initContentView() {
        // From API 19 onward, the status and navigation bars are made translucent before the
        // layout is set.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_band_recommend);
        getWindow().setBackgroundDrawable(null);
    }

    private void initRecyclerView() {
        RecyclerView rvRecommend = findViewById(R.id.rv_content);


        gridLayoutManager = new GridLayoutManager(this, 2);

        goodsAdapter = new GoodsDiscountAdapter(this, new ArrayList<BandDiscountEntity>());

        rvRecommend.setHasFixedSize(false);
        rvRecommend.setItemAnimator(new DefaultItemAnimator());
        rvRecommend.setLayoutManager(gridLayoutManager);
        rvRecommend.setAdapter(goodsAdapter);
        // Applies 8dp spacing between cells of the two-column grid; the column count given here
        // matches the GridLayoutManager's.
        rvRecommend.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtil.dp2px(this, 8.0F), true));

    }

    @Override
    public void showError(String message) {
        loadLayout.setLayoutState(3);
        ToastUtils.show(message);
    }


    @Override
    public void showBanners(List<HomeBannerEntity> banners) {
        // When banners arrive, the load layout moves to state 2 before they are bound, even if the
        // list is empty.
        loadLayout.setLayoutState(2);
        setBanners(banners);

    }

    public void setBanners(final List<HomeBannerEntity> banners) {
        // Null or empty input leaves the carousel as it was.
        if (CollectionUtils.isEmpty(banners)) {
            return;
        }
        if (CollectionUtils.isEmpty(banners)) {
            return;
        }

        ArrayList<String> bannerUrls = new ArrayList<>();

        int size = banners.size();
        for (int i = 0; i < size; i++) {
            HomeBannerEntity entity = banners.get(i);
            bannerUrls.add(entity.getImgUrl());
        }

        banner.getViewPager().setPageTransformer(false, new DefaultTransformer());
        // A single banner disables auto scroll and the indicator. Two or more enable both, set a
        // stay duration of 4000 and an auto-scroll duration of 500, then start scrolling.
        if (size <= 1) {
            banner.setIsAutoScrollEnable(false);
            banner.setIndicatorVisible(false);
        } else {
            banner.setIsAutoScrollEnable(true);
            banner.setIndicatorVisible(true);

            banner.setStayDuration(4000);
            banner.setAutoScrollDuration(500);
            banner.startAutoScroll();
        }

        boolean isInfiniteLoop = true;

        // Looping is turned off only when there is exactly one URL: three banners loop, one does
        // not.
        if (!CollectionUtils.isEmpty(bannerUrls) && bannerUrls.size() == 1) {
            isInfiniteLoop = false;
        }

        banner.setData(isInfiniteLoop, bannerUrls, new ImageCycleView.ItemBinder<ImageView>() {
            @Override
            public void bindItem(String bannerUrl, ImageView itemView, int position) {
                // Each URL is passed through ImageUrlUtils.formatUrl and loaded with
                // icon_home_big_banner passed as the extra image resource.
                ImageLoader2.getInstance().loadImage(BandGoodsRecommendActivity.this, ImageUrlUtils.formatUrl(bannerUrl), itemView, R.mipmap.icon_home_big_banner);
            }

            @Override
            public ImageView getView() {
                return new ImageView(BandGoodsRecommendActivity.this);
            }

            @Override
            public void onItemClick(int dataIndex, int pagerPosition, ImageView view) {

                if (CollectionUtils.isEmpty(banners)) {
                    return;
                }
                // Clicks are resolved with dataIndex, not pagerPosition. Any index past the end of
                // banners is ignored before routing by the entry's type, name and value.
                if (dataIndex > (banners.size() - 1)) {
                    return;
                }

                HomeBannerEntity bannerEntity = banners.get(dataIndex);

                BannerRouter.route(BandGoodsRecommendActivity.this, bannerEntity.getType(), bannerEntity.getName(), bannerEntity.getValue());
            }

        });
    }


    @Override
    public void setPresenter(GoodsRecommendPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showGoods(List<BandDiscountEntity> goods) {
        // A null or empty result keeps the goods already shown.
        if (!CollectionUtils.isEmpty(goods)) {
            goodsAdapter.setData(goods);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
