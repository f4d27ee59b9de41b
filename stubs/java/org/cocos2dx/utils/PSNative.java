/*
 * Stand-in for cocos2d-x's PSNative utility: getOpenUDID answers a device id made once and kept in the
 * app's default preferences.
 */
package org.cocos2dx.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renmetra.shared.GlobalVariables;

import java.util.UUID;

public class PSNative {
    private static final String KEY = "openudid";

    public static String getOpenUDID() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalVariables.application);
        String id = preferences.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
