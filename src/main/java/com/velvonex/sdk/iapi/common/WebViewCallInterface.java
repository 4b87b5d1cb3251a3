package com.velvonex.sdk.iapi.common;

/**
 * What the pay page's script may ask of the app, through JavaScriptInterface.
 */
public interface WebViewCallInterface {
    void pay(int payMethod, String orderParams);

    void backToGame();

    /**
     * The only call here that returns a value to the page's script.
     */
    String getOrderParams(int payMethod);

    void notifyGetOrderSuccess(String orderId);

    void notifyPayResult(String params);

    void showDialogFromWeb(String text);

    void hideDialogFromWeb();
}
