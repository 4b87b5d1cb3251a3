/*
 * Static entry of the statistics module. init stores the application context that HttpRequest uses
 * both to post and to keep records. setPlayer fills PlayerData. Resume and pause each become a
 * SESSION record built on the basic record and sent through HttpRequest.post. Charge calls are
 * passed on to ChargeData, a request under the current player's user id.
 */
package com.selvalin.sdk.datum;

import android.app.Activity;
import android.content.Context;

import com.selvalin.sdk.datum.data.ChargeData;
import com.selvalin.sdk.datum.data.PlayerData;

import org.json.JSONException;

/**
 * Entry of the statistics module: the player, the app's resume and pause, and charges.
 */
public class DatumInterface {

    public static void init(Context context) {
        // The application context rather than the activity, so it outlives any one screen. init
        // must run before any record is posted or kept, since both paths use this context.
        HttpRequest.context = context.getApplicationContext();
    }

    public static void setPlayer(GamePlayer player) {
        PlayerData.setPlayer(player);
    }

    public static void onResume(Activity activity) {
        onSession("ONRESUME", activity);
    }

    public static void onPause(Activity activity) {
        onSession("ONPAUSE", activity);
    }

    /**
     * Recorded under the current player's user id.
     */
    public static void onChargeRequest(String orderId, String productId, String productName,
                                       int productNumber, int realMoney, String paymentMethod) {
        // PlayerData holds null until setPlayer runs, so setPlayer has to come before the first
        // charge request.
        ChargeData.onChargeRequest(PlayerData.getPlayer().userID, orderId, productId, productName,
                productNumber, realMoney, paymentMethod);
    }

    public static void onChargeSuccess(String orderId) {
        ChargeData.onChargeSuccess(orderId);
    }

    private static void onSession(String actionType, Activity activity) {
        // The basic record already carries TIME and PLATFORM, so only the session fields are added
        // here.
        JsonDatum data = JsonDatumFac.getBasic();
        try {
            data.extra.put("EVENTTAG", "SESSION");
            data.extra.put("ACTIONTYPE", actionType);
            data.extra.put("ACTIVITY", activity.getClass().getSimpleName());
            HttpRequest.post(data);
        } catch (JSONException e) {
            // If a field could not be put, the partly filled record is kept locally instead of
            // posted.
            Log.w(actionType + " exception: " + e.getMessage());
            HttpRequest.saveToSharePreference(data);
        }
    }
}
