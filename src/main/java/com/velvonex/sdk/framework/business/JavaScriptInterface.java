/*
 * Bridges a WebView page to native code: each @JavascriptInterface method logs the call and
 * forwards it to the WebViewCallInterface given to setmWebViewCallInterface, with getOrderParams
 * handing its string back to JavaScript. The setter must run before the page calls in; pay and
 * backToGame log an error when it is not set, while the other methods need it to be set.
 */
package com.velvonex.sdk.framework.business;

import android.webkit.JavascriptInterface;

import com.velvonex.sdk.iapi.common.WebViewCallInterface;
import com.velvonex.sdk.utils.Log;

/**
 * 本地和前端交互的桥梁
 */
public class JavaScriptInterface {
    /**
     * JavaScript reaches these methods as window.android when the bridge is registered under this
     * name.
     */
    public static final String INTERFACE_NAME = "android";

    private WebViewCallInterface mWebViewCallInterface;

    public void setmWebViewCallInterface(WebViewCallInterface webViewCallInterface) {
        this.mWebViewCallInterface = webViewCallInterface;
    }

    /**
     * Methods called from JavaScript run on a WebView background thread, not the UI thread, so any
     * UI work has to be posted by the receiver.
     */
    @JavascriptInterface
    public void pay(int payMethod, String orderParams) {
        Log.d("JavaScriptInterface pay invoke, " +
                "platform is " + payMethod + ", params is " + orderParams);
        if (mWebViewCallInterface != null) {
            mWebViewCallInterface.pay(payMethod, orderParams);
        } else {
            Log.e("JavaScriptInterface mWebViewCallInterface is null.");
        }
    }

    @JavascriptInterface
    public void backToGame() {
        Log.d("JavaScriptInterface backToGame invoke");
        if (mWebViewCallInterface != null) {
            mWebViewCallInterface.backToGame();
        } else {
            Log.e("JavaScriptInterface mWebViewCallInterface is null.");
        }
    }

    @JavascriptInterface
    public String getOrderParams(int payMethod) {
        Log.d("JavaScriptInterface getOrderParams invoke");
        return mWebViewCallInterface.getOrderParams(payMethod);
    }

    @JavascriptInterface
    public void notifyGetOrderSuccess(String orderId) {
        Log.d("JavaScriptInterface notifyGetOrderSuccess invoke");
        mWebViewCallInterface.notifyGetOrderSuccess(orderId);
    }

    @JavascriptInterface
    public void notifyPayResult(String payResult) {
        Log.d("JavaScriptInterface notifyPayResult invoke");
        mWebViewCallInterface.notifyPayResult(payResult);
    }

    @JavascriptInterface
    public void showDialogFromWeb(String text) {
        Log.d("JavaScriptInterface showDialogFromWeb invoke");
        mWebViewCallInterface.showDialogFromWeb(text);
    }

    @JavascriptInterface
    public void hideDialogFromWeb() {
        Log.d("JavaScriptInterface hideDialogFromWeb invoke");
        mWebViewCallInterface.hideDialogFromWeb();
    }
}
