/*
 * Reads device memory through GlobalVariables.activityManager and compares it, in MB, with
 * thresholds from TargetConfig. Each check queries the system again, and only init stores a
 * result.
 */
package com.renmetra.shared;

import android.app.ActivityManager;
import android.util.Log;

import com.renmetra.targeted.TargetConfig;

/**
 * MemoryHelper
 * total and available memory of the device, in MB
 */
public class MemoryHelper {

    private static final String TAG = "MemoryHelper";

    public static int DEVICE_TOTAL_MEMORY = 0;

    static public void init() {

        // Converts bytes to MB by integer division: 3221225472 bytes gives 3072.
        DEVICE_TOTAL_MEMORY = (int) (getMemoryInfo().totalMem / 1024 / 1024);
        Log.w(TAG, "DEVICE_TOTAL_MEMORY: " + DEVICE_TOTAL_MEMORY);
    }

    static public boolean isLowMemoryDevice() {

        return getMemoryInfo().totalMem / 1024 / 1024 < TargetConfig.MIN_TOTAL_MEMORY;
    }

    static public boolean isOutOfMemory() {

        // Uses the memory available right now rather than the total, so the answer can change from
        // one call to the next.
        return getMemoryInfo().availMem / 1024 / 1024 < TargetConfig.MIN_AVAILABLE_MEMORY;
    }

    static public void onLowMemory() {

        Log.w(TAG, "onLowMemory, available memory: " + getMemoryInfo().availMem / 1024 / 1024 + " MB");
    }

    static private ActivityManager.MemoryInfo getMemoryInfo() {

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        GlobalVariables.activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }
}
