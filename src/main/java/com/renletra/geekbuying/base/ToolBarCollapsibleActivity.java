/*
 * Abstract activity base that wraps each subclass layout in the shared collapsible-toolbar frame
 * activity_base_toolbar_collapsible. Every setContentView overload first inflates that frame
 * through the superclass, binds its views into fields with initBaseViews, and then places the
 * caller's content inside contentLayout, so all view fields are null until one of those calls has
 * run. initBaseViews makes the toolbar the support action bar, with a back arrow that finishes the
 * activity, and fills the right side with a default search/cart view whose handlers
 * bindClickListeners attaches. onStart and onStop are passed on to contentLayout, and setTitle
 * writes into a custom title TextView, cutting long titles on narrow screens.
 */
package com.renletra.geekbuying.base;

import com.renletra.geekbuying.util.DensityUtil;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.renletra.common.widgets.backtop.BackTopView;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.page.ImagePagerActivity;
import com.renletra.geekbuying.widget.SearchEditView;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayout;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Subclasses supply content only through setContentView; the protected stubs, app bars and divider
 * lines are meant for them to use once that call has returned.
 */
public abstract class ToolBarCollapsibleActivity extends BaseActivity {
    protected LoadLayout contentLayout;
    protected Toolbar toolbar;
    protected ViewStub centerViewStub;
    protected TextView titleView;
    protected LinearLayout rightLayout;
    protected AppBarLayout tabAppBarLayout;
    protected ViewStub collapsibleTabStub;
    protected View toolDividerLine;
    protected View tabDividerLine;
    private CoordinatorLayout coordinatorLayout;
    protected AppBarLayout appBarLayout;
    private LinearLayout networkTipLayout;
    private ImageView networkCloseIcon;
    private TextView networkTipText;
    private ImageView searchIcon;
    private SearchEditView searchEditView;
    private FrameLayout cartLayout;
    private ImageView cartBgIcon;
    private TextView cartCountView;
    private BackTopView backTopView;

    @Override
    public void onLowMemory() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // contentLayout is still null if setContentView has not been called, so the forwarding is
        // skipped for an activity that never set content.
        if (contentLayout != null) {
            contentLayout.onActivityStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (contentLayout != null) {
            contentLayout.onActivityStop();
        }
    }

    /**
     * Must run right after super.setContentView, because every lookup searches the frame that was
     * just inflated; each new frame inflation runs it again and rebinds all fields to the new
     * views.
     */
    private void initBaseViews() {
        coordinatorLayout = findViewById(R.id.base_coordinator);
        contentLayout = findViewById(R.id.base_content_layout);
        //网络相关View
        networkTipLayout = findViewById(R.id.ll_network_tip);
        networkCloseIcon = findViewById(R.id.iv_toolbar_network_close);
        networkTipText = findViewById(R.id.tv_toolbar_network_tip);

        appBarLayout = findViewById(R.id.base_appbar);
        toolbar = findViewById(R.id.base_toolbar);
        titleView = findViewById(R.id.tv_toolbar_title);
        centerViewStub = findViewById(R.id.base_center_view);
        rightLayout = findViewById(R.id.base_toolbar_layout_right);
        toolDividerLine = findViewById(R.id.tool_divid_line);
        tabAppBarLayout = findViewById(R.id.base_appbar_tab);
        collapsibleTabStub = findViewById(R.id.base_collapsible_tab_layout);
        tabDividerLine = findViewById(R.id.tab_divid_line);
        // The toolbar's built-in title is kept empty and the text is shown through titleView
        // instead, which setTitle manages.
        toolbar.setNavigationIcon(R.mipmap.ic_return);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(getResColor(R.color.white));
        titleView.setTextColor(getResColor(R.color.white));
        setSupportActionBar(toolbar);
        // Set after setSupportActionBar, because AppCompat installs its own navigation listener
        // when it wraps the toolbar and would otherwise replace this one that finishes the
        // activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ActionBar actionBar = super.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Needs rightLayout, which is looked up above, so this call has to stay after the lookups.
        initRightView();
        backTopView = findViewById(R.id.fab_backtop);
    }

