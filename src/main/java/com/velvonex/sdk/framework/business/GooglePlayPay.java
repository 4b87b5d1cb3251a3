/*
 * Wraps an IabHelper for Google Play in-app billing and reports each step to a caller's Handler as
 * a Message whose what is a StatusCode value. initGooglePay creates the helper, so it must run
 * before queryInventor, buyIntent or consumeInventor; dispose releases it and clears the field. A
 * Purchase moves between steps in msg.obj: a query or a purchase yields one, and consumeInventor
 * takes it back and tags its result with the caller's flag in arg1.
 */
package com.velvonex.sdk.framework.business;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.velvonex.sdk.common.ErrorInfo;
import com.velvonex.sdk.iapi.common.WrapCallBack;
import com.velvonex.sdk.iapi.pay.IPay;
import com.velvonex.sdk.utils.Log;
import com.velvonex.sdk.utils.UIUtil;
import com.velvonex.sdk.utils.google.pay.IabException;
import com.velvonex.sdk.utils.google.pay.IabHelper;
import com.velvonex.sdk.utils.google.pay.IabResult;
import com.velvonex.sdk.utils.google.pay.Inventory;
import com.velvonex.sdk.utils.google.pay.Purchase;

import java.util.Arrays;

public class GooglePlayPay implements IPay {
    /**
     * Values for consumeInventor's flag; the flag is copied into msg.arg1 of its result message.
     */
    public final static int POSITIVE_CONSUME = 1;
    public final static int PASSIVE_CONSUME = 2;
    /**
     * Request code passed to launchPurchaseFlow for the purchase screen.
     */
    public final static int REQUEST_CODE = 10000;

    private IabHelper mHelper;

    /**
     * Null before initGooglePay and after dispose.
     */
    public IabHelper getmHelper() {
        return mHelper;
    }

    @Override
    public void pay(Context context, Bundle params, WrapCallBack callBack) {
        // Only shows a short toast; it does not call the callback.
        UIUtil.showShortToast(context, "执行谷歌支付");
    }

    @Override
    public void pay(Fragment fragment, Bundle params, WrapCallBack callBack) {

    }

    @Override
    public void pay(Bundle params, WrapCallBack callBack) {

    }

    /**
     * Values for Message.what in every message this class sends; each step has a success and a
     * failure code, and the purchase step also has PAY_CANCEL.
     */
    public static class StatusCode {
        public static final int INIT_SUCCESS = 1;
        public static final int INIT_FAIL = 2;
        public static final int QUERY_INVENTOR_SUCCESS = 3;
        public static final int QUERY_INVENTOR_FAIL = 4;
        public static final int CONSUME_SUCCESS = 5;
        public static final int CONSUME_FAIL = 6;
        public static final int PAY_SUCCESS = 7;
        public static final int PAY_FAIL = 8;
        public static final int PAY_CANCEL = 9;
    }

    /**
     * 初始化谷歌支付
     */
    public void initGooglePay(Context context, final Handler handler) {
        mHelper = new IabHelper(context);
        mHelper.enableDebugLogging(true);
        // Setup is asynchronous; its result arrives in this listener and is posted as an empty
        // message with no obj.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    Log.e("onIabSetupFinished success");
                    handler.sendEmptyMessage(StatusCode.INIT_SUCCESS);
                } else {
                    Log.e("onIabSetupFinished error，" + result.getMessage());
                    handler.sendEmptyMessage(StatusCode.INIT_FAIL);
                }
            }
        });
    }

    /**
     * 根据sku 查询购买记录
     */
    public void queryInventor(Handler handler, final String sku) {
        Message msg = Message.obtain();
        try {
            // Asks for details of this one sku; only a held purchase of it counts as success, with
            // that Purchase in obj, while a null inventory or no purchase gives
            // QUERY_INVENTOR_FAIL with no obj.
            Inventory inventory = mHelper.queryInventory(true, Arrays.asList(sku));
            if (inventory != null && inventory.hasPurchase(sku)) {
                msg.what = StatusCode.QUERY_INVENTOR_SUCCESS;
                msg.obj = inventory.getPurchase(sku);
            } else {
                msg.what = StatusCode.QUERY_INVENTOR_FAIL;
            }
        } catch (IabException e) {
            e.printStackTrace();
            Log.e("GooglePlayPay queryInventor error, " + e.getResult());
            // A query exception is only logged and reported with the same failure code, so the
            // handler cannot tell it from an empty result.
            msg.what = StatusCode.QUERY_INVENTOR_FAIL;
        }
        handler.sendMessage(msg);
    }

    /**
     * 唤起 google的支付页面
     */
    public void buyIntent(Activity activity, final Handler handler, final String sku, final String developerPayload) {
        mHelper.launchPurchaseFlow(activity, sku, REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                Message msg = Message.obtain();
                if (result.isSuccess()) {
                    msg.what = StatusCode.PAY_SUCCESS;
                    // On success obj is the Purchase, ready to hand to consumeInventor.
                    msg.obj = info;
                } else {
                    // -1005: 用户取消
                    if (result.getResponse() == -1005) {
                        // Cancel stores errorInfoToJson's result in obj while other failures store
                        // errorInfoToJsonObject's, so a handler must read obj according to what.
                        msg.what = StatusCode.PAY_CANCEL;
                        ErrorInfo errorInfo = new ErrorInfo(result.getMessage());
                        msg.obj = ErrorInfo.errorInfoToJson(errorInfo);
                    } else {
                        msg.what = StatusCode.PAY_FAIL;
                        msg.obj = ErrorInfo.errorInfoToJsonObject(new ErrorInfo(result.getMessage()));
                    }
                }
                handler.sendMessage(msg);
            }
        }, developerPayload);
    }

    /**
     * 消耗购买记录
     *
     * @param flag 根据flag来区分 用户主动点击的消耗 还是启动app后 根据获取到的购买记录 来被动消耗
     */
    public void consumeInventor(final Handler handler, final int flag, final Purchase purchase) {
        mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                Message msg = Message.obtain();
                if (result.isSuccess()) {
                    msg.what = StatusCode.CONSUME_SUCCESS;
                    msg.obj = purchase;
                } else {
                    msg.what = StatusCode.CONSUME_FAIL;
                    // On failure obj is the message string; on success it is the consumed
                    // Purchase.
                    msg.obj = result.getMessage();
                }
                // Set on both paths so the handler knows which kind of consume finished.
                msg.arg1 = flag;
                handler.sendMessage(msg);
            }
        });
    }

    public void dispose() {
        // The null check lets dispose run before init or more than once.
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
    }

}
