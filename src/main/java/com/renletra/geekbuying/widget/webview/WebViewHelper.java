/*
 * Holds the listener interface that CustomWebView uses to report each page's load progress, its
 * title and its file requests to the hosting screen.
 */
package com.renletra.geekbuying.widget.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * What a page hosting a {@link CustomWebView} hears from it.
 */
public class WebViewHelper {
    public interface FileChooserListener {
        /**
         * newProgress is WebChromeClient's load percentage, from 0 to 100.
         */
        void onProgressChanged(int newProgress);

        void onPageTitle(String title);

        /** The page asked for files; answer the callback (null for none). */
        void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }
}
