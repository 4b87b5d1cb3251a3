/*
 * Singleton that keeps one pending order string in the velvonex_file shared preferences under the
 * key OMIT_ORDER_INFO, with save, read and remove calls on that single key. The Context from the
 * first newInstance call is kept in a static field and serves every later call.
 */
package com.velvonex.sdk.framework.business;

import android.content.Context;

import com.velvonex.sdk.utils.FileUtil;
import com.velvonex.sdk.utils.Log;

public class PayManager {
    private PayManager(){
    }

    /**
     * The only key this class uses, so at most one pending order is kept.
     */
    private static final String OMIT_ORDER_INFO = "velvonex_omit_order_info";

    private static PayManager mInstance;
    private static Context mContext;

    public static PayManager newInstance(Context context) {
        if (mInstance == null) {
            mContext = context;
            mInstance = new PayManager();
        }
        return mInstance;
    }

    //清除保存的 先前的支付信息
    public void clearStoredOmitOrder() {
        Log.d("clear stored pay info");
        FileUtil.removeValueFromSharedPreferences(mContext, OMIT_ORDER_INFO,
                "velvonex_file");
    }

    public String getStoredOmitOrder() {
        return FileUtil.getStringFromSharedPreferences(mContext, OMIT_ORDER_INFO,
                "velvonex_file");
    }

    public void saveOmitOrder(String orderInfo) {
        Log.d("save omitOrder to sharedPreferences : " + orderInfo);
        FileUtil.saveToSharedPreferences(mContext, OMIT_ORDER_INFO, orderInfo,
                "velvonex_file");
    }

}
