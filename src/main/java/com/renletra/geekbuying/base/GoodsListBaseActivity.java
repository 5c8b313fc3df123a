/*
 * Shows a paged list of goods in one RecyclerView that can switch between a list adapter and
 * layout manager and a grid adapter and layout manager, with a scale animation. The presenter from
 * createPresenter loads data and reports back through showGoods, appendGoods, finishLoadMore and
 * showLoadError. A sort bar is inflated into the toolbar tab stub. Its sort button opens a top
 * sliding layer holding the sort list, and its filter button opens a drawer holding a
 * FilterFragment; both feed sort and filter choices to the presenter and then reload. A cart badge
 * follows CartCountEvent posts through the app EventBus while the activity is alive.
 */
package com.renletra.geekbuying.base;

import lib.base.common.util.CollectionUtils;
import base.core.mvp.contract.GoodsListPresenter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.foundation.nc.Event;
import com.renletra.common.view.adapter.RecyclerBaseAdapter;
import com.renletra.common.widgets.backtop.BackTopHelper;
import com.renletra.common.widgets.backtop.BackTopView;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.EventBus;
import com.renletra.geekbuying.cachedeal.datacontrol.BaseData;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.page.goods.fragment.BackHandledFragment;
import com.renletra.geekbuying.page.goods.fragment.BackHandledFragmentHost;
import com.renletra.geekbuying.page.goods.fragment.FilterFragment;
import com.renletra.geekbuying.page.goodscart.GoodsCartActivity;
import com.renletra.geekbuying.page.home.HomeActivity;
import com.renletra.geekbuying.util.RefreshUtils;
import com.renletra.geekbuying.widget.dropdownmenu.SortListFilterView;
import com.renletra.geekbuying.widget.refresh.BGARefreshLayout;
import com.renletra.geekbuying.widget.slidinglayer.SlidingLayer;
import com.renletra.geekbuying.widget.slidinglayer.transformer.SlidingLayerTransformer;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Arrays;
import java.util.List;

/**
 * T is the item type shared by both adapters, so one page of goods can go to whichever adapter is
 * currently attached.
 */
public abstract class GoodsListBaseActivity<T> extends NavigationBaseActivity implements View.OnClickListener,BackHandledFragmentHost{
    private RecyclerView goodsRecyclerView;
    private LinearLayout sortFilterLayout;
    private LinearLayout moreFilterLayout;
    private TextView sortFilterText;
    private LinearLayout emptySearchLayout;

    private SortListFilterView sortListFilterView;

    private FilterFragment filterFragment;
    private FrameLayout drawerContentLayout;

    private ImageView sortArrowIcon;

    /**
     * The list and grid managers and adapters are supplied by a subclass through the setters
     * below, and a view-mode switch attaches one manager together with its adapter.
     */
    private RecyclerView.LayoutManager listLayoutManager;
    private RecyclerBaseAdapter<T> listAdapter;
    private RecyclerView.LayoutManager gridLayoutManager;
    private RecyclerBaseAdapter<T> gridAdapter;

    private BGARefreshLayout refreshLayout;
    private ImageView viewModeButton;
    private View sortFilterBar;
    private TextView cartNumText;
    private BackTopView cartButton;
    private BackTopView backToTopView;
    private BackHandledFragment backHandledFragment;
    private GoodsListPresenter presenter;
    private SlidingLayer slidingLayer;
    /**
     * Cleared when a view-mode switch starts and set again only when the second half of its
     * animation ends, so taps during the switch are ignored.
     */
    private boolean switchEnabled = true;

    protected abstract GoodsListPresenter createPresenter();

    protected RecyclerView getGoodsRecyclerView() {
        return goodsRecyclerView;
    }

    protected LinearLayout getEmptyLayout() {
        return emptySearchLayout;
    }

    @Override
    public void setBackHandledFragment(BackHandledFragment backHandledFragment) {
        this.backHandledFragment = backHandledFragment;
    }

    protected void setSortFilterBarVisibility(int visibility){
        if(sortFilterBar != null){
            sortFilterBar.setVisibility(visibility);
        }
    }

