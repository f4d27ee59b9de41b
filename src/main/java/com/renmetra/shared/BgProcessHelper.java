/*
 * Checks off the main thread whether any running process has one of a fixed set of names, and
 * reports the answer by running one of two callbacks. Each call to run starts a fresh thread that
 * reads the process list from GlobalVariables.activityManager, so GameApplication must have set
 * that field before the first call.
 */
package com.renmetra.shared;

import android.app.ActivityManager;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * BgProcessHelper
 * looks for a running trainer (game cheat tool) on a background thread
 */
public class BgProcessHelper {

    private static final String TAG = "BgProcessHelper";

    /**
     * Matched by exact, case-sensitive equality with RunningAppProcessInfo.processName, so a
     * prefix or a longer process name does not match.
     */
    static private final List<String> TRAINER_PROCESS_NAMES = Arrays.asList(
            "com.cih.game_cih",
            "cn.mc.sq",
            "com.huluxia.gametools",
            "cn.maocai.gamekiller",
            "org.sbtools.gamehack",
            "com.xxAssistant");

    /**
     * Runs exactly one of the two runnables, on the background thread.
     */
    static public void run(final Runnable runningTrainerNotFound, final Runnable runningTrainerFound) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                List<ActivityManager.RunningAppProcessInfo> processes = GlobalVariables.activityManager.getRunningAppProcesses();
                // A null process list counts as no match, so runningTrainerNotFound runs.
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo process : processes) {
                        if (TRAINER_PROCESS_NAMES.contains(process.processName)) {
                            Log.w(TAG, "running trainer found: " + process.processName);
                            runningTrainerFound.run();
                            return;
                        }
                    }
                }
                runningTrainerNotFound.run();
            }
        }).start();
    }
}
