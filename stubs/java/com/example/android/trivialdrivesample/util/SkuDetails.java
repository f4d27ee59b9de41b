/*
 * Stand-in for the TrivialDrive sample's SkuDetails (Google Play in-app billing helper): the store listing
 * of one sku, kept as JSON; toString() returns that JSON.
 */
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String mJson;

    public SkuDetails(String sku) {
        String json;
        try {
            json = new JSONObject()
                    .put("productId", sku)
                    .put("type", "inapp")
                    .put("price", "0.00")
                    .put("title", sku)
                    .put("description", "Item " + sku)
                    .toString();
        } catch (JSONException e) {
            json = "{}";
        }
        mJson = json;
    }

    @Override
    public String toString() {
        return mJson;
    }
}
