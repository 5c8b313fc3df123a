/*
 * Hosts a goods-detail page inside a shared toolbar layout. Any setContentView call first inflates
 * activity_base_toolbar_detail2 through the superclass. initBaseViews then finds the toolbar, app
 * bar, tab stubs and network tip and installs the toolbar as the action bar. initCartAndShare
 * shows the cart and share icons and binds the click listeners. The page's own view is then put
 * into the LoadLayout as its only child. onStart and onStop forward to that LoadLayout once it
 * exists, so lifecycle calls made before setContentView reach nothing.
 */
package com.renletra.geekbuying.base;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.page.goodscart.GoodsCartActivity;
import com.renletra.geekbuying.widget.baseloadlayout.LoadLayout;
import com.google.android.material.appbar.AppBarLayout;

public abstract class ToolBarGoodsDetailActivity2 extends BaseActivity {

    protected Toolbar toolbar;
    protected LoadLayout loadLayout;
    protected AppBarLayout appBarLayout;

    protected View splitView;
    private FrameLayout cartLayout;
    protected ImageView cartBgImage;
    protected ImageView shareImage;
    private TextView cartCountText;
    /**
     * Two stubs for collapsible tab layouts; this class only looks them up, so a subclass inflates
     * whichever one it needs.
     */
    protected ViewStub collapsibleTabStub;
    protected ViewStub collapsibleTabStub2;

    protected View tabDividerLine;
    private LinearLayout networkTipLayout;
    private ImageView networkCloseImage;
    protected ImageView moreImage;//更多
    private TextView networkTipText;
    private CoordinatorLayout coordinatorLayout;

    @Override
    protected int getToolbarStyle() {
        return 2;
    }

    private void initBaseViews() {
        coordinatorLayout = findViewById(R.id.base_coordinator);
        loadLayout = findViewById(R.id.base_content_layout);
        networkTipLayout = findViewById(R.id.ll_network_tip);
        networkCloseImage = findViewById(R.id.iv_toolbar_network_close);
        networkTipText = findViewById(R.id.tv_toolbar_network_tip);
        appBarLayout = findViewById(R.id.base_appbar);
        toolbar = findViewById(R.id.base_toolbar);
        collapsibleTabStub = findViewById(R.id.base_collapsible_tab_layout);
        collapsibleTabStub2 = findViewById(R.id.base_collapsible_tab_layout2);
        tabDividerLine = findViewById(R.id.tab_divid_line);
        moreImage= findViewById(R.id.iv_more);
        toolbar.setNavigationIcon(R.mipmap.icon_goods_return_bg);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Back navigation just finishes the activity, with no hook run before it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ActionBar mActionBar = super.getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        //右侧购物车和分享
        initCartAndShare();

        splitView = findViewById(R.id.view_splite);
    }

    private void bindListeners() {
        // The null checks let a layout without these views skip their listeners; the cart opens
        // GoodsCartActivity, passing null as the second argument.
        if (cartLayout != null) {
            cartLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity(GoodsCartActivity.class, null);
                }
            });
        }
        if (networkTipLayout != null) {
            if (networkTipText != null) {
                networkTipText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the system wireless settings screen through its action string; the
                        // close icon only hides the tip bar of the current layout.
                        Intent intent = new Intent();
                        intent.setAction("android.settings.WIRELESS_SETTINGS");
                        startActivity(intent);
                    }
                });
            }
            if (networkCloseImage != null) {
                networkCloseImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        networkTipLayout.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    private void initContentLayout() {
        // Calling super avoids re-entering the overridden setContentView, which would recurse;
        // initBaseViews needs this layout inflated first.
        super.setContentView(R.layout.activity_base_toolbar_detail2);
        initBaseViews();
    }

    /**
     * Public so a subclass can run it again. It needs fl_cart and iv_share in the current layout,
     * because their visibility is set without a null check. It also binds every click listener, so
     * listeners exist only after this runs.
     */
    public void initCartAndShare() {
        cartLayout = findViewById(R.id.fl_cart);
        cartBgImage = findViewById(R.id.img_cart_bg);
        cartCountText = findViewById(R.id.tv_cartCount);
        cartLayout.setVisibility(View.VISIBLE);
        shareImage = findViewById(R.id.iv_share);
        shareImage.setVisibility(View.VISIBLE);
        bindListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // loadLayout stays null until a setContentView overload runs, hence the guard.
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
    public void setContentView(View view) {
        // Every overload reinflates the base layout and finds all views again, so a second
        // setContentView call rebuilds the whole screen and rebinds its listeners; removeAllViews
        // then leaves the page view as the LoadLayout's only child.
        initContentLayout();
        loadLayout.removeAllViews();
        loadLayout.addView(view);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        initContentLayout();
        Log.i(TAG, "setContentView: ");
        // Inflated with no parent, then added as the single child of the LoadLayout.
        View view = getLayoutInflater().inflate(layoutResID, null);
        loadLayout.removeAllViews();
        loadLayout.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        initContentLayout();
        loadLayout.removeAllViews();
        loadLayout.addView(view, params);
    }

    /**
     * Overridden with an empty body, so nothing runs on this callback.
     */
    @Override
    public void onLowMemory() {
    }

}
