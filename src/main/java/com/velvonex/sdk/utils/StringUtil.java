package com.velvonex.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class StringUtil {

    /**
     * The MD5 hex digest that the servers take as a password (is_md5_password) and as a sign.
     */
    public static String generatePassword(String text) {
        try {
            // Uses UTF-8 bytes, so non-ASCII text gives the same digest on every device.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, so the result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The device's language, e.g. "en", sent to the servers as "l".
     */
    public static String getLocalLanguage() {
        // Returns the language code only; the country is dropped.
        return Locale.getDefault().getLanguage();
    }
}
