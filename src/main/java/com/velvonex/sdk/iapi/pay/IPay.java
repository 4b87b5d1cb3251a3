/*
 * Declares three pay entry points, taking an Android context, no context, or a support fragment,
 * each reporting through a WrapCallBack.
 */
package com.velvonex.sdk.iapi.pay;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velvonex.sdk.iapi.common.WrapCallBack;

public interface IPay {
    void pay(Context context, Bundle params, WrapCallBack callBack);

    void pay(Bundle parmas, WrapCallBack callBack);

    void pay(Fragment fragment, Bundle params, WrapCallBack callBack);
}
