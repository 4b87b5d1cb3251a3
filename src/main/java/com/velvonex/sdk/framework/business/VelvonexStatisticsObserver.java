/*
 * Observer that forwards SDK lifecycle, player and payment events to DatumInterface analytics.
 * update picks a handler by message.what (1 create, 2 pause, 3 resume, 4 pay success, 6 player
 * upload, 7 charge request) and ignores other codes. Each handler casts message.obj to the type it
 * expects, so the sender must pair each code with the matching object or a ClassCastException is
 * thrown.
 */
package com.velvonex.sdk.framework.business;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.selvalin.sdk.datum.DatumInterface;
import com.selvalin.sdk.datum.GamePlayer;
import com.velvonex.sdk.iapi.common.IObservable;
import com.velvonex.sdk.iapi.common.IObserver;
import com.velvonex.sdk.utils.Log;

import java.util.HashMap;

public class VelvonexStatisticsObserver implements IObserver{
    @Override
    public void update(IObservable observable, EventMessage message) {
        switch (message.what) {
            case 1:
                onCreate(message);
                break;
            case 3:
                onResume(message);
                break;
            case 2:
                onPause(message);
                break;
            case 6:
                onUploadGamePlayer(message);
                break;
            case 7:
                onChargeRequest(message);
                break;
            case 4:
                onPaySuccess(message);
                break;
            default:
                break;
        }
    }

    private void onChargeRequest(EventMessage message) {
        Log.d("VelvonexStatisticsObserver invoke onChargeRequest");
        Bundle params = (Bundle)message.obj;
        // Missing string keys pass null and a missing amount or platform passes 0; the platform
        // int is sent as text, so platform 1 becomes "1".
        DatumInterface.onChargeRequest(
                params.getString("order_id"),
                params.getString("product_id"),
                params.getString("product_name"),
                1,
                params.getInt("amount"),
                "" + params.getInt("platform")
        );
    }

    private void onUploadGamePlayer(EventMessage message) {
        Log.d("VelvonexStatisticsObserver invoke onUploadGamePlayer");
        // Code 6 must carry a GamePlayer.
        DatumInterface.setPlayer((GamePlayer) message.obj);
    }

    private void onCreate(EventMessage message) {
        Log.d("VelvonexStatisticsObserver invoke onCreate");
        // Code 1 must carry a Context; pause and resume need an Activity.
        Context context = (Context) message.obj;
        DatumInterface.init(context);
    }

    private void onPause(EventMessage message) {
        Log.d("VelvonexStatisticsObserver invoke onPause");
        DatumInterface.onPause((Activity) message.obj);
    }

    private void onResume(EventMessage message) {
        Log.d("VelvonexStatisticsObserver invoke onResume");
        DatumInterface.onResume((Activity) message.obj);
    }

    private void onPaySuccess(EventMessage message) {
        Log.d("VelvonexStatisticsObserver invoke onPaySuccess");
        // Unchecked cast; only order_id is read, and a missing key passes null.
        HashMap<String, String> map = (HashMap<String, String>)message.obj;
        DatumInterface.onChargeSuccess(map.get("order_id"));
    }
}
