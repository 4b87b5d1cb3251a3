package com.selvalin.sdk.datum;

import org.json.JSONException;

public class JsonDatumFac {

    /**
     * A record holding the fields every record has: when it was made and on which platform.
     */
    public static JsonDatum getBasic() {
        JsonDatum data = new JsonDatum();
        try {
            // Seconds, not milliseconds: 1700000000123 ms becomes 1700000000.
            data.extra.put("TIME", System.currentTimeMillis() / 1000);
            data.extra.put("PLATFORM", "android");
        } catch (JSONException e) {
            // The record is still returned, possibly without these fields.
            Log.w("getBasic exception: " + e.getMessage());
        }
        return data;
    }
}
