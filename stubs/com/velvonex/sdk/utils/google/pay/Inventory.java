package com.velvonex.sdk.utils.google.pay;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Play billing helper's Inventory: the purchases owned, by sku. The
 * stand-in's inventory holds none.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchases = new HashMap<>();

    Inventory() {
    }

    public boolean hasPurchase(String sku) {
        return mPurchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