    /**
     * The view-mode button is shown only when both adapters are set; for example, a grid adapter
     * with no list adapter leaves it GONE. It dereferences viewModeButton, so it must run after
     * initViews.
     */
    protected void setGridAdapter(RecyclerBaseAdapter adapter){
        this.gridAdapter = adapter;
        viewModeButton.setVisibility(gridAdapter == null || listAdapter == null ? View.GONE : View.VISIBLE);
    }

    protected void setGridLayoutManager(RecyclerView.LayoutManager manager){
        this.gridLayoutManager = manager;
    }

    protected void setListLayoutManager(RecyclerView.LayoutManager manager){
        this.listLayoutManager = manager;
    }

    protected void setListAdapter(RecyclerBaseAdapter adapter){
        this.listAdapter = adapter;
        viewModeButton.setVisibility(gridAdapter == null || listAdapter == null ? View.GONE : View.VISIBLE);
    }

    /**
     * In accurate mode the keyword is shown in the search edit, which is made non-focusable with
     * no cursor, so it cannot be typed into. Otherwise the keyword becomes the title and the edit
     * is made INVISIBLE, which keeps its space in the toolbar.
     */
    protected void updateTitleState(boolean isAccurate,String keyword){
        if(isAccurate){
            showSearchEdit();
            getSearchEditView().setCursorVisible(false);
            getSearchEditView().setFocusable(false);
            getSearchEditView().setFocusableInTouchMode(false);
            getSearchEditView().setTextColor(getResources().getColor(R.color.gray_7b));
            getSearchEditView().setText(keyword);
        } else {
            setTitle(keyword);
            getSearchEditView().setVisibility(View.INVISIBLE);
        }
    }

    protected void setCartButtonVisible(boolean visible){
        if(cartButton != null){
            if(visible){
                cartButton.show();
                cartNumText.setVisibility(View.VISIBLE);
            } else {
                cartButton.hide();
                cartNumText.setVisibility(View.GONE);
            }
        }
    }

    protected void setBackToTopVisible(boolean visible){
        if(backToTopView != null){
            if(visible){
                backToTopView.show();
            } else {
                backToTopView.hide();
            }
        }
    }

    /**
     * Called by the presenter with a first or refreshed page: it ends the refresh and loading
     * indicators, sets the load layout to state 2 and shows the sort bar. A non-empty list
     * replaces the current adapter's data; an empty or null list shows the empty layout and hides
     * the back-to-top and cart buttons.
     */
    public void showGoods(List<T> goods){
        getLoadLayout().setLayoutState(2);
        stopRefresh();
        hideLoading();
        setSortFilterBarVisibility(View.VISIBLE);
        if(!CollectionUtils.isEmpty(goods)){
            appendOrReplaceGoods(goods, false);
            getEmptyLayout().setVisibility(View.GONE);
        } else {
            getEmptyLayout().setVisibility(View.VISIBLE);
            setBackToTopVisible(false);
            setCartButtonVisible(false);
        }
    }

    /**
     * The target adapter is chosen by the recycler's current layout manager, not by a stored mode
     * flag, so data always goes to the adapter on screen. When replacing, position stays 0 and the
     * list scrolls to the top. When appending to 20 shown items, position becomes 21 before the
     * new items are added.
     */
    protected void appendOrReplaceGoods(List<T> goods,boolean isAppend) {
        int position = 0;
        if(goodsRecyclerView.getLayoutManager() instanceof GridLayoutManager){
            if(isAppend){
                position = gridAdapter.getItemCount() + 1;
                gridAdapter.addData(goods);
            } else {
                gridAdapter.setData(goods);
            }
        }else{
            if(isAppend){
                position = listAdapter.getItemCount() + 1;
                listAdapter.addData(goods);
            } else {
                listAdapter.setData(goods);
            }
        }
        goodsRecyclerView.smoothScrollToPosition(position);
    }

