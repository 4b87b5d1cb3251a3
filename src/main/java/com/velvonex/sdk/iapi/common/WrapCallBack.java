/*
 * Pairs the game-facing ApiCallBack with the SDK's InnerCallBack and routes each result to one or
 * both of them. onCallBack reaches both, while the other methods reach only the inner callback,
 * three of them with the fixed codes 203, 205 and 206.
 */
package com.velvonex.sdk.iapi.common;

import org.json.JSONObject;

public class WrapCallBack {
    private ApiCallBack apiCallBack;
    private InnerCallBack innerCallBack;

    public WrapCallBack(ApiCallBack apiCallBack, InnerCallBack innerCallBack) {
        this.apiCallBack = apiCallBack;
        this.innerCallBack = innerCallBack;
    }

    public void onCallBack(int status, JSONObject data) {
        // The game callback runs before the inner one, so the game is told first.
        apiCallBack.onFinished(status, data);
        innerCallBack.onFinished(status, data);
    }

    public void registResult(int status, JSONObject data) {
        innerCallBack.onFinished(status, data);
    }

    public void onGetOrderInfoSuccess(JSONObject data) {
        innerCallBack.onFinished(203, data);
    }

    public void onConfirmOrderSuccess(JSONObject data) {
        innerCallBack.onFinished(205, data);
    }

    public void onConfirmOrderFail(JSONObject data) {
        innerCallBack.onFinished(206,data);
    }
}
