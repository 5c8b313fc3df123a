/*
 * Abstract activity base that puts each subclass's content into the shared frame
 * activity_base_toolbar_collapsible_tool. Every setContentView overload inflates that frame
 * through the superclass, binds its views into fields via initBaseViews, then moves the content
 * into contentLayout, so the view fields are null before such a call. The toolbar becomes the
 * support action bar, with a back arrow that finishes the activity, and the right side gets a
 * default search/cart view wired by bindClickListeners. Titles go through titleView with a fixed
 * length cut, and onStart and onStop are passed on to contentLayout.
 */
package com.renletra.geekbuying.base;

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

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.page.goods.GoodsListActivity;
import com.renletra.geekbuying.page.search.SearchActivity;
import com.renletra.geekbuying.widget.SearchEditView;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayout;
import com.google.android.material.appbar.AppBarLayout;

public abstract class ToolBarCollapsibleToolActivity extends BaseActivity {
    protected LoadLayout contentLayout;
    protected Toolbar toolbar;
    protected ViewStub centerViewStub;
    protected TextView titleView;
    protected LinearLayout rightLayout;
    protected View tabDividerLine;
    protected ViewStub tabStub;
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

    @Override
    public void onLowMemory() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // contentLayout stays null until setContentView has run, so an activity without content
        // skips the forwarding.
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
     * Must follow super.setContentView, since every lookup searches the just-inflated frame; a
     * later setContentView call runs it again on new views.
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
        tabStub = findViewById(R.id.base_collapsible_tab_layout);
        tabDividerLine = findViewById(R.id.tab_divid_line);
        tabDividerLine = findViewById(R.id.tab_divid_line);
        toolbar.setNavigationIcon(R.mipmap.ic_return);
        // The built-in toolbar title is kept empty; visible text goes through titleView via
        // setTitle.
        toolbar.setTitle("");
        toolbar.setTitleTextColor(getResColor(R.color.white));
        setSupportActionBar(toolbar);
        // Placed after setSupportActionBar, because AppCompat sets its own navigation listener
        // when wrapping the toolbar and would replace this finish() handler.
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
        initRightView();
    }

    /**
     * Only views found by initRightView or initBaseViews get a listener. The search icon opens
     * GoodsListActivity and the search field opens SearchActivity. The tip text opens the wireless
     * settings and the close icon hides the tip, both only when the tip layout exists.
     */
    private void bindClickListeners() {
        //search looking
        if (searchIcon != null) {
            searchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity(GoodsListActivity.class, null);
                }
            });
        }
        //search edit
        if (searchEditView != null) {
            searchEditView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity(SearchActivity.class, null);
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
        super.setContentView(R.layout.activity_base_toolbar_collapsible_tool);
        initBaseViews();
    }

    /**
     * Replaces the whole frame on each call. With no parent at inflation, the content root's own
     * width and height attributes are not applied; addView gives it contentLayout's default
     * params.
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
        // The color is applied on every call once titleView exists, including calls with an empty
        // title.
        if (titleView != null) titleView.setTextColor(getResColor(R.color.white));
        // The cut does not depend on screen width: any title of 26 or more characters becomes its
        // first 23 plus "...", so a 30-character title shows 26 characters, while one of 25 is
        // shown whole.
        if (titleView != null && !TextUtils.isEmpty(title)) {
            if (title.length() >= 26) {
                titleView.setText(title.subSequence(0, 23) + "...");
            } else {
                titleView.setText(title);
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
     * Public so a subclass can restore the default right-side view after replacing it; each call
     * inflates fresh views, rebinds the fields and reattaches every listener.
     */
    public void initRightView() {
        rightLayout.removeAllViews();
        // Inflated with no parent; it receives MATCH_PARENT params only after being added to
        // rightLayout.
        View view = getLayoutInflater().inflate(R.layout.toolbar_base_right_view, null);
        searchEditView = view.findViewById(R.id.search_edit_view);

        cartCountView = view.findViewById(R.id.tv_cartCount);
        searchIcon = view.findViewById(R.id.img_search);
        if (searchIcon != null)
            searchIcon.setImageResource(R.mipmap.icon_user);
        cartLayout = view.findViewById(R.id.fl_cart);
        if (cartLayout != null) {
            // The image is set right after a lookup limited to fl_cart, so fl_cart must contain
            // img_cart_bg whenever it is present.
            cartBgIcon = cartLayout.findViewById(R.id.img_cart_bg);
            cartBgIcon.setImageResource(R.mipmap.ic_cart);
        }
        rightLayout.addView(view);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        bindClickListeners();
    }

    /**
     * Puts the caller's view straight into rightLayout in place of the default view; the search
     * and cart fields still point at the removed views. The params set after adding replace
     * whatever addView assigned. The view must not already have a parent, or addView throws.
     */
    public void setToolbarRightView(View view) {
        rightLayout.removeAllViews();
        rightLayout.addView(view);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Same frame setup as the resource overload; the view gets contentLayout's default params.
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