    @Override
    protected void initListeners() {

        // The floating cart button opens the cart page, with null passed as its extra data.
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(GoodsCartActivity.class,null);
            }
        });

        // Without both adapters there is nothing to switch between, so the button is hidden (the
        // adapter setters, called later from initPage, show it once both are set). The click
        // handler checks this again in case the button is shown later.
        if(gridAdapter == null || listAdapter == null) {
            viewModeButton.setVisibility(View.GONE);
        }

        // Same icon the view-mode click handler sets after switching to grid. This listener
        // replaces the one bindToolbarRightViews put on this same toolbar button.
        viewModeButton.setImageResource(R.mipmap.ic_goods_list);
        viewModeButton.setOnClickListener(viewModeClickListener);

        // onRefresh reloads from page 1. onLoadMore returns false and ends the footer at once when
        // the presenter has no more pages; otherwise the footer stays until appendGoods or
        // finishLoadMore calls stopLoadMore.
        refreshLayout.setDelegate(new BGARefreshLayout.RefreshDelegate() {
            @Override
            public void onRefresh(BGARefreshLayout bgaRefreshLayout) {
                presenter.loadPage(1);
                presenter.refreshData();
            }

            @Override
            public boolean onLoadMore(BGARefreshLayout bgaRefreshLayout) {
                if(presenter.hasMore()){
                    presenter.loadMore();
                } else{
                    bgaRefreshLayout.endLoadingMore();
                    return false;
                }
                return true;
            }
        });

        // The toggle is used only as a drawer listener. Every close of the filter drawer reloads
        // through the presenter, which is also the FilterFragment's filter controller, and shows
        // loading, even if nothing in the drawer changed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,           /* host Activity */
                drawerLayout,    /* DrawerLayout object */
                R.string.days,  /* "open drawer" description */
                R.string.days   /* "close drawer" description */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                presenter.refreshData();
                showLoading();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.addDrawerListener(toggle);
    }

    private View.OnClickListener viewModeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(!switchEnabled){
                return;
            }

            if(listAdapter == null || gridAdapter == null){
                viewModeButton.setVisibility(View.GONE);
                return;
            }


            RecyclerView.LayoutManager layoutManager = goodsRecyclerView.getLayoutManager();
            // A missing layout manager counts as grid, so the first tap then attaches the list
            // manager and adapter.
            final  boolean isList = layoutManager == null?false:!(layoutManager instanceof GridLayoutManager);
            switchEnabled = false;

            // The first half collapses the recycler horizontally over 250 ms, so the manager and
            // adapter are swapped while it has zero width and the swap is never seen.
            ObjectAnimator oa = ObjectAnimator.ofFloat(goodsRecyclerView,"scaleX",1f,0f).setDuration(250);

            // The icon is set to show the mode the next tap leads back to: after going to grid it
            // shows the list icon.
            if(isList){
                viewModeButton.setImageResource(R.mipmap.ic_goods_list);
            }else{
                viewModeButton.setImageResource(R.mipmap.ic_goods_grid);
            }

            oa.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Fixed size is turned off because the new layout can change the recycler's
                    // item sizes.
                    goodsRecyclerView.setHasFixedSize(false);
                    if(isList){
                        goodsRecyclerView.setLayoutManager(gridLayoutManager);
                        goodsRecyclerView.setAdapter(gridAdapter);
                    } else {
                        goodsRecyclerView.setLayoutManager(listLayoutManager);
                        goodsRecyclerView.setAdapter(listAdapter);
                    }
                    // The second half expands the recycler back over 250 ms; only its end
                    // re-enables switching, about 500 ms after the tap.
                    ObjectAnimator oa = ObjectAnimator.ofFloat(goodsRecyclerView,"scaleX",0f,1f).setDuration(250);
                    oa.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            switchEnabled = true;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    oa.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            oa.start();
        }
    };

    /**
     * Ends both indicators, puts the load layout into state 3 and hides the sort bar, so no sort
     * or filter can be started over a failed load.
     */
    public void showLoadError() {
        stopRefresh();
        hideLoading();
        getLoadLayout().setLayoutState(3);
        setSortFilterBarVisibility(View.GONE);
    }

    /**
     * Order matters. The presenter must exist before initFilterFragment hands it over as filter
     * controller. initSlidingLayer must run before initData adds the sort list to the layer.
     * viewModeButton reuses the toolbar search button, so the base toolbar has to be set up first.
     */
    @Override
    protected void initViews() {
        goodsRecyclerView = (RecyclerView) findViewById(R.id.goods_list);
        refreshLayout = findViewById(R.id.rl_goodlist_refresh);
        emptySearchLayout = findViewById(R.id.ll_search_empty);
        backToTopView = (BackTopView) findViewById(R.id.fab_backtop_home);
        cartButton = findViewById(R.id.fab_cart);
        cartNumText = findViewById(R.id.tv_cart_num);
        // Null when the subclass turns off the toolbar right view, and the adapter setters and
        // initListeners then fail.
        viewModeButton = getSearchButton();
        showSearchButton();

        presenter = createPresenter();

        // Load-more stays on while pull-down refresh is switched off; onRefresh can still be
        // reached through the delegate.
        RefreshUtils.initRefreshLayout(refreshLayout, this, true);
        refreshLayout.setPullDownRefreshEnable(false);
        // The back-to-top view is given a helper built on the goods recycler, which it uses to
        // scroll the recycler back to the top.
        backToTopView.setController(new BackTopHelper(goodsRecyclerView));

        initSortFilterBar();
        initSlidingLayer();
        initFilterFragment();

        // The observer is keyed by this activity and removed in onDestroy. It reads the cart count
        // from the global base data: 5 shows "5", 150 shows "99+", and 0 or missing data hides the
        // badge.
        EventBus.getInstance().addObserver(this,HomeActivity.CartCountEvent.class, new Event.Callback<HomeActivity.CartCountEvent, GoodsListBaseActivity>() {
            @Override
            public void onEvent(HomeActivity.CartCountEvent event, GoodsListBaseActivity host) {
                BaseData baseData = GlobalControlHelper.getInstance().getBaseData();
                if(baseData != null && baseData.getCartNum() > 0){
                    cartNumText.setVisibility(View.VISIBLE);
                    if(baseData.getCartNum() > 99 ){
                        cartNumText.setText("99+");
                    } else {
                        cartNumText.setText(String.valueOf(baseData.getCartNum()));
                    }
                }else {
                    cartNumText.setVisibility(View.GONE);
                }

                // Applied last so it overrides the count check: the badge stays hidden whenever
                // the presenter declines it or the cart button or any ancestor is not visible.
                if(!presenter.shouldShowCartNum() || !cartButton.isShown()){
                    cartNumText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The fragment is given the presenter as its filter controller before it is attached, with an
     * empty departmentName argument. The replace transaction is committed asynchronously, so the
     * fragment's views exist only after it runs.
     */
    private void initFilterFragment(){
        drawerContentLayout = (FrameLayout) findViewById(R.id.drawer_content);
        drawerContentLayout.setVisibility(View.VISIBLE);

        filterFragment = new FilterFragment();
        filterFragment.setFilterController(presenter);

        FragmentManager fragmentManager = getSupportFragmentManager();

        Bundle filterOptions = new Bundle();
        filterOptions.putString("departmentName","");
        filterFragment.setArguments(filterOptions);
        fragmentManager.beginTransaction().replace(R.id.drawer_content, filterFragment).commit();
    }

    @Override
    public void initData() {
        // Posting the event right after the observer was registered in initViews fills the cart
        // badge as soon as the page opens.
        initSortList(Arrays.asList(getResources().getStringArray(R.array.good_sort)));
        EventBus.getInstance().post(new HomeActivity.CartCountEvent());
    }

    /**
     * The sort view stays GONE inside the sliding layer until the sort bar is tapped. A selection
     * closes the layer, shows the chosen label and reloads with the new sort type.
     */
    private void initSortList(List<String> sortItems) {
        sortListFilterView = new SortListFilterView(this, sortItems);
        sortListFilterView.setOnSelectListener(new SortListFilterView.OnSortSelectListener() {
            @Override
            public void onSortSelect(String text, int position) {
                if (slidingLayer.isOpened()) {
                    slidingLayer.closeLayer(true);
                }
                sortFilterText.setText(text);
                showLoading();
                // map the sort list position to the presenter's sort type
                int type = 1;
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        type = 4;
                        break;
                    case 2:
                        type = 2;
                        break;
                    case 3:
                        type = 3;
                        break;
                }
                presenter.setSortType(type);
                presenter.refreshData();
            }
        });
        sortListFilterView.setVisibility(View.GONE);
        slidingLayer.addView(sortListFilterView);
    }

    /**
     * The layer is anchored to the top. Its listener is used only to reset the sort arrow on
     * close, whichever path closed the layer.
     */
    private void initSlidingLayer(){
        slidingLayer = (SlidingLayer) findViewById(R.id.slidingLayer);
        slidingLayer.setStickTo(SlidingLayer.STICK_TO_TOP);
        SlidingLayerTransformer transformer = new SlidingLayerTransformer();
        slidingLayer.setLayerTransformer(transformer);
        slidingLayer.setOnInteractListener(new SlidingInteractListener());
    }

    /**
     * The bar goes into the toolbar's single ViewStub, which can be inflated only once, so this
     * may run only once per activity. The bar stays hidden until showGoods makes it visible.
     */
    private void initSortFilterBar(){
        sortFilterBar = inflateTabStub(R.layout.include_tab_filter_layout);

        sortFilterLayout = sortFilterBar.findViewById(R.id.ll_sort_filter);
        moreFilterLayout = sortFilterBar.findViewById(R.id.ll_more_filter);

        sortFilterLayout.setOnClickListener(this);
        moreFilterLayout.setOnClickListener(this);

        sortFilterText = sortFilterBar.findViewById(R.id.tv_sort_filter);
        sortArrowIcon = sortFilterBar.findViewById(R.id.iv_sort_filter);

        sortFilterBar.setVisibility(View.GONE);
    }

    @Override
    public void initContentView() {
        // The layout is wrapped by the NavigationBaseActivity and NavigationActivity overrides.
        // Removing the window background drops one full-screen layer of drawing behind it.
        setContentView(R.layout.activity_goods_list2);
        getWindow().setBackgroundDrawable(null);
    }

    /**
     * Always ends the load-more footer; an empty or null page adds nothing and does not scroll.
     */
    public void appendGoods(List<T> goods) {
        stopLoadMore();
        if (!CollectionUtils.isEmpty(goods)) {
            appendOrReplaceGoods(goods, true);
        }
    }

    public void finishLoadMore() {
        stopLoadMore();
    }

    /**
     * The event reaches every registered observer, including this activity, so each open page
     * refreshes its cart badge.
     */
    public void onAddCartSuccess() {
        EventBus.getInstance().post(new HomeActivity.CartCountEvent());
    }

    @Override
    public void onBackPressed(){
        // A registered fragment gets the back press first. If it does not consume it, a fragment
        // back-stack entry is popped, and only with an empty stack does NavigationActivity's
        // handling run.
        if (backHandledFragment == null || !backHandledFragment.handleBackPressed()) {
            if(getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    protected void stopLoadMore(){
        refreshLayout.endLoadingMore();
    }
    protected void stopRefresh(){
        refreshLayout.endRefreshing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Closes the sort layer first so the two panels are never open together, asks the
            // filter fragment to show its category, tag and brand sections, then opens the drawer
            // programmatically even though gestures are locked.
            case R.id.ll_more_filter:
                if(slidingLayer.isOpened()){
                    slidingLayer.closeLayer(true);
                }
                filterFragment.showCategories();
                filterFragment.showTags();
                filterFragment.showBrandList();
                drawerLayout.openDrawer(drawerContentLayout);
                break;
            case R.id.ll_sort_filter:
                // The sort list exists only after initData has run.
                if (sortListFilterView == null) {
                    break;
                }
                // Opening turns the arrow up and shows the sort view; closing resets the arrow
                // through SlidingInteractListener.onClose.
                if (slidingLayer.isOpened()) {
                    slidingLayer.closeLayer(true);
                } else {
                    slidingLayer.openLayer(true);
                    sortArrowIcon.setImageResource(R.mipmap.ic_goods_list_up);
                    sortListFilterView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached and the cart observer removed so neither calls back into this
        // destroyed activity.
        if(presenter != null) {
            presenter.detachView();
        }
        EventBus.getInstance().removeObserver(this,HomeActivity.CartCountEvent.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the sort layer is open, Back only closes it. Returning true without calling super
        // consumes the key, so onBackPressed does not run for that press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidingLayer.isOpened()) {
                slidingLayer.closeLayer(true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class SlidingInteractListener implements SlidingLayer.OnInteractListener {

        @Override
        public void onOpen() {

        }

        @Override
        public void onClosed() {

        }

        @Override
        public void onShowPreview() {

        }

        @Override
        public void onOpened() {
        }

        @Override
        public void onPreviewShowed() {

        }

        @Override
        public void onClose() {
            sortArrowIcon.setImageResource(R.mipmap.ic_goods_list_down);
        }
    }
}
