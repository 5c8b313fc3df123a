/*
 * Shows web pages in an embedded WebView, with a progress bar, a failure view, and toolbar icons
 * to refresh the page or share it through a Branch short link. Every load or followed link records
 * currentUrl. The WebViewClient and the page title can set loadFailed, and onPageFinished reads
 * that flag to choose between the web view and the failure view. When a page asks for a file, the
 * chooser callback is stored, a camera or gallery dialog is shown, and permission requests and
 * activity results lead to a decoded, rotated and saved image whose file Uri answers the callback;
 * each failure answers it with null. On pay pages, back navigation from the toolbar or the back
 * key asks before leaving; otherwise it walks back through web history. initListeners uses the
 * views that initViews finds, so it depends on them being set first.
 */
package com.renletra.geekbuying.base;

import lib.base.common.dialog.CommonDialog;
import lib.common.base.log.Logger;
import lib.base.common.util.CollectionUtils;
import lib.base.common.util.ToastUtils;
import lib.core.app.network.header.RequestHeaders;
import lib.core.app.picture.selector.ImageSelector;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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

import com.bumptech.glide.Glide;
import com.renletra.geekbuying.R;
import com.renletra.geekbuying.page.usercenter.OrderListActivity;
import com.renletra.geekbuying.pictureselect.imgsel.common.ImageLoader;
import com.renletra.geekbuying.pictureselect.imgsel.config.ISListConfig;
import com.renletra.geekbuying.util.BitmapUtil;
import com.renletra.geekbuying.util.FileUtils;
import com.renletra.geekbuying.util.NetworkUtils;
import com.renletra.geekbuying.widget.BGAProgressBar;
import com.renletra.geekbuying.widget.dialog.AvatarSourceDialog;
import com.renletra.geekbuying.widget.webview.CustomWebView;
import com.renletra.geekbuying.widget.webview.WebViewHelper;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.BranchError;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must supply handleUrl; the other hooks default to showing the right menu, the page
 * title and the back icon, and to treating payment as not done.
 */
public abstract class BrowseBaseActivity extends WhiteBaseActivity {

    /**
     * Shown in place of the web view when the last main-frame load failed; tapping it loads
     * currentUrl again.
     */
    public RelativeLayout failedView;

    private CustomWebView webView;

    /**
     * Hidden when progress reaches 100 and shown with the current value otherwise, driven by
     * onProgressChanged.
     */
    public BGAProgressBar progressBar;

    /**
     * Inflated in initViews; it holds the refresh and share icons and is hidden by
     * initToolbarRight when shouldShowRightMenu returns false.
     */
    private View toolbarRightView;

    public String homeUrl = "http://m.shop.example/";
    /**
     * Used as the title, description and title metadata of the shared Branch object, and passed
     * with the link to NetworkUtils.shareText.
     */
    public String appName = "ShopApp";

    /**
     * Raised during a load by a main-frame error or an error-looking title, then read and cleared
     * in onPageFinished, so each flag covers one load only.
     */
    public boolean loadFailed;

    /**
     * Called for each link the web view is about to follow; returning true skips all default
     * handling, including the mailto branch.
     */
    public abstract boolean handleUrl(String url);

    public boolean shouldShowRightMenu() {
        return true;
    }

    /** A pay page (started with the extra is_pay): leaving it before the payment is done asks first. */
    public boolean hasPendingPayment() {
        return getIntent().getBooleanExtra("is_pay", false);
    }

    /**
     * The base version always returns false, so on a pay page leaving always shows the confirm
     * dialog unless a subclass overrides this.
     */
    public boolean isPaymentDone() {
        return false;
    }

    /** Whether the page's own title replaces the toolbar's. */
    public boolean shouldShowTitle() {
        return true;
    }

    public boolean shouldShowBack() {
        return true;
    }

