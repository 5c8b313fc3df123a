/*
 * Base class for white-style toolbar pages. Any setContentView overload inflates
 * activity_base_white_style_toolbar through the superclass. initBaseViews then finds the toolbar,
 * title, right-side slot, tab stub and network tip, picks the return icon from getToolbarStyle and
 * installs the toolbar as the action bar. Subclasses steer it through hooks: shouldShowRightView
 * decides whether the search right view is built, onBeforeFinish runs before back navigation
 * finishes the activity, and getToolbarStyle changes the icon and the title color. The page view
 * becomes the LoadLayout's only child. The view-dependent helpers need setContentView to have run
 * first.
 */
package com.renletra.geekbuying.base;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.page.goods.GoodsListActivity;
import com.renletra.geekbuying.widget.SearchEditView;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayout;
import com.google.android.material.appbar.AppBarLayout;

public abstract class WhiteBaseActivity extends BaseActivity {

    protected Toolbar toolbar;
    protected LoadLayout loadLayout;
    protected AppBarLayout appBarLayout;
    /**
     * Slot at the right end of the toolbar; initRightView and setToolbarRightView each empty it
     * before adding one view.
     */
    protected LinearLayout toolbarRightLayout;
    protected ViewStub collapsibleTabStub;

    protected View tabDividerLine;

    private SearchEditView searchEditView;
    private ImageView searchImage;
    private ActionBar actionBar;
    private LinearLayout networkTipLayout;
    private ImageView networkCloseImage;
    private TextView networkTipText;
    private TextView titleText;

    @Override
    protected int getToolbarStyle() {
        return 1;
    }

    private void initBaseViews() {
        loadLayout = findViewById(R.id.base_content_layout);
        networkTipLayout = findViewById(R.id.ll_network_tip);
        networkCloseImage = findViewById(R.id.iv_toolbar_network_close);
        networkTipText = findViewById(R.id.tv_toolbar_network_tip);
        titleText = findViewById(R.id.tv_toolbar_title);
        appBarLayout = findViewById(R.id.base_appbar);
        toolbar = findViewById(R.id.base_toolbar);
        toolbarRightLayout = findViewById(R.id.base_toolbar_layout_right);
        collapsibleTabStub = findViewById(R.id.base_collapsible_tab_layout);
        tabDividerLine = findViewById(R.id.tab_divid_line);

        // Style 2 takes ic_toolbar_return and any other value takes ic_return; this class returns
        // 1, so a subclass must override getToolbarStyle to get the first icon.
        if (getToolbarStyle() == 2) {
            toolbar.setNavigationIcon(R.mipmap.ic_toolbar_return);
        } else {
            toolbar.setNavigationIcon(R.mipmap.ic_return);
        }
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> {
            onNavigationClick(v);
        });

