/*
 * Hosts a full-screen web page for plain links, coupon pages and payment checkouts, and turns
 * custom-scheme links from that page into native screens, cart requests and analytics events.
 * Extras set by the static start helpers are read into fields by readIntentExtras, and initData
 * then picks between loading a URL and rendering payment HTML. The WebViewClient tracks main-frame
 * failures in loadFailed and swaps the page for failedView when loading finishes. Page file-upload
 * requests are kept in a pending callback, and a camera or gallery result resizes and rotates the
 * image, saves it, and answers that callback once. Back navigation and the toolbar arrow share the
 * same rule: payments ask before leaving, other pages step back through web history.
 */
package com.renletra.geekbuying.page;

import lib.common.base.log.Logger;
import lib.base.common.util.CollectionUtils;
import lib.base.common.util.ToastUtils;
import lib.base.common.dialog.CommonDialog;
import lib.shop.app.net.api.CartApi;
import lib.shop.app.net.callback.JsonCallback;
import lib.core.app.picture.selector.ImageSelector;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renletra.geekbuying.R;
import com.renletra.geekbuying.app.EventBus;
import com.renletra.geekbuying.base.WhiteBaseActivity;
import com.renletra.geekbuying.cachedeal.datacontrol.BaseData;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.contract.presenter.PaymentLogger;
import com.renletra.geekbuying.entities.base.InfoBaseJson;
import com.renletra.geekbuying.entities.request.AddCartItem;
import com.renletra.geekbuying.entities.response.AddCartEntity;
import com.renletra.geekbuying.page.goods.GoodsDetailsActivity;
import com.renletra.geekbuying.page.goods.GoodsListActivity;
import com.renletra.geekbuying.page.goodscart.GoodsCartActivity;
import com.renletra.geekbuying.page.home.HomeActivity;
import com.renletra.geekbuying.page.sign.SignOrRegisterActivity;
import com.renletra.geekbuying.page.usercenter.CouponsListActivity;
import com.renletra.geekbuying.page.usercenter.OrderDetailsActivity;
import com.renletra.geekbuying.page.usercenter.OrderListActivity;
import com.renletra.geekbuying.payment.PayFailedActivity;
import com.renletra.geekbuying.payment.PayPendingActivity;
import com.renletra.geekbuying.payment.PaySuccessActivity;
import com.renletra.geekbuying.pictureselect.imgsel.config.ISListConfig;
import com.renletra.geekbuying.util.RefreshUtils;
import com.renletra.geekbuying.util.BranchTracker;
import com.renletra.geekbuying.util.NetworkUtils;
import com.renletra.geekbuying.util.FileUtils;
import com.renletra.geekbuying.util.ClickUtils;
import com.renletra.geekbuying.util.BitmapUtil;
import com.renletra.geekbuying.util.EmailUtils;
import com.renletra.geekbuying.util.ParseUtils;
import com.renletra.geekbuying.widget.BGAProgressBar;
import com.renletra.geekbuying.widget.dialog.AvatarSourceDialog;
import com.renletra.geekbuying.widget.refresh.BGARefreshLayout;
import com.renletra.geekbuying.widget.webview.CustomWebView;
import com.renletra.geekbuying.widget.webview.WebViewHelper;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.BranchError;
import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchContentSchema;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BrowseActivity extends WhiteBaseActivity implements BGARefreshLayout.RefreshDelegate {

    private static final String TAG = BrowseActivity.class.getSimpleName();
    /**
     * Placeholder start address; readIntentExtras overwrites it from the "url" extra and swaps in
     * its own fallback when that extra is empty.
     */
    public String startUrl = "http://m.shop.example/";
    /**
     * Toolbar right menu holding the refresh and share icons; initData hides it when the share
     * flag is false.
     */
    public View rightMenuView;
    public String title = "ShopApp";
    /**
     * Shows the right menu when true; startTicket and startPayment both pass false.
     */
    public boolean share;
    public String paymentName = "";
    /**
     * Ticket pages are the only ones with pull-down refresh enabled, as set at the end of
     * initData.
     */
    private boolean isTicket;
    private RelativeLayout failedView; //加载错误图
    private BGARefreshLayout refreshLayout;
    private CustomWebView webView;
    private BGAProgressBar progressBar;
    /**
     * Last URL the page navigated to, starting as startUrl; the error view, the refresh icon and
     * sharing all use it.
     */
    private String currentUrl = "";
    /**
     * Pending upload answers from the page, one taking a single Uri and one an array; each is
     * answered at most once and then set to null so the page is not answered twice.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Last decoded upload image; it is recycled before another one is decoded to free the old
     * pixels.
     */
    private Bitmap photoBitmap;
    /**
     * 拍摄照片的照片路径
     */
    private Uri imageUri;

    /**
     * Payment extras from startPayment, passed on unchanged to the success, pending and failure
     * pages and to analytics.
     */
    private String paymentAmount;

    private int paymentOrderId; // 支付的订单id

    private int paymentStatus;

    private ArrayList<String> paymentOrderList;

    /**
     * Set by a main-frame load error or an error page title, read and cleared in onPageFinished.
     */
    private boolean loadFailed;

    private String paymentOrderAmount;

    private String paymentCurrency;

    /**
     * True only for pages opened through startPayment; it makes back navigation ask before leaving
     * and makes initData render content instead of loading a URL.
     */
    private boolean isPay;

    /**
     * HTML body for payment pages, rendered by initData with loadData when isPay is set.
     */
    private String content;

    /**
     * Product price and name lists for the order, sent as the price and item_name analytics
     * parameters on payment results.
     */
    private String paymentPriceList;
    private String paymentNameList;


    /**
     * 打开浏览器
     *
     * @param context 上下文
     * @param title   标题
     * @param url     链接
     * @param showBtn 是否显示菜单
     */
    public static void startBrowse(Context context, String title, String url, boolean showBtn) {
        Intent intent = new Intent(context, BrowseActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // Passed through to the share field, so callers choose whether the refresh and share menu
        // is visible.
        intent.putExtra("share", showBtn);
        context.startActivity(intent);
    }


    /**
     * 打开优惠券
     *
     * @param context 上下文
     * @param title   标题
     * @param url     链接
     */
    public static void startTicket(Context context, String title, String url) {
        Intent intent = new Intent(context, BrowseActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("share", false);
        // This flag enables pull-down refresh in initData; share is forced off so the right menu
        // stays hidden.
        intent.putExtra("is_ticket", true);
        context.startActivity(intent);
    }


    /**
     * 用于支付页面
     */
    public static void startPayment(Context context, String payment, String data, int orderId, String amount, String usdAmount, String currency, int status, ArrayList<String> list, String priceList, String nameList) {
        // The payment data travels as one Bundle; the title comes from a string resource and
        // is_pay switches on the payment behaviour read back in readIntentExtras.
        Intent intent = new Intent(context, BrowseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("payment_amount", amount);
        bundle.putString("payment_order_amount", usdAmount);
        bundle.putString("payment_currency", currency);
        bundle.putInt("payment_status", status);
        bundle.putInt("payment_order", orderId);
        bundle.putStringArrayList("payment_order_list", list);
        bundle.putString("payment_price_list", priceList);
        bundle.putString("payment_name_list", nameList);
        bundle.putString("title", context.getString(R.string.payment));
        bundle.putString("payment_name", payment);
        bundle.putString("content", data);
        bundle.putBoolean("share", false);
        bundle.putBoolean("is_pay", true);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void initListeners() {
        // The toolbar arrow repeats the Back key logic in onKeyDown, so a change to one should be
        // made to the other.
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // During a payment, leaving needs confirmation; "yes" opens the order list with
                // argument 1 and closes this screen, "no" only closes the dialog.
                if (isPay) {
                    final CommonDialog dialog = new CommonDialog(BrowseActivity.this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setMessage(getResources().getString(R.string.dialog_cancel_payment));
                    dialog.setNegativeButton(getResources().getString(R.string.no), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton(getResources().getString(R.string.yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            OrderListActivity.start(BrowseActivity.this, 1);
                            finish();
                        }
                    });
                    dialog.show();
                } else {
                    // Outside payments the arrow walks back through web history and closes the
                    // screen only when there is no earlier page.
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });

        // Tapping the error view retries the last known URL; nothing happens if no URL was ever
        // recorded.
        failedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(currentUrl)) {
                    try {
                        webView.loadUrl(currentUrl);
                    } catch (Exception e) {
                        Logger.d("发生错误：" + e.toString());
                    }
                }
            }
        });

        //文件上传的回调
        webView.setOpenFileChooserCallBack(new WebViewHelper.FileChooserListener() {
            @Override
            public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A new upload request replaces an unanswered one, so the old callback gets null
                // first, otherwise the page would wait on it forever.
                if (BrowseActivity.this.filePathCallbacks != null) {
                    BrowseActivity.this.filePathCallbacks.onReceiveValue(null);
                }
                BrowseActivity.this.filePathCallbacks = filePathCallback;
                showImageSourceDialog();
            }

            @Override
            public void onProgressChanged(int newProgress) {
                // The bar hides at 100 and reappears on the next partial value; for example
                // progress 45 makes it visible and sets 45, and 100 hides it.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }

            @Override
            public void onPageTitle(String title) {
                // A title like "404 Error" lowercases to contain "error", so the load is treated
                // as failed even when no network error came in.
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    loadFailed = true;
                }
            }
        });
    }

    @Override
    protected void initViews() {
        failedView = findViewById(R.id.failed_view);
        refreshLayout = findViewById(R.id.rl_recyclerview_refresh);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progress);
        // The client defined below handles errors, page-finished switching and custom-scheme
        // links.
        webView.setWebViewClient(webViewClient);
        webView.setVerticalScrollBarEnabled(false); //垂直不显示滚动条 !!!!
        webView.setHorizontalScrollBarEnabled(false); //水平不显示滚动条 !!!!


        // The right menu is inflated without a parent and handed to the toolbar; initData may hide
        // it later.
        rightMenuView = LayoutInflater.from(this).inflate(R.layout.include_browse_right_menu, null);
        setToolbarRightView(rightMenuView);
        ImageView refresh = rightMenuView.findViewById(R.id.iv_browse_refresh);
        ImageView close = rightMenuView.findViewById(R.id.iv_browse_close);

        refresh.setOnClickListener(this::onRefreshClick);
        // The view with the close id gets the share icon and opens sharing, not closing.
        close.setImageResource(R.mipmap.icon_share_whit);
        close.setOnClickListener(this::onShareClick);


        // ImageSelector is a shared instance, so the Glide loader set here is cleared again in
        // onDestroy.
        ImageSelector.getInstance().setImageLoader((context, path, imageView) -> com.bumptech.glide.Glide.with(context).load(path).into(imageView));
    }

    @Override
    public void onRefresh(BGARefreshLayout refreshLayout) {
        // The pull indicator is closed at once instead of waiting for the reload to finish.
        this.refreshLayout.endRefreshing();
        webView.reload();
    }

    @Override
    public boolean onLoadMore(BGARefreshLayout refreshLayout) {
        // Returning false means there is no load-more step for this page.
        return false;
    }

    @Override
    public void initData() {
        readIntentExtras(getIntent());
        //连接类型
        if (isPay && !TextUtils.isEmpty(content)) {
            // Payment pages get the server's HTML body from the content extra, rendered as
            // text/html, instead of a URL.
            try {
                webView.loadData(content, "text/html", "uft-8");
            } catch (Exception e) {
                Logger.d("发生错误：" + e.toString());
            }
        } else {
            // readIntentExtras has already put a fallback into startUrl, so it is only empty if
            // that fallback string is empty.
            if (!TextUtils.isEmpty(startUrl)) {
                try {
                    webView.loadUrl(startUrl);
                } catch (Exception e) {
                    Logger.d("发生错误：" + e.toString());
                }
            }
        }

        // The menu is hidden, not removed, so the refresh icon is also unavailable when share is
        // false.
        if (!share) {
            if (rightMenuView != null) {
                rightMenuView.setVisibility(View.GONE);
            }
        }

        RefreshUtils.initRefreshLayout(refreshLayout, this, true);
        refreshLayout.setDelegate(this);
        // Only coupon pages opened through startTicket keep pull-down refresh.
        if (!isTicket) {
            refreshLayout.setPullDownRefreshEnable(false);
        }
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.common_webview_layout);
        // Layout state 2 is passed to the base class loader view as given.
        getLoadLayout().setLayoutState(2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 99 is the sign-in screen started from the login link; it reapplies web settings
        // before reloading, so the page gets the fresh user agent whatever the result code.
        if (requestCode == 99) {
            webView.initWebSettings();
            webView.reload();
            Logger.d("initWebview 22", "ua  : " + webView.getSettings().getUserAgentString());
        }
        // Any result other than OK, including a cancelled camera or gallery, answers the pending
        // upload with null so the page's file input is released.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case BitmapUtil.REQUEST_CAMERA:
                    handleImageResult(requestCode, intent);
                    break;
                // Code 120 is the request code given to ImageSelector in openGallery; the chosen
                // paths are logged and then processed one by one.
                case 120:
                    List<String> path = intent.getStringArrayListExtra("result");
                    StringBuilder sb = new StringBuilder();
                    for (String p : path) {
                        sb.append(p + "\n");
                    }
                    Logger.d(getTag(), sb);
                    Logger.d(getTag(), intent.getData() + "");
                    handleSelectedImages(intent);
                    break;
            }
        } else {
            answerChooserWithNull();
        }
    }

    /**
     * 处理拍照后的图片
     *
     * @param requestCode 文件选择的回调
     * @param data        返回的数据
     */
    private void handleImageResult(int requestCode, Intent data) {
        // For the camera path imageUri was already set to the MediaStore entry made before
        // launching the camera; only for code 120 is it read from the returned intent.
        if (requestCode == 120) {
            if (data == null) {
                ToastUtils.show(getString(R.string.failure));
                return;
            }
            imageUri = data.getData();
            if (imageUri == null) {
                ToastUtils.show(getString(R.string.failure));
                return;
            }
        }
        // The MediaStore DATA column turns the content Uri into a file path, which the decode and
        // orientation steps need.
        String[] proj = {MediaStore.Images.Media.DATA};
        if (getContentResolver() == null) {
            return;
        }
        // If the query returns no cursor, photoPath stays empty and the decode below works on that
        // empty path.
        Cursor cursor = getContentResolver().query(imageUri, proj, null, null, null);
        String photoPath = "";
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(proj[0]);
            cursor.moveToFirst();
            photoPath = cursor.getString(column_index);
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Recycling the earlier bitmap first keeps at most one large decoded image held by this
        // activity.
        if (photoBitmap != null) {
            System.out.println("not null");
            photoBitmap.recycle();
            photoBitmap = null;
        }
        // The image is decoded at a reduced size for 500 by 500 and then compressed with a 2048
        // limit; a null result answers the page with null.
        photoBitmap = BitmapUtil.decodeSampledBitmap(photoPath, 500, 500);
        photoBitmap = BitmapUtil.compressBitmap(photoBitmap, 2048);
        if (photoBitmap == null) {
            answerChooserWithNull();
            return;
        }
        // The rotation read from the picture's metadata is applied so the uploaded photo keeps its
        // upright orientation.
        Matrix matrix = new Matrix();
        int angle = BitmapUtil.readPictureDegree(photoPath);
        matrix.preRotate(angle);
        photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
        // A new file with a random five-character suffix is made for every upload, so earlier
        // uploads are not overwritten.
        File file = FileUtils.createFile(BrowseActivity.this, "commnent_" + NetworkUtils.randomString(5) + ".jpg", "");
        //如果图片压缩保存成功 相机相册都要判断
        if (BitmapUtil.saveBitmap(photoBitmap, file)) {
            // The media scanner broadcast adds the saved file to the gallery before the page gets
            // the file Uri.
            Uri uri = Uri.fromFile(file);
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
            Uri imgUri = Uri.fromFile(file);
            // Both callback forms are answered and cleared, so whichever one the page used gets
            // exactly one value.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(imgUri);
                filePathCallback = null;
            }
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(new Uri[]{imgUri});
                filePathCallbacks = null;
            }
        } else {
            //当文件压缩保存失败的时候 要把拦截掉的事件还原回去 抛出去
            answerChooserWithNull();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is detached from its parent before destroy so the view tree no longer
            // holds it; the field is then nulled, which the null checks in back handling rely on.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();

            webView = null;
        }

        // Clears the shared ImageSelector state set up in initViews.
        ImageSelector.getInstance().clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event of Back is handled here; other keys and the Back key-up go to
        // the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The same confirm dialog as the toolbar arrow; returning true stops the default Back
            // from closing the screen.
            if (isPay) {
                final CommonDialog dialog = new CommonDialog(this);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setMessage(getResources().getString(R.string.dialog_cancel_payment));
                dialog.setNegativeButton(getResources().getString(R.string.no), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton(getResources().getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        OrderListActivity.start(BrowseActivity.this, 1);
                        finish();
                    }
                });
                dialog.show();
                return true;
            }
            // Outside payments, Back moves through web history first, and super closes the screen
            // only when there is no earlier page.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        // Reached for other keys and for Back with no history, so the base class behaviour
        // applies.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports load failures into loadFailed, switches between page and error view, and routes
     * custom-scheme and mailto links.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame failures count; a failed image or script leaves the page shown.
            if (request.isForMainFrame()) {
                loadFailed = true;
            }
            super.onReceivedError(view, request, error);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // From Android M on, the request-based overload above handles errors, so this older
            // one returns at once to avoid counting sub-resource failures.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            loadFailed = true;
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Image loading is switched on after the first finished load if settings had it off.
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }

            //根据加载是否失败，切换错误页和网页的显示
            if (!loadFailed) {
                // loadFailed decides the view; it is cleared only after the error view is shown,
                // so the next load starts clean.
                failedView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            } else {
                failedView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                loadFailed = false;

            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is recorded first, so a failed or shared page uses the last link
            // even when it was handled natively.
            currentUrl = url;
            // Matching uses contains, so a link is tested against each path in order and the first
            // match wins.
            if (url.contains("geekbuying://")) {
                Uri uri = Uri.parse(url.trim());
                // Numeric query values such as sku and categoryId go through EmailUtils.parseInt
                // before being passed on.
                if (url.contains("geekbuying://m.renletra.com/godetials")) {
                    //详情
                    String sku = uri.getQueryParameter("sku");
                    GoodsDetailsActivity.start(BrowseActivity.this, EmailUtils.parseInt(sku),false);
                    return true;
                }else if(url.contains("geekbuying://m.renletra.com/gocart")) {
                    //购物车
                    openActivity(GoodsCartActivity.class, null);
                    return true;
                }else if(url.contains("geekbuying://m.renletra.com/addcart")) {
                    //加入购物车
                    String sku = uri.getQueryParameter("sku");
                    addToCart(EmailUtils.parseInt(sku));
                    return true;
                }else if (url.contains("geekbuying://m.renletra.com/search")){
                    //搜索
                    String title = uri.getQueryParameter("keywords");
                    GoodsListActivity.startSearch(BrowseActivity.this, title, title);
                    return true;
                }else if (url.contains("geekbuying://m.renletra.com/category")) {
                    //分类
                    String categoryId = uri.getQueryParameter("categoryId");
                    String title = uri.getQueryParameter("title");
                    GoodsListActivity.startCategory(BrowseActivity.this, EmailUtils.parseInt(categoryId), title);
                    return true;
                }else if (url.contains("geekbuying://m.renletra.com/warehouse")) {
                    //warehouse
                    String warehouse = uri.getQueryParameter("warehouse");
                    String title = uri.getQueryParameter("title");
                    GoodsListActivity.startWarehouse(BrowseActivity.this, warehouse, title);
                    return true;
                }else if (url.contains("geekbuying://m.renletra.com/home")) {
                    //home
                    HomeActivity.start(BrowseActivity.this, 0);
                    return true;
                }else if (url.contains("geekbuying://m.renletra.com/h5")) {
                    //h5
                    String h5 = uri.getQueryParameter("value");
                    startBrowse(BrowseActivity.this, "", h5, true);
                    return true;
                }else if (url.contains("geekbuying://m.renletra.com/mycoupon")) {
                    //coupon
                    startActivity(new Intent(BrowseActivity.this, CouponsListActivity.class));
                    return true;
                }else if (url.contains("geekbuying://m.renletra.com/gologin")) {
                    //login
                    if (ClickUtils.canClick()) {
                        // When the user is already signed in, the link is consumed without opening
                        // the sign-in screen; ClickUtils.canClick guards against repeated taps.
                        if (GlobalControlHelper.getInstance().getUserData().isLogin())
                            return true;

                        Intent intent = new Intent(BrowseActivity.this, SignOrRegisterActivity.class);
                        // Request code 99 makes onActivityResult reapply web settings and reload
                        // once sign-in returns.
                        startActivityForResult(intent, 99);
                    }
                    return true;
                }else if(url.contains("geekbuying://m.renletra.com/pay/success")) {
                    // Success and pending both log an ecommerce_purchase event and then open their
                    // result page with the amount as a double.
                    String orderUsdAmount = uri.getQueryParameter("orderUsdAmount");
                    Bundle params = new Bundle();
                    params.putString("add_payment_info", paymentName);
                    params.putString("item_name", paymentNameList);
                    params.putString("price", paymentPriceList);
                    params.putString("transaction_id", paymentOrderId + "");
                    params.putString("currency", "USD");
                    // An empty or missing orderUsdAmount becomes "0" and then 0.0; a present value
                    // like "12.50" becomes 12.5, with 0.0 used if it does not parse.
                    params.putDouble("price", ParseUtils.toDouble(TextUtils.isEmpty(orderUsdAmount) ? "0" : orderUsdAmount, 0.0));
                    analytics.logEvent("ecommerce_purchase", params);
                    // This screen closes after the result page opens, and the shared return true
                    // below tells the WebView not to load the link.
                    PaySuccessActivity.startSuccessPage(BrowseActivity.this, paymentOrderId, paymentAmount, paymentName, paymentOrderList, paymentStatus, ParseUtils.toDouble(TextUtils.isEmpty(orderUsdAmount) ? "0" : orderUsdAmount, 0.0));
                    finish();
                }else if(url.contains("geekbuying://m.renletra.com/pay/failed")) {
                    // The message query value is shown on the failure page together with all
                    // stored payment data.
                    String message = uri.getQueryParameter("message");
                    Bundle params = new Bundle(); //埋点
                    params.putInt("item_id", paymentOrderId);
                    params.putString("item_name", "checkout_failed");
                    analytics.logEvent("checkout_failed", params);
                    // Failure is logged both to analytics and to PaymentLogger with the order id
                    // as a string.
                    PaymentLogger.log("failure", paymentName, "Server validation failed", String.valueOf(paymentOrderId));
                    PayFailedActivity.start(BrowseActivity.this, paymentOrderId, paymentAmount, paymentName, paymentOrderAmount, paymentCurrency, paymentStatus, paymentOrderList, message, paymentNameList, paymentPriceList);
                    finish();
                }else if(url.contains("geekbuying://m.renletra.com/pay/pending")) {
                    String orderUsdAmount = uri.getQueryParameter("orderUsdAmount");
                    Bundle  params = new Bundle();
                    params.putString("add_payment_info", paymentName);
                    params.putString("item_name", paymentNameList);
                    params.putString("price", paymentPriceList);
                    params.putString("transaction_id", paymentOrderId + "");
                    params.putString("currency", "USD");
                    params.putDouble("price", ParseUtils.toDouble(TextUtils.isEmpty(orderUsdAmount) ? "0" : orderUsdAmount, 0.0));
                    analytics.logEvent("ecommerce_purchase", params);
                    PayPendingActivity.startPendingPage(BrowseActivity.this, paymentOrderId, paymentAmount, paymentName, paymentOrderList, paymentStatus, ParseUtils.toDouble(TextUtils.isEmpty(orderUsdAmount) ? "0" : orderUsdAmount, 0.0));
                    finish();
                }else if(url.contains("geekbuying://m.renletra.com/pay/detail")) {
                    // The detail link counts as a cancelled payment: it is logged as a failure and
                    // opens the order's detail page.
                    PaymentLogger.log("failure", paymentName, "pay cancel", String.valueOf(paymentOrderId));
                    OrderDetailsActivity.start(BrowseActivity.this, paymentOrderId);
                    finish();
                }else {
                    //jump to app
                    try {
                        // Other custom-scheme links are handed to whatever activity claims the
                        // Uri; if none starts, the error is logged and the screen still closes.
                        Intent intent = new Intent();
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        Logger.error(TAG, e.toString());
                    }
                    finish();
                    return true;
                }
                return true;
            }
            else if (url.contains("mailto:")) {
                //发送到邮箱
                try {
                    // mailto links open an ACTION_SENDTO intent, and the link is consumed even
                    // when no mail app is found.
                    Uri uri = Uri.parse(url.trim());
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
            else {
                // All other links go to the default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntentExtras(intent);
    }

    /**
     * Called from initData and onNewIntent; every field is reread from the extras, so a key
     * missing from a new intent resets that field.
     */
    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Missing string keys give null and missing int keys give 0, which is why the
                // empty checks below provide fallbacks.
                startUrl = bundle.getString("url");
                title = bundle.getString("title");
                paymentName = bundle.getString("payment_name");
                share = bundle.getBoolean("share", false);
                isTicket = bundle.getBoolean("is_ticket", false);
                // 支付
                paymentOrderId = bundle.getInt("payment_order");
                paymentAmount = bundle.getString("payment_amount");
                paymentOrderAmount = bundle.getString("payment_order_amount");
                paymentCurrency = bundle.getString("payment_currency");
                paymentStatus = bundle.getInt("payment_status");
                paymentOrderList = bundle.getStringArrayList("payment_order_list");
                paymentPriceList = bundle.getString("payment_price_list");
                paymentNameList = bundle.getString("payment_name_list");
                // Defaults to false, so only intents from startPayment turn on payment mode.
                isPay = bundle.getBoolean("is_pay", false);
                content = bundle.getString("content", "");
            }
        }
        // An empty or missing url extra falls back to a fixed address, so loadUrl in initData gets
        // a non-empty string.
        if (TextUtils.isEmpty(startUrl)) {
            startUrl = "http://www.shop.example/";
        }
        if (TextUtils.isEmpty(title)) {
            title = getResources().getString(R.string.geek_app_name);
        }
        setTitle(title);
        // onNewIntent does not reload the page; the new URL is loaded when the refresh icon or
        // error view is tapped.
        currentUrl = startUrl;
    }

    /**
     * Builds a Branch short link for the current page, with the page URL stored in metadata and as
     * the desktop address.
     */
    private void onShareClick(View view) {
        String shareUrl = currentUrl;
        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                .setTitle(title)
                .setContentDescription(title)
                .setContentMetadata(new ContentMetadata()
                        .addCustomMetadata("title", title)
                        .addCustomMetadata("browUrl", shareUrl));
        LinkProperties lp = new LinkProperties()
                .setFeature("ShareUrl")
                .addControlParameter("$desktop_url", shareUrl);
        // The loading view stays up until onShareComplete runs.
        showLoading();
        branchUniversalObject.generateShortUrl(this, lp, (url, error) -> onShareComplete(url, error));
    }

    private void onShareComplete(String url, BranchError error) {
        hideLoading();
        // On an error nothing is shared; the loading view is still hidden above.
        if (error == null) {
            NetworkUtils.shareText(this, title, url);
        }
    }

    /**
     * Loads currentUrl rather than calling reload, so after onNewIntent it goes to the newly
     * passed URL.
     */
    private void onRefreshClick(View view) {
        webView.loadUrl(currentUrl);
    }

    /**
     * Every path out of this dialog answers the pending upload: camera and gallery through
     * onActivityResult, cancel right away with null.
     */
    private void showImageSourceDialog() {
        new AvatarSourceDialog(this, new AvatarSourceDialog.AvatarSourceListener() {
            @Override
            public void onTakePhoto() {
                // Without camera permission the request goes out with code 100, and
                // onRequestPermissionsResult opens the camera once it is granted.
                if (ContextCompat.checkSelfPermission(BrowseActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(BrowseActivity.this, new String[]{Manifest.permission.CAMERA}, 100);
                } else {
                    // An empty MediaStore entry is inserted first so the camera writes into
                    // imageUri, which handleImageResult later resolves to a file path.
                    ContentValues values = new ContentValues();
                    imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    BitmapUtil.openCamera(BrowseActivity.this, imageUri);
                }
            }

            @Override
            public void onPickFromGallery() {
                // Gallery access asks for read storage permission with code 101 before opening the
                // picker.
                if (ContextCompat.checkSelfPermission(BrowseActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(BrowseActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
                } else {
                    openGallery();
                }
            }

            @Override
            public void cancel() {
                answerChooserWithNull();
            }
        }).show();
    }

    /**
     * Answers whichever upload callbacks are pending with null and clears them; calling it with
     * none pending does nothing.
     */
    private void answerChooserWithNull() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (filePathCallbacks != null) {
            filePathCallbacks.onReceiveValue(null);
            filePathCallbacks = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or empty grant result answers the upload with null so the page is not left
        // waiting.
        switch (requestCode) {
            case 100:
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ContentValues values = new ContentValues();
                    imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    BitmapUtil.openCamera(BrowseActivity.this, imageUri);
                } else {
                    answerChooserWithNull();
                }
                break;
            case 101:
                // Case 101 has no break and runs on into default, which only breaks.
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    answerChooserWithNull();
                }
            default:
                break;
        }
    }

    /**
     * 打开图片选择
     */
    private void openGallery() {
        // Single selection with a maximum of one image, without an in-picker camera option.
        ISListConfig config = new ISListConfig.Builder().
                multiSelect(false)
                .btnTextColor(Color.WHITE)
                .statusBarColor(getResColor(R.color.color_account))
                .backResId(R.mipmap.ic_return)
                .titleBgColor(getResColor(R.color.color_account))
                .title(getString(R.string.gallery))
                .btnText(getString(R.string.done))
                .btnTextColor(getResColor(R.color.color_account))
                .btnBgColor(getResColor(R.color.white))
                .allImagesText(getString(R.string.album))
                .titleColor(Color.WHITE)
                .needCamera(false)
                .maxNum(1)
                .build();

        // Request code 120 ties the picker result to the matching case in onActivityResult.
        ImageSelector.getInstance().open(this, config, 120);
    }


    /**
     * Scale, compress and rotate the selected image, then pass it to the file chooser callback
     *
     * @param selectedImagePath The image selected from the gallery
     */
    private void processImagePath(String selectedImagePath) {
        // Same processing as the tail of handleImageResult, but starting from a file path the
        // picker already gave.
        if (photoBitmap != null) {
            System.out.println("not null");
            photoBitmap.recycle();
            photoBitmap = null;
        }
        photoBitmap = BitmapUtil.decodeSampledBitmap(selectedImagePath, 500, 500);
        photoBitmap = BitmapUtil.compressBitmap(photoBitmap, 2048);
        // A failed decode or compress answers the page with null instead of leaving the upload
        // pending.
        if (photoBitmap == null) {
            answerChooserWithNull();
            return;
        }

        // Applies the rotation read from the file so the uploaded image keeps its upright
        // orientation.
        Matrix m = new Matrix();
        int angle = BitmapUtil.readPictureDegree(selectedImagePath);
        m.preRotate(angle);
        photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), m, true);
        File file = FileUtils.createFile(BrowseActivity.this, "commnent_" + NetworkUtils.randomString(5) + ".jpg", "");
        //如果图片压缩保存成功 相机相册都要判断
        if (BitmapUtil.saveBitmap(photoBitmap, file)) {
            Uri uri = Uri.fromFile(file);
            //圖片刷新到相冊
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
            Uri imgUri = Uri.fromFile(file);
            // Only the first processed path reaches the page, because each callback is nulled
            // after answering.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(imgUri);
                filePathCallback = null;
            }
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(new Uri[]{imgUri});
                filePathCallbacks = null;
            }
        } else {
            //当文件压缩保存失败的时候 要把拦截掉的事件还原回去 抛出去
            answerChooserWithNull();
        }
    }


    /**
     * A null intent or an empty result list shows a failure toast and returns without answering
     * the upload callbacks.
     */
    private void handleSelectedImages(Intent requestData) {
        if (requestData == null) {
            ToastUtils.show(getString(R.string.failure));
            return;
        }
        List<String> path = requestData.getStringArrayListExtra("result");
        if (CollectionUtils.isEmpty(path)) {
            ToastUtils.show(getString(R.string.failure));
            return;
        }

        // With maxNum 1 the list normally holds one path, but every path is processed in order.
        for (String filePath : path) {
            processImagePath(filePath);
        }
    }



    /**
     * Adds one unit of the SKU to the cart; links with a missing or bad sku pass whatever
     * EmailUtils.parseInt returns for them.
     */
    private void addToCart(int sku) {
        AddCartItem item = new AddCartItem();
        item.setId(sku);
        item.setQty(1);
        // The Branch add-to-cart event is tracked before the request, so it is sent whether or not
        // the server accepts the item.
        BranchUniversalObject buo = new BranchUniversalObject()
                .setContentMetadata(new ContentMetadata()
                        .setQuantity(1.0)
                        .setSku(String.valueOf(sku))
                        .setContentSchema(BranchContentSchema.COMMERCE_PRODUCT)
                );

        BranchTracker.trackEvent(BRANCH_STANDARD_EVENT.ADD_TO_CART.getName(), buo);
        CartApi.addItemWithQty(TAG, item, new JsonCallback<InfoBaseJson<AddCartEntity>>() {
            @Override
            protected void onSuccess(InfoBaseJson<AddCartEntity> infoBaseJson) {
                if (infoBaseJson != null) {
                    hideLoading();
                    ToastUtils.show(R.string.add_success);
                    // The returned quantity updates the cached cart count, which is saved and then
                    // announced with CartCountEvent for the home screen badge.
                    BaseData data = GlobalControlHelper.getInstance().getBaseData();
                    if (data != null) {
                        data.updateCartNum(infoBaseJson.getData().getQty());
                        data.saveCacheValue();
                        EventBus.getInstance().post(new HomeActivity.CartCountEvent());
                    }
                }
            }

            @Override
            protected void onFailure(String message) {
                // A failed request only shows a toast; the cached cart count stays unchanged.
                ToastUtils.show(R.string.add_failure);
            }
        });
    }

}
