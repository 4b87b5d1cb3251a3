/*
 * Wraps one error message and turns it into the JSON object, or its string form, that callbacks
 * receive.
 */
package com.velvonex.sdk.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error message, handed to callbacks as {"msg": ...}.
 */
public class ErrorInfo {
    private String msg;

    public ErrorInfo(String msg) {
        this.msg = msg;
    }

    public static JSONObject errorInfoToJsonObject(ErrorInfo errorInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json, a null msg removes the key, so the result is then an empty object,
            // {}.
            jsonObject.put("msg", errorInfo.msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static String errorInfoToJson(ErrorInfo errorInfo) {
        return errorInfoToJsonObject(errorInfo).toString();
    }
}
