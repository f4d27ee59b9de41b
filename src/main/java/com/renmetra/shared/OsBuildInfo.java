/*
 * Collects android.os.Build fields into a map keyed by field name, and guesses whether the device
 * is an emulator by matching known build strings.
 */
package com.renmetra.shared;

import android.os.Build;

import java.util.HashMap;

/**
 * OsBuildInfo
 * the android.os.Build facts by name, and an emulator guess made from them
 */
public class OsBuildInfo {

    static public HashMap<String, Object> getMap() {

        // Most values are strings, but TIME is a long and VERSION.SDK_INT an int, so a reader
        // cannot cast every value to String.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("BOARD", Build.BOARD);
        map.put("BOOTLOADER", Build.BOOTLOADER);
        map.put("BRAND", Build.BRAND);
        map.put("DEVICE", Build.DEVICE);
        map.put("DISPLAY", Build.DISPLAY);
        map.put("FINGERPRINT", Build.FINGERPRINT);
        map.put("HARDWARE", Build.HARDWARE);
        map.put("HOST", Build.HOST);
        map.put("ID", Build.ID);
        map.put("MANUFACTURER", Build.MANUFACTURER);
        map.put("MODEL", Build.MODEL);
        map.put("PRODUCT", Build.PRODUCT);
        map.put("TAGS", Build.TAGS);
        map.put("TIME", Build.TIME);
        map.put("TYPE", Build.TYPE);
        map.put("USER", Build.USER);
        map.put("VERSION.RELEASE", Build.VERSION.RELEASE);
        map.put("VERSION.SDK_INT", Build.VERSION.SDK_INT);
        return map;
    }

    static public boolean isAnEmulator() {

        // One matching check is enough. The checks cover a fingerprint starting with generic or
        // unknown, typical model, manufacturer, product or hardware names, and a brand and device
        // that both start with generic.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.equals("google_sdk")
                || Build.PRODUCT.equals("sdk")
                || Build.PRODUCT.startsWith("sdk_gphone")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu");
    }
}
