/*
 * Sets up its own settings when constructed, and forwards WebChromeClient events to a single
 * listener that is set later. The chrome client reads the listener field on every call. Events
 * that come before setOpenFileChooserCallBack are dropped, and a listener set later receives all
 * events after that. Setting null stops the forwarding again.
 */
package com.renletra.geekbuying.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The app's web view: JavaScript and DOM storage on, page scaled to fit, and progress, title and
 * file-chooser requests passed to a {@link WebViewHelper.FileChooserListener}.
 */
public class CustomWebView extends WebView {
    private WebViewHelper.FileChooserListener fileChooserListener;

    public CustomWebView(Context context) {
        // Passes null attrs so that both constructors share one setup path.
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebSettings();
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (fileChooserListener != null) {
                    fileChooserListener.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (fileChooserListener != null) {
                    fileChooserListener.onPageTitle(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning false leaves the request unhandled, so the WebView does not wait for a
                // file answer.
                if (fileChooserListener == null) {
                    return false;
                }
                fileChooserListener.onShowFileChooser(filePathCallback, fileChooserParams);
                // Returning true means the listener must answer filePathCallback, or the page
                // keeps waiting for the chooser.
                return true;
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport together with overview mode lays the page out at its declared width and
        // zooms out to fit the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
    }

    public void setOpenFileChooserCallBack(WebViewHelper.FileChooserListener listener) {
        this.fileChooserListener = listener;
    }
}
