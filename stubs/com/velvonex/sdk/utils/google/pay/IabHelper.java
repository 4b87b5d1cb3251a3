package com.velvonex.sdk.utils.google.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Google Play billing helper's IabHelper. Setup succeeds and the inventory holds
 * no purchase. A purchase flow answers unpaid (user cancelled, -1005) unless a test has called
 * {@link #completeNextPurchase()} since, in which case that one purchase completes. Consuming
 * succeeds for a purchase this stand-in issued (matched by purchase token) and fails otherwise.
 * It starts no activity.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";
    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_ITEM_NOT_OWNED = 8;
    private static final int RESPONSE_USER_CANCELLED = -1005;

    private static final Set<String> sIssuedTokens = new HashSet<>();
    private static boolean sCompleteNextPurchase;
    private static int sOrderCount;

    private boolean mDebugLog;

    public IabHelper(Context context) {
    }

    /** Test hook: the next purchase flow completes (once) instead of answering unpaid. */
    public static synchronized void completeNextPurchase() {
        sCompleteNextPurchase = true;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Succeeds at once; the real helper binds the billing service first.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        logDebug("Setup successful.");
        listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful."));
    }

    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        logDebug("Querying inventory for " + moreSkus);
        return new Inventory();
    }

    /**
     * Answers before returning, with no Play purchase screen, unlike the real helper.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String developerPayload) {
        Purchase purchase = null;
        synchronized (IabHelper.class) {
            if (sCompleteNextPurchase) {
                sCompleteNextPurchase = false;
                purchase = new Purchase();
                purchase.orderId = "GPA.0000-" + (++sOrderCount);
                purchase.packageName = activity.getPackageName();
                purchase.sku = sku;
                purchase.purchaseTime = System.currentTimeMillis();
                purchase.developerPayload = developerPayload;
                purchase.token = UUID.randomUUID().toString();
                sIssuedTokens.add(purchase.token);
            }
        }
        if (purchase != null) {
            logDebug("Purchase of " + sku + " completed, order " + purchase.orderId);
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_OK, "Success"), purchase);
        } else {
            logDebug("Purchase of " + sku + " not paid");
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_USER_CANCELLED, "User cancelled."), null);
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        boolean issued;
        synchronized (IabHelper.class) {
            issued = purchase != null && sIssuedTokens.contains(purchase.token);
        }
        if (issued) {
            logDebug("Consumed " + purchase.sku + ", token " + purchase.token);
            listener.onConsumeFinished(purchase, new IabResult(RESPONSE_OK, "Successful consume of sku " + purchase.sku));
        } else {
            logDebug("Consume failed: purchase not owned");
            listener.onConsumeFinished(purchase, new IabResult(RESPONSE_ITEM_NOT_OWNED, "Item not owned."));
        }
    }

    /**
     * Always false; the real helper returns true for its purchase request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        logDebug("Disposing.");
    }

    private void logDebug(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }

    /** Told when setup finishes. */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /** Told when a purchase flow finishes; the purchase is null unless it succeeded. */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /** Told when a consume finishes. */
    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
