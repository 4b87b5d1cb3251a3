/*
 * Shows a progress dialog with a given message, then hides it.
 */
package com.velvonex.sdk.iapi.common;

public interface IDialog {
    void showDialog(String message);

    void hideDialog();
}
