/*
 * Stand-in for the TrivialDrive sample's Purchase (Google Play in-app billing helper): one purchase, made
 * from the store's purchase data JSON and its signature.
 */
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final String mSku;
    private final String mDeveloperPayload;

    public Purchase(String originalJson, String signature) throws JSONException {
        JSONObject o = new JSONObject(originalJson);
        mOriginalJson = originalJson;
        mSignature = signature;
        mSku = o.getString("productId");
        mDeveloperPayload = o.optString("developerPayload", "");
    }

    public String getSku() {
        return mSku;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
