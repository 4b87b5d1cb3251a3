/*
 * Maps a payment type to a new IPay: 1 GooglePlayPay, 2 MyCardPay, 3 PaymentWallPay, anything else
 * GooglePlayPay. Each call builds a new object, so state set on one instance is not seen by
 * another.
 */
package com.velvonex.sdk.framework.business;

import com.velvonex.sdk.iapi.pay.IPay;

/**
 * 根据支付类型创建对应的 对象
 */
public class PayFactory {

    public static IPay getIpayInstance(int payType) {
        IPay iPay;
        switch (payType) {
            case 1:
                //谷歌支付
                iPay = new GooglePlayPay();
                break;
            case 2:
                //mycard支付
                iPay = new MyCardPay();
                break;
            case 3:
                //paymentWall
                iPay = new PaymentWallPay();
                break;
            default:
                iPay = new GooglePlayPay();
                break;
        }
        return iPay;
    }
}
