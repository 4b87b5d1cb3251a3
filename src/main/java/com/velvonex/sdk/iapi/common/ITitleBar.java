/*
 * Lets hosted screens set the title from a resource and toggle back.
 */
package com.velvonex.sdk.iapi.common;

public interface ITitleBar {
    void setTitleText(int id);

    void showBackButton();

    void hideBackButton();
}
