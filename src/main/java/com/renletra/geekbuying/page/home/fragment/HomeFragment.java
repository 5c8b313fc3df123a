/*
 * Home screen fragment that shows a two-column RecyclerView of home entries fed by a presenter,
 * with pull-to-refresh and load-more, a side banner, header shortcut icons and an unread-message
 * badge. All wiring happens in isLazyEnabled in a fixed order: views first, then the presenter and
 * adapter, then click and event listeners, so each step can use fields set by the one before. Data
 * flows from the presenter to the adapter through the HomeFragmentView callbacks. The adapter's
 * timer tick asks the presenter for flash data, which comes back through updateFlashChannel.
 * onResume restarts the presenter when the application's needRefresh flag is set, then clears the
 * flag.
 */
package com.renletra.geekbuying.page.home.fragment;

import lib.base.common.util.CollectionUtils;
import lib.common.mvp.contract.HomeFragmentPresenter;
import lib.common.mvp.contract.HomeFragmentView;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.foundation.nc.Event;
import com.renletra.common.widgets.backtop.BackTopHelper;
import com.renletra.common.widgets.backtop.BackTopListener;
import com.renletra.geekbuying.GlideHelper.ImageLoader2;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.AppEvents;
import com.renletra.geekbuying.app.EventBus;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.base.fragment.BaseFragment;
import com.renletra.geekbuying.cachedeal.datacontrol.BaseData;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.UserData;
import com.renletra.geekbuying.contract.presenter.HomePresenter2;
import com.renletra.geekbuying.entities.common.HomeBannerEntity;
import com.renletra.geekbuying.entities.common.HomeChannelEntity;
import com.renletra.geekbuying.entities.common.HomeEntity;
import com.renletra.geekbuying.page.home.dialog.SubscribeDialog;
import com.renletra.geekbuying.page.msgcenter.MessageCenterActivity;
import com.renletra.geekbuying.page.msgcenter.MessageCenterHelper;
import com.renletra.geekbuying.page.search.SearchActivity;
import com.renletra.geekbuying.page.usercenter.WishListActivity;
import com.renletra.geekbuying.page.usercenter.adapter.HomeAdapter;
import com.renletra.geekbuying.util.BannerRouter;
import com.renletra.geekbuying.util.DensityUtil;
import com.renletra.geekbuying.util.EmptyUtils;
import com.renletra.geekbuying.util.ImageUrlUtils;
import com.renletra.geekbuying.util.MoreTouchUtil;
import com.renletra.geekbuying.util.NetworkUtils;
import com.renletra.geekbuying.widget.dialog.BannerDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener, HomeFragmentView {
    private TextView searchView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private HomeFragmentPresenter presenter;
    private HomeAdapter adapter;
    /**
     * Set in onAttach, which runs before the lazy setup hands it to the adapter, the layout
     * manager and the dialogs.
     */
    private Context context;
    private ImageView subscribeIcon;
    private ImageView msgIcon;
    private TextView msgCount;
    /**
     * True while the side banner sits in place and false after the back-to-top hide slid it out;
     * it stops either slide from running twice in a row.
     */
    private boolean bannerExpand = true;
    private ImageView banner_r;
    private ImageView ll_banner_wish_r_off;
    private LinearLayout ll_banner_wish_r;

    /**
     * Looks up every view the fragment uses and must run before initRecycler and
     * bindClickListeners, which dereference these fields.
     */
    private void initViews(){
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        searchView = (TextView) findView(R.id.tv_search);
        recyclerView = (RecyclerView) findView(R.id.rv);
        subscribeIcon = (ImageView) findView(R.id.iv_subscribe);
        msgIcon = (ImageView) findView(R.id.iv_msg);
        msgCount = (TextView) findView(R.id.tv_count);
        ll_banner_wish_r = (LinearLayout) findView(R.id.ll_banner_right);
        banner_r = (ImageView) findView(R.id.iv_banner_right);
        ll_banner_wish_r_off = (ImageView) findView(R.id.iv_banner_right_close);
        bindRefreshListeners();
    }

    private void bindRefreshListeners(){
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
    }

    private void onRefresh(RefreshLayout refreshLayout){
        presenter.refreshData();
    }

    /**
     * When the presenter reports no further pages, the load-more spinner is closed at once because
     * no data callback will arrive to close it.
     */
    private void onLoadMore(RefreshLayout refreshLayout){
        if(presenter.hasMore()){
            presenter.loadMore();
        }else{
            this.refreshLayout.finishLoadMore();
        }
    }

    /**
     * Does the whole view setup in the order views, recycler, listeners, and then returns true.
     */
    @Override
    protected boolean isLazyEnabled() {
        initViews();
        initRecycler();
        bindClickListeners();
        return true;
    }

    private void initRecycler(){
        // The presenter field is assigned only in setPresenter, so the next line depends on this
        // constructor having called setPresenter with itself.
        new HomePresenter2(this);
        presenter.start();
        adapter = new HomeAdapter(context, new ArrayList<>());
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        // View type 5 takes one of the two spans, so two such items share a row. Every other type
        // spans both columns and fills its own row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(adapter.getItemViewType(position) == 5){
                    return 1;
                }else {
                    return 2;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Each adapter timer tick asks the presenter for fresh flash data, which returns through
        // updateFlashChannel.
        adapter.setListener(new HomeAdapter.TickListener() {
            @Override
            public void onTick() {
                presenter.refreshFlashData();
            }
        });

        // Cached entries, when present, are shown right away so the list is not blank while
        // requestHomeData runs.
        List<HomeEntity> cachedData = presenter.getHomeList();
        if(!CollectionUtils.isEmpty(cachedData)){
            adapter.setData(cachedData);
        } 

        presenter.requestHomeData();
    }

    @Override
    public void onMessageCenterOpen() {
        MessageCenterHelper.getInstance().refresh();
    }

    @Override
    public void showBannerDialog(HomeBannerEntity homeBannerEntity) {
        // The dialog is shown only for a non-null entity with a non-empty image URL; in any other
        // case nothing happens.
        if(homeBannerEntity != null && EmptyUtils.isNotEmpty(homeBannerEntity.getImgUrl())){
            BannerDialog bannerDialog = new BannerDialog(context, homeBannerEntity);
            bannerDialog.show();
        }
    }

    @Override
    public void showBanner(HomeBannerEntity homeBannerEntity) {
        // A null entity leaves the banner as it was. The close icon appears only when the entity
        // allows it, and its touch area grows by 15 on each side so the small icon is easier to
        // hit.
        if (homeBannerEntity != null) {
            ll_banner_wish_r.setVisibility(View.VISIBLE);
            ll_banner_wish_r_off.setVisibility(homeBannerEntity.isShowOff()?View.VISIBLE:View.GONE);
            ImageLoader2.getInstance().loadImage(getContext(), ImageUrlUtils.formatUrl(homeBannerEntity.getImgUrl()), banner_r);
            banner_r.setOnClickListener((View.OnClickListener) v -> onBannerClick(homeBannerEntity,v));
            MoreTouchUtil.expandTouchArea(ll_banner_wish_r_off, 15, 15, 15, 15);
            ll_banner_wish_r_off.setOnClickListener((View.OnClickListener) this::hideBanner);
        }
    }

    private void onBannerClick(HomeBannerEntity homeBannerEntity,View view) {
       BannerRouter.route(context,homeBannerEntity.getType(),homeBannerEntity.getName(),homeBannerEntity.getValue());
    }

    /**
     * Setting the container GONE also stops the back-to-top slide animations, because they run
     * only while it is VISIBLE.
     */
    private void hideBanner(View view) {
        ll_banner_wish_r.setVisibility(View.GONE);
    }

    @Override
    public void onHomeDataLoaded(List<HomeEntity> homeEntities) {
        // Stops the refresh spinner before the whole list is replaced.
        refreshLayout.finishRefresh();
        adapter.setData(homeEntities);
    }

    @Override
    public void onMoreDataLoaded(List<HomeEntity> homeEntities) {
        refreshLayout.finishLoadMore();
        if(!CollectionUtils.isEmpty(homeEntities)){
            // Scrolls to the second appended row. With 10 rows before the load, position 10 + 1 =
            // 11 is the second new one. An empty or null page only closes the spinner.
            int currentSize = adapter.getItemCount();
            adapter.addData(homeEntities);
            recyclerView.smoothScrollToPosition(currentSize+1);
        }
    }

    /**
     * Swaps new flash data into the first type-3 entry whose channel is marked as the flash
     * detail. The new entity gets the same mark so the next update finds it again. Only that row
     * is redrawn, and the cast needs type-3 entries to hold a HomeChannelEntity.
     */
    @Override
    public void updateFlashChannel(HomeChannelEntity homeChannelEntity) {
        int size = adapter.getData().size();
        for (int i = 0; i < size; i++) {
            HomeEntity homeEntity = adapter.getData().get(i);
            if(homeEntity.getItemType() == 3){
                HomeChannelEntity cacheData = (HomeChannelEntity) homeEntity.getData();
                if(cacheData.isFlashDeatil()){
                    homeChannelEntity.setFlashDeatil(true);
                    homeEntity.setData(homeChannelEntity);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    protected void bindClickListeners() {
        findView(R.id.iv_wishlist).setOnClickListener(HomeFragment.this);
        subscribeIcon.setOnClickListener(this);
        findView(R.id.iv_search).setOnClickListener(HomeFragment.this);
        findView(R.id.fl_msg).setOnClickListener(this);
        // The badge count is read from the global base data, not from the event. A count above 99
        // shows "99+" (150 gives "99+"), 1 to 99 shows the number, and zero or missing data hides
        // the badge.
        EventBus.getInstance().addObserver(this, MessageCenterHelper.MessageCountEvent.class, new Event.Callback<MessageCenterHelper.MessageCountEvent, HomeFragment>() {
            @Override
            public void onEvent(MessageCenterHelper.MessageCountEvent event, HomeFragment owner) {
                BaseData baseData = GlobalControlHelper.getInstance().getBaseData();
                if(baseData != null && baseData.getMsgNum() > 0){
                    msgCount.setVisibility(View.VISIBLE);
                    int msgNum = baseData.getMsgNum();
                    msgCount.setText(msgNum > 99?"99+":msgNum+"");
                }else {
                    msgCount.setVisibility(View.GONE);
                }
            }
        });
        // The subscribe icon is hidden while the user is logged in and shown after logout.
        EventBus.getInstance().addObserver(this, AppEvents.LoginChangedEvent.class, new Event.Callback<AppEvents.LoginChangedEvent, HomeFragment>() {
            @Override
            public void onEvent(AppEvents.LoginChangedEvent event, HomeFragment owner) {
                subscribeIcon.setVisibility(event.loggedIn?View.GONE:View.VISIBLE);
            }
        });
        searchView.setOnClickListener(this);
        // When the back-to-top helper hides or shows, a visible banner slides 38 dp to the right
        // or back over 250 ms. bannerExpand lets each direction start only from the opposite
        // state.
        BackTopHelper backTopHelper = new BackTopHelper(recyclerView);
        backTopHelper.setListener(new BackTopListener() {
            @Override
            public void hide() {
                if(ll_banner_wish_r.getVisibility() == View.VISIBLE && bannerExpand) {
                    bannerExpand = !bannerExpand;
                    ObjectAnimator.ofFloat(ll_banner_wish_r, "translationX", 0, DensityUtil.dp2px(context, 38)).setDuration(250).start();
                }
            }

            @Override
            public void show() {
                if (ll_banner_wish_r.getVisibility() == View.VISIBLE && !bannerExpand) {
                    bannerExpand = !bannerExpand;
                    ObjectAnimator.ofFloat(ll_banner_wish_r, "translationX", DensityUtil.dp2px(context, 38), 0).setDuration(250).start();
                }
            }
        });
        
    }

    /**
     * Opens the subscribe dialog with the user's email filled in only when user data exists and
     * its login type is not 0; otherwise the email is empty.
     */
    private void showSubscribeDialog(){
        //订阅
        UserData userData = GlobalControlHelper.getInstance().getUserData();
        String email = "";
        if(userData != null && userData.getLoginType() != 0){
            email = userData.getEmail();
        }else {
            email = "";
        }
        SubscribeDialog subscribeDialog = new SubscribeDialog(getActivity(), email);
        subscribeDialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_layout;
    }

    @Override
    protected View createFallbackView() {
        return null;
    }

    @Override
    protected String createTag() {
        return null;
    }

    /**
     * The message center and the wishlist open only when the network is available, and the tap
     * does nothing otherwise. The search text and the search icon both open search.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_subscribe:
                showSubscribeDialog();
                break;
            case R.id.fl_msg:
                //消息中心
                if(NetworkUtils.isNetworkAvailable(context)){
                    startActivity(new Intent(context, MessageCenterActivity.class));
                }
                break;
            case R.id.tv_search:
            case R.id.iv_search:
                //搜索
                startActivity(new Intent(context, SearchActivity.class));
                break;
            case R.id.iv_wishlist:
                if(NetworkUtils.isNetworkAvailable(context)){
                    startActivity(new Intent(context, WishListActivity.class));
                }
                break;
        }
    }

    /**
     * Closes only the load-more spinner; finishRefresh closes the pull-to-refresh one.
     */
    @Override
    public void hideLoading() {
        refreshLayout.finishLoadMore();
    }

    @Override
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void onDestroy() {
        // Stops the adapter's timer so it no longer fires onTick once the fragment is gone.
        super.onDestroy();
        adapter.stopTimer();
    }

    @Override
    public void onDestroyView() {
        // presenter may still be null if setPresenter was never called, hence the check.
        super.onDestroyView();
        EventBus.getInstance().removeObserver(this, MessageCenterHelper.MessageCountEvent.class);
        if(presenter != null){
            presenter.detach();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // LocationActivity sets needRefresh before it opens the home screen. The presenter
        // restarts once and the flag is cleared so later resumes skip the restart.
        GKApplication gkApplication = GKApplication.getInstance();
        if(gkApplication.needRefresh){
            presenter.start();
            gkApplication.needRefresh = false;
        }
    }

    @Override
    public void setPresenter(HomeFragmentPresenter presenter) {
       this.presenter = presenter;
    }
}
