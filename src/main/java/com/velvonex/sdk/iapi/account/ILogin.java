/*
 * Declares three login entry points, taking an Android context, no context, or a support fragment,
 * each reporting through a WrapCallBack.
 */
package com.velvonex.sdk.iapi.account;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velvonex.sdk.iapi.common.WrapCallBack;

public interface ILogin {
    void login(Context context, Bundle parmas, WrapCallBack callBack);

    void login(Bundle parmas, WrapCallBack callBack);

    void login(Fragment fragment, Bundle params, WrapCallBack callBack);
}
