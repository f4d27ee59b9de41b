/*
 * Stand-in for the Tapjoy SDK (not served by any registry): logs each call under the tag "Tapjoy";
 * connect always reports success.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class Tapjoy {
    static final String TAG = "Tapjoy";

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        Log.d(TAG, "connect: " + sdkKey + " " + flags);
        // onConnectSuccess runs before connect returns, with no network exchange, unlike the
        // Tapjoy SDK, whose connect reports its outcome later.
        if (listener != null) listener.onConnectSuccess();
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        Log.d(TAG, "getPlacement: " + name);
        return new TJPlacement(name, listener);
    }

    public static void setDebugEnabled(boolean enabled) { Log.d(TAG, "setDebugEnabled: " + enabled); }

    public static void setGcmSender(String senderId) { Log.d(TAG, "setGcmSender: " + senderId); }

    public static void onActivityStart(Activity activity) { Log.d(TAG, "onActivityStart: " + activity); }

    public static void onActivityStop(Activity activity) { Log.d(TAG, "onActivityStop: " + activity); }

    public static void setUserID(String userId) { Log.d(TAG, "setUserID: " + userId); }

    public static void setUserLevel(int level) { Log.d(TAG, "setUserLevel: " + level); }

    public static void trackEvent(String name) { Log.d(TAG, "trackEvent: " + name); }

    public static void trackEvent(String category, String name, String parameter1, String parameter2) {
        Log.d(TAG, "trackEvent: " + category + " " + name + " " + parameter1 + " " + parameter2);
    }
}
