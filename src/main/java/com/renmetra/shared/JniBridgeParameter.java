/*
 * Wraps one org.json JSONObject for messages crossing between native code and Java. It is parsed
 * from a string or built empty, read with typed getters that return defaults instead of throwing,
 * written with setValueForKey, and turned back into text with getJsonString.
 */
package com.renmetra.shared;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JniBridgeParameter
 * a JSON object passed between the game's native code and Java
 */
public class JniBridgeParameter {

    private static final String TAG = "JniBridgeParameter";

    private JSONObject jsonObject = null;

    public JniBridgeParameter() {

        jsonObject = new JSONObject();
    }

    /**
     * Invalid JSON gives an empty object.
     */
    public JniBridgeParameter(String jsonString) {

        try {
            // Any exception, not only a JSONException, falls back to an empty object, so the typed
            // getters then answer their defaults.
            jsonObject = new JSONObject(jsonString);
        } catch (Exception ex) {
            Log.e(TAG, "invalid JSON: " + jsonString);
            jsonObject = new JSONObject();
        }
    }

    public String getStringForKey(String key) {

        return getStringForKey(key, null);
    }

    public String getStringForKey(String key, String fallback) {

        try {
            // A missing key throws here and gives the fallback; a number comes back as its text,
            // so {"id":7} reads "7".
            return jsonObject.getString(key);
        } catch (JSONException ex) {
            return fallback;
        }
    }

    public int getIntForKey(String key) {

        // A missing or non-numeric value gives 0, and a numeric string is converted, so "7" reads
        // 7.
        return jsonObject.optInt(key, 0);
    }

    public boolean getBooleanForKey(String key) {

        return jsonObject.optBoolean(key, false);
    }

    /**
     * Returns an empty array when the key is missing or not an array.
     */
    public String[] getStringArrayForKey(String key) {

        JSONArray jsonArray = jsonObject.optJSONArray(key);
        if (jsonArray == null) {
            return new String[0];
        }
        String[] strings = new String[jsonArray.length()];
        for (int index = 0; index < strings.length; ++index) {
            // optString turns each element into text, so ["a",1] gives {"a","1"}.
            strings[index] = jsonArray.optString(index);
        }
        return strings;
    }

    public void setValueForKey(String key, String value) {

        put(key, value);
    }

    public void setValueForKey(String key, boolean value) {

        put(key, value);
    }

    public void setValueForKey(String key, JSONObject value) {

        put(key, value);
    }

    public String getJsonString() {

        return jsonObject.toString();
    }

    private void put(String key, Object value) {

        try {
            // org.json removes the key when the value is null instead of storing it; a failing put
            // is only logged.
            jsonObject.put(key, value);
        } catch (JSONException ex) {
            Log.e(TAG, ex.getLocalizedMessage());
        }
    }
}