    /** Loads the url with the app's request headers, signed in with the token when there is one. */
    public void loadAuthorizedUrl(String url, String token) {
        // For example, token "abc" adds the header Authorization: abc as given, with no prefix; a
        // null or empty token sends only the common headers.
        Map<String, String> header = RequestHeaders.commonHeaders();
        if (!TextUtils.isEmpty(token)) {
            header.put("Authorization", token);
        }
        loadUrl(url, header);
    }

    /**
     * Positive action of the back-key dialog: closes the dialog, opens the order list with
     * argument 1 and finishes this page, in that order.
     */
    private void exitAfterPaymentCancel(CommonDialog commonDialog, View v) {
        commonDialog.dismiss();
        OrderListActivity.start(BrowseBaseActivity.this, 1);
        finish();
    }

    /**
     * Chooser callbacks waiting for an answer; after a value is delivered each is set to null so
     * it is answered only once.
     */
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Content Uri the camera writes into, made by inserting an empty MediaStore row; a gallery
     * result with request code 120 overwrites it with the picked Uri.
     */
    public Uri cameraImageUri;
    /**
     * The last processed image; it is recycled before a new one is decoded, so earlier bitmaps are
     * not kept alive here.
     */
    public Bitmap captureBitmap;

    /**
     * Decodes the file sampled to about 500 by 500, compresses it with BitmapUtil's limit of 2048,
     * rotates it by the degree read from the file, saves it as a new jpg, and passes the file Uri
     * to the waiting callback.
     */
    private void handleCapturedImage(String path) {
        if (captureBitmap != null) {
            System.out.println("not null");
            captureBitmap.recycle();
            captureBitmap = null;
        }
        captureBitmap = BitmapUtil.compressBitmap(BitmapUtil.decodeSampledBitmap(path, 500, 500), 2048);
        
        // A null bitmap means the file could not be decoded; answering with null releases the
        // page's chooser instead of leaving it waiting.
        if (captureBitmap == null) {
            answerChooserWithNull();
            return;
        }
        int degree = BitmapUtil.readPictureDegree(path);
        Matrix matrix = new Matrix();
        matrix.preRotate(degree);
        // Rotating builds a new bitmap whose size follows the angle: a 400 by 300 image turned by
        // 90 degrees becomes 300 by 400.
        captureBitmap = Bitmap.createBitmap(captureBitmap, 0, 0, captureBitmap.getWidth(), captureBitmap.getHeight(), matrix, true);
        // The random five-character suffix makes it unlikely that two saved images share a file
        // name.
        File picFile = FileUtils.createFile(this, "commnent_" + NetworkUtils.randomString(5) + ".jpg", "");
        boolean saved = BitmapUtil.saveBitmap(captureBitmap, picFile);
        if (saved) {
            Uri uri = Uri.fromFile(picFile);
            // Asks the media scanner to index the new file so it shows up in other apps'
            // galleries.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(uri);
                uploadMessage = null;
            }
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
                uploadMessageAboveL = null;
            }
        } else {
            answerChooserWithNull();
        }
    }

    /**
     * Each option checks its permission first; when the permission is missing, it only sends a
     * request, and the choice resumes in onRequestPermissionsResult with code 100 for the camera
     * or 101 for storage.
     */
    private void showImageSourceDialog() {
        AvatarSourceDialog avatarSourceDialog = new AvatarSourceDialog(BrowseBaseActivity.this, new AvatarSourceDialog.AvatarSourceListener() {
            @Override
            public void onTakePhoto() {
                int permissionResult = ContextCompat.checkSelfPermission(BrowseBaseActivity.this, Manifest.permission.CAMERA);
                if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(BrowseBaseActivity.this, new String[]{Manifest.permission.CAMERA}, 100);
                } else {
                    // An empty ContentValues gives the camera a fresh MediaStore entry; the Uri is
                    // kept so the photo can be read back in onActivityResult.
                    ContentValues values = new ContentValues();
                    cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    BitmapUtil.openCamera(BrowseBaseActivity.this, cameraImageUri);
                }
            }

            @Override
            public void onPickFromGallery() {
                int permissionResult = ContextCompat.checkSelfPermission(BrowseBaseActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(BrowseBaseActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
                } else {
                    openGallery();
                }
            }

            @Override
            public void cancel() {
                // Dismissing the dialog counts as a cancelled choice, so the callback gets null
                // and the page can open the chooser again.
                answerChooserWithNull();
            }
        });
        avatarSourceDialog.show();
    }


    /**
     * With request code 120 the Uri comes from the returned Intent; with any other code the
     * cameraImageUri saved when the camera was opened is used. The Uri is then resolved to a file
     * path through the DATA column and processed the same way as in handleCapturedImage.
     */
    private void handleGalleryResult(int requestCode, Intent data) {
        if (requestCode == 120) {
            if (data == null) {
                ToastUtils.show(getString(R.string.failure));
                return;
            }
            cameraImageUri = data.getData();
            if (cameraImageUri == null) {
                ToastUtils.show(getString(R.string.failure));
                return;
            }
        }
        String[] filePathColumn1 = {MediaStore.Images.Media.DATA};
        if (getContentResolver() == null) {
            return;
        }
        // If the query returns no cursor, picturePath stays the empty string for the decode below.
        Cursor cursor = getContentResolver().query(cameraImageUri, filePathColumn1, null, null, null);
        String picturePath = "";
        if (cursor != null) {


            int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn1[0]);
            cursor.moveToFirst();
            picturePath = cursor.getString(columnIndex);
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();


            }
        }
        // Frees the previous image before decoding the new one, as handleCapturedImage does.
        if (captureBitmap != null) {
            System.out.println("not null");
            captureBitmap.recycle();
            captureBitmap = null;
        }


        captureBitmap = BitmapUtil.compressBitmap(BitmapUtil.decodeSampledBitmap(picturePath, 500, 500), 2048);

        if (captureBitmap == null) {
            answerChooserWithNull();
            return;
        }

        // The rotation uses the resolved file path, not the Uri, because readPictureDegree takes a
        // path.
        int degree = BitmapUtil.readPictureDegree(picturePath);
        Matrix matrix = new Matrix();
        matrix.preRotate(degree);
        captureBitmap = Bitmap.createBitmap(captureBitmap, 0, 0, captureBitmap.getWidth(), captureBitmap.getHeight(), matrix, true);
        File picFile = FileUtils.createFile(this, "commnent_" + NetworkUtils.randomString(5) + ".jpg", "");
        boolean saved = BitmapUtil.saveBitmap(captureBitmap, picFile);
        if (saved) {

            Uri uri = Uri.fromFile(picFile);
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(uri);
                uploadMessage = null;
            }
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
                uploadMessageAboveL = null;
            }
        } else {
            answerChooserWithNull();
        }
    }

    /**
     * The selector returns its paths in the extra result, and each one goes through
     * handleCapturedImage. The first image that saves answers the callbacks and clears them, so
     * any later paths are saved but reach no callback.
     */
    private void handleMultiSelectResult(Intent data) {
        if (data == null) {
            ToastUtils.show(getString(R.string.failure));
            return;
        }
        List<String> imageQt = data.getStringArrayListExtra("result");
        if (CollectionUtils.isEmpty(imageQt)) {
            ToastUtils.show(getString(R.string.failure));
            return;
        }

        for (String path : imageQt) {
            handleCapturedImage(path);
        }
    }

    /**
     * Opens a single-selection picker without a camera tile, using request code 120 so that its
     * result reaches the 120 case in onActivityResult.
     */
    private void openGallery() {
        ISListConfig config = new ISListConfig.Builder().multiSelect(false)   //是否多选
                .statusBarColor(Color.WHITE)  //状态栏颜色
                .titleBgColor(getResColor(R.color.color_account))   //标题栏颜色
                .backResId(R.mipmap.ic_return)   //标题栏返回按钮图标
                .titleColor(getResColor(R.color.color_account))   //标题栏字体颜色
                .title(getString(R.string.gallery))    //标题文字
                .btnText(getString(R.string.done)) //完成按钮文字
                .statusBarColor(getResColor(R.color.color_account))   //状态栏颜色
                .btnTextColor(getResColor(R.color.white))  //完成按钮字体颜色
                .allImagesText(getString(R.string.album)) // 文件夹or相册
                .maxNum(-1) // 最大选择图片数量
                .needCamera(false) // 是否显示相机
                .build();

        // The result comes back to this activity's onActivityResult under request code 120.
        ImageSelector.getInstance().open(this, config, 120);
    }

    /**
     * Loads currentUrl again by plain loadUrl, so headers passed through loadAuthorizedUrl are not
     * sent with this request.
     */
    private void reloadCurrentUrl(View view) {
        webView.loadUrl(currentUrl);
    }

    /**
     * Runs when Branch finishes: the loading indicator is always hidden, but the share sheet opens
     * only when no error came back.
     */
    private void handleBranchLinkCreated(String url, BranchError error) {
        hideLoading();
        if (error == null) NetworkUtils.shareText(this, appName, url);
    }

    /**
     * Builds a Branch object that carries appName and currentUrl in its metadata, shows loading,
     * and asks for a short link asynchronously; handleBranchLinkCreated finishes the flow.
     */
    private void shareCurrentPage(View view) {
        BranchUniversalObject buo = new BranchUniversalObject()
                .setTitle(appName)
                .setContentDescription(appName)
                .setContentMetadata(new ContentMetadata()
                        .addCustomMetadata("title", appName)
                        .addCustomMetadata("browUrl", currentUrl));

        LinkProperties lp = new LinkProperties()
                .setFeature("ShareUrl");

        showLoading();
        buo.generateShortUrl(this, lp, (s, e) -> handleBranchLinkCreated(s, e));
    }

    /**
     * Tracks load success for the failure view, records currentUrl on navigation, gives subclasses
     * the first say on each link and sends mailto links to a mail app.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            // When page load finishes, make sure images are loaded.
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
            // A successful load shows the page; a failed one shows the failure view and clears the
            // flag for the next load.
            if (!loadFailed) {
                failedView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            } else {
                failedView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                loadFailed = false;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // From API 23 the request-based overload below reports errors, so this older callback
            // does nothing there and the same failure is not counted twice.
            if (Build.VERSION.SDK_INT >= 23) {
                return;
            }
            loadFailed = true;
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame failures mark the page as failed; a broken image or script inside a
            // page that loads does not.
            if (request.isForMainFrame()) {
                loadFailed = true;
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        // currentUrl is set before any other step, so refresh, share and the failure view use the
        // last link followed, even one that a subclass consumes.
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            currentUrl = url;
            // Let subclasses consume the URL first.
            if (handleUrl(url)) {
                return true;
            }

            // The check uses contains, so any URL with mailto: anywhere in it goes to a mail app;
            // if none is installed the exception is logged and the link is still consumed.
            if (url.contains("mailto:")) {
                try {
                    Uri uri = Uri.parse(url.trim());
                    Intent mIntent = new Intent(Intent.ACTION_SENDTO, uri);
                    BrowseBaseActivity.this.startActivity(mIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            } else
                return super.shouldOverrideUrlLoading(webView, url);
        }

    };

    /**
     * The last URL loaded or followed; it starts empty, and the failure view does nothing while it
     * is empty.
     */
    public String currentUrl = "";

    /**
     * currentUrl is set before loading, and exceptions from the web view are logged rather than
     * thrown, so callers never see a failure here.
     */
    public void loadUrl(String url) {
        currentUrl = url;
        try {
            webView.loadUrl(url);
        } catch (Exception e) {
            Logger.error("发生错误：" + e.toString());
        }
    }

    /**
     * Same as loadUrl(String) but sends the given headers with the request.
     */
    public void loadUrl(String url, Map<String, String> header) {
        currentUrl = url;
        try {
            webView.loadUrl(url, header);
        } catch (Exception e) {
            Logger.error("发生错误：" + e.toString());
        }
    }

    /**
     * Wires toolbar back, failure-view retry, and the web view's progress, title and file-chooser
     * events.
     */
    @Override
    protected void initListeners() {
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            // Confirming the dialog leaves the pay page for the order list, called with argument
            // 1.
            private void onConfirmCancelPayment(CommonDialog commonDialog, View v) {
                commonDialog.dismiss();
                OrderListActivity.start(BrowseBaseActivity.this, 1);
                finish();
            }

            @Override
            public void onClick(View v) {
                // A pay page never moves through web history: if payment is not done the user is
                // asked first, and if it is done the order list opens at once.
                if (hasPendingPayment()) {
                    if (!isPaymentDone()) {
                        CommonDialog commonDialog = new CommonDialog(BrowseBaseActivity.this);
                        commonDialog.setCancelable(true);
                        commonDialog.setMessage(getResources().getString(R.string.dialog_cancel_payment));
                        commonDialog.setNegativeButton(getResources().getString(R.string.no), v12 -> commonDialog.dismiss());
                        commonDialog.setPositiveButton(getResources().getString(R.string.yes), v1 -> onConfirmCancelPayment(commonDialog, v1));
                        commonDialog.show();
                        return;
                    }
                    OrderListActivity.start(BrowseBaseActivity.this, 1);
                    finish();
                    return;
                }
                // Otherwise steps back through the page history and closes the activity only from
                // its first page.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        failedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only when a URL is known; the result shows through onPageFinished like
                // any other load.
                if (!TextUtils.isEmpty(currentUrl)) {
                    try {
                        webView.loadUrl(currentUrl);
                    } catch (Exception e) {
                        Logger.error("发生错误：" + e.toString());
                    }
                }
            }
        });
        webView.setOpenFileChooserCallBack(new WebViewHelper.FileChooserListener() {


            @Override
            public void onProgressChanged(int newProgress) {
                // At 100 the bar is hidden; any lower value makes it visible again, so a new load
                // shows it once more.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }

            @Override
            public void onPageTitle(String title) {
                // A title containing error in any case, such as Error 404, marks the load as
                // failed, and onPageFinished then shows the failure view.
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    loadFailed = true;
                }
                // The toolbar title changes only when the hook allows it and the title is not
                // empty.
                if (shouldShowTitle() && !TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }

            @Override
            public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A chooser that is still waiting is answered with null before the new callback
                // replaces it, so that no callback is left unanswered.
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                }
                uploadMessageAboveL = filePathCallback;

                showImageSourceDialog();

            }

        });
    }

    /**
     * Finds the views, attaches the WebViewClient, sets up the right menu and back icon, and gives
     * the picker an image loader.
     */
    @Override
    protected void initViews() {
        failedView = (RelativeLayout) findViewById(R.id.failed_view);
        webView = (CustomWebView) findViewById(R.id.webview);
        progressBar = findViewById(R.id.progress);
        findViewById(R.id.tab_divid_line).setVisibility(View.GONE);
        webView.setWebViewClient(webViewClient);
        webView.setVerticalScrollBarEnabled(false); //隐藏垂直滚动条
        webView.setHorizontalScrollBarEnabled(false);//隐藏水平滚动条
        // Create view for right menu.
        toolbarRightView = LayoutInflater.from(this).inflate(R.layout.include_browse_right_menu, null);
        setToolbarRightView(toolbarRightView);
        // Must come after toolbarRightView is set, since it hides that view when the right menu is
        // turned off.
        initToolbarRight();
        if (!shouldShowBack()) {
            getToolbar().setNavigationIcon(null);
        }
        ImageView refreshIcon = (ImageView) toolbarRightView.findViewById(R.id.iv_browse_refresh);
        ImageView closeIcon = (ImageView) toolbarRightView.findViewById(R.id.iv_browse_close);
        refreshIcon.setOnClickListener(v -> reloadCurrentUrl(v));
        // Whatever its id says, this icon shares the current page through shareCurrentPage.
        closeIcon.setOnClickListener(v -> shareCurrentPage(v));
        // The picker draws its thumbnails with Glide through this loader; onDestroy clears the
        // picker's shared instance.
        ImageSelector.getInstance().setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);          //此处使用  Glide 加载图片
            }
        });

    }

    /**
     * Only hides the menu and never shows it again, so a later call cannot bring it back once it
     * is hidden.
     */
    public void initToolbarRight() {
        if (!shouldShowRightMenu() && toolbarRightView != null) {
            toolbarRightView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.common_webview_layout);
        getLoadLayout().setLayoutState(2);
    }

    /**
     * Request 99 refreshes the web settings and reloads, whatever the result. Any result other
     * than RESULT_OK, including a cancelled camera or picker, answers the chooser with null.
     * Camera results then go to handleGalleryResult, and picker results go to
     * handleMultiSelectResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 99) {
            webView.initWebSettings();
            webView.reload();
            Logger.d("initWebview 22", "ua  : " + webView.getSettings().getUserAgentString());
        }
        if (resultCode != RESULT_OK) {
            answerChooserWithNull();
            return;
        }

        switch (requestCode) {

            case BitmapUtil.REQUEST_CAMERA:
                handleGalleryResult(requestCode, data);
                break;

            case 120:
                // Logs each returned path on its own line before processing.
                List<String> imageQt = data.getStringArrayListExtra("result");
                StringBuilder bu = new StringBuilder();
                for (String p : imageQt) {
                    bu.append(p + "\n");
                }
                Logger.d(getTag(), bu);
                Logger.d(getTag(), "" + data.getData());
                handleMultiSelectResult(data);
                break;
        }

    }

    /**
     * History and child views are cleared before destroy(), and the picker singleton is cleared
     * because this activity set its image loader.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != webView) {
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }
        ImageSelector.getInstance().clear();
    }

    /**
     * Mirrors the toolbar's back handling; when there is no web history to go back through, the
     * event falls through to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (hasPendingPayment()) {
                    if (!isPaymentDone()) {
                        CommonDialog commonDialog = new CommonDialog(this);
                        commonDialog.setCancelable(true);
                        commonDialog.setMessage(getResources().getString(R.string.dialog_cancel_payment));
                        commonDialog.setNegativeButton(getResources().getString(R.string.no), v -> commonDialog.dismiss());
                        commonDialog.setPositiveButton(getResources().getString(R.string.yes), v -> exitAfterPaymentCancel(commonDialog, v));
                        commonDialog.show();
                        return true;
                    }
                    OrderListActivity.start(this, 1);
                    finish();
                    return true;
                }
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Delivers null to any waiting chooser callback and clears it, which tells the web view the
     * choice was cancelled.
     */
    private void answerChooserWithNull() {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    /**
     * Codes 100 and 101 are the camera and storage requests from the source dialog; a granted
     * permission resumes the chosen action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 100:
                // An empty grantResults array means the request was interrupted, so nothing is
                // started. A denial answers the chooser callback with null.
                if (grantResults.length >= 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//有权限
                        ContentValues values = new ContentValues();
                        cameraImageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        BitmapUtil.openCamera(this, cameraImageUri);
                    } else {
                        answerChooserWithNull();
                    }

                }
                break;

            // Storage permission for the gallery: a grant opens the picker, and a denial answers
            // the chooser with null.
            case 101:
                if (grantResults.length >= 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//有权限
                        openGallery();
                    } else {
                        answerChooserWithNull();
                    }

                }
                break;


            default:
                break;
        }
    }
}
