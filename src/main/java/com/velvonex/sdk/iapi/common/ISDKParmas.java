/*
 * Exposes SDK setup values: a pay sign, a debug flag, and identifiers.
 */
package com.velvonex.sdk.iapi.common;

/**
 * 说明：初始化信息接口
 */
public interface ISDKParmas {
    String getPaySign();

    boolean isDebugEnable();

    String getAppsFlyerKey();

    String getChannelId();

    String getAppId();
}
