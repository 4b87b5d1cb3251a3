package com.velvonex.sdk.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvonex.sdk.framework.business.JavaScriptInterface;
import com.velvonex.sdk.iapi.common.IPageLoader;
import com.velvonex.sdk.iapi.common.WebViewCallInterface;

/**
 * WebView for the pay page: its script reaches the context (a WebViewCallInterface) through
 * JavaScriptInterface, and the context (an IPageLoader) is told when a page starts and finishes.
 */
public class WebViewBase extends WebView {

    public WebViewBase(final Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        JavaScriptInterface javaScriptInterface = new JavaScriptInterface();
        // The context must implement both WebViewCallInterface and IPageLoader, or a
        // ClassCastException is thrown here or on the first page load.
        javaScriptInterface.setmWebViewCallInterface((WebViewCallInterface) context);
        // Scripts can see the object from the next page loaded onward, so it is added before any
        // URL is loaded.
        addJavascriptInterface(javaScriptInterface, JavaScriptInterface.INTERFACE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ((IPageLoader) context).onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ((IPageLoader) context).onPageFinished(view, url);
            }
        });
    }
}
