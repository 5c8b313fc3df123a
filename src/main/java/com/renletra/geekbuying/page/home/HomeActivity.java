/*
 * Hosts the app's four main tabs (home, categories, cart, account) in a NoScrollViewPager, each
 * with a custom tab view whose text colour and icon flip on selection. initViews builds the pager
 * and tabs. initData then uses them: it applies the requested page, starts the presenter, loads
 * the location flag and hooks the cart badge to CartCountEvent. The presenter's callbacks,
 * onLoadComplete and onVersionLoaded, choose between the update dialog and the location screen.
 * currentPage is shared by tab selection, the back key and incoming intents.
 */
package com.renletra.geekbuying.page.home;

import lib.data.util.prefs.PrefsUtil;
import lib.base.common.util.ToastUtils;
import lib.common.app.contract.HomePresenterBase;
import lib.common.app.contract.HomeView;
import lib.common.app.manager.ActivityStackManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.base.foundation.nc.Event;
import com.base.foundation.utils.Promise;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.app.ActivityStack;
import com.renletra.geekbuying.app.EventBus;
import com.renletra.geekbuying.base.BaseActivity;
import com.renletra.geekbuying.base.fragment.BaseFragment;
import com.renletra.geekbuying.cachedeal.datacontrol.BaseData;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.contract.presenter.HomePresenter;
import com.renletra.geekbuying.entities.response.VersionEntity;
import com.renletra.geekbuying.net.API;
import com.renletra.geekbuying.net.GetNewUserCoupons;
import com.renletra.geekbuying.page.adapter.PagerFragmentAdapter;
import com.renletra.geekbuying.page.home.dialog.CouponDialog;
import com.renletra.geekbuying.page.home.fragment.AccountFragment;
import com.renletra.geekbuying.page.home.fragment.CartFragment;
import com.renletra.geekbuying.page.home.fragment.CategoryFragment;
import com.renletra.geekbuying.page.home.fragment.HomeFragment;
import com.renletra.geekbuying.page.home.initset.LocationActivity;
import com.renletra.geekbuying.page.msgcenter.MessageCenterHelper;
import com.renletra.geekbuying.util.MarketUtils;
import com.renletra.geekbuying.util.NetworkUtils;
import com.renletra.geekbuying.util.EmptyUtils;
import com.renletra.geekbuying.widget.NoScrollViewPager;
import com.renletra.geekbuying.widget.dialog.UpdateDialog;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeActivity extends BaseActivity implements HomeView,
        TabLayout.OnTabSelectedListener, View.OnClickListener{


    /**
     * Assigned only through setPresenter.
     */
    private HomePresenterBase presenter;
    /**
     * The order matches the icon arrays and tabTitles: index 2 is the cart tab and index 3 the
     * account tab.
     */
    private ArrayList<BaseFragment> fragments=null;
    /**
     * Both icon arrays are indexed by tab position and hold one entry for each of the four tabs.
     */
    private int[] normalIcons = new int[]{R.mipmap.icon_home_nor,
            R.mipmap.icon_categories_nor,
            R.mipmap.icon_cart_nor,R.mipmap.icon_profile_nor};

    private int[] selectedIcons = new int[]{R.mipmap.icon_home_sel,
            R.mipmap.icon_categories_sel,
           R.mipmap.icon_cart_sel,R.mipmap.icon_profile_sel};

    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * Time in milliseconds of the last back press that showed the exit toast.
     */
    private long lastBackPressTime;
    /**
     * Badge inside the cart tab, set when createTabView builds tab 2; null before that.
     */
    private TextView cartCountView;
    private List<String> tabTitles;
    /**
     * Index of the selected tab, written by selectTab, initData and onNewIntent.
     */
    private int currentPage;
    /**
     * Loaded from prefs in initData; while it is false, checkLocation may open LocationActivity.
     */
    private boolean locationInitialized =false;

    /**
     * Marker event with no payload: posting it makes the observer added in initData recount the
     * cart badge.
     */
    public static class CartCountEvent extends Event{};


    /**
     * Shows a CouponDialog only when the response carries coupon data; an empty result resolves
     * without any UI.
     */
    private void requestNewUserCoupons() {
        new GetNewUserCoupons().send()
                .then(new Promise.Task<API, Void>() {
                    @Override
                    public Promise<Void> run(API result) {
                        GetNewUserCoupons.Response response = result.getResponse(GetNewUserCoupons.Response.class);
                        if (EmptyUtils.isEmpty(response.data)) {
                            return Promise.resolve();
                        }
                        new CouponDialog(HomeActivity.this, response.data).show();
                        return Promise.resolve();
                    }
                });
    }

    /**
     * Opens LocationActivity only if location setup has not been recorded and HomeActivity is the
     * top activity, so nothing opens while another screen is in front.
     */
    private void checkLocation(){
        if(!locationInitialized){
            if(getActivityManager().getTopActivity()!=null){
                if(HomeActivity.class.equals(getActivityManager().getTopActivity().getClass())){
                    startActivity(new Intent(this, LocationActivity.class));
                }
            }
        }
    }

    private void initFragments() {

        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new CategoryFragment());
        fragments.add(new CartFragment());
        fragments.add(new AccountFragment());

    }

    /**
     * The currentPage extra is the tab index read back by initData and onNewIntent.
     */
    public static void start(Context context,int currentPage) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("currentPage",currentPage);
        context.startActivity(intent);
    }
    /**
     * Assumes the tab has the custom view from createTabView. Besides restyling the tab, it
     * records the position in currentPage and in the application's current tab.
     */
    private void selectTab(TabLayout.Tab tab){
        View selectView = tab.getCustomView();
        TextView textView = selectView.findViewById(R.id.tv_tab_text);
        ImageView imageView = selectView.findViewById(R.id.iv_tab_icon);
        textView.setTextColor(ContextCompat.getColor(this,R.color.blue_157efb));
        int tabPosition= currentPage =tab.getPosition();
        imageView.setImageResource(selectedIcons[tabPosition]);
        GKApplication.getInstance().setCurrentTab(currentPage);
    }
    private void unselectTab(TabLayout.Tab tab){
        View selectView = tab.getCustomView();
        TextView textView = selectView.findViewById(R.id.tv_tab_text);
        ImageView imageView = selectView.findViewById(R.id.iv_tab_icon);
        textView.setTextColor(ContextCompat.getColor(this,R.color.gray_66));
        imageView.setImageResource(normalIcons[tab.getPosition()]);

    }
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        selectTab(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        unselectTab(tab);
    }

    /**
     * Reselecting a tab does nothing.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onLoadComplete() {
        checkLocation();
    }

    /**
     * Shows the update dialog at most once per process, and only for a server version newer than
     * both the installed one and the stored ignore_updates version. For example, with server 12,
     * installed 10 and ignored 11, the dialog opens and flag bit 2 is set; a later call then goes
     * straight to checkLocation. With server 12, installed 10 and ignored 12, the method returns
     * without checking location.
     */
    @Override
    public void onVersionLoaded(VersionEntity data) {
        if(data==null){
            checkLocation();
            return;
        }
        int appversionCode = NetworkUtils.getVersionCode( HomeActivity.this);
        if(data.getVersionCode()>appversionCode){
            int lastUpdateVersion=PrefsUtil.getInt(GKApplication.getInstance(),
                    "app_setting", "ignore_updates",
                    0);
            if(data.getVersionCode()>lastUpdateVersion){
                // bit 2 marks that the update dialog was already shown in this session
                if((GKApplication.getInstance().flags& 2)==2){
                    checkLocation();
                    return;
                }
                new UpdateDialog(HomeActivity.this,data).show();
                // The bit is set after showing, so repeated version callbacks in this process skip
                // the dialog.
                GKApplication.getInstance().flags|=2;
            }
            return ;
        }
        checkLocation();
    }

    /**
     * Tab 2 uses the cart layout, which carries the count badge. Tab 0 is drawn as selected from
     * the start, to match setCurrentItem(0) in initViews.
     */
    public View createTabView(int i){
        LayoutInflater inflater = LayoutInflater.from(this);
        int layout_id =  R.layout.layout_tab_home_view;
        if(2 == i){
            layout_id =  R.layout.layout_tab_home_view_cart;
        }
        View view = inflater.inflate(layout_id,null);
        TextView textView = view.findViewById(R.id.tv_tab_text);
        ImageView imageView = view.findViewById(R.id.iv_tab_icon);
        textView.setText(tabTitles.get(i));
        imageView.setImageResource(normalIcons[i]);
        if(i==0){
            textView.setTextColor(ContextCompat.getColor(this,R.color.blue_157efb));
            imageView.setImageResource(R.mipmap.icon_home_sel);
        }
        if(2 == i ){
            cartCountView = view.findViewById(R.id.tv_cartCount);
         }
        return view;

    }
    @Override
    protected void initListeners() {
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void setPresenter(HomePresenterBase presenter) {
        this.presenter = presenter;
    }


    @Override
    protected void initViews() {
        // createTabView indexes tabTitles and the icon arrays by tab position, so this array needs
        // at least as many entries as there are tabs.
        tabTitles = Arrays.asList(getResources().getStringArray(R.array.home));
        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        initFragments();
        PagerFragmentAdapter adapter = new PagerFragmentAdapter(getSupportFragmentManager(),fragments,tabTitles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        for(int i =0;i<tabLayout.getTabCount();i++) {
            // Each tab gets its custom view here; selectTab and unselectTab look up views inside
            // it and would fail on a tab without one.
            tabLayout.getTabAt(i).setCustomView(createTabView(i));
        }
        // The limit equals the page count, so every fragment stays alive when switching tabs.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        viewPager.setCurrentItem(0);
    }

    @Override
    public void initData() {
        requestNewUserCoupons();
        //拉取消息
        MessageCenterHelper.getInstance().refresh();

        // A missing extra falls back to tab 0.
        if (getIntent() != null) {
            currentPage = getIntent().getIntExtra("currentPage", 0);
            viewPager.setCurrentItem(currentPage);
            GKApplication.getInstance().setCurrentTab(currentPage);
        }
        // For page 3 the tab styling is moved by hand from tab 0 to tab 3.
        if (currentPage == 3) {
            unselectTab(tabLayout.getTabAt(0));
            selectTab(tabLayout.getTabAt(3));
        }

        GKApplication.getInstance().homeLaunched =true;
        // presenter.start() on the next line relies on this constructor having passed the
        // presenter back through setPresenter; otherwise presenter is still null.
        new HomePresenter(this);
        presenter.start();
        locationInitialized =PrefsUtil.getBoolean(this,"app_cach","loction_init",false);
        // The event is posted before this activity's own observer is added on the next line.
        EventBus.getInstance().post(new CartCountEvent());
        EventBus.getInstance().addObserver(this, CartCountEvent.class, new Event.Callback<CartCountEvent, HomeActivity>() {
            @Override
            public void onEvent(CartCountEvent event, HomeActivity owner) {
                BaseData data = GlobalControlHelper.getInstance().getBaseData();
                // A missing BaseData or a count of 0 hides the badge. Counts above 99 show "99+":
                // for example 150 shows "99+" and 7 shows "7".
                if(data != null && data.getCartNum() > 0) {
                    cartCountView.setVisibility(View.VISIBLE);
                    int cartNum = data.getCartNum();
                    cartCountView.setText(cartNum > 99  ? "99+": (""+ data.getCartNum()));
                } else {
                    cartCountView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_home_new);
        getWindow().setBackgroundDrawable(null);

    }

    private Dialog dialog;
    private int updateMode  ;
    /**
     * Cancel dismisses the dialog, and when updateMode is 1 it also closes the activity. OK keeps
     * the dialog open only when updateMode is 1, opens the app market and logs a "level_up"
     * analytics event.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (dialog != null) {
                    dialog.dismiss();
                    if (updateMode == 1) {
                        finish();
                    }
                }
                break;
            case R.id.tv_ok:
                if(updateMode!=1 && dialog != null){
                    dialog.dismiss();
                }
                MarketUtils.openMarket(this);

                Bundle bundle = new Bundle();
                bundle.putString("sign_up_method","update app");
                analytics.logEvent("level_up",bundle);
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        configureStatusBar(false);
        super.onCreate(savedInstanceState);
        EventBus.init();
    }

    @Override
    protected void onDestroy() {
        // Removing the observer stops the cart callback from touching cartCountView after the
        // activity is gone, and the presenter is detached from this view.
        super.onDestroy();
        if(dialog!=null){
            dialog.dismiss();
            dialog = null;
        }
        EventBus.getInstance().removeObserver(this, CartCountEvent.class);
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * Back on any tab other than home returns to the home tab. On home, a press more than 2000 ms
     * after the last toast shows the toast again, and a press within 2000 ms exits the app. For
     * example, presses at t=0 and t=1500 exit, while t=0 then t=2500 just shows the toast again.
     * The menu key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (currentPage!=0){
                    viewPager.setCurrentItem(0);
                }else {
                    if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                        ToastUtils.show(getResString(R.string.exit_procedure));
                        this.lastBackPressTime = System.currentTimeMillis();
                    } else{
                        ActivityStack.getInstance().exitApp();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_MENU:
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A new intent without the extra resets to tab 0.
            currentPage = intent.getIntExtra("currentPage", 0);
            viewPager.setCurrentItem(currentPage);
            GKApplication.getInstance().setCurrentTab(currentPage);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        ActivityStackManager.getInstance().refresh();
    }
}
