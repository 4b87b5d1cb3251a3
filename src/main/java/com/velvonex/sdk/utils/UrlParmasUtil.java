package com.velvonex.sdk.utils;

import android.content.Context;
import android.os.Bundle;

import com.velvonex.sdk.common.SdkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Signs a request: the MD5 of its entries as they stand, sorted by key ("k1=v1&k2=v2..."), so an
 * entry put after the sign is left out of it. Only the order sign adds the app's PAY_SIGN.
 */
public class UrlParmasUtil {

    public static String getGuestLoginSign(Bundle bundle) {
        return sign(bundle, "");
    }

    public static String getRegistSign(Bundle bundle) {
        return sign(bundle, "");
    }

    public static String getOtherPlatformRegistSign(Bundle bundle) {
        return sign(bundle, "");
    }

    public static String getBindVelvonexPlatformSign(Bundle bundle) {
        return sign(bundle, "");
    }

    public static String getBindOtherPlatformSign(Bundle bundle) {
        return sign(bundle, "");
    }

    public static String getOderSign(Context context, Bundle bundle) {
        return sign(bundle, SdkInfo.newInstance(context).getPaySign());
    }

    /**
     * For example, {b=2, a=1} signed with key "K" gives the MD5 of "a=1&b=2&K".
     */
    private static String sign(Bundle bundle, String key) {
        List<String> keys = new ArrayList<>(bundle.keySet());
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String name : keys) {
            // Keys sort in Java string order, so uppercase comes before lowercase. A null value is
            // written as "null".
            text.append(name).append('=').append(bundle.get(name)).append('&');
        }
        // The key follows the last "&" with no name in front of it.
        return StringUtil.generatePassword(text.append(key).toString());
    }
}
