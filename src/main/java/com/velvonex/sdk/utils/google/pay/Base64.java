package com.velvonex.sdk.utils.google.pay;

/**
 * Base64 for the pay requests: the developer payload and the confirmed order's data.
 */
public class Base64 {

    public static String encode(byte[] source) {
        // Standard alphabet with padding; not URL-safe and no line breaks.
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
