package com.selvalin.sdk.datum;

import org.json.JSONObject;

/**
 * One statistics record; extra holds its fields.
 */
public class JsonDatum {
    /**
     * Starts empty for each record; callers put fields straight into it.
     */
    public JSONObject extra = new JSONObject();
}
