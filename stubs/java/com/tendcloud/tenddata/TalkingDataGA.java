/*
 * Stand-in for the TalkingData game analytics SDK (not served by any registry): logs each call under
 * the tag "TalkingData"; getDeviceId answers an id made once and kept in the app's default preferences.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class TalkingDataGA {
    static final String TAG = "TalkingData";
    private static final String KEY = "talkingdata_device_id";

    public static void init(Context context, String appId, String channelId) {
        Log.d(TAG, "init: " + appId + " " + channelId);
    }

    public static String getDeviceId(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String id = preferences.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY, id).apply();
        }
        Log.d(TAG, "getDeviceId: " + id);
        return id;
    }

    public static void onPause(Activity activity) { Log.d(TAG, "onPause: " + activity); }

    public static void onResume(Activity activity) { Log.d(TAG, "onResume: " + activity); }

    public static void onEvent(String eventId) { Log.d(TAG, "onEvent: " + eventId); }

    public static void onEvent(String eventId, Map<String, ?> parameters) {
        Log.d(TAG, "onEvent: " + eventId + " " + parameters);
    }
}
