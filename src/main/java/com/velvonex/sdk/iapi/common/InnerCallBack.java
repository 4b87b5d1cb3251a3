/*
 * Callback for results inside the SDK, apart from the game-facing ApiCallBack.
 */
package com.velvonex.sdk.iapi.common;

import org.json.JSONObject;

/**
 * 说明：内部库使用回调接口
 */
public interface InnerCallBack {
    void onFinished(int status, JSONObject data);
}
