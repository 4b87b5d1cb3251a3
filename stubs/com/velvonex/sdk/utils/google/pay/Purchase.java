package com.velvonex.sdk.utils.google.pay;

/**
 * Stand-in for the Google Play billing helper's Purchase: plain fields, carried by Gson to and
 * from the pay server; IabHelper fills them in when a purchase completes.
 */
public class Purchase {
    public String orderId;
    public String packageName;
    public String sku;
    public long purchaseTime;
    public String developerPayload;
    public String token;
}
