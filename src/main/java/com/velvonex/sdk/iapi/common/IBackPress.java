/*
 * Lets a screen ask its host to handle a back-button press.
 */
package com.velvonex.sdk.iapi.common;

/**
 * 说明：监听物理按键返回键
 */
public interface IBackPress {
    void onBackPress();
}
