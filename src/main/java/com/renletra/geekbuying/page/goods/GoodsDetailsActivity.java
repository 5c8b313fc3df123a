/*
 * Shows one product's detail page as a single scroll view of sections: a media banner, price and
 * promotion timers, coupons, installments, shipping, reviews, questions, a web description and
 * recommendations. A floating tab bar fades in as the header scrolls away. The presenter built in
 * initData fetches the data and reports back through view methods; onGoodsDetailsLoaded stores
 * goodsDetail and goodsBase, then runs the show methods that fill each section. Tabs and scroll
 * position stay in step through selectedTab, userScrolling and getSectionTop. Purchases go through
 * a property dialog whose callbacks reach the presenter and log analytics and Branch events, and a
 * nested VideoFragment plays a video in a box that slides in.
 */
package com.renletra.geekbuying.page.goods;

import lib.base.biz.bundle.BundleCallback;
import lib.base.biz.bundle.BundleLoader;
import lib.base.biz.contract.GoodsDetailsPresenterContract;
import lib.base.biz.contract.GoodsDetailsView;
import lib.base.biz.contract.v2.BasePresenter;
import lib.common.app.manager.ActivityStackManager;
import lib.base.biz.countdown.CountDownListener;
import lib.base.biz.countdown.CountDownManager;
import lib.base.common.dialog.CommonDialog;
import lib.common.base.log.Logger;
import lib.base.common.util.CollectionUtils;
import lib.base.common.util.ToastUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.foundation.nc.Event;
import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.widgets.backtop.BackTopView;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.app.EventBus;
import com.renletra.geekbuying.base.BaseActivity;
import com.renletra.geekbuying.base.player.BasePlayerActivity;
import com.renletra.geekbuying.base.recyclerview.decoration.GridSpacingItemDecoration;
import com.renletra.geekbuying.cachedeal.datacontrol.BaseData;
import com.renletra.geekbuying.cachedeal.datacontrol.Country;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.UserData;
import com.renletra.geekbuying.contract.presenter.GoodsDetailsPresenter2;
import com.renletra.geekbuying.entities.common.AttrPropertyEntity;
import com.renletra.geekbuying.entities.common.AttrWarehouseEntity;
import com.renletra.geekbuying.entities.common.BannerEntity;
import com.renletra.geekbuying.entities.common.CountryEntity;
import com.renletra.geekbuying.entities.common.CouponsEntity;
import com.renletra.geekbuying.entities.common.DetailsEntity;
import com.renletra.geekbuying.entities.common.GoodsBaseEntity;
import com.renletra.geekbuying.entities.common.GoodsEntity2;
import com.renletra.geekbuying.entities.common.QestionEntity;
import com.renletra.geekbuying.entities.common.ShippingMethodEntity;
import com.renletra.geekbuying.entities.common.StockEntity;
import com.renletra.geekbuying.entities.request.AddCartItem;
import com.renletra.geekbuying.entities.response.BaseListRes;
import com.renletra.geekbuying.entities.response.InstalmentsEntity;
import com.renletra.geekbuying.page.BrowseActivity;
import com.renletra.geekbuying.page.ImagePagerActivity;
import com.renletra.geekbuying.page.goods.adapter.GoodsDetailBundleAdapter;
import com.renletra.geekbuying.page.goods.adapter.GoodsRecommendGridAdapter;
import com.renletra.geekbuying.page.goods.adapter.GoodsReviewsSimpleAdapter;
import com.renletra.geekbuying.page.goods.adapter.MultipleTypesAdapter;
import com.renletra.geekbuying.page.goods.adapter.QuestionsDetailsAdapter;
import com.renletra.geekbuying.page.goods.view.NumIndicator;
import com.renletra.geekbuying.page.goodscart.PlaceOrderActivity;
import com.renletra.geekbuying.page.home.HomeActivity;
import com.renletra.geekbuying.page.qa.AskQuestionActivity;
import com.renletra.geekbuying.page.qa.QuestionsAnswersActivity4;
import com.renletra.geekbuying.page.search.SearchActivity;
import com.renletra.geekbuying.page.usercenter.GoodsSimilarActivity;
import com.renletra.geekbuying.page.usercenter.MyVisitorClientActivity;
import com.renletra.geekbuying.payment.PayPendingActivity;
import com.renletra.geekbuying.payment.PaySuccessActivity;
import com.renletra.geekbuying.util.AppUtils;
import com.renletra.geekbuying.util.BranchTracker;
import com.renletra.geekbuying.util.ChannelTracker;
import com.renletra.geekbuying.util.CountDownUtils;
import com.renletra.geekbuying.util.DateUtils;
import com.renletra.geekbuying.util.DensityUtil;
import com.renletra.geekbuying.util.EmailUtils;
import com.renletra.geekbuying.util.EmptyUtils;
import com.renletra.geekbuying.util.EventTracker;
import com.renletra.geekbuying.util.ImageUrlUtils;
import com.renletra.geekbuying.util.NetworkUtils;
import com.renletra.geekbuying.widget.CustomScrollView;
import com.renletra.geekbuying.widget.CustomStarView;
import com.renletra.geekbuying.widget.ZoomWebView;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayoutCallback;
import com.renletra.geekbuying.widget.dialog.CouponDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.listener.OnPageChangeListener;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.BranchError;
import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchContentSchema;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * One instance serves as the presenter's view, the target of the property dialog callbacks, the
 * country dialog's listener and the click listener for the page rows and the popup menu. Most user
 * actions and async results therefore land here as methods that share the fields below.
 */