        actionBar = super.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Runs during every setContentView, so an override of shouldShowRightView must already
        // give its answer at that point.
        if (shouldShowRightView()) {
            initRightView();
        }
        bindNetworkTipClicks();
    }

    private void bindSearchClick() {
        if (searchImage != null) {
            searchImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity(GoodsListActivity.class,null);
                }
            });
        }
    }

    private void bindNetworkTipClicks() {
        if (networkTipLayout != null) {
            if (networkTipText != null) {
                networkTipText.setOnClickListener(v -> {
                    openWirelessSettings(v);
                });
            }
            if (networkCloseImage != null) {
                networkCloseImage.setOnClickListener(v -> {
                    hideNetworkTip(v);
                });
            }
        }
    }

    /**
     * onBeforeFinish runs first, giving subclasses a hook before the activity closes.
     */
    private void onNavigationClick(View v) {
        onBeforeFinish();
        finish();
    }

    private void openWirelessSettings(View v) {
        Intent intent = new Intent();
        intent.setAction("android.settings.WIRELESS_SETTINGS");
        startActivity(intent);
    }

    private void hideNetworkTip(View v) {
        networkTipLayout.setVisibility(View.GONE);
    }

    /**
     * Subclasses override this to act before back navigation finishes the activity.
     */
    public void onBeforeFinish() {
        // Do Nothing
    }

    private void initContentLayout() {
        // Calling super avoids recursing into the overridden setContentView; initBaseViews depends on
        // this layout existing.
        super.setContentView(R.layout.activity_base_white_style_toolbar);
        initBaseViews();
    }

    /**
     * Rebuilds the right view from toolbar_base_right_view. The search edit and the search image
     * are taken from the new view, and the image is set to icon_user. The view fills the slot, and
     * a click on the image opens GoodsListActivity. Any earlier right view is removed first.
     */
    public void initRightView() {
        toolbarRightLayout.removeAllViews();
        View view = getLayoutInflater().inflate(R.layout.toolbar_base_right_view, null);
        searchEditView = view.findViewById(R.id.search_edit_view);
        searchImage = view.findViewById(R.id.img_search);
        if (searchImage != null) {
            searchImage.setImageResource(R.mipmap.icon_user);
        }
        toolbarRightLayout.addView(view);
        // Set after addView, so these params replace the ones addView gave the view.
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        bindSearchClick();
    }

    public LoadLayout getLoadLayout() {
        return loadLayout;
    }

    public SearchEditView getSearchEditView() {
        return searchEditView;
    }

    public ImageView getSearchImage() {
        return searchImage;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Defaults to false, so the right view is built only when a subclass overrides this.
     */
    protected boolean shouldShowRightView() {
        return false;
    }

    /**
     * No null guard: call this only after setContentView has found tab_divid_line.
     */
    protected void hideTabDivider() {
        tabDividerLine.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE keeps the edit's space in the toolbar, unlike hideSearchImage, which uses GONE.
     */
    public void hideSearchEdit() {
        if (searchEditView != null) {
            searchEditView.setVisibility(View.INVISIBLE);
        }
    }

    public void hideSearchImage() {
        if (searchImage != null) {
            searchImage.setVisibility(View.GONE);
        }
    }

    public void setNavigationIconRes(@DrawableRes int resId) {
        toolbar.setNavigationIcon(resId);
    }

    /**
     * A ViewStub inflates once and then leaves the hierarchy, so a second call before another
     * setContentView fails. The inflated root is returned for the caller to wire up.
     */
    @CheckResult
    public View inflateCollapsibleTab(@LayoutRes int layoutRedId) {
        collapsibleTabStub.setLayoutResource(layoutRedId);
        return collapsibleTabStub.inflate();
    }

    public void showSearchEdit() {
        if (searchEditView != null) {
            searchEditView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The toolbar as a search bar: the search edit shown, the search image hidden.
     */
    public void initSearchBar() {
        showSearchEdit();
        hideSearchImage();
    }

    public void showSearchImage() {
        if (searchImage != null) {
            searchImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // loadLayout is null until a setContentView overload runs.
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

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Each overload reinflates the base layout and rebinds every view and listener before the
        // page view replaces the LoadLayout's children.
        initContentLayout();
        Log.i(TAG, "setContentView: ");
        View view = getLayoutInflater().inflate(layoutResID, null);
        loadLayout.removeAllViews();
        loadLayout.addView(view);
    }

    @Override
    public void setTitle(@StringRes int resId) {
        // Resolves the string and goes through the CharSequence overload, so both share the
        // truncation and coloring.
        setTitle(getResString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null or empty title clears the text; nothing happens while titleText is still null
        // before setContentView.
        if (titleText != null && !TextUtils.isEmpty(title)) {
            // White text for every style except 2; style 2 keeps the layout's color.
            if (getToolbarStyle() != 2) {
                titleText.setTextColor(getResColor(R.color.white));
            }
            // Long titles are cut: a 30-character title shows its first 23 characters plus "..."
            // (26 characters), while a 25-character title is shown whole.
            if (title.length() >= 26) {
                titleText.setText(title.subSequence(0,23)+"...");
            } else {
                titleText.setText(title);
            }
        } else if (titleText != null) {
            titleText.setText("");
        }
    }

    /**
     * Replaces any right view, including one built by initRightView, and sizes the new view to
     * fill the slot.
     */
    public void setToolbarRightView(View rightView) {
        toolbarRightLayout.removeAllViews();
        toolbarRightLayout.addView(rightView);
        rightView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view) {
        initContentLayout();
        loadLayout.removeAllViews();
        loadLayout.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        initContentLayout();
        loadLayout.removeAllViews();
        loadLayout.addView(view, params);
    }
}
