/*
 * Builds purchase and payment analytics events as JSON and sends them through HttpRequest. Each
 * method takes a basic JsonDatum from JsonDatumFac and fills its extra map with an event tag, an
 * action type and the order or item fields. Most events also carry the server and role ids read
 * from PlayerData.getPlayer(). The datum is then posted. When a charge method fails while filling
 * the datum, it logs and passes the partly filled datum to HttpRequest.saveToSharePreference
 * instead of posting; onBuyItem only prints the stack trace. The methods are static and keep no
 * state of their own.
 */
package com.selvalin.sdk.datum.data;

import com.selvalin.sdk.datum.HttpRequest;
import com.selvalin.sdk.datum.JsonDatum;
import com.selvalin.sdk.datum.JsonDatumFac;
import com.selvalin.sdk.datum.Log;

import org.json.JSONException;

public class ChargeData {
    /**
     * Shared event tag of the charge request and charge success events; onBuyItem puts the literal
     * BUYITEM instead.
     */
    public static final String EVENTTAG = "PAY";

    /** 玩家请求充值 */
    public static void onChargeRequest(String userId,
                                       String orderId,
                                       String productID,
                                       String productName,
                                       int productNumber,
                                       int realMoney,
                                       String paymentMethod) {
        // Created outside the try so the catch block can still hand the datum, with whatever
        // fields were put before the failure, to saveToSharePreference.
        JsonDatum data = JsonDatumFac.getBasic();
        try {
            Log.d("onChargeRequest");

            data.extra.put("EVENTTAG", EVENTTAG);

            data.extra.put("SERVERID", PlayerData.getPlayer().serverID);
            data.extra.put("ROLEID", PlayerData.getPlayer().roleID);

            data.extra.put("ACTIONTYPE", "ONCHARGEREQUEST");
            data.extra.put("ORDERID", orderId);
            // PRODUCTNAME carries the product id, while the display name goes under the separate
            // PRODUCT_NAME key, so both are sent.
            data.extra.put("PRODUCTNAME", productID);
            data.extra.put("PRODUCT_NAME", productName);
            data.extra.put("PRODUCTNUMBER", productNumber);
            data.extra.put("REALMONEY", realMoney);
            data.extra.put("PAYMENTMETHOD", paymentMethod);
            data.extra.put("USERID", userId);
            HttpRequest.post(data);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.w("onChargeRequest exception: " + e.getMessage());
            HttpRequest.saveToSharePreference(data);
        }
    }

    /** 玩家请求充值 @Deprecated*/
    @Deprecated
    public static void onChargeRequest(String userId,
                                       String orderId,
                                       String productID,
                                       int productNumber,
                                       int realMoney,
                                       String paymentMethod) {
        // Sends the same event as the overload above with the same keys, except PRODUCT_NAME,
        // since this signature takes no product name.
        JsonDatum data = JsonDatumFac.getBasic();
        try {
            Log.d("onChargeRequest");

            data.extra.put("EVENTTAG", EVENTTAG);

            data.extra.put("SERVERID", PlayerData.getPlayer().serverID);
            data.extra.put("ROLEID", PlayerData.getPlayer().roleID);

            data.extra.put("ACTIONTYPE", "ONCHARGEREQUEST");
            data.extra.put("ORDERID", orderId);
            data.extra.put("PRODUCTNAME", productID);
            data.extra.put("PRODUCTNUMBER", productNumber);
            data.extra.put("REALMONEY", realMoney);
            data.extra.put("PAYMENTMETHOD", paymentMethod);
            data.extra.put("USERID", userId);
            HttpRequest.post(data);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("onChargeSuccess, exception: " + e.getMessage());
            HttpRequest.saveToSharePreference(data);
        }
    }

    /** 玩家购买道具 */
    public static void onBuyItem(String userId,
                                 String item, int itemNumber,
                                 double virtualCurrency) {
        try {
            // Built inside the try, so a failure has no datum to save: the event is only printed
            // and dropped.
            JsonDatum data = JsonDatumFac.getBasic();

            data.extra.put("EVENTTAG", "BUYITEM");
            data.extra.put("ROLEID", PlayerData.getPlayer().roleID);
            data.extra.put("SERVERID", PlayerData.getPlayer().serverID);

            data.extra.put("ACTIONTYPE", "ONBUYITEM");
            data.extra.put("ITEM", item);
            data.extra.put("ITEMNUMBER", itemNumber);
            // Virtual currency is a double, so this JSON value may be fractional, unlike the int
            // REALMONEY of the charge events.
            data.extra.put("VIRTUALCURRENCY", virtualCurrency);
            data.extra.put("USERID", userId);

            HttpRequest.post(data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 充值成功 */
    public static void onChargeSuccess(String orderId) {
        // This overload puts no server, role, user or product fields and does not read PlayerData;
        // the order id is the only field that tells which purchase succeeded.
        JsonDatum data = JsonDatumFac.getBasic();
        try {
            Log.d("onChargeSuccess");

            data.extra.put("EVENTTAG", EVENTTAG);

            data.extra.put("ACTIONTYPE", "ONCHARGESUCCESS");
            data.extra.put("ORDERID", orderId);
            HttpRequest.post(data);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("onChargeSuccess, exception: " + e.getMessage());
            HttpRequest.saveToSharePreference(data);
        }
    }

    /**
     * 充值成功
     * @Deprecated
     */
    @Deprecated
    public static void onChargeSuccess(String userId,
                                       String orderId,
                                       String productID,
                                       int productNumber,
                                       int realMoney,
                                       String paymentMethod) {
        JsonDatum data = JsonDatumFac.getBasic();
        try {
            Log.d("onChargeSuccess");
            // JSON object keys are unordered, so putting ROLEID before EVENTTAG yields the same
            // event as in the other methods.
            data.extra.put("ROLEID", PlayerData.getPlayer().roleID);
            data.extra.put("EVENTTAG", EVENTTAG);

            data.extra.put("SERVERID", PlayerData.getPlayer().serverID);

            data.extra.put("ACTIONTYPE", "ONCHARGESUCCESS");
            data.extra.put("ORDERID", orderId);
            data.extra.put("PRODUCTNAME", productID);
            data.extra.put("PRODUCTNUMBER", productNumber);
            data.extra.put("REALMONEY", realMoney);
            data.extra.put("PAYMENTMETHOD", paymentMethod);
            data.extra.put("USERID", userId);
            HttpRequest.post(data);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("onChargeSuccess, exception: " + e.getMessage());
            HttpRequest.saveToSharePreference(data);
        }
    }
}
