/*
 * Sends each record as a JSON body through one shared async client without waiting for the answer.
 * When no server URL is set, or when the post fails, the record is appended to a JSON array in
 * SharedPreferences instead. Both paths use the context that DatumInterface.init sets.
 */
package com.selvalin.sdk.datum;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * Posts records as JSON to the datum server named by the system property "datum.server.url";
 * a record that can't be sent is kept in SharedPreferences ("datum", key "records").
 */
public class HttpRequest {
    public static final String URL_PROPERTY = "datum.server.url";
    private static final String FILE = "datum";
    private static final String RECORDS = "records";

    private static AsyncHttpClient client = new AsyncHttpClient();
    static Context context;

    public static void post(final JsonDatum data) {
        // Read on every post, so setting or clearing the property takes effect from the next
        // record on.
        String url = System.getProperty(URL_PROPERTY);
        if (url == null) {
            Log.w("no datum server set, keep the record");
            saveToSharePreference(data);
            return;
        }
        // Only the record's extra object is sent as the body.
        StringEntity entity = new StringEntity(data.extra.toString(), ContentType.APPLICATION_JSON);
        client.post(context, url, entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("record posted, statusCode " + statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.w("post record fail, statusCode " + statusCode + ", keep the record");
                // Runs in the client's failure callback, so a record is kept only after its
                // request has failed.
                saveToSharePreference(data);
            }
        });
    }

    public static void saveToSharePreference(JsonDatum data) {
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        try {
            // The whole stored array is read, grown by one and written back. A missing key starts
            // from an empty array, so the first kept record gives [record].
            JSONArray records = new JSONArray(preferences.getString(RECORDS, "[]"));
            records.put(data.extra);
            // commit writes synchronously, so the record is stored before this method returns.
            preferences.edit().putString(RECORDS, records.toString()).commit();
        } catch (JSONException e) {
            // If the stored text is not a JSON array, the new record is only logged and is not
            // kept.
            Log.e("saveToSharePreference exception: " + e.getMessage());
        }
    }
}