public class GoodsDetailsActivity extends BasePlayerActivity implements View.OnClickListener, GoodsCallbacks.Callback,
        GoodsDetailsView, CountryDialog.Listener {
    /**
     * Static, so it is shared by every instance of this activity. VideoFragment writes its newly
     * initialized player here, and the value outlives any single activity.
     */
    private static YouTubePlayer currentPlayer;
    public static final String TAG = GoodsDetailsActivity.class.getSimpleName();
    private TextView edmSecond1;
    /**
     * Set true by the scroll view's touch listener and false whenever a tab is picked. Scrolls
     * caused by a tab's smoothScrollTo then only update the toolbar fade; they do not reselect
     * tabs or toggle the back-to-top button.
     */
    private boolean userScrolling;
    private TextView edmSecond2;
    private FrameLayout presaleLayout;
    /**
     * Header height in pixels, set from 362 dp in initData. It is only used to derive
     * toolbarScrollRange.
     */
    private float headerHeight;
    /**
     * Scroll distance over which the toolbar fades from clear to opaque: headerHeight minus
     * tabBarHeight, so 362 dp − 86 dp = 276 dp, converted to pixels.
     */
    float toolbarScrollRange;
    private TextView saleNumView;
    /**
     * Subtracted from section tops in getSectionTop, so that a tab jump leaves the section's top
     * edge 86 dp below the scroll view's top.
     */
    private float tabBarHeight;
    private LinearLayout bottomBar;
    private TextView endTimeView;
    private BackTopView backTopView;
    private ImageView wishButton;
    private TextView leftTimeView;
    private String videoUrl;
    private TextView buyNowButton;
    private TextView reviewCountView;
    private String videoId;
    private TextView addCartButton;
    private TextView avgScoreView;
    /**
     * Set once the user picks product options. From then on every shipping-method load also
     * refreshes the property dialog's shipping data; nothing in this class resets it.
     */
    private boolean propertyChanged;
    private TextView noReviewsView;
    private List<String> tabTitles;
    private TextView reviewMoreView;
    private CommonDialog noticeDialog;
    private TabLayout tabLayout;
    private CustomStarView ratingStars;
    private EditText emailInput;
    private LinearLayout tabContainer;
    private RecyclerView reviewsRecycler;
    private GoodsReviewsSimpleAdapter reviewsAdapter;
    private BundleLoader bundleLoader;
    private GoodsDetailsPresenterContract presenter;
    private TextView qaCountView;
    private PopupWindow menuPopup;
    /**
     * Taken from the "goods_id" extra, or -1 when the extra is missing. Each loaded detail then
     * overwrites it with the id the server returned.
     */
    private int goodsId;
    private TextView qaMoreView;
    private CouponDialog couponDialog;
    private String channelCode;
    private LinearLayout noQaLayout;
    /**
     * Consumed at most once, in showGoodsInfo, where a type-1 promotion saves the channel code and
     * clears this flag.
     */
    private boolean fromChannel;
    private RecyclerView qaRecycler;
    private ShippingMethodDialog shippingDialog;
    private List<DetailsEntity> details;
    private QuestionsDetailsAdapter questionsAdapter;
    private boolean fullscreen;
    /**
     * Makes the first successful load open the property dialog at once; onGoodsDetailsLoaded then
     * clears it so later reloads do not.
     */
    private boolean showProperty;
    private WebView webView;
    private View videoBox;
    private boolean inWishlist;
    private RecyclerView goodsRecycler;
    private VideoFragment videoFragment;
    /**
     * Zero until the property dialog reports a count. It is read only when shipping methods are
     * reloaded after a country change.
     */
    private int quantity;
    private GoodsRecommendGridAdapter recommendAdapter;
    private boolean videoShowing;
    private LinearLayout toolbarCenter;
    private List<GoodsEntity2> recommendGoods;
    private ViewStub videoViewStub;
    private ImageView toolbarImage;
    private RecyclerView bundleRecycler;
    /**
     * Set by the stub's inflate listener, so playVideo inflates the stub and looks up the fragment
     * only once.
     */
    private boolean videoInflated;
    private TextView toolbarPrice;
    private RelativeLayout bundleLayout;
    private Banner banner;
    private MultipleTypesAdapter bannerAdapter;
    private RelativeLayout instalmentLayout;
    private YouTubePlayer youTubePlayer;
    private TextView paymentTitleView;
    /**
     * Null until the first successful load, which is why the click handlers and the launch helpers
     * check it before use.
     */
    private BaseListRes goodsDetail;
    private TextView paymentInfoView;
    /**
     * Product summary passed to the property and shipping dialogs. It is created lazily by
     * whichever callback runs first (details, shipping loaded or shipping unavailable), so its
     * noShip flag can be set before any details arrive.
     */
    private GoodsBaseEntity goodsBase;
    private RelativeLayout installmentDetailLayout;
    private ArrayList<String> images;
    private TextView captionView;
    private TextView titleView;
    private RelativeLayout couponLayout;
    private TextView priceView;
    private LinearLayout couponContainer;
    private TextView regPriceView;
    private CountryDialog countryDialog;
    private TextView propertyView;
    private String countryName;
    private TextView discountView;
    private String countryCode;
    private RelativeLayout attrLayout;
    private int countryId;
    private LinearLayout flashLayout;
    private RelativeLayout shippingRoot;
    private TextView flashDay;
    private TextView shipCountryView;
    private TextView flashHour1;
    private TextView shipInfoView;
    private TextView flashHour2;
    private LinearLayout shippingMethodLayout;
    private TextView flashMinute1;
    /**
     * Starts empty in findViews. It is replaced by the detail's freights or by loaded methods,
     * cleared when a load returns nothing, and handed to the shipping dialog.
     */
    private List<ShippingMethodEntity> shippingMethods;
    private TextView flashMinute2;
    private TextView shipNameView;
    private TextView flashSecond1;
    private TextView shipPriceView;
    private TextView flashSecond2;
    private TextView processingTitleView;
    private TextView flashSpeed;
    private TextView processingTimeView;
    private ProgressBar flashProgress;
    private TextView shippingNameView;
    private LinearLayout edmLayout;
    private CustomScrollView scrollView;
    private TextView edmDay;
    private FrameLayout headLayout;
    private TextView edmHour1;
    private LinearLayout goodsLayout;
    private TextView edmHour2;
    private LinearLayout reviewLayout;
    private TextView edmMinute1;
    private TextView descriptionTitleView;
    private TextView edmMinute2;
    private TextView recommendTitleView;
    /**
     * Decides whether the buy button opens the property dialog or the stock-notice dialog.
     * updateBuyButton sets it from the product state.
     */
    private boolean canBuy = true;
    /**
     * Tracks whether the tab bar and the toolbar center are visible, so the above-0.5 branch of
     * updateToolbarAlpha makes them visible only once.
     */
    private boolean tabsVisible = false;
    private GoodsDetailBundleAdapter bundleAdapter = null;
    /**
     * Index of the tab currently highlighted. Its start value of 0 matches createTabView, which
     * highlights the first tab.
     */
    private int selectedTab = 0;
    /**
     * Passed to bundleLoader.load on each detail load. A changed selection reloads the recommended
     * goods for the selected ids, a null selection is ignored, and clearing reloads with null.
     */
    private BundleCallback bundleCallback = new BundleCallback() {
        @Override
        public void onBundleChanged(List<Integer> selected) {
            if (selected != null) {
                GoodsDetailsActivity.this.presenter.loadRecommendedGoods(selected);
            }
        }

        @Override
        public void onBundleCleared() {
            GoodsDetailsActivity.this.presenter.loadRecommendedGoods(null);
        }
    };
    /**
     * Prefilled into the stock-notice dialog from the user's saved address in initData. It is
     * overwritten with the trimmed entry each time the dialog is confirmed.
     */
    private String email = "";
    /**
     * Created in initViews with this activity as its callback; product options, gifts and quantity
     * flow back through it.
     */
    private GoodsCallbacks propertyDialog = null;

    /**
     * Displays only the first question, even when the list holds two. Callers pass a non-empty
     * list, because list.get(0) throws on an empty one.
     */
    private void showQuestions(List<QestionEntity> list) {
        List<QestionEntity> firstQuestion = new ArrayList<>();
        firstQuestion.add(list.get(0));
        questionsAdapter.setData(firstQuestion);
    }

    /**
     * Hides the grid when no recommendations are stored, so an empty load never leaves an empty
     * grid on screen.
     */
    private void showRecommendGoods() {
        if (!CollectionUtils.isEmpty(recommendGoods)) {
            goodsRecycler.setVisibility(View.VISIBLE);
            recommendAdapter.setData(recommendGoods);
        } else {
            goodsRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * The raw list goes straight to the adapter. The "more" link is shown or hidden together with
     * the list, so it never points to an empty section.
     */
    private void showReviews(List list) {
        if (!CollectionUtils.isEmpty(list)) {
            reviewsRecycler.setVisibility(View.VISIBLE);
            reviewMoreView.setVisibility(View.VISIBLE);
            reviewsAdapter.setData(list);
        } else {
            reviewsRecycler.setVisibility(View.GONE);
            reviewMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Links the tab bar and the scroll view both ways: picking a tab scrolls to its section, and a
     * scroll the user drives highlights the section in view. Must run after initViews has created
     * tabLayout, scrollView and backTopView.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                GoodsDetailsActivity.this.userScrolling = false;
                int position = tab.getPosition();
                GoodsDetailsActivity.this.setTabSelected(tab);
                GoodsDetailsActivity.this.selectTab(position);
                int top = GoodsDetailsActivity.this.getSectionTop(position);
                GoodsDetailsActivity.this.scrollView.smoothScrollTo(0, top);
                if (position == 2) {
                    GoodsDetailsActivity.this.setWebViewFirstItem(true);
                } else {
                    GoodsDetailsActivity.this.setWebViewFirstItem(false);
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                GoodsDetailsActivity.this.userScrolling = false;
                int position = tab.getPosition();
                GoodsDetailsActivity.this.selectedTab = position;
                GoodsDetailsActivity.this.setTabSelected(tab);
                int top = GoodsDetailsActivity.this.getSectionTop(position);
                GoodsDetailsActivity.this.scrollView.smoothScrollTo(0, top);
                if (position == 2) {
                    GoodsDetailsActivity.this.setWebViewFirstItem(true);
                } else {
                    GoodsDetailsActivity.this.setWebViewFirstItem(false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Logger.d("jsmith", "onTabUnselected" + tab.getPosition());
                GoodsDetailsActivity.this.setTabUnselected(tab);
                int position = tab.getPosition();
                if (GoodsDetailsActivity.this.selectedTab != position) {
                    GoodsDetailsActivity activity = GoodsDetailsActivity.this;
                    activity.setTabUnselected(activity.tabLayout.getTabAt(GoodsDetailsActivity.this.selectedTab));
                }
            }
        });
        // Returns false, so the scroll view still receives and handles the touch; the listener
        // only records that the user is driving the scroll.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                GoodsDetailsActivity.this.userScrolling = true;
                return false;
            }
        });
        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                Logger.d("setCallbacks", "isScroll  :" + GoodsDetailsActivity.this.userScrolling);
                Object[] args = new Object[1];
                int deltaY = y - oldY;
                args[0] = "y-oldy  :" + deltaY;
                Logger.d("setCallbacks", args);
                if (GoodsDetailsActivity.this.userScrolling) {
                    // select the last section whose top has been scrolled past
                    for (int index = GoodsDetailsActivity.this.tabTitles.size() - 1; index >= 0; index--) {
                        // Strict comparison. With section tops 0, 900, 2000 and 3500, a y of 2100
                        // fails at index 3, matches at index 2 and selects tab 2; a y of exactly
                        // 900 still selects tab 0.
                        if (y > GoodsDetailsActivity.this.getSectionTop(index)) {
                            GoodsDetailsActivity.this.selectTab(index);
                            break;
                        }
                    }
                    GoodsDetailsActivity.this.updateToolbarAlpha();
                    // Scrolling toward the bottom hides the back-to-top button. Scrolling back up
                    // shows it, except inside the first section, where there is nothing to jump
                    // back to.
                    if (deltaY > 0) {
                        GoodsDetailsActivity.this.backTopView.hide();
                        return;
                    }
                    if (GoodsDetailsActivity.this.selectedTab == 0) {
                        GoodsDetailsActivity.this.backTopView.hide();
                        return;
                    }
                    GoodsDetailsActivity.this.backTopView.show();
                    return;
                }
                // A scroll from a tab jump, or from a fling after the finger is lifted once a tab
                // has been picked, still fades the toolbar but leaves tab selection alone.
                GoodsDetailsActivity.this.updateToolbarAlpha();
            }

            @Override
            public void onOverScrollChanged(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {}
        });
    }

    /**
     * Restyles the tabs only when the index changes, but always stores it. Calling this repeatedly
     * with the same section during a scroll therefore costs nothing beyond the log call.
     */
    private void selectTab(int position) {
        Logger.d("jsmith", "onTabReselected : " + selectedTab + " ; " + position);
        if (selectedTab != position) {
            // Moves TabLayout's indicator to the new position; the custom-view text colors and
            // icons are switched by hand on the next two lines.
            tabLayout.setScrollPosition(position, 0.0F, true);
            setTabUnselected(tabLayout.getTabAt(selectedTab));
            setTabSelected(tabLayout.getTabAt(position));
            if (position == 2) {
                setWebViewFirstItem(true);
            } else {
                setWebViewFirstItem(false);
            }
        }
        selectedTab = position;
    }

    /**
     * Processing time is refreshed before the null check, so a null entity still updates it but
     * leaves the method name, price and delivery text as they were. An empty price display is
     * shown as the free-shipping string.
     */
    private void showShippingMethod(ShippingMethodEntity entity) {
        updateProcessingTime();
        if (entity != null) {
            shipNameView.setText(entity.getName());
            if (TextUtils.isEmpty(entity.getPriceDisplay())) {
                shipPriceView.setText(getResources().getString(com.renletra.geekbuying.R.string.free_shipping));
            } else {
                shipPriceView.setText(entity.getPriceDisplay());
            }
            shippingNameView.setText(entity.getDeliverDays());
        }
    }

    /**
     * Updates the buy button only for simple products: no warehouses, or a single warehouse with
     * at most one property. Two warehouses, or one warehouse with three properties, leave the
     * button as it was, because the property dialog decides availability in those cases.
     */
    private void refreshBuyButton() {
        ArrayList<AttrWarehouseEntity> warehouses = goodsDetail.getWarehouses();
        if (!CollectionUtils.isEmpty(warehouses)) {
            if (warehouses.size() <= 1) {
                ArrayList<AttrPropertyEntity> list = warehouses.get(0).getList();
                if (CollectionUtils.isEmpty(list) || list.size() <= 1) {
                    updateBuyButton();
                }
            }
        } else {
            updateBuyButton();
        }
    }

    /**
     * The tab's custom view must contain the text and icon ids inflated by createTabView; a tab
     * without a custom view would fail here.
     */
    private void setTabSelected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        TextView textView = (TextView) customView.findViewById(com.renletra.geekbuying.R.id.tv_tab_text);
        ImageView iconView = (ImageView) customView.findViewById(com.renletra.geekbuying.R.id.iv_tab_icon);
        textView.setTextColor(ContextCompat.getColor(this, com.renletra.geekbuying.R.color.blue_084ea4));
        iconView.setVisibility(View.VISIBLE);
    }

    private void setTabUnselected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        TextView textView = (TextView) customView.findViewById(com.renletra.geekbuying.R.id.tv_tab_text);
        ImageView iconView = (ImageView) customView.findViewById(com.renletra.geekbuying.R.id.iv_tab_icon);
        textView.setTextColor(ContextCompat.getColor(this, com.renletra.geekbuying.R.color.text_color_first_level));
        iconView.setVisibility(View.GONE);
    }

    /**
     * Safe to call before the web view is found, since a null web view is skipped. Otherwise the
     * view is cast to ZoomWebView, so the layout's webview id must hold that type.
     */
    private void setWebViewFirstItem(boolean firstItem) {
        WebView view = webView;
        if (view != null) {
            ((ZoomWebView) view).setFirstItem(firstItem);
        }
    }

    // Fades the toolbar and tab bar in as the header scrolls out of view.
    private void updateToolbarAlpha() {
        // With range = 276 dp, scrollY 0 gives (276−0)/276 = 1 and alpha 0; scrollY 138 dp gives
        // alpha 0.5; any scrollY of 276 dp or more clamps the ratio to 0, so alpha stays at 1.
        float scrollY = scrollView.getScrollY();
        float range = toolbarScrollRange;
        float alpha = 1.0F - Math.max((range - scrollY) / range, 0.0F);
        // For a positive range and a non-negative scroll, alpha stays between 0 and 1. This early
        // return only stops values above 1 from reaching the color math.
        if (alpha > 1.0F) {
            return;
        }
        LinearLayout toolbarLayout = this.toolbarLayout;
        // Turns the fraction into an 8-bit alpha; for example alpha 0.5 gives (int) 127.5 = 127
        // for both backgrounds.
        int alphaValue = (int) (255.0F * alpha);
        toolbarLayout.setBackgroundColor(Color.argb(alphaValue, 255, 255, 255));
        tabContainer.setBackgroundColor(Color.argb(alphaValue, 250, 251, 253));
        double ratio = alpha;
        // Three bands: at 0.5 or more the tabs show with the light icon set; from 0.2 up to 0.5
        // they show with the dark set; below 0.2 they are hidden. In every band the tab and center
        // alpha follow the same fraction.
        if (ratio >= 0.5) {
            setLightToolbarIcons();
            tabLayout.setAlpha(alpha);
            toolbarCenter.setAlpha(alpha);
            if (!tabsVisible) {
                tabsVisible = true;
                tabLayout.setVisibility(View.VISIBLE);
                toolbarCenter.setVisibility(View.VISIBLE);
            }
        } else {
            if (ratio >= 0.2) {
                tabsVisible = true;
                tabLayout.setVisibility(View.VISIBLE);
                toolbarCenter.setVisibility(View.VISIBLE);
            } else {
                tabLayout.setVisibility(View.GONE);
                toolbarCenter.setVisibility(View.GONE);
                tabsVisible = false;
            }
            setDarkToolbarIcons();
            tabLayout.setAlpha(alpha);
            toolbarCenter.setAlpha(alpha);
        }
    }

    /**
     * Views must be ordered day, hour tens, hour units, minute tens, minute units, second tens,
     * second units, because tick i writes part i of CountDownUtils.split. The tick interval is
     * 1000 ms.
     */
    private void startCountDown(long millis, List<TextView> views, boolean isEdm) {
        CountDownListener listener = new CountDownListener() {
            @Override
            public void onTick(long remaining) {
                String[] parts = CountDownUtils.split(remaining, isEdm);
                for (int i = 0; i < 7; i++) {
                    views.get(i).setText(parts[i]);
                }
            }

            @Override
            public void onFinish() {
                for (int i = 0; i < 6; i++) {
                    views.get(i).setText("0");
                }
            }
        };
        // Every countdown on this page registers under TAG, so the single cancel(TAG) in onDestroy
        // stops all of them.
        CountDownManager.getInstance().start(millis, 1000L, listener, TAG);
    }

    /**
     * Stops the caller's helper when the caller is a BaseActivity, then opens the page. The long
     * id is narrowed to int, so ids must fit in an int to arrive unchanged.
     */
    public static void start(Context context, long id, boolean showProperty) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).stopHelper();
        } else if (context instanceof GoodsDetailsActivity) {
            ((GoodsDetailsActivity) context).stopHelper();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("goods_id", (int) id);
        bundle.putBoolean("show_property", showProperty);
        Intent intent = new Intent(context, GoodsDetailsActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Unlike the other launchers, this one leaves the caller's helper running and never opens the
     * property dialog. The channel flag tells showGoodsInfo to record the channel code.
     */
    public static void startFromChannel(Context context, long id, boolean fromChannel) {
        Bundle bundle = new Bundle();
        bundle.putInt("goods_id", (int) id);
        bundle.putBoolean("show_property", false);
        bundle.putBoolean("is_from_channel", fromChannel);
        Intent intent = new Intent(context, GoodsDetailsActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same extras as start, but the helper is stopped only for these four caller types; any other
     * context just launches the page.
     */
    public static void startFromRecommend(Context context, long id, boolean showProperty) {
        if (context instanceof GoodsSimilarActivity) {
            ((GoodsSimilarActivity) context).stopHelper();
        } else if (context instanceof GoodsDetailsActivity) {
            ((GoodsDetailsActivity) context).stopHelper();
        } else if (context instanceof PayPendingActivity) {
            ((PayPendingActivity) context).stopHelper();
        } else if (context instanceof PaySuccessActivity) {
            ((PaySuccessActivity) context).stopHelper();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("goods_id", (int) id);
        bundle.putBoolean("show_property", showProperty);
        Intent intent = new Intent(context, GoodsDetailsActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Pauses the fragment player, resets the full-screen state (restoring orientation when it was
     * full screen), then slides the box out by its own width over 300 ms.
     */
    private void closeVideo() {
        VideoFragment fragment = videoFragment;
        if (fragment != null) {
            fragment.pause();
        }
        videoShowing = false;
        if (fullscreen) {
            setRequestedOrientation(1);
        }
        fullscreen = false;
        // The box is hidden only after the slide finishes, so the exit animation stays visible.
        // playVideo relies on this hidden state to slide the box back in.
        runOnAnimationEnd(videoBox.animate().translationX(videoBox.getWidth()).setDuration(300L), new Runnable() {
            @Override
            public void run() {
                GoodsDetailsActivity.this.videoBox.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The list order matches the seven split indexes used in startCountDown; true selects the
     * variant of the split for this layout.
     */
    private void startEdmCountDown(long millis) {
        new ArrayList<>();
        List<TextView> list = new ArrayList<>();
        list.add(edmDay);
        list.add(edmHour1);
        list.add(edmHour2);
        list.add(edmMinute1);
        list.add(edmMinute2);
        list.add(edmSecond1);
        list.add(edmSecond2);
        startCountDown(millis, list, true);
    }

    /**
     * The video comes first as type 2, followed by each image as type 1. A video plus three images
     * gives four entries with the video at index 0, which is the offset onBannerClick undoes.
     */
    private List<BannerEntity> buildBannerList(String video, ArrayList<String> imageUrls) {
        List<BannerEntity> banners = new ArrayList<>();
        if (!TextUtils.isEmpty(video)) {
            BannerEntity entity = new BannerEntity();
            entity.setLink(video);
            entity.setType(2);
            banners.add(entity);
        }
        if (!CollectionUtils.isEmpty(imageUrls)) {
            int size = imageUrls.size();
            for (int i = 0; i < size; i++) {
                BannerEntity entity = new BannerEntity();
                entity.setImgUrl(imageUrls.get(i));
                entity.setType(1);
                banners.add(entity);
            }
        }
        return banners;
    }

    /**
     * Called from findViews before the flash views are found. startEdmCountDown needs all seven
     * text views assigned.
     */
    private void initEdmViews() {
        edmLayout = (LinearLayout) findViewById(com.renletra.geekbuying.R.id.ll_edm);
        edmDay = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_edm_time_day);
        edmHour1 = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_edm_h1);
        edmHour2 = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_edm_h2);
        edmMinute1 = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_edm_m1);
        edmMinute2 = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_edm_m2);
        edmSecond1 = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_edm_s1);
        edmSecond2 = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_edm_s2);
    }

    /**
     * Fills the header section from goodsDetail and chooses which promotion block to show, then
     * fills the bundle, installment and shipping sections and loads the description page.
     * goodsDetail and videoUrl must be set first, which onGoodsDetailsLoaded does.
     */
    private void showGoodsInfo() {
        ArrayList<String> imageList = images = goodsDetail.getImages();
        (bannerAdapter = new MultipleTypesAdapter(this, buildBannerList(videoUrl, imageList))).setPlayerListener(this);
        banner.setAdapter(bannerAdapter).setIndicator(new NumIndicator(this)).setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
                .setOnBannerListener((data, position) -> onBannerClick(data, position));
        banner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position) {
                if (!TextUtils.isEmpty(GoodsDetailsActivity.this.videoUrl)) {
                    if (position != 0) {
                        GoodsDetailsActivity.this.pauseVideo();
                    } else if (GoodsDetailsActivity.this.youTubePlayer != null) {
                        GoodsDetailsActivity.this.youTubePlayer.cueVideo(GoodsDetailsActivity.this.videoId);
                    }
                }
            }
        });
        ImageLoader2.getInstance().loadImage(getApplicationContext(),
                ImageUrlUtils.formatUrl(goodsDetail.getImgUrl()), toolbarImage);
        toolbarPrice.setText(goodsDetail.getPriceDisplay());
        titleView.setText(goodsDetail.getName());
        priceView.setText(goodsDetail.getPriceDisplay());
        regPriceView.setText(goodsDetail.getRegPriceDisplay());
        // When the price is not below the regular price, both the struck regular price and the
        // discount label are hidden. Otherwise only the regular price is shown here, and the
        // promotion branches below decide the discount label.
        if (goodsDetail.getPrice() >= goodsDetail.getRegPrice()) {
            regPriceView.setVisibility(View.GONE);
            discountView.setVisibility(View.GONE);
        } else {
            regPriceView.setVisibility(View.VISIBLE);
        }
        ArrayList<AttrWarehouseEntity> warehouses = goodsDetail.getWarehouses();
        String name;
        // name of the active warehouse, followed by its active property if any
        findActive: {
            if (!CollectionUtils.isEmpty(warehouses)) {
                int size = warehouses.size();
                for (int i = 0; i < size; i++) {
                    AttrWarehouseEntity warehouse = warehouses.get(i);
                    if (warehouse.isActive()) {
                        name = warehouse.getName();
                        ArrayList<AttrPropertyEntity> properties = warehouse.getList();
                        if (!CollectionUtils.isEmpty(properties)) {
                            int propertyCount = properties.size();
                            for (int j = 0; j < propertyCount; j++) {
                                AttrPropertyEntity property = properties.get(j);
                                if (property.isActive()) {
                                    // With an active warehouse named "US" and an active property
                                    // "Black", this gives "US , Black". Only the first active
                                    // property is appended.
                                    name = name + " , " + property.getText();
                                    break;
                                }
                            }
                        }
                        break findActive;
                    }
                }
            }
            // Reached only when no warehouse is active, because the break with the block label
            // skips it. An empty name then hides the attribute row.
            name = "";
        }
        if (!TextUtils.isEmpty(name)) {
            attrLayout.setVisibility(View.VISIBLE);
            propertyView.setText(name);
        } else {
            attrLayout.setVisibility(View.GONE);
        }
        // Type 1 shows the timer block from initEdmViews and hides the flash and presale blocks;
        // the discount label appears only for a positive percentage.
        if (goodsDetail.getPromotionsType() == 1) {
            long countdown = goodsDetail.getCountdown();
            // Caps the countdown at 24 hours in milliseconds: 3 hours left gives 3 hours, while 30
            // hours left gives 24 hours. The same capped value sets the channel expiry and runs
            // the countdown.
            long duration = 86400000L;
            if (countdown < 86400000L) {
                duration = goodsDetail.getCountdown();
            }
            if (fromChannel) {
                fromChannel = false;
                // Saves the channel code under the product id with an expiry time of now plus the
                // capped duration, then clears the flag so a later reload does not save it again.
                ChannelTracker.saveChannel(String.valueOf(goodsId), channelCode, System.currentTimeMillis() + duration);
            }
            edmLayout.setVisibility(View.VISIBLE);
            flashLayout.setVisibility(View.GONE);
            presaleLayout.setVisibility(View.GONE);
            if (goodsDetail.getLabelOff() > 0) {
                discountView.setVisibility(View.VISIBLE);
                discountView.setText("-" + goodsDetail.getLabelOff() + "%");
            } else {
                discountView.setVisibility(View.GONE);
            }
            startEdmCountDown(duration);
        } else if (goodsDetail.getPromotionsType() != 3 && goodsDetail.getPromotionsType() != 2) {
            if (goodsDetail.getState() == 4) {
                flashLayout.setVisibility(View.GONE);
                presaleLayout.setVisibility(View.VISIBLE);
                discountView.setVisibility(View.GONE);
                edmLayout.setVisibility(View.GONE);
                showPresale();
            } else {
                flashLayout.setVisibility(View.GONE);
                presaleLayout.setVisibility(View.GONE);
                discountView.setVisibility(View.GONE);
                edmLayout.setVisibility(View.GONE);
            }
        } else {
            if (goodsDetail.getLabelOff() > 0) {
                discountView.setVisibility(View.VISIBLE);
                discountView.setText("-" + goodsDetail.getLabelOff() + "%");
            } else {
                discountView.setVisibility(View.GONE);
            }
            presaleLayout.setVisibility(View.GONE);
            // State 3 keeps the discount label but hides the flash timer, so no countdown starts
            // for that state.
            if (goodsDetail.getState() == 3) {
                flashLayout.setVisibility(View.GONE);
            } else {
                flashLayout.setVisibility(View.VISIBLE);
                startFlashCountDown();
            }
            edmLayout.setVisibility(View.GONE);
        }
        showBundle();
        showInstallments();
        showShippingInfo();
        // The description page is loaded again on every detail load, including reloads after a
        // property change.
        webView.loadUrl(goodsDetail.getDescriptionUrl());
    }

    /**
     * The video fragment lives in a ViewStub, so it is only inflated when playVideo first needs
     * it; the listener records that inflation happened.
     */
    private void initVideoViews() {
        videoBox = findViewById(com.renletra.geekbuying.R.id.video_box);
        (videoViewStub = (ViewStub) findViewById(com.renletra.geekbuying.R.id.video_view_stub))
                .setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View view) {
                GoodsDetailsActivity.this.videoInflated = true;
            }
        });
    }

    /**
     * With no questions, the empty-state layout replaces the list and the "more" link. Its click
     * handler then offers to ask a question instead.
     */
    private void showQuestionInfo() {
        if (CollectionUtils.isEmpty(goodsDetail.getTop2Questions())) {
            qaRecycler.setVisibility(View.GONE);
            qaMoreView.setVisibility(View.GONE);
            noQaLayout.setVisibility(View.VISIBLE);
        } else {
            noQaLayout.setVisibility(View.GONE);
            qaRecycler.setVisibility(View.VISIBLE);
            qaMoreView.setVisibility(View.VISIBLE);
            showQuestions(goodsDetail.getTop2Questions());
        }
    }

    /**
     * Called from initViews after the content view is set. Each list starts with an empty adapter
     * that the show methods fill later, and shippingMethods gets an empty list so toShippingMethod
     * can read its size before any load.
     */
    private void findViews() {
        scrollView = (CustomScrollView) findViewById(com.renletra.geekbuying.R.id.scrollView);
        backTopView = (BackTopView) findViewById(com.renletra.geekbuying.R.id.fab_backtop);
        banner = (Banner) findViewById(com.renletra.geekbuying.R.id.head_image);
        titleView = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_goods_title);
        priceView = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_goods_price);
        (regPriceView = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_goods_price_flash)).getPaint().setFlags(16);
        regPriceView.getPaint().setAntiAlias(true);
        attrLayout = (RelativeLayout) findViewById(com.renletra.geekbuying.R.id.rl_attr);
        propertyView = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_select_property);
        discountView = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_discount);
        initEdmViews();
        flashLayout = (LinearLayout) findViewById(com.renletra.geekbuying.R.id.ll_flash);
        flashProgress = (ProgressBar) findViewById(com.renletra.geekbuying.R.id.pb_flash);
        flashDay = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_time_day);
        flashHour1 = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_h1);
        flashHour2 = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_h2);
        flashMinute1 = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_m1);
        flashMinute2 = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_m2);
        flashSecond1 = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_s1);
        flashSecond2 = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_s2);
        flashSpeed = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_flash_speed);
        presaleLayout = (FrameLayout) findViewById(com.renletra.geekbuying.R.id.fl_presale);
        saleNumView = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_sale_num);
        endTimeView = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_end_time);
        leftTimeView = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_leve_time);
        reviewCountView = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_review_num);
        ratingStars = (CustomStarView) findViewById(com.renletra.geekbuying.R.id.rb_reviews);
        avgScoreView = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_avg);
        noReviewsView = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_no_reviews);
        reviewsRecycler = (RecyclerView) findViewById(com.renletra.geekbuying.R.id.rv_review);
        reviewMoreView = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_review_more);
        LinearLayoutManager reviewsManager = new LinearLayoutManager(this);
        // Nested scrolling is turned off for this list, as for the other lists below, so it moves
        // with the page's scroll view instead of scrolling on its own.
        reviewsRecycler.setNestedScrollingEnabled(false);
        reviewsRecycler.setFocusable(false);
        reviewsRecycler.setHasFixedSize(false);
        reviewsRecycler.setLayoutManager(reviewsManager);
        reviewsRecycler.setItemAnimator(new DefaultItemAnimator());
        GoodsReviewsSimpleAdapter reviewsListAdapter = reviewsAdapter = new GoodsReviewsSimpleAdapter(this, new ArrayList<>());
        reviewsRecycler.setAdapter(reviewsListAdapter);
        (qaCountView = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_qa_num)).setVisibility(View.GONE);
        noQaLayout = (LinearLayout) findViewById(com.renletra.geekbuying.R.id.ll_no_qa);
        (qaRecycler = (RecyclerView) findViewById(com.renletra.geekbuying.R.id.rv_qa)).setFocusable(false);
        qaMoreView = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_more);
        LinearLayoutManager qaManager = new LinearLayoutManager(this);
        qaRecycler.setNestedScrollingEnabled(false);
        qaRecycler.setHasFixedSize(false);
        qaRecycler.setLayoutManager(qaManager);
        qaRecycler.setItemAnimator(new DefaultItemAnimator());
        QuestionsDetailsAdapter qaAdapter = questionsAdapter = new QuestionsDetailsAdapter(this, new ArrayList<>());
        qaRecycler.setAdapter(qaAdapter);
        webView = (WebView) findViewById(com.renletra.geekbuying.R.id.webview);
        initWebView();
        (goodsRecycler = (RecyclerView) findViewById(com.renletra.geekbuying.R.id.rv_goods)).setFocusable(false);
        // Two columns, with spacing 2 and the edge flag on, matching the two-column grid layout
        // manager set below.
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(2, 2, true);
        goodsRecycler.addItemDecoration(decoration);
        goodsRecycler.setNestedScrollingEnabled(false);
        goodsRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        goodsRecycler.setHasFixedSize(false);
        goodsRecycler.setItemAnimator(new DefaultItemAnimator());
        GoodsRecommendGridAdapter gridAdapter = recommendAdapter = new GoodsRecommendGridAdapter(this, new ArrayList<>());
        goodsRecycler.setAdapter(gridAdapter);
        (bundleRecycler = (RecyclerView) findViewById(com.renletra.geekbuying.R.id.rv_buytogether)).setFocusable(false);
        bundleLayout = (RelativeLayout) findViewById(com.renletra.geekbuying.R.id.rl_buytogether);
        LinearLayoutManager bundleManager = new LinearLayoutManager(this);
        bundleManager.setOrientation(0);
        bundleRecycler.setLayoutManager(bundleManager);
        // Reuses an existing bundle adapter instead of replacing it. setClickListeners needs the
        // adapter to exist before it attaches the item listener.
        if (bundleAdapter == null) {
            bundleAdapter = new GoodsDetailBundleAdapter(this, new ArrayList<>());
        }
        bundleRecycler.setAdapter(bundleAdapter);
        instalmentLayout = (RelativeLayout) findViewById(com.renletra.geekbuying.R.id.merge_instalment_latyou);
        paymentTitleView = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_payment_title);
        paymentInfoView = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_payment_info);
        installmentDetailLayout = (RelativeLayout) findViewById(com.renletra.geekbuying.R.id.rl_installmentDetail);
        captionView = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_caption);
        couponLayout = (RelativeLayout) findViewById(com.renletra.geekbuying.R.id.rl_coupon);
        couponContainer = (LinearLayout) findViewById(com.renletra.geekbuying.R.id.horizontalSV);
        shippingRoot = (RelativeLayout) findViewById(com.renletra.geekbuying.R.id.shipping_root);
        shipCountryView = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_ship_country);
        shipInfoView = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_ship_info);
        shippingMethodLayout = (LinearLayout) findViewById(com.renletra.geekbuying.R.id.shipping_method);
        shippingMethods = new ArrayList<>();
        shipNameView = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_ship_name_title);
        shipPriceView = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_ship_price);
        processingTitleView = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_processing_title);
        processingTimeView = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_processing_time);
        shippingNameView = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_shipping_name);
        findViewById(com.renletra.geekbuying.R.id.iv_ship_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the short fixed notice or the notice formatted with the product's
                // ship-between text, depending on the processing-time view's visibility value. The
                // formatted branch reads goodsDetail, so it expects details to be loaded.
                String message = GoodsDetailsActivity.this.processingTimeView.getVisibility() == 8
                        ? GoodsDetailsActivity.this.getString(com.renletra.geekbuying.R.string.ship_notice_few_days)
                        : String.format(GoodsDetailsActivity.this.getString(com.renletra.geekbuying.R.string.ship_notice),
                        GoodsDetailsActivity.this.goodsDetail.getShipBetween());
                CommonDialog dialog = new CommonDialog(GoodsDetailsActivity.this);
                dialog.setMessage(message);
                dialog.setCancelable(true);
                dialog.setPositiveButton(GoodsDetailsActivity.this.getString(com.renletra.geekbuying.R.string.ok),
                        new View.OnClickListener() {
                    @Override
                    public void onClick(View button) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        headLayout = (FrameLayout) findViewById(com.renletra.geekbuying.R.id.fl_head);
        reviewLayout = (LinearLayout) findViewById(com.renletra.geekbuying.R.id.ll_review);
        goodsLayout = (LinearLayout) findViewById(com.renletra.geekbuying.R.id.ll_goods);
        descriptionTitleView = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_description_title);
        recommendTitleView = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_recommend_title);
    }

    /**
     * Both branches fill the count, score and stars the same way; they differ only in whether the
     * no-reviews text is shown. The top three reviews are passed on either way.
     */
    private void showReviewInfo() {
        if (goodsDetail.getReviewsQty() > 0) {
            reviewCountView.setText(String.format(getResources().getString(com.renletra.geekbuying.R.string.reviews_all_num),
                    Integer.valueOf(goodsDetail.getReviewsQty())));
            avgScoreView.setVisibility(View.VISIBLE);
            ratingStars.setVisibility(View.VISIBLE);
            avgScoreView.setText("" + goodsDetail.getScores());
            ratingStars.setProgress(goodsDetail.getScores());
            noReviewsView.setVisibility(View.GONE);
        } else {
            reviewCountView.setText(String.format(getResources().getString(com.renletra.geekbuying.R.string.reviews_all_num),
                    Integer.valueOf(goodsDetail.getReviewsQty())));
            avgScoreView.setVisibility(View.VISIBLE);
            ratingStars.setVisibility(View.VISIBLE);
            avgScoreView.setText("" + goodsDetail.getScores());
            ratingStars.setProgress(goodsDetail.getScores());
            noReviewsView.setVisibility(View.VISIBLE);
        }
        showReviews(goodsDetail.getTop3Reviews());
    }

    /**
     * Runs the flash countdown over the full server countdown with no 24-hour cap. With stock
     * data, the bar shows the unsold share: 30 percent sold gives a progress of 70.
     */
    private void startFlashCountDown() {
        new ArrayList<>();
        List<TextView> list = new ArrayList<>();
        list.add(flashDay);
        list.add(flashHour1);
        list.add(flashHour2);
        list.add(flashMinute1);
        list.add(flashMinute2);
        list.add(flashSecond1);
        list.add(flashSecond2);
        startCountDown(goodsDetail.getCountdown(), list, false);
        StockEntity stock = goodsDetail.getStock();
        if (stock != null) {
            flashProgress.setProgress(100 - stock.getSalePrecent());
            flashSpeed.setText(String.format(getResources().getString(com.renletra.geekbuying.R.string.pcs_left),
                    Integer.valueOf(stock.getStockQty())));
        }
    }

    /**
     * Installed only once, when no callback exists yet. A retry rereads the channel code, restarts
     * the presenter and reloads shipping for quantity 1, the same sequence initData runs.
     */
    private void setReloadCallback() {
        if (getLoadLayout().getmCallback() == null) {
            getLoadLayout().setCallback(new LoadLayoutCallback() {
                @Override
                public void onRetry() {
                    GoodsDetailsActivity activity = GoodsDetailsActivity.this;
                    activity.channelCode = ChannelTracker.getChannelCode(String.valueOf(activity.goodsId));
                    GoodsDetailsActivity.this.presenter.setGoods(GoodsDetailsActivity.this.goodsId,
                            GoodsDetailsActivity.this.channelCode);
                    GoodsDetailsActivity.this.presenter.start();
                    GoodsDetailsActivity.this.presenter.loadShippingMethods(GoodsDetailsActivity.this.countryId, 1);
                }
            });
        }
    }

    /**
     * Tab 0 returns the header's top. Tabs 1 to 3 return their section's top minus the tab bar
     * height; a review block at 1200 px with an 86 dp bar at density 2 gives 1200 − 172 = 1028.
     * Any other index returns -1.
     */
    private int getSectionTop(int position) {
        int top;
        if (position == 0) {
            top = headLayout.getTop();
        } else {
            int sectionTop;
            float offset;
            if (position == 1) {
                sectionTop = reviewLayout.getTop();
                offset = tabBarHeight;
            } else if (position == 2) {
                sectionTop = descriptionTitleView.getTop();
                offset = tabBarHeight;
            } else {
                if (position != 3) {
                    return -1;
                }
                sectionTop = recommendTitleView.getTop();
                offset = tabBarHeight;
            }
            top = sectionTop - (int) offset;
        }
        return top;
    }

    /**
     * Inflates a fresh layout on every call and prefills the last email, with the cursor placed at
     * its end. Confirming requires a non-empty, valid address; an invalid one shows a toast and
     * keeps the dialog open.
     */
    private void showStockNoticeDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
                .inflate(com.renletra.geekbuying.R.layout.instock_notice_dialog_layout, null);
        layout.findViewById(com.renletra.geekbuying.R.id.tv_cancel).setOnClickListener(this);
        layout.findViewById(com.renletra.geekbuying.R.id.tv_sure).setOnClickListener(this);
        emailInput = (EditText) layout.findViewById(com.renletra.geekbuying.R.id.et_email);
        if (!TextUtils.isEmpty(email)) {
            emailInput.setText(email);
            emailInput.setSelection(email.length());
        }
        (noticeDialog = new CommonDialog(this)).setView(layout);
        noticeDialog.setPositiveButton(com.renletra.geekbuying.R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoodsDetailsActivity activity = GoodsDetailsActivity.this;
                // Stored before validation, so even a rejected entry is what the next dialog
                // prefills.
                activity.email = activity.emailInput.getText().toString().trim();
                if (!TextUtils.isEmpty(GoodsDetailsActivity.this.email)
                        && EmailUtils.isValidEmail(GoodsDetailsActivity.this.email)) {
                    GoodsDetailsActivity.this.presenter.subscribeStockNotice(GoodsDetailsActivity.this.goodsId,
                            GoodsDetailsActivity.this.email);
                    // The loading indicator stays until onStockNoticeSuccess or
                    // onStockNoticeFailed hides it.
                    GoodsDetailsActivity.this.showLoading();
                    GoodsDetailsActivity.this.noticeDialog.dismiss();
                    return;
                }
                ToastUtils.show(com.renletra.geekbuying.R.string.email_invalid);
            }
        });
        noticeDialog.setNegativeButton(com.renletra.geekbuying.R.string.no, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoodsDetailsActivity.this.noticeDialog.dismiss();
            }
        });
        noticeDialog.setCancelable(true);
        noticeDialog.show();
        noticeDialog.updateWindow();
    }

    /**
     * Returns early when the layout has no web view. Enables JavaScript and DOM storage, pinch
     * zoom without on-screen controls, and wide-viewport overview loading for the description
     * page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        Logger.d("web", "initWebView");
        WebView view = webView;
        if (view == null) {
            return;
        }
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.d("onReceivedError", errorCode + "  ;" + description + " ;" + failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.d("web", "\u9875\u9762\u52a0\u8f7dssl onReceivedSslError = " + error.toString());
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links whose URL contains the blog host string open in BrowseActivity with the
                // blog title and are consumed by returning true; all other links follow the
                // default handling.
                if (url.contains("blog.shop.example")) {
                    Activity activity = GoodsDetailsActivity.this;
                    BrowseActivity.startBrowse(activity,
                            activity.getResources().getString(com.renletra.geekbuying.R.string.geekbuying_blog), url,
                            false);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            @TargetApi(23)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.d("onReceivedError",
                        error.getErrorCode() + "  ;" + error.getDescription() + " ;" + request.getUrl());
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * Loading is hidden whether or not link creation failed, but the share sheet opens only when
     * there is no error.
     */
    private void onShareLinkCreated(String title, String imageUrl, String url, BranchError error) {
        hideLoading();
        if (error == null) {
            NetworkUtils.shareText(this, title, url);
        }
    }

    /**
     * Does nothing until images are loaded. With a video on page 0, tapping the video is ignored
     * and image pages shift down one: with a video and three images, position 2 opens image index
     * 1.
     */
    private void onBannerClick(Object data, int position) {
        if (CollectionUtils.isEmpty(images)) {
            return;
        }
        if (TextUtils.isEmpty(videoUrl)) {
            ImagePagerActivity.launch(this, images, position);
        } else if (position != 0) {
            // the first page is the video, so image indexes are shifted by one
            ImagePagerActivity.launch(this, images, position - 1);
        }
    }

    /**
     * Runs when the player enters or leaves full screen. The box switches between the layout-param
     * height used for full screen and a fixed 360 dp converted to pixels.
     */
    private void updateVideoBoxHeight() {
        if (fullscreen) {
            ViewGroup.MarginLayoutParams layoutParams = (CoordinatorLayout.LayoutParams) videoBox.getLayoutParams();
            layoutParams.height = -1;
            videoBox.setLayoutParams(layoutParams);
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (CoordinatorLayout.LayoutParams) videoBox.getLayoutParams();
            layoutParams.height = DensityUtil.dp2px(this, 360.0F);
            videoBox.setLayoutParams(layoutParams);
        }
    }

    /**
     * Pauses only the banner's player, and only while it is playing; the sliding VideoFragment has
     * its own pause.
     */
    private void pauseVideo() {
        if (!TextUtils.isEmpty(videoUrl)) {
            YouTubePlayer player = this.youTubePlayer;
            if (player != null && player.isPlaying()) {
                this.youTubePlayer.pause();
            }
        }
    }

    /**
     * Fills the presale block: total sales, the expiry converted from the ISO-style pattern to a
     * month-and-day form, and a day countdown over the server countdown.
     */
    private void showPresale() {
        saleNumView.setText(Html.fromHtml(String.format(getResources().getString(com.renletra.geekbuying.R.string.persale_text),
                "" + goodsDetail.getTotalSalesQty(), getResources().getString(com.renletra.geekbuying.R.string.persale_num))));
        String date = DateUtils.convertFormat(goodsDetail.getPromotionExpiredTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "MMM d");
        if (!TextUtils.isEmpty(date)) {
            String[] parts = date.split(" ");
            // A result with exactly two words is split onto two lines; any other shape leaves the
            // end-time text as it was.
            if (parts != null && parts.length == 2) {
                endTimeView.setText(parts[0] + "\n" + parts[1]);
            }
        }
        CountDownListener listener = new CountDownListener() {
            @Override
            public void onTick(long remaining) {
                String[] parts = CountDownUtils.splitDays(remaining);
                // The day split must yield two parts, which fill the count and the unit suffix;
                // any other result skips that tick.
                if (parts != null && parts.length == 2) {
                    GoodsDetailsActivity.this.leftTimeView.setText(Html.fromHtml(String.format(GoodsDetailsActivity.this.getResources()
                            .getString(com.renletra.geekbuying.R.string.persale_text), parts[0],
                            GoodsDetailsActivity.this.getResources()
                            .getString(com.renletra.geekbuying.R.string.persale_levetime_days) + parts[1])));
                }
            }

            @Override
            public void onFinish() {
                GoodsDetailsActivity.this.leftTimeView.setText(Html.fromHtml(String.format(GoodsDetailsActivity.this.getResources()
                        .getString(com.renletra.geekbuying.R.string.persale_text), "0",
                        GoodsDetailsActivity.this.getResources()
                        .getString(com.renletra.geekbuying.R.string.persale_levetime_0))));
            }
        };
        CountDownManager.getInstance().start(goodsDetail.getCountdown(), 1000L, listener, TAG);
    }

    /**
     * Uses withEndAction from API 16 on; older releases fall back to an animator listener that
     * runs the same action when the animation ends.
     */
    private void runOnAnimationEnd(ViewPropertyAnimator animator, Runnable action) {
        if (Build.VERSION.SDK_INT >= 16) {
            animator.withEndAction(action);
        } else {
            animator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    action.run();
                }
            });
        }
    }

    /**
     * Skipped while goodsBase is null. Otherwise the processing row appears only for state 0 with
     * a non-empty ship-between text, read from goodsDetail, so details must already be loaded.
     */
    private void updateProcessingTime() {
        GoodsBaseEntity base = this.goodsBase;
        if (base != null) {
            if (base.getState() == 0) {
                if (!TextUtils.isEmpty(goodsDetail.getShipBetween())) {
                    processingTimeView.setVisibility(View.VISIBLE);
                    processingTimeView.setText(goodsDetail.getShipBetween());
                    processingTitleView.setVisibility(View.VISIBLE);
                } else {
                    processingTimeView.setVisibility(View.GONE);
                    processingTitleView.setVisibility(View.GONE);
                }
            } else {
                processingTimeView.setVisibility(View.GONE);
                processingTitleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * States 1 and 2 hide add-to-cart, relabel buy-now with a notice string and clear canBuy, so a
     * tap opens the stock-notice dialog. Any other state restores both buttons.
     */
    private void updateBuyButton() {
        if (goodsDetail.getState() == 1) {
            addCartButton.setVisibility(View.GONE);
            buyNowButton.setText(getResources().getString(com.renletra.geekbuying.R.string.stock_notice));
            canBuy = false;
        } else if (goodsDetail.getState() == 2) {
            addCartButton.setVisibility(View.GONE);
            buyNowButton.setText(getResources().getString(com.renletra.geekbuying.R.string.arrival_notice));
            canBuy = false;
        } else {
            addCartButton.setVisibility(View.VISIBLE);
            buyNowButton.setText(getResources().getString(com.renletra.geekbuying.R.string.buy_now));
            canBuy = true;
        }
    }

    /**
     * The section and its list are shown or hidden together; the adapter is refilled on each
     * detail load.
     */
    private void showBundle() {
        if (!CollectionUtils.isEmpty(goodsDetail.getBundleProducts())) {
            bundleLayout.setVisibility(View.VISIBLE);
            bundleRecycler.setVisibility(View.VISIBLE);
            bundleAdapter.setData(goodsDetail.getBundleProducts());
        } else {
            bundleLayout.setVisibility(View.GONE);
            bundleRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the old labels first, so each reload rebuilds the row instead of appending. An empty
     * coupon list hides the whole row.
     */
    private void showCoupons() {
        List<CouponsEntity> receiveCoupons = goodsDetail.getReceiveCoupons();
        couponContainer.removeAllViews();
        if (EmptyUtils.isEmpty(receiveCoupons)) {
            couponLayout.setVisibility(View.GONE);
            return;
        }
        couponLayout.setVisibility(View.VISIBLE);
        for (CouponsEntity entity : receiveCoupons) {
            // Stops at the first entity whose first index in the list is above 3, so a list of
            // distinct coupons shows at most four labels.
            if (receiveCoupons.indexOf(entity) > 3) {
                break;
            }
            View couponView = LayoutInflater.from(this).inflate(com.renletra.geekbuying.R.layout.item_coupon_details, null);
            TextView label = (TextView) couponView.findViewById(com.renletra.geekbuying.R.id.tv_coupon_property);
            // Type 1 shows the discount followed by a space and the "off" string, type 0 shows the
            // amount directly followed by "off", and any other type shows a fixed-price label with
            // a different background.
            if (entity.getType() == 1) {
                label.setText(entity.getDiscount() + " " + getResources().getString(com.renletra.geekbuying.R.string.off));
                label.setBackgroundResource(com.renletra.geekbuying.R.mipmap.bg_coupon_amout_goods);
            } else if (entity.getType() == 0) {
                label.setText(entity.getAmount() + getResources().getString(com.renletra.geekbuying.R.string.off));
                label.setBackgroundResource(com.renletra.geekbuying.R.mipmap.bg_coupon_amout_goods);
            } else {
                label.setText(getResources().getString(com.renletra.geekbuying.R.string.fixed_price) + " : "
                        + entity.getAmount());
                label.setBackgroundResource(com.renletra.geekbuying.R.mipmap.bg_coupon_disscount_goods);
            }
            couponContainer.addView(couponView);
        }
        // The dialog is created from the first coupon list only; later clicks pass the current
        // list to it through setData before showing.
        if (couponDialog != null) {
            return;
        }
        couponDialog = new CouponDialog(this, receiveCoupons);
    }

    /**
     * Routes the page's clickable rows to onClick. Item taps in the bundle, review and question
     * lists open the same pages as their "more" links. Must run after findViews has created the
     * adapters.
     */
    private void setClickListeners() {
        reviewMoreView.setOnClickListener(this);
        findViewById(com.renletra.geekbuying.R.id.rl_review_more).setOnClickListener(this);
        attrLayout.setOnClickListener(this);
        bundleRecycler.setOnClickListener(this);
        bundleLayout.setOnClickListener(this);
        instalmentLayout.setOnClickListener(this);
        installmentDetailLayout.setOnClickListener(this);
        shippingRoot.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        couponContainer.setOnClickListener(this);
        findViewById(com.renletra.geekbuying.R.id.rl_ship_cost).setOnClickListener(this);
        qaMoreView.setOnClickListener(this);
        findViewById(com.renletra.geekbuying.R.id.rl_qa_more).setOnClickListener(this);
        noQaLayout.setOnClickListener(this);
        backTopView.setOnClickListener(this);
        bundleAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GoodsDetailsActivity.this.toBuyTogether();
            }
        });
        reviewsAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GoodsDetailsActivity activity = GoodsDetailsActivity.this;
                GoodsReviewsActivity.launch(activity, activity.goodsId);
            }
        });
        questionsAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GoodsDetailsActivity activity = GoodsDetailsActivity.this;
                QuestionsAnswersActivity4.launch(activity, activity.goodsId, GoodsDetailsActivity.this.goodsDetail.getName(),
                        GoodsDetailsActivity.this.goodsDetail.getImgUrl(), GoodsDetailsActivity.this.goodsDetail.getPriceDisplay(),
                        GoodsDetailsActivity.this.goodsDetail.getRegPriceDisplay());
            }
        });
    }

    /**
     * Icon set used once the toolbar is at least half opaque, switched by updateToolbarAlpha.
     */
    private void setLightToolbarIcons() {
        cartIcon.setImageResource(com.renletra.geekbuying.R.mipmap.icon_goods_cart);
        backIcon.setImageResource(com.renletra.geekbuying.R.mipmap.icon_goods_return);
        moreIcon.setImageResource(com.renletra.geekbuying.R.mipmap.icon_goods_more);
        shareIcon.setImageResource(com.renletra.geekbuying.R.mipmap.icon_share);
    }

    /**
     * Icon set used while the toolbar is mostly transparent over the header.
     */
    private void setDarkToolbarIcons() {
        cartIcon.setImageResource(com.renletra.geekbuying.R.mipmap.icon_goods_bgcart);
        backIcon.setImageResource(com.renletra.geekbuying.R.mipmap.icon_goods_return_bg);
        moreIcon.setImageResource(com.renletra.geekbuying.R.mipmap.icon_goods_more_bg);
        shareIcon.setImageResource(com.renletra.geekbuying.R.mipmap.ic_share);
    }

    /**
     * A null detail hides the row. Otherwise the caption is filled, with the sub-caption appended
     * after a comma when present.
     */
    private void showInstallmentDetail() {
        if (goodsDetail.getInstallmentDetail() == null) {
            installmentDetailLayout.setVisibility(View.GONE);
            return;
        }
        if (TextUtils.isEmpty(goodsDetail.getInstallmentDetail().getSubCaption())) {
            captionView.setText(goodsDetail.getInstallmentDetail().getCaption());
            return;
        }
        captionView.setText(goodsDetail.getInstallmentDetail().getCaption() + ","
                + goodsDetail.getInstallmentDetail().getSubCaption());
    }

    /**
     * Called back by the presenter's constructor in initData, which is why presenter is usable on
     * the very next line there.
     */
    @Override
    public void setPresenter(GoodsDetailsPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onArrivalNotice() {
        showStockNoticeDialog();
    }

    /**
     * The presenter keeps the gift state; onAddToCart and onBuyNow later read it through hasGifts
     * and getGiftIds.
     */
    @Override
    public void onGiftSelected(boolean selected) {
        presenter.setGiftSelected(selected);
    }

    @Override
    public void onQuantityChanged(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Only stores a non-empty list. It is shown by the next showRecommendGoods call, which runs at
     * the end of each detail load.
     */
    @Override
    public void setRecommendGoods(List<GoodsEntity2> list) {
        if (!CollectionUtils.isEmpty(list)) {
            recommendGoods = list;
        }
    }

    /**
     * Sets the country and processing rows, then calls updateProcessingTime, which repeats the
     * processing check from goodsBase's copied state and comes to the same result. Non-empty
     * freights become the method list shown in the shipping dialog.
     */
    public void showShippingInfo() {
        shipCountryView.setText(countryName);
        if (goodsDetail.getState() == 0) {
            if (!TextUtils.isEmpty(goodsDetail.getShipBetween())) {
                processingTimeView.setVisibility(View.VISIBLE);
                processingTimeView.setText(goodsDetail.getShipBetween());
                processingTitleView.setVisibility(View.VISIBLE);
            } else {
                processingTimeView.setVisibility(View.GONE);
                processingTitleView.setVisibility(View.GONE);
            }
        } else {
            processingTitleView.setVisibility(View.GONE);
            processingTimeView.setVisibility(View.GONE);
        }
        updateProcessingTime();
        if (!CollectionUtils.isEmpty(goodsDetail.getFreights())) {
            shipInfoView.setVisibility(View.GONE);
            shippingMethodLayout.setVisibility(View.VISIBLE);
            shippingMethods = goodsDetail.getFreights();
        } else {
            shippingMethodLayout.setVisibility(View.GONE);
            shipInfoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a cart item for the current product, adding gift ids when gifts were chosen, and
     * starts the purchase. The analytics event records the currency symbol, while add_to_cart
     * records the currency code.
     */
    @Override
    public void onBuyNow(String name, int count, double price) {
        AddCartItem item = new AddCartItem();
        item.setId(goodsId);
        item.setQty(count);
        if (presenter.hasGifts()) {
            item.setGiftProductIds(presenter.getGiftIds());
        }
        presenter.buyNow(item);
        showLoading();
        Bundle bundle = new Bundle();
        bundle.putString("item_id", "" + goodsId);
        bundle.putString("item_name", name);
        bundle.putString("currency", GlobalControlHelper.getInstance().getCurrency().getSymbol());
        bundle.putLong("quantity", count);
        bundle.putDouble("price", price);
        analytics.logEvent("buy_now", bundle);
    }

    /**
     * Logs a share event, then asks Branch for a short link carrying the product image, sku and
     * desktop URL. Creating the link is asynchronous, and onShareLinkCreated hides the loading
     * shown here. A second object carrying the canonical link is tracked as a Branch share event.
     */
    public void shareGoods(int id, String title, String link, String imageUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", "" + id);
        bundle.putString("item_name", "share_goods");
        analytics.logEvent("share", bundle);
        BranchUniversalObject object = new BranchUniversalObject().setTitle(title).setContentDescription(title).setContentImageUrl(ImageUrlUtils.formatUrl(imageUrl))
                .setContentMetadata(new ContentMetadata().addCustomMetadata("sku", String.valueOf(id))
                        .addCustomMetadata("$og_image_url", ImageUrlUtils.formatUrl(imageUrl)));
        LinkProperties properties = new LinkProperties();
        properties.setFeature("goods").addControlParameter("$desktop_url", goodsDetail.getH5Link());
        showLoading();
        object.generateShortUrl(this, properties, (url, error) -> onShareLinkCreated(title, imageUrl, url, error));
        BranchUniversalObject shareObject = new BranchUniversalObject().setTitle(title).setCanonicalUrl(link)
                .setContentMetadata(new ContentMetadata().setSku(String.valueOf(goodsId))
                        .setContentSchema(BranchContentSchema.COMMERCE_PRODUCT));
        BranchTracker.trackEvent(BRANCH_STANDARD_EVENT.SHARE.getName(), shareObject);
    }

    /**
     * Does nothing before the presenter exists or while the detail or its installment data is
     * missing.
     */
    public void toInstallmentDetail() {
        if (presenter != null) {
            BaseListRes detail = this.goodsDetail;
            if (detail != null && detail.getInstallmentDetail() != null) {
                InstallmentDetailActivity.launch(this, this.goodsDetail.getInstallmentDetail());
            }
        }
    }

    /**
     * Opens the payment plan page only when the product has a non-empty installment list.
     */
    public void toInstalmentPayment() {
        if (presenter != null) {
            BaseListRes detail = this.goodsDetail;
            if (detail != null && !CollectionUtils.isEmpty(detail.getInstallments())) {
                InstalmentPaymentActivity.launch(this, this.goodsDetail.getInstallments());
            }
        }
    }

    /**
     * Reuses a single dialog, but initializes it again with the current country name on every
     * open, so it always marks the current choice.
     */
    public void toCountrySelect() {
        if (countryDialog == null) {
            countryDialog = new CountryDialog();
        }
        countryDialog.init(this, countryName);
        countryDialog.show(this);
    }

    /**
     * Shows the current method list for the chosen country and goods summary. The selection
     * listener is set after showing, and a chosen method is displayed through showShippingMethod.
     */
    public void toShippingMethod() {
        Log.i("toShippingMethod", "size:  " + shippingMethods.size() + "  ;" + countryId);
        if (shippingDialog == null) {
            shippingDialog = new ShippingMethodDialog();
        }
        shippingDialog.show(this, shippingMethods, countryId, goodsBase);
        shippingDialog.setOnSelectListener(new ShippingMethodDialog.OnSelectListener() {
            @Override
            public void onSelect(ShippingMethodEntity entity) {
                GoodsDetailsActivity.this.showShippingMethod(entity);
            }
        });
    }

    /**
     * The filled heart was already set when the button was tapped, so success only stops the
     * animation and marks the cached account info for reload.
     */
    @Override
    public void onAddWishlistSuccess() {
        inWishlist = true;
        wishButton.clearAnimation();
        EventTracker.invalidate("load_control", "account_info");
    }

    @Override
    public void onStockNoticeFailed(String message) {
        hideLoading();
        Logger.error(message);
        ToastUtils.show(com.renletra.geekbuying.R.string.instock_notice_failed);
    }

    @Override
    public void onOperationFailed(String message) {
        hideLoading();
        ToastUtils.show(message);
    }

    /**
     * Marks the options as changed, so the next shipping load refreshes the dialog, then clears
     * the presenter's selection and reloads the product variant for these options.
     */
    @Override
    public void onPropertySelected(Map<String, String> properties) {
        propertyChanged = true;
        showLoading();
        presenter.clearSelection();
        presenter.loadGoodsByProperty(properties);
    }

    /**
     * The base player activity gets the banner's player view from here; it stays null until
     * showGoodsInfo builds the adapter.
     */
    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        MultipleTypesAdapter adapter = bannerAdapter;
        return adapter == null ? null : adapter.getPlayerView();
    }

    /**
     * A null entity changes nothing. Otherwise the country fields are stored, shipping is reloaded
     * with the current quantity, and the installment row is shown only for the two supported
     * country codes when installments exist.
     */
    @Override
    public void onCountrySelected(CountryEntity entity) {
        if (entity != null) {
            countryName = entity.getName();
            countryId = entity.getId();
            countryCode = entity.getCode();
            shipCountryView.setText(countryName);
            showLoading();
            presenter.loadShippingMethods(countryId, quantity);
            if (!CollectionUtils.isEmpty(goodsDetail.getInstallments())) {
                // countryCode must be non-null here, since equalsIgnoreCase is called on it.
                if (countryCode.equalsIgnoreCase("MX")) {
                    instalmentLayout.setVisibility(View.VISIBLE);
                } else if (countryCode.equalsIgnoreCase("BR")) {
                    instalmentLayout.setVisibility(View.VISIBLE);
                } else {
                    instalmentLayout.setVisibility(View.GONE);
                }
            } else {
                instalmentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires the toolbar and bottom bar buttons, the section rows and the tab and scroll links,
     * then listens for cart-count events to refresh the badge. onDestroy removes that observer.
     */
    @Override
    protected void initListeners() {
        wishButton.setOnClickListener(this);
        addCartButton.setOnClickListener(this);
        buyNowButton.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        setClickListeners();
        initTabListener();
        EventBus.getInstance()
                .addObserver(this, HomeActivity.CartCountEvent.class,
                new Event.Callback<HomeActivity.CartCountEvent, GoodsDetailsActivity>() {
            @Override
            public void onEvent(HomeActivity.CartCountEvent event, GoodsDetailsActivity activity) {
                BaseData baseData = GlobalControlHelper.getInstance().getBaseData();
                if (baseData != null) {
                    GoodsDetailsActivity.this.setCartNum(baseData.getCartNum());
                }
            }
        });
    }

    /**
     * Builds one tab's custom view. Only position 0 starts highlighted, matching the initial
     * selectedTab, and setTabSelected and setTabUnselected later look up the same two child ids.
     */
    public View createTabView(int position) {
        View view = LayoutInflater.from(this).inflate(com.renletra.geekbuying.R.layout.layout_tab_details_view, null);
        LinearLayout layout = (LinearLayout) view.findViewById(com.renletra.geekbuying.R.id.ll_tab_view);
        TextView textView = (TextView) view.findViewById(com.renletra.geekbuying.R.id.tv_tab_text);
        ImageView iconView = (ImageView) view.findViewById(com.renletra.geekbuying.R.id.iv_tab_icon);
        textView.setText(tabTitles.get(position));
        if (position == 0) {
            textView.setTextColor(ContextCompat.getColor(this, com.renletra.geekbuying.R.color.blue_084ea4));
            iconView.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(ContextCompat.getColor(this, com.renletra.geekbuying.R.color.text_color_first_level));
            iconView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * An empty result keeps the previous recommendations on screen instead of clearing them.
     */
    @Override
    public void onRecommendGoodsLoaded(List<GoodsEntity2> list) {
        if (!CollectionUtils.isEmpty(list)) {
            recommendGoods = list;
            showRecommendGoods();
        }
    }

    /**
     * Resets the heart icon only after the server confirms removal, unlike adding, where the icon
     * changes immediately.
     */
    @Override
    public void onRemoveWishlistSuccess() {
        inWishlist = false;
        wishButton.setImageResource(com.renletra.geekbuying.R.mipmap.icon_goods_wish);
        EventTracker.invalidate("load_control", "account_info");
    }

    @Override
    public void onBuyNowSuccess() {
        hideLoading();
        openActivity(PlaceOrderActivity.class, null);
    }

    /**
     * Builds the toolbar tab bar from the string array, one tab per title, hidden until
     * updateToolbarAlpha shows it. Then it finds the center views, creates the property dialog and
     * calls findViews. The tab count should match the four sections getSectionTop knows.
     */
    @Override
    protected void initViews() {
        bottomBar = (LinearLayout) findViewById(com.renletra.geekbuying.R.id.ll_goods_detail_bottom);
        wishButton = (ImageView) findViewById(com.renletra.geekbuying.R.id.img_add_wish);
        buyNowButton = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_buy_now);
        addCartButton = (TextView) findViewById(com.renletra.geekbuying.R.id.tv_add_cart);
        tabTitles = Arrays.asList(getResources().getStringArray(com.renletra.geekbuying.R.array.goods_details));
        View tabView = inflateTabLayout(com.renletra.geekbuying.R.layout.include_detail_tab_layout2);
        tabContainer = (LinearLayout) tabView.findViewById(com.renletra.geekbuying.R.id.ll_tablayout);
        (tabLayout = (TabLayout) tabView.findViewById(com.renletra.geekbuying.R.id.tab_layout)).setVisibility(View.GONE);
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout layout = tabLayout;
            layout.addTab(layout.newTab().setCustomView(createTabView(i)));
        }
        getTabBarView().setVisibility(View.GONE);
        View centerView = inflateToolbarCenter(com.renletra.geekbuying.R.layout.include_detail_toolbar_center_layout);
        toolbarCenter = (LinearLayout) centerView.findViewById(com.renletra.geekbuying.R.id.ll_toolbar_center);
        toolbarImage = (ImageView) centerView.findViewById(com.renletra.geekbuying.R.id.iv_toolbar_goods);
        toolbarPrice = (TextView) centerView.findViewById(com.renletra.geekbuying.R.id.tv_toolbar_price);
        (propertyDialog = new GoodsCallbacks()).setCallback(this);
        findViews();
        initVideoViews();
    }

    /**
     * Shows the plain shipping text instead of the method row and marks the goods summary as not
     * shippable, creating the summary first if no detail has loaded yet.
     */
    @Override
    public void onShippingUnavailable() {
        shippingMethodLayout.setVisibility(View.GONE);
        shipInfoView.setVisibility(View.VISIBLE);
        if (goodsBase == null) {
            goodsBase = new GoodsBaseEntity();
        }
        goodsBase.setNoShip(true);
        hideLoading();
    }

    /**
     * Called for the banner's player, not for VideoFragment. A fresh, non-restored player only
     * cues the video, so nothing plays until the user starts it.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean restored) {
        this.youTubePlayer = youTubePlayer;
        if (!restored && !TextUtils.isEmpty(videoUrl)) {
            youTubePlayer.cueVideo(videoId);
        }
    }

    /**
     * A non-empty result shows the first method by default and marks the goods as shippable; an
     * empty one clears the list and marks it not shippable. Once options have changed, the
     * property dialog is refreshed so it reflects the new shipping state.
     */
    @Override
    public void onShippingMethodsLoaded(List<ShippingMethodEntity> methods) {
        hideLoading();
        if (!CollectionUtils.isEmpty(methods)) {
            shipInfoView.setVisibility(View.GONE);
            shippingMethodLayout.setVisibility(View.VISIBLE);
            this.shippingMethods = methods;
            showShippingMethod(methods.get(0));
            if (goodsBase == null) {
                goodsBase = new GoodsBaseEntity();
            }
            goodsBase.setNoShip(false);
        } else {
            if (goodsBase == null) {
                goodsBase = new GoodsBaseEntity();
            }
            goodsBase.setNoShip(true);
            this.shippingMethods.clear();
            shippingMethodLayout.setVisibility(View.GONE);
            shipInfoView.setVisibility(View.VISIBLE);
        }
        if (propertyChanged) {
            propertyDialog.refreshShipping();
        }
    }

    /**
     * Inflates the video stub on first use and finds the fragment inside it. The id is passed on,
     * and the fragment cues it only when it differs from the id already held.
     */
    public void playVideo(String id) {
        videoShowing = true;
        if (!videoInflated) {
            videoViewStub.inflate();
            videoFragment = (VideoFragment) getFragmentManager()
                    .findFragmentById(com.renletra.geekbuying.R.id.video_fragment_container);
        }
        videoFragment.setVideoId(id);
        if (videoBox.getVisibility() != 0) {
            if (getResources().getConfiguration().orientation == 1) {
                View view = videoBox;
                // The box starts one width to the right before it becomes visible, so the slide
                // below enters from the right edge.
                view.setTranslationX(view.getWidth());
            }
            videoBox.setVisibility(View.VISIBLE);
        }
        // Any leftover offset, whether set here or by closeVideo, is animated back to zero over
        // 300 ms.
        if (videoBox.getTranslationX() > 0.0F) {
            videoBox.animate().translationX(0.0F).setDuration(300L);
        }
    }

    @Override
    public void onRequestFailed(String message) {
        hideLoading();
        ToastUtils.show(message);
    }

    /**
     * Handles the clickable views by id. Actions that need product data check goodsDetail, or go
     * through helpers that check it first; wishlist changes and asking a question first require
     * login.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.renletra.geekbuying.R.id.fab_backtop:
                scrollView.smoothScrollTo(0, getSectionTop(0));
                break;
            case com.renletra.geekbuying.R.id.horizontalSV:
            case com.renletra.geekbuying.R.id.rl_coupon:
                {
                    CouponDialog dialog = couponDialog;
                    if (dialog != null) {
                        dialog.setData(this.goodsDetail.getReceiveCoupons());
                        couponDialog.show();
                    }
                    break;
                }
            case com.renletra.geekbuying.R.id.img_add_wish:
                // Adding switches to the filled icon and starts the animation before the server
                // answers; onAddWishlistFailed reverts it. Removing waits for
                // onRemoveWishlistSuccess to change the icon.
                if (!AppUtils.needLogin(this)) {
                    if (!inWishlist) {
                        wishButton.setImageResource(com.renletra.geekbuying.R.mipmap.icon_goods_wish_select);
                        Animation animation = AnimationUtils.loadAnimation(this,
                                com.renletra.geekbuying.R.anim.add_wishlist_heart_anim);
                        wishButton.startAnimation(animation);
                        presenter.addWishlist(goodsId);
                        Bundle bundle = new Bundle();
                        bundle.putString("item_id", "" + goodsId);
                        analytics.logEvent("add_to_wishlist", bundle);
                        break;
                    }
                    presenter.removeWishlist(goodsId);
                }
                break;
            case com.renletra.geekbuying.R.id.iv_more:
                popupOverflowMenu(moreIcon);
                break;
            case com.renletra.geekbuying.R.id.iv_share:
                shareGoods(goodsId, this.goodsDetail.getName(), this.goodsDetail.getH5Link(), this.goodsDetail.getImgUrl());
                break;
            case com.renletra.geekbuying.R.id.ll_no_qa:
            case com.renletra.geekbuying.R.id.rl_qa_more:
            case com.renletra.geekbuying.R.id.tv_more:
                {
                    BaseListRes detail = this.goodsDetail;
                    if (detail == null) {
                        return;
                    }
                    // With at least one question, the full question list opens; otherwise a
                    // logged-in user goes straight to asking a question.
                    if (!CollectionUtils.isEmpty(detail.getTop2Questions())) {
                        QuestionsAnswersActivity4.launch(this, goodsId, this.goodsDetail.getName(), this.goodsDetail.getImgUrl(),
                                this.goodsDetail.getPriceDisplay(), this.goodsDetail.getRegPriceDisplay());
                        break;
                    }
                    if (!AppUtils.needLogin(this)) {
                        AskQuestionActivity.launch(this, goodsId, this.goodsDetail.getName(), this.goodsDetail.getImgUrl(),
                                this.goodsDetail.getPriceDisplay(), this.goodsDetail.getRegPriceDisplay());
                    }
                    break;
                }
            case com.renletra.geekbuying.R.id.merge_instalment_latyou:
                toInstalmentPayment();
                break;
            case com.renletra.geekbuying.R.id.rl_attr:
                showPropertyDialog(3);
                break;
            case com.renletra.geekbuying.R.id.rl_buytogether:
            case com.renletra.geekbuying.R.id.rv_buytogether:
                toBuyTogether();
                break;
            case com.renletra.geekbuying.R.id.rl_installmentDetail:
                toInstallmentDetail();
                break;
            case com.renletra.geekbuying.R.id.rl_review_more:
            case com.renletra.geekbuying.R.id.tv_review_more:
                GoodsReviewsActivity.launch(this, goodsId);
                break;
            case com.renletra.geekbuying.R.id.rl_ship_cost:
                toShippingMethod();
                break;
            case com.renletra.geekbuying.R.id.shipping_root:
                toCountrySelect();
                break;
            case com.renletra.geekbuying.R.id.tv_add_cart:
                if (this.goodsDetail != null) {
                    showPropertyDialog(0);
                }
                break;
            case com.renletra.geekbuying.R.id.tv_buy_now:
                if (this.goodsDetail != null) {
                    // When purchase is blocked by state, the same button opens the stock-notice
                    // dialog instead of the property dialog.
                    if (canBuy) {
                        showPropertyDialog(1);
                        break;
                    }
                    onArrivalNotice();
                }
                break;
            case com.renletra.geekbuying.R.id.tv_go_account:
                {
                    // Each overflow menu item closes the popup first, so it is not left open over
                    // the next screen.
                    PopupWindow window = menuPopup;
                    if (window != null) {
                        window.dismiss();
                    }
                    EventTracker.invalidate("load_control", "account_info");
                    HomeActivity.start(this, 3);
                    break;
                }
            case com.renletra.geekbuying.R.id.tv_go_home:
                {
                    PopupWindow window = menuPopup;
                    if (window != null) {
                        window.dismiss();
                    }
                    EventTracker.invalidate("load_control", "account_info");
                    HomeActivity.start(this, 0);
                    break;
                }
            case com.renletra.geekbuying.R.id.tv_go_live_chat:
                {
                    PopupWindow window = menuPopup;
                    if (window != null) {
                        window.dismiss();
                    }
                    startActivity(new Intent(this, MyVisitorClientActivity.class));
                    break;
                }
            case com.renletra.geekbuying.R.id.tv_go_search:
                {
                    PopupWindow window = menuPopup;
                    if (window != null) {
                        window.dismiss();
                    }
                    openActivity(SearchActivity.class, null);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Destroys the presenter, cancels every countdown registered under TAG and removes the
     * cart-count observer, so no timer or event reaches the views after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BasePresenter basePresenter = presenter;
        if (basePresenter != null) {
            basePresenter.destroy();
        }
        bundleLoader = null;
        CountDownManager.getInstance().cancel(TAG);
        EventBus.getInstance().removeObserver(this, HomeActivity.CartCountEvent.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the video box is showing, this key event closes the box and is consumed; otherwise
        // the key goes to the default handling.
        if (keyCode == 4 && event.getAction() == 0 && videoShowing) {
            closeVideo();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the property dialog and confirms. When both cached data and a count exist, the count
     * is saved and broadcast, and the cart-count observer in initListeners updates the badge.
     */
    @Override
    public void onAddCartSuccess(Integer cartNum) {
        hideLoading();
        propertyDialog.dismiss();
        ToastUtils.show(com.renletra.geekbuying.R.string.add_success);
        BaseData baseData = GlobalControlHelper.getInstance().getBaseData();
        if (baseData != null && cartNum != null) {
            baseData.updateCartNum(cartNum);
            baseData.saveCacheValue();
            EventBus.getInstance().post(new HomeActivity.CartCountEvent());
        }
    }

    /**
     * Callers pass 0 from add-to-cart, 1 from buy-now and 3 from the attribute row;
     * onGoodsDetailsLoaded also uses 3. Nothing happens before the presenter exists or while
     * details are missing.
     */
    public void showPropertyDialog(int type) {
        if (presenter != null) {
            BaseListRes detail = this.goodsDetail;
            if (detail != null) {
                propertyDialog.show(this, goodsBase, detail.getProductOptions(), this.goodsDetail.getGifts(), type);
            }
        }
    }

    /**
     * Places the menu at the visible frame's top plus the toolbar height minus 10 dp, 5 dp from
     * the edge, 150 dp wide, with content height and a transparent background; touches outside
     * dismiss it.
     */
    public void popupOverflowMenu(View view) {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int y = rect.top + toolbarLayout.getHeight() + DensityUtil.dp2px(this, -10.0F);
        int x = DensityUtil.dp2px(this, 5.0F);
        View menuView = getLayoutInflater().inflate(com.renletra.geekbuying.R.layout.menu_popup, null);
        (menuPopup = new PopupWindow(menuView, DensityUtil.dp2px(this, 150.0F), -2, true)).setBackgroundDrawable(new ColorDrawable(0));
        menuPopup.setFocusable(true);
        menuPopup.setOutsideTouchable(true);
        menuPopup.setAnimationStyle(android.R.style.Animation_Dialog);
        menuPopup.showAtLocation(view, 53, x, y);
        menuView.findViewById(com.renletra.geekbuying.R.id.tv_go_home).setOnClickListener(this);
        menuView.findViewById(com.renletra.geekbuying.R.id.tv_go_account).setOnClickListener(this);
        menuView.findViewById(com.renletra.geekbuying.R.id.tv_go_search).setOnClickListener(this);
        menuView.findViewById(com.renletra.geekbuying.R.id.tv_go_live_chat).setOnClickListener(this);
    }

    /**
     * Opens the bundle page only when bundle products exist, passing the price, image, gift choice
     * and product state it needs.
     */
    public void toBuyTogether() {
        if (presenter != null) {
            BaseListRes detail = this.goodsDetail;
            if (detail != null && !CollectionUtils.isEmpty(detail.getBundleProducts())) {
                BuyTogetherActivity.start(this, goodsId, this.goodsDetail.getPriceDisplay(), this.goodsDetail.getImgUrl(),
                        presenter.hasGifts(), this.goodsDetail.getBundleProducts(), this.goodsDetail.getState());
            }
        }
    }

    /**
     * Undoes the optimistic heart change made in onClick: the animation stops and the icon
     * reverts.
     */
    @Override
    public void onAddWishlistFailed(String message) {
        wishButton.clearAnimation();
        wishButton.setImageResource(com.renletra.geekbuying.R.mipmap.icon_goods_wish);
    }

    @Override
    public void onStockNoticeSuccess() {
        hideLoading();
        ToastUtils.show(getResources().getString(com.renletra.geekbuying.R.string.instock_notice_successfully));
    }

    /**
     * Resets the wishlist icon, shows the loaded layout, starts bundle loading and scrolls to the
     * top. It then stores the detail and rebuilds goodsBase, so the dialogs and show methods below
     * see the new product.
     */
    @Override
    public void onGoodsDetailsLoaded(BaseListRes detail, boolean reloadShipping) {
        wishButton.setImageResource(com.renletra.geekbuying.R.mipmap.icon_goods_wish);
        inWishlist = false;
        getLoadLayout().setLayoutState(2);
        goodsLayout.setVisibility(View.VISIBLE);
        getTabBarView().setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        // The correlation id keys the bundle lookup, and bundleCallback reloads recommendations
        // when it reports back.
        bundleLoader.load(String.valueOf(detail.getCorrelationId()), bundleCallback);
        scrollView.smoothScrollTo(0, getSectionTop(0));
        hideLoading();
        this.goodsDetail = detail;
        goodsId = detail.getId();
        // videoUrl is overwritten on every load; videoId is parsed only when a URL exists, so an
        // earlier id can remain after the URL becomes empty.
        if (!TextUtils.isEmpty(videoUrl = this.goodsDetail.getVideoUrl())) {
            videoId = ImageUrlUtils.getVideoId(videoUrl);
        }
        if (goodsBase == null) {
            goodsBase = new GoodsBaseEntity();
        }
        goodsBase.setName(detail.getName());
        goodsBase.setPriceDisplay(detail.getPriceDisplay());
        if (!CollectionUtils.isEmpty(detail.getImages())) {
            // The first gallery image is the summary image, with the first thumbnail as fallback;
            // when both lists are empty, the earlier image stays.
            goodsBase.setImgUrl(detail.getImages().get(0));
        } else if (!CollectionUtils.isEmpty(detail.getThumbnail())) {
            goodsBase.setImgUrl(detail.getThumbnail().get(0));
        }
        goodsBase.setStockQty(detail.getStockQty());
        goodsBase.setState(detail.getState());
        goodsBase.setStateName(detail.getStateName());
        goodsBase.setMaxBuyQty(detail.getMaxBuyQty());
        goodsBase.setEmbargo(detail.isEmbargo());
        goodsBase.setShipBetween(detail.getShipBetween());
        goodsBase.setHasWmsStock(detail.isHasWmsStock());
        // The first load opens the dialog when requested. Later loads, such as after an option
        // change, update an open dialog in place instead.
        if (showProperty) {
            propertyDialog.show(this, goodsBase, detail.getProductOptions(), detail.getGifts(), 3);
            showProperty = false;
        } else if (propertyDialog.isShowing()) {
            propertyDialog.update(goodsBase, detail.getProductOptions(), detail.getGifts());
        }
        if (reloadShipping) {
            // After an option change the id may point to another variant, so the channel code is
            // read again for it and shipping is reloaded for quantity 1.
            String code = channelCode = ChannelTracker.getChannelCode(String.valueOf(goodsId));
            presenter.setGoods(goodsId, code);
            presenter.loadShippingMethods(countryId, 1);
        }
        // These run only after goodsDetail and goodsBase are set. showGoodsInfo in turn fills the
        // bundle, installment and shipping sections.
        showCoupons();
        showInstallmentDetail();
        refreshBuyButton();
        showGoodsInfo();
        showReviewInfo();
        showQuestionInfo();
        showRecommendGoods();
    }

    /**
     * Reads the launch extras, syncs the cart badge and the country from global state, works out
     * the toolbar fade range, then creates and starts the presenter. The presenter sets itself
     * through setPresenter, so it can be used on the lines that follow.
     */
    @Override
    public void initData() {
        ActivityStackManager.getInstance().refresh();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                goodsId = extras.getInt("goods_id", -1);
                showProperty = extras.getBoolean("show_property", false);
                fromChannel = extras.getBoolean("is_from_channel", false);
            }
        }
        BaseData baseData = GlobalControlHelper.getInstance().getBaseData();
        if (baseData != null) {
            setCartNum(baseData.getCartNum());
        }
        Country country = GlobalControlHelper.getInstance().getCountry();
        if (country != null) {
            countryId = country.getId();
            countryName = country.getName();
            countryCode = country.getCode();
        }
        details = new ArrayList<>();
        // 362 dp and 86 dp are converted to pixels; their difference becomes the toolbar fade
        // range.
        headerHeight = DensityUtil.dp2px(this, 362.0F);
        float barHeight = tabBarHeight = DensityUtil.dp2px(this, 86.0F);
        toolbarScrollRange = headerHeight - barHeight;
        // the presenter registers itself through setPresenter
        new GoodsDetailsPresenter2(this);
        // The channel code stored for this product id goes to the presenter with the id before
        // start, so the first detail request includes it.
        String code = channelCode = ChannelTracker.getChannelCode(String.valueOf(goodsId));
        presenter.setGoods(goodsId, code);
        presenter.start();
        presenter.loadShippingMethods(countryId, 1);
        // Created here rather than in the field declaration; onGoodsDetailsLoaded calls load on
        // it, and onDestroy drops the reference.
        bundleLoader = new BundleLoader();
        UserData userData = GlobalControlHelper.getInstance().getUserData();
        if (userData != null && !TextUtils.isEmpty(userData.getEmail())) {
            email = userData.getEmail();
        }
    }

    /**
     * Mirrors onBuyNow but adds to the cart instead. It also tracks a Branch add-to-cart event
     * with quantity and sku, and logs analytics with the price as both price and value.
     */
    @Override
    public void onAddToCart(String name, int count, double price) {
        AddCartItem item = new AddCartItem();
        item.setId(goodsId);
        item.setQty(count);
        if (presenter.hasGifts()) {
            item.setGiftProductIds(presenter.getGiftIds());
        }
        presenter.addToCart(item);
        showLoading();
        BranchUniversalObject object = new BranchUniversalObject().setTitle(name)
                .setContentMetadata(new ContentMetadata().setQuantity((double) count).setSku(String.valueOf(goodsId))
                        .setContentSchema(BranchContentSchema.COMMERCE_PRODUCT));
        BranchTracker.trackEvent(BRANCH_STANDARD_EVENT.ADD_TO_CART.getName(), object);
        Bundle bundle = new Bundle();
        bundle.putString("item_id", "" + goodsId);
        bundle.putString("item_name", name);
        bundle.putLong("quantity", count);
        bundle.putDouble("price", price);
        bundle.putDouble("value", price);
        bundle.putString("currency", GlobalControlHelper.getInstance().getCurrency().getCode());
        analytics.logEvent("add_to_cart", bundle);
    }

    @Override
    public void initContentView() {
        // Removing the window background leaves the layout as the only painted background.
        setContentView(com.renletra.geekbuying.R.layout.activity_details2);
        getWindow().setBackgroundDrawable(null);
    }

    /**
     * Hides the purchase bar, switches the load layout to its failure state and installs the retry
     * callback that repeats the initial requests.
     */
    @Override
    public void onGoodsDetailsFailed() {
        bottomBar.setVisibility(View.GONE);
        hideLoading();
        getLoadLayout().setLayoutState(3);
        setReloadCallback();
    }

    /**
     * Shows the payment row only for the two country codes and titles it for each. The last plan
     * is marked selected and summarized: a last plan of 12 installments of 9.99 fills the info
     * text with 12 and 9.99.
     */
    public void showInstallments() {
        if (!CollectionUtils.isEmpty(goodsDetail.getInstallments())) {
            if (countryCode.equalsIgnoreCase("MX")) {
                paymentTitleView.setText(getResources().getString(com.renletra.geekbuying.R.string.pagar_em_parcelas));
                instalmentLayout.setVisibility(View.VISIBLE);
            } else if (countryCode.equalsIgnoreCase("BR")) {
                paymentTitleView.setText(getResources().getString(com.renletra.geekbuying.R.string.pagar_en_cuotas));
                instalmentLayout.setVisibility(View.VISIBLE);
            } else {
                instalmentLayout.setVisibility(View.GONE);
            }
            InstalmentsEntity entity = goodsDetail.getInstallments()
                    .get(goodsDetail.getInstallments().size() - 1);
            entity.setSelect(true);
            paymentInfoView.setText(String.format(getString(com.renletra.geekbuying.R.string.installment_info),
                    Integer.valueOf(entity.getInstalments()), entity.getAmountDisplay()));
        } else {
            instalmentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadComplete() {}

    /**
     * Plays a product video inside the sliding video box. It reports full-screen changes back to
     * the host activity and frees its player when destroyed.
     */
    public static final class VideoFragment extends YouTubePlayerFragment
            implements YouTubePlayer.OnInitializedListener, YouTubePlayer.OnFullscreenListener {
        private YouTubePlayer player;
        private String videoId;
        private GoodsDetailsActivity activity;

        /**
         * Drops the player reference so pause and setVideoId become no-ops. A recoverable error
         * shows the library's error dialog; otherwise the error text is shown in a toast.
         */
        @Override
        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
            player = null;
            if (result.isUserRecoverableError()) {
                result.getErrorDialog(activity, 1).show();
            } else {
                ToastUtils.show(String.format(getString(com.renletra.geekbuying.R.string.error_player), result.toString()));
            }
        }

        /**
         * Safe to call before initialization, since a null player is skipped. Exceptions from the
         * player are printed and swallowed, so closeVideo always goes on to slide the box out.
         */
        public void pause() {
            try {
                YouTubePlayer current = player;
                if (current != null) {
                    current.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Ignores null and unchanged ids, so playing the same video twice does not cue it again. A
         * new id is cued right away when the player is ready; otherwise onInitializationSuccess
         * loads it later.
         */
        public void setVideoId(String videoId) {
            if (videoId != null && !videoId.equals(this.videoId)) {
                this.videoId = videoId;
                YouTubePlayer current = player;
                if (current != null) {
                    try {
                        current.cueVideo(videoId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onFullscreen(boolean isFullscreen) {
            // Updates the host's full-screen flag before resizing, because updateVideoBoxHeight
            // picks the height from that flag.
            activity.fullscreen = isFullscreen;
            activity.updateVideoBoxHeight();
        }

        @Override
        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean restored) {
            GoodsDetailsActivity.currentPlayer = youTubePlayer;
            player = youTubePlayer;
            // Makes the player switch to full screen whenever the device is in landscape; this
            // fragment is registered to receive the resulting full-screen changes.
            youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
            youTubePlayer.setOnFullscreenListener(this);
            // A fresh player loads the id stored by setVideoId, if any, which starts playback at
            // once, unlike the banner player, which only cues. A restored player keeps its own
            // state.
            if (!restored) {
                String id = this.videoId;
                if (id != null) {
                    try {
                        youTubePlayer.loadVideo(id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // Assumes the host is this activity; the cast fails for any other host. Initialization
            // uses a key read from string resources and reports back to this fragment.
            activity = (GoodsDetailsActivity) getActivity();
            initialize(getString(com.renletra.geekbuying.R.string.you_key), this);
        }

        @Override
        public void onDestroy() {
            // Marks the fragment retained, then releases the player before the superclass
            // teardown, so the player is released whenever the fragment is destroyed.
            setRetainInstance(true);
            YouTubePlayer current = player;
            if (current != null) {
                current.release();
            }
            super.onDestroy();
        }
    }
}
