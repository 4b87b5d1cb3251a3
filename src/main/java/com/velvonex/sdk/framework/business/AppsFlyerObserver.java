/*
 * Sends SDK lifecycle events to AppsFlyer. Event code 1 starts tracking, 4 records a purchase, 5
 * records a login, and other codes are ignored. The payload in obj depends on the code: a Context
 * for 1 and 5, and a map of purchase fields for 4. A payload of another type makes the cast throw
 * ClassCastException.
 */
package com.velvonex.sdk.framework.business;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.velvonex.sdk.common.DeviceInfo;
import com.velvonex.sdk.common.SdkInfo;
import com.velvonex.sdk.iapi.common.IObservable;
import com.velvonex.sdk.iapi.common.IObserver;
import com.velvonex.sdk.utils.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: the observer for AppsFlyer
 **/
public class AppsFlyerObserver implements IObserver {

    @Override
    public void update(IObservable observable, EventMessage message) {
        switch (message.what) {
            case 1:
                onCreate(message);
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

    /**
     * Sets the device UUID as the customer user id before startTracking, using the Application
     * context and the AppsFlyer key from SdkInfo.
     */
    private void onCreate(EventMessage message) {
        Log.d("AppsFlyerObserver invoke onCreate");
        Context context = (Context) message.obj;
        AppsFlyerLib.getInstance().setCustomerUserId(DeviceInfo.newInstance(context).getDeviceUUID());
        AppsFlyerLib.getInstance().startTracking((Application) context.getApplicationContext(), SdkInfo.newInstance
                (context).getAppsFlyerKey());
    }

    private void onLoginSuccess(EventMessage message) {
        Log.d("AppsFlyerObserver invoke onLoginSuccess");
        AppsFlyerLib.getInstance().trackEvent(((Context) message.obj).getApplicationContext(), "af_login", null);
    }

    /**
     * Reads context, amount, product_name, product_id and currency_code from the map into the af_
     * purchase fields. A missing value field is sent as null, but the context entry must be
     * present.
     */
    private void onPaySuccess(EventMessage message) {
        Log.d("AppsFlyerObserver invoke onPaySuccess");
        Map<String, Object> payInfo = (HashMap<String, Object>) message.obj;
        HashMap<String, Object> eventValues = new HashMap<>();
        Context context = (Context) payInfo.get("context");
        eventValues.put("af_revenue", payInfo.get("amount"));
        eventValues.put("af_content_type", payInfo.get("product_name"));
        eventValues.put("af_content_id", payInfo.get("product_id"));
        eventValues.put("af_currency", payInfo.get("currency_code"));
        AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "af_purchase",
                eventValues);
    }
}
