/*
 * Payment handler that PayFactory returns for type 3. Only the Context overload acts, showing a
 * short toast; none of the overloads calls the callback.
 */
package com.velvonex.sdk.framework.business;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velvonex.sdk.iapi.common.WrapCallBack;
import com.velvonex.sdk.iapi.pay.IPay;
import com.velvonex.sdk.utils.UIUtil;

public class PaymentWallPay implements IPay {


    @Override
    public void pay(Context context, Bundle params, WrapCallBack callBack) {
        UIUtil.showShortToast(context, "执行payment wall支付");
    }

    @Override
    public void pay(Fragment fragment, Bundle params, WrapCallBack callBack) {

    }

    @Override
    public void pay(Bundle params, WrapCallBack callBack) {

    }
}
