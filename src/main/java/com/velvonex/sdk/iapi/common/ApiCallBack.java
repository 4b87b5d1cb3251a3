package com.velvonex.sdk.iapi.common;

import org.json.JSONObject;

/**
 * 说明：回调接口
 */
public interface ApiCallBack {
    /**
     * 请求结果回调
     *
     * @param errorCode 回调状态码
     * @param data      回调数据
     */
    void onFinished(int errorCode, JSONObject data);
}
