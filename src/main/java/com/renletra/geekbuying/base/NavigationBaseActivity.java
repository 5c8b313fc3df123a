/*
 * Adds a toolbar layer on top of the navigation wrapper. Any setContentView call first inflates
 * the toolbar layout through NavigationActivity, which nests it in the drawer layout, then binds
 * the toolbar views, and finally puts the caller's content inside the LoadLayout. By default the
 * toolbar's right area gets a search edit, a search button and a share button with click handlers
 * that open other pages. The LoadLayout is told about activity start and stop, and titles are
 * shortened to fit.
 */
package com.renletra.geekbuying.base;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CheckResult;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.page.goods.GoodsListActivity;
import com.renletra.geekbuying.page.search.SearchActivity;
import com.renletra.geekbuying.widget.SearchEditView;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayout;
import com.google.android.material.appbar.AppBarLayout;

public abstract class NavigationBaseActivity extends NavigationActivity {
    protected LoadLayout loadLayout;
    protected AppBarLayout appBarLayout;
    protected Toolbar toolbar; // 导航toolbar
    private TextView titleText; // 导航栏title
    protected LinearLayout toolbarRightLayout; // 导航右侧区域
    private SearchEditView searchEditView; // 导航区域右侧搜索编辑框
    private ImageView searchButton; // 导航区域右侧搜索按钮
    protected ViewStub toolbarTabStub;
    protected View tabDividerLine; 
    private ImageView shareButton;
    private ActionBar actionBar;

    public TextView rightText;
    private LinearLayout networkTipLayout;
    private ImageView networkCloseButton;
    private TextView networkTipText;

    private void initToolbarViews(){
        loadLayout = (LoadLayout) findViewById(R.id.base_content_layout);
        networkTipLayout = (LinearLayout) findViewById(R.id.ll_network_tip);
        networkCloseButton = (ImageView) findViewById(R.id.iv_toolbar_network_close);
        networkTipText = (TextView) findViewById(R.id.tv_toolbar_network_tip);
        titleText = (TextView) findViewById(R.id.tv_toolbar_title);
        appBarLayout = (AppBarLayout) findViewById(R.id.base_appbar);
        toolbar = (Toolbar) findViewById(R.id.base_toolbar);
        toolbarRightLayout = (LinearLayout) findViewById(R.id.base_toolbar_layout_right);
        rightText = findViewById(R.id.tv_base_right);
        toolbarTabStub = (ViewStub) findViewById(R.id.base_collapsible_tab_layout);
        tabDividerLine = findViewById(R.id.tab_divid_line);
        // A toolbar style of 2 gets its own return icon and, in setTitle, keeps the title's text
        // color; other styles use the default icon and a white title.
        if(getToolbarStyle() == 2){
            toolbar.setNavigationIcon(R.mipmap.ic_toolbar_return);
        }else{
            toolbar.setNavigationIcon(R.mipmap.ic_return);
        }
        // The built-in toolbar title is blanked because titles are shown in titleText instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
        actionBar = super.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Subclasses return false from the hook to skip the default right view; the search and
        // share fields then stay null and their getters return null.
        if (this.shouldShowRightView()) {
            this.setupToolbarRightView();
        }
        bindNetworkTipListeners();
    }


