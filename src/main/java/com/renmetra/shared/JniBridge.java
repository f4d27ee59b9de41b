/*
 * Gives native game code a set of static entry points. Getters return values that GameApplication
 * stored in GlobalVariables or MemoryHelper, live OS build fields, telephony identifiers read on
 * each call, and clipboard text. Two post methods hand JSON messages to JniBridgeThread, which
 * dispatches them later on the UI or GL thread. The three native methods go the other way: Java
 * delivers GL messages, asks whether the app is ready, and reports that the web view closed. The
 * global-backed getters need GameApplication.onCreate to have run first.
 */
package com.renmetra.shared;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * JniBridge header and implementation
 */
public final class JniBridge {

    /**
     * Each post path has its own lock. JniBridgeThread's post methods are also synchronized on
     * that class, so UI and GL posts still serialise there.
     */
    static private final Lock uilock = new ReentrantLock();
    static private final Lock gllock = new ReentrantLock();

    // implemented in native code
    public static native void handleGlMessage(String content);
    public static native boolean getAppIsReady();
    public static native void sendWebViewCloseMsg();

    private static final String TAG = "JniBridge";


    // environment information
    public static String getPackageName() {
        return GlobalVariables.packageName;
    }
    public static String getVersionName() {
        return GlobalVariables.versionName;
    }
    public static String getVersionCode() {
        return GlobalVariables.versionCode;
    }
    public static boolean isDebuggable() {
        return GlobalVariables.debuggable;
    }

    // OS information
    public static int getOsVersionInt() {
        return Build.VERSION.SDK_INT;
    }
    public static String getOsVersionString() {
        return Build.VERSION.RELEASE;
    }

    // device information
    public static int getRamSize() {
        return MemoryHelper.DEVICE_TOTAL_MEMORY;
    }
    public static String getTalkingDataDeviceId() {
        return GlobalVariables.talkingDataDeviceId;
    }
    /**
     * Each telephony getter fetches TelephonyManager anew and turns any exception, such as a
     * SecurityException for a missing permission, into an empty string. A null returned by the
     * manager is passed through unchanged. In debuggable builds the value or the error is logged.
     */
    public static String getImei() {

        String ret = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) GlobalVariables.application.getSystemService(Context.TELEPHONY_SERVICE);
            ret = telephonyManager.getDeviceId();
            if(GlobalVariables.debuggable) Log.e(TAG, "IMEI: " + ret);
        }
        catch (Exception ex) {
            if(GlobalVariables.debuggable) Log.e(TAG, ex.getLocalizedMessage());
            ret = "";
        }
        return ret;
    }
    public static String getImsi() {
        String ret = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) GlobalVariables.application.getSystemService(Context.TELEPHONY_SERVICE);
            ret = telephonyManager.getSubscriberId();
            if(GlobalVariables.debuggable) Log.e(TAG, "IMSI: " + ret);
        }
        catch (Exception ex) {
            if(GlobalVariables.debuggable) Log.e(TAG, ex.getLocalizedMessage());
            ret = "";
        }
        return ret;
    }
    public static String getIccid() {
        String ret = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) GlobalVariables.application.getSystemService(Context.TELEPHONY_SERVICE);
            ret = telephonyManager.getSimSerialNumber();
            if(GlobalVariables.debuggable) Log.e(TAG, "ICCID: " + ret);
        }
        catch (Exception ex) {
            if(GlobalVariables.debuggable) Log.e(TAG, ex.getLocalizedMessage());
            ret = "";
        }
        return ret;
    }
    public static String getLine1Number() {
        String ret = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) GlobalVariables.application.getSystemService(Context.TELEPHONY_SERVICE);
            ret = telephonyManager.getLine1Number();
            if(GlobalVariables.debuggable) Log.e(TAG, "Line 1 Number: " + ret);
        }
        catch (Exception ex) {
            if(GlobalVariables.debuggable) Log.e(TAG, ex.getLocalizedMessage());
            ret = "";
        }
        return ret;
    }
    public static boolean getIsAnEmulator() {
        // True when the build info looks like an emulator or when the monkey test tool is driving
        // the app.
        return OsBuildInfo.isAnEmulator() || ActivityManager.isUserAMonkey();
    }
    public static String getTextFromPasteboard() {
        return EasyClipboardManager.getInstance().getText();
    }
    public static void writeTextToPasteboard(String text) {
        EasyClipboardManager.getInstance().setTextToPasteBoard(text);
    }
    public static String getIdfa() {
        return "";
    }
    public static String getSystemLocale() {
        return GlobalVariables.defaultLocale;
    }

    // event
    // messages for the UI thread and the GL thread are queued in JniBridgeThread
    public static void postUiMessage(String jsonString) {
        // Wraps the raw JSON in a JniBridgeParameter before queueing, whereas GL posts take a
        // ready-made parameter.
        uilock.lock();
        JniBridgeThread.postUiMessage(new JniBridgeParameter(jsonString));
        uilock.unlock();
    }
    public static void postGlMessage(JniBridgeParameter messageParameter) {
        gllock.lock();
        JniBridgeThread.postGlMessage(messageParameter);
        gllock.unlock();
    }
}
