/*
 * Process-wide entry point for payment: it opens the pay screen, requests and confirms orders
 * through VelvonexHttpHelper, chooses an IPay through PayFactory and keeps an interrupted order
 * through PayManager. The Context from the first newInstance call is kept in a static field and
 * used by every later call; contexts passed later are ignored. The omit-order methods form a
 * cycle: save an order, detect and read it on a later run, and clear it once its result has been
 * returned.
 */
package com.velvonex.sdk.framework.business;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.velvonex.sdk.iapi.common.ApiCallBack;
import com.velvonex.sdk.iapi.common.WrapCallBack;
import com.velvonex.sdk.iapi.pay.IPay;
import com.velvonex.sdk.ui.pay.PayActivity;
import com.velvonex.sdk.utils.google.pay.Purchase;

public class PayAction {
    private PayAction() {
    }

    private static PayAction mInstance;
    private static Context mContext;

    public static PayAction newInstance(Context context) {
        if (mInstance == null) {
            mContext = context;
            mInstance = new PayAction();
        }
        return mInstance;
    }

    public void invokePayUI(Bundle params, ApiCallBack callBack) {
        PayActivity.invokeAction(mContext, params, callBack);
    }

    public void getOrderInfo(final Bundle params, final WrapCallBack callBack) {
        VelvonexHttpHelper.getOrderInfo(mContext, params, callBack);
    }

    public IPay getPayPlatform(int payType) {
        return PayFactory.getIpayInstance(payType);
    }

    /**
     * @param payType 确定具体的支付平台，又IPay接口负责具体实现
     */
    public IPay pay(Context context, Bundle params, int payType, WrapCallBack callBack) {
        // A new IPay is made per call and returned so the caller can keep it, for example a
        // GooglePlayPay whose helper the Google helpers below need.
        IPay iPay = PayFactory.getIpayInstance(payType);
        iPay.pay(context, params, callBack);
        return iPay;
    }

    public IPay pay(Bundle params, int payType, WrapCallBack callBack) {
        IPay iPay = PayFactory.getIpayInstance(payType);
        iPay.pay(params, callBack);
        return iPay;
    }

    public IPay pay(Fragment fragment, Bundle params, int payType, WrapCallBack callBack) {
        IPay iPay = PayFactory.getIpayInstance(payType);
        iPay.pay(fragment, params, callBack);
        return iPay;
    }

    //支付后没有给用户返回就退出了 需要保存 先前的 付费信息
    public boolean hasOmitOrder() {
        // An empty stored string means no pending order.
        return !"".equals(PayManager.newInstance(mContext).getStoredOmitOrder());
    }

    //获取先前被中断的支付中的 购买信息
    public String getOmitOrder() {
        return PayManager.newInstance(mContext).getStoredOmitOrder();
    }

    //已经返回了支付结果 清除先前的支付信息
    public void clearOmitOrder() {
        PayManager.newInstance(mContext).clearStoredOmitOrder();
    }

    public void saveOmitOrder(String orderInfo) {
        PayManager.newInstance(mContext).saveOmitOrder(orderInfo);
    }

    /************************* googlePay 相关辅助函数 start ******************************/

    public void initGooglePay(Context context, GooglePlayPay googlePlayPay, Handler handler) {
        // The same GooglePlayPay must be passed to all three helpers, since only it holds the
        // helper created here.
        googlePlayPay.initGooglePay(context, handler);
    }

    public void queryGoogleInventor(GooglePlayPay googlePlayPay, Handler handler, String sku) {
        googlePlayPay.queryInventor(handler, sku);
    }

    /**
     * The argument order differs: consumeType goes second to consumeInventor and comes back in
     * msg.arg1.
     */
    public void consumeGoogleInventor(GooglePlayPay googlePlayPay, Handler handler,
                                      Purchase purchase, int consumeType) {
        googlePlayPay.consumeInventor(handler, consumeType, purchase);
    }

    /************************* googlePay 相关辅助函数 end ******************************/

    /**
     * 确认订单下单后通知服务器用户是否支付
     */
    public void confirmOrderInfo(Bundle params, WrapCallBack callBack) {
        VelvonexHttpHelper.confirmOrderInfo(mContext, params, callBack);
    }
}