    /**
     * The search button opens GoodsListActivity, and the search edit acts as a tappable entry that
     * opens SearchActivity. Both listeners can be replaced later, as GoodsListBaseActivity does
     * with the button.
     */
    private void bindToolbarRightViews() {
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity(GoodsListActivity.class,null);
                }
            });
        }
        if(searchEditView != null){
            searchEditView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity(SearchActivity.class,null);
                }
            });
        }
    }

    /**
     * 绑定网络提示区域的点击监听器
     */
    private void bindNetworkTipListeners() {
        if(networkTipLayout != null && networkTipText != null){
            networkTipText.setOnClickListener(v -> onNetworkTipClick(v));
        }
        if(networkTipLayout!=null&&networkCloseButton != null){
            networkCloseButton.setOnClickListener(v -> onNetworkCloseClick(v));
        }
    }

    /**
     * 点击导航返回箭头，关闭当前页面
     *
     * @param v 返回箭头
     */

    private void onNavigationClick(View v) {
        finish();
    }

    /**
     * 点击网络提示文字，打开无线设置页面
     *
     * @param v 提示字符控件view
     */
    private void onNetworkTipClick(View v) {
        Intent mIntent = new Intent();
        mIntent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
        startActivity(mIntent);
    }

    /**
     * 点击网络提示关闭按钮，隐藏网络提示
     *
     * @param v 是close的按钮的imageView
     */
    private void onNetworkCloseClick(View v) {
        networkTipLayout.setVisibility(View.GONE);
    }

    private void inflateToolbarLayout() {
        super.setContentView(R.layout.activity_base_list_white_style_toolbar);
        initToolbarViews();

    }

    protected boolean shouldShowRightView(){
        return true;
    }

    public void setupToolbarRightView(){
        toolbarRightLayout.removeAllViews();
        // Inflated with no parent, so the layout params are set after the view is added.
        View rightView = getLayoutInflater().inflate(R.layout.toolbar_base_right_view,null);
        searchEditView = (SearchEditView)rightView.findViewById(R.id.search_edit_view);
        shareButton = (ImageView)rightView.findViewById(R.id.img_share);
        searchButton = (ImageView)rightView.findViewById(R.id.img_search);
        if (searchButton != null) {
            searchButton.setImageResource(R.mipmap.icon_user);
        }
        toolbarRightLayout.addView(rightView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightView.setLayoutParams(layoutParams);
        bindToolbarRightViews();
    }

    public LoadLayout getLoadLayout() {
        return loadLayout;
    }

    public SearchEditView getSearchEditView() {
        return searchEditView;
    }

    public ImageView getSearchButton() {
        return searchButton;
    }

    public ImageView getShareButton(){return shareButton;}

    public void setRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(View.VISIBLE);
    }

    /**
     * A ViewStub removes itself when inflated, so a second call fails; the returned view is the
     * only handle to the inflated tab.
     */
    @CheckResult
    public View inflateTabStub(int tabLayoutId) {
        toolbarTabStub.setLayoutResource(tabLayoutId);
        return toolbarTabStub.inflate();
    }

    public void showSearchEdit() {
        if(searchEditView != null){
            searchEditView.setVisibility(View.VISIBLE);
        }
    }

    public void showSearchButton() {
        if (searchButton != null) {
            searchButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * loadLayout is null until a setContentView call, so the lifecycle forwarding is guarded.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (loadLayout != null) {
            loadLayout.onActivityStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (loadLayout != null) {
            loadLayout.onActivityStop();
        }
    }
    /**
     * Because the toolbar views are bound inside this call, subclasses must not touch toolbar
     * fields before setContentView.
     */
    @Override
    public void setContentView(int layoutResID) {
        inflateToolbarLayout();
        Log.i(TAG, "setContentView: ");
        View realContentView = getLayoutInflater().inflate(layoutResID, null);
        loadLayout.removeAllViews();
        loadLayout.addView(realContentView);
    }

    /**
     * A null or empty title clears the text. A title of 26 or more characters keeps its first 23
     * and gains "...": a 30-character title becomes 26 characters, while a 25-character title is
     * shown whole.
     */
    @Override
    public void setTitle(CharSequence title) {
        if(titleText != null && !TextUtils.isEmpty(title)){
            if(getToolbarStyle() != 2){
                titleText.setTextColor(getResColor(R.color.white));
            }
            if(title.length()>=26){
                titleText.setText(title.subSequence(0,23)+"...");
            }else{
                titleText.setText(title);
            }
        } else {
            if(titleText != null) {
                titleText.setText("");
            }
        }
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        setTitle(getResString(titleId));
    }

    /**
     * The default right view is replaced, but the search and share fields keep pointing at the
     * removed views.
     */
    public void setToolbarRightView(View view){
        toolbarRightLayout.removeAllViews();
        toolbarRightLayout.addView(view);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void setContentView(View view) {
        inflateToolbarLayout();
        loadLayout.removeAllViews();
        loadLayout.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        inflateToolbarLayout();
        loadLayout.removeAllViews();
        loadLayout.addView(view, params);
    }



}
