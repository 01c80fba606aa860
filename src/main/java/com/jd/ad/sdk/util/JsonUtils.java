package com.jd.ad.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Puts the value, leaving the object as it was when the key is null or the number is not
     * finite.
     */
    public static void put(JSONObject jsonObject, String key, Object value) {
        try {
            // A JSONException is printed and swallowed, so callers never see a failed put.
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
