package com.velvonex.sdk.iapi.common;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Told when a web page starts and finishes loading.
 */
public interface IPageLoader {
    /**
     * Called on the main thread by WebViewBase's WebViewClient.
     */
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);
}
