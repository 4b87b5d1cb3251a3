/*
 * Maps SDK event codes onto Facebook app events. Code 1 initializes the Facebook SDK if needed and
 * logs an activation event. Codes 2 and 3 deactivate and activate app event tracking. Code 4 logs
 * a purchase and code 5 a login. Codes 1, 2, 3 and 5 expect a Context in obj. Code 4 expects the
 * purchase map that AppsFlyerObserver also reads.
 */
package com.velvonex.sdk.framework.business;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.velvonex.sdk.iapi.common.IObservable;
import com.velvonex.sdk.iapi.common.IObserver;
import com.velvonex.sdk.utils.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: the observer for Facebook
 **/
public class FacebookEventObserver implements IObserver {

    @Override
    public void update(IObservable observable, EventMessage message) {
        switch (message.what) {
            case 1:
                onCreate(message);
                break;
            case 2:
                onPause(message);
                break;
            case 3:
                onResume(message);
                break;
            case 4:
                onPaySuccess(message);
                break;
            case 5:
                onLoginSuccess(message);
                break;
            default:
                break;
        }
    }

    private void onCreate(EventMessage message) {
        Log.d("FacebookEventObserver invoke onCreate");
        Context context = (Context) message.obj;
        // The SDK is initialized only when it is not already, before a logger is created from this
        // context.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context);
        }
        AppEventsLogger.newLogger(context).logEvent("fb_mobile_activate_app");
    }

    private void onPause(EventMessage message) {
        Log.d("FacebookEventObserver invoke onPause");
        AppEventsLogger.deactivateApp((Context) message.obj);
    }

    private void onResume(EventMessage message) {
        Log.d("FacebookEventObserver invoke onResume");
        AppEventsLogger.activateApp((Context) message.obj);
    }

    private void onLoginSuccess(EventMessage message) {
        Log.d("FacebookEventObserver invoke onLoginSuccess");
        AppEventsLogger.newLogger(((Context) message.obj).getApplicationContext()).logEvent("login_success");

    }

    /**
     * The amount entry must be a non-null Integer, because it is cast and unboxed as the purchase
     * value. The item count is always sent as 1.
     */
    private void onPaySuccess(EventMessage message) {
        Log.d("FacebookEventObserver invoke onPaySuccess");
        Map<String, Object> payInfo = (HashMap<String, Object>) message.obj;
        AppEventsLogger logger = AppEventsLogger.newLogger((Context) payInfo.get("context"));
        Bundle bundle = new Bundle();
        bundle.putInt("fb_num_items", 1);
        bundle.putString("fb_content_type", (String) payInfo.get("product_name"));
        bundle.putString("fb_content_id", (String) payInfo.get("product_id"));
        bundle.putString("fb_currency", (String) payInfo.get("currency_code"));
        logger.logEvent("fb_mobile_purchase", (Integer) payInfo.get("amount"), bundle);
    }
}
