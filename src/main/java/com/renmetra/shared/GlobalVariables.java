/*
 * Holds process-wide state as plain public static fields with no locking. GameApplication fills
 * the first group at start, and GameActivity sets and clears the second group over its lifetime.
 */
package com.renmetra.shared;

import android.app.ActivityManager;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * GlobalVariables
 * process-wide state, filled by GameApplication and GameActivity
 */
public class GlobalVariables {

    // set by GameApplication
    public static GameApplication application = null;
    public static int applicationPid = 0;
    public static PackageInfo packageInfo = null;
    public static ActivityManager activityManager = null;
    public static ApplicationInfo applicationInfo = null;
    public static Bundle metaData = null;
    public static SharedPreferences preferences = null;
    public static Resources resources = null;
    public static String defaultLocale = null;
    public static boolean soLoaded = false;
    public static boolean debuggable = false;
    public static String packageName = null;
    public static String versionName = null;
    public static String versionCode = null;
    public static String talkingDataDeviceId = null;

    // set by GameActivity while it is alive
    public static Cocos2dxActivity currentGameActivity = null;
    /**
     * Both are null before the first game activity is created and after it is destroyed, so code
     * that dereferences them needs a live game screen.
     */
    public static GLSurfaceView glSurfaceView = null;
}