    /**
     * A listener is set only on views that were actually found; the settings and close handlers
     * are bound only when the network tip layout exists in the frame. Tapping the tip text opens
     * the system wireless settings, and the close icon hides the whole tip with GONE.
     */
    private void bindClickListeners() {
        //search looking
        if (searchIcon != null) {
            searchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity(ImagePagerActivity.class, null);
                }
            });
        }
        if (cartLayout != null) {
            cartLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        if (networkTipLayout != null) {
            if (networkTipText != null) {
                networkTipText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent();
                        i.setAction(Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(i);
                    }
                });
            }
            if (networkCloseIcon != null) {
                networkCloseIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        networkTipLayout.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    private void inflateBaseLayout() {
        super.setContentView(R.layout.activity_base_toolbar_collapsible);
        initBaseViews();
    }

    /**
     * Replaces the whole frame on each call. The resource is inflated with no parent, so its
     * root's layout_width and layout_height are not turned into layout params; addView then gives
     * it contentLayout's default params.
     */
    @Override
    public void setContentView(int layoutResID) {
        inflateBaseLayout();
        Log.i(TAG, "setContentView: ");
        View view = getLayoutInflater().inflate(layoutResID, null);
        contentLayout.removeAllViews();
        contentLayout.addView(view);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Screen width as returned by DensityUtil.px2dp for the stored pixel width; it decides how
        // far a long title is cut.
        int width = DensityUtil.px2dp(this, GlobalControlHelper.getInstance().getBaseData().getWidthPixels());
        if (titleView != null && !TextUtils.isEmpty(title)) {
            // Example: a 30-character title is shown whole at a width of 600 or more. At 360 it
            // becomes its first 23 characters plus "..." (26 in all). Below 320 it becomes its
            // first 20 plus "..." (23 in all). Titles of 25 characters or fewer are never cut.
            if (width >= 600) {
                titleView.setText(title);
            } else if (width >= 320) {
                if (title.length() >= 26) {
                    titleView.setText(title.subSequence(0, 23) + "...");
                } else {
                    titleView.setText(title);
                }
            } else {
                if (title.length() >= 26) {
                    titleView.setText(title.subSequence(0, 20) + "...");
                } else {
                    titleView.setText(title);
                }
            }
        } else if (titleView != null) {
            titleView.setText("");
        }
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        setTitle(getResString(titleId));
    }

    /**
     * Public so a subclass can bring back the default right-side view, for example after
     * setToolbarRightView replaced it. Each call inflates fresh views, rebinds the search and cart
     * fields and reattaches all listeners.
     */
    public void initRightView() {
        rightLayout.removeAllViews();
        // Inflated with no parent; its MATCH_PARENT params are set only after it has been added to
        // rightLayout.
        View view = getLayoutInflater().inflate(R.layout.toolbar_base_right_view, null);
        searchEditView = view.findViewById(R.id.search_edit_view);
        cartCountView = view.findViewById(R.id.tv_cartCount);
        searchIcon = view.findViewById(R.id.img_search);
        if (searchIcon != null)
            searchIcon.setImageResource(R.mipmap.icon_user);
        cartLayout = view.findViewById(R.id.fl_cart);
        if (cartLayout != null) {
            // The lookup is confined to fl_cart and the image is set straight away, so fl_cart
            // must contain img_cart_bg whenever it is present.
            cartBgIcon = cartLayout.findViewById(R.id.img_cart_bg);
            cartBgIcon.setImageResource(R.mipmap.ic_cart);
        }
        rightLayout.addView(view);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        bindClickListeners();
    }

    /**
     * Wraps the caller's view in the ll_toolbar_right container of tool_bar_right_view and swaps
     * that in for the current right-side content. The search and cart fields keep pointing at the
     * removed default views. The view must not already have a parent, or addView throws.
     */
    public void setToolbarRightView(View view) {
        View rootView = getLayoutInflater().inflate(R.layout.tool_bar_right_view, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayout root = (LinearLayout) rootView.findViewById(R.id.ll_toolbar_right);
        root.addView(view);
        rightLayout.removeAllViews();
        rightLayout.addView(rootView);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Same frame setup as the resource overload; the view is added with contentLayout's default
     * params.
     */
    @Override
    public void setContentView(View view) {
        inflateBaseLayout();
        contentLayout.removeAllViews();
        contentLayout.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        inflateBaseLayout();
        contentLayout.removeAllViews();
        contentLayout.addView(view, params);
    }
}
