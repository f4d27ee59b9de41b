/*
 * Acts as the process-wide Application. The constructor publishes the instance through a static
 * getter and GlobalVariables. attachBaseContext installs MultiDex before anything else runs.
 * onCreate fills GlobalVariables with the process id, package and application info, preferences,
 * resources, default locale, debug flag, version strings and a device id. Activity lifecycle
 * events are only logged. Once the globals are set, MemoryHelper is initialised and the targeted
 * event handler gets its onCreate, so both run after the fill. onLowMemory is forwarded to
 * MemoryHelper.
 */
package com.renmetra.shared;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.renmetra.targeted.GameApplicationEventHandler;

import org.cocos2dx.utils.PSNative;

/**
 * GameApplication
 * fills GlobalVariables with package, device and locale information when the application is created
 */
public class GameApplication extends Application {

    static private GameApplication s_instance = null;
    static public GameApplication getInstance() {
        return s_instance;
    }
    /**
     * Runs before onCreate, so s_instance and GlobalVariables.application are set before any
     * lifecycle callback. The getPackageName call later in onCreate reads
     * GlobalVariables.application.
     */
    public GameApplication() {
        super();

        s_instance = this;
        GlobalVariables.application = this;
    }

    /**
     * Built during construction with this instance, but its onCreate is only called as the last
     * step of onCreate, after every global has been assigned.
     */
    private GameApplicationEventHandler eventHandler = new GameApplicationEventHandler(this);

    @Override
    public void onCreate() {
        Log.w(toString(), "onCreate");
        super.onCreate();

        // These callbacks fire for every activity of this process and only log the event name
        // against the activity's toString.
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.w(activity.toString(), "onActivityCreated");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.w(activity.toString(), "onActivityStarted");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.w(activity.toString(), "onActivityResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.w(activity.toString(), "onActivityPaused");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.w(activity.toString(), "onActivityStopped");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Log.w(activity.toString(), "onActivitySaveInstanceState");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.w(activity.toString(), "onActivityDestroyed");
            }
        });


        GlobalVariables.applicationPid = android.os.Process.myPid();
        Log.w(toString(), "Application PID: " + GlobalVariables.applicationPid);


        // Each lookup has its own try, so one failure leaves only its global unassigned and the
        // later steps still run.
        try {
            GlobalVariables.packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception ex) {
            Log.w(toString(), ex.getLocalizedMessage());
            ex.printStackTrace();
        }

        try {
            GlobalVariables.activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        } catch (Exception ex) {
            Log.w(toString(), ex.getLocalizedMessage());
            ex.printStackTrace();
        }

        try {
            GlobalVariables.applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        GlobalVariables.metaData = GlobalVariables.applicationInfo.metaData;

        GlobalVariables.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        GlobalVariables.resources = getResources();
        // API 24 (N) replaced Configuration.locale with a LocaleList; the first entry is the top
        // locale, whose toString looks like "en_US".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            GlobalVariables.defaultLocale = GlobalVariables.resources.getConfiguration().getLocales().get(0).toString();
        } else {
            GlobalVariables.defaultLocale = GlobalVariables.resources.getConfiguration().locale.toString();
        }
        Log.w(toString(), "getSystemLocale: " + GlobalVariables.defaultLocale);
        // LaunchActivity shows a dialog instead of starting GameActivity while this is false.
        GlobalVariables.soLoaded = true;


        try {
            // The flag comes from the manifest; when set, JniBridge and JniBridgeThread add extra
            // error logging.
            GlobalVariables.debuggable = (0 != (GlobalVariables.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));

            GlobalVariables.packageName = GlobalVariables.application.getPackageName();

            GlobalVariables.versionName = GlobalVariables.packageInfo.versionName;
            // versionCode is an int; concatenating it onto an empty string stores it as text, so
            // 42 becomes "42".
            GlobalVariables.versionCode = "" + GlobalVariables.packageInfo.versionCode;

            // fall back to the current time when no OpenUDID is available
            String openUDID = PSNative.getOpenUDID();
            if (openUDID == null || openUDID.length() == 0) {
                // The millisecond timestamp differs on each launch, so this id changes between
                // runs whenever OpenUDID is empty.
                GlobalVariables.talkingDataDeviceId = "" + System.currentTimeMillis();
            }
            else {
                GlobalVariables.talkingDataDeviceId = openUDID;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }


        // Runs after the globals are filled; LaunchActivity later asks MemoryHelper about low or
        // exhausted memory.
        MemoryHelper.init();


        eventHandler.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base){
        // MultiDex.install needs the attached base context and must run before classes from
        // secondary dex files load, so it sits here rather than in onCreate. A failure is only
        // logged and startup continues.
        super.attachBaseContext(base);
        try {
            MultiDex.install(this);
        }
        catch (Exception e) {
            Log.e(toString(), e.getLocalizedMessage());
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // The framework's low-memory signal is passed on so MemoryHelper can react to it.
        MemoryHelper.onLowMemory();
    }
}
