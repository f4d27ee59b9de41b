/*
 * Starts each analytics and attribution SDK when the application is created: Flurry, TalkingData,
 * Tapjoy, Facebook and an AdWords conversion report. Logging and debug options are switched by
 * GlobalVariables.debuggable, and keys and ids come from TargetConfig. The TalkingData device id
 * is stored in GlobalVariables for other code to read.
 */
package com.renmetra.targeted;

import android.app.Application;
import android.util.Log;

import com.renmetra.shared.GlobalVariables;
import com.renmetra.shared.OsBuildInfo;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Hashtable;

public class GameApplicationEventHandler {
    private Application gameApplication = null;

    public GameApplicationEventHandler(Application context) {
        this.gameApplication = context;
    }

    public void onCreate() {
        OsBuildInfo.getMap();
        int nLogLevel;

        // Debug builds log everything. Release builds use ASSERT, the highest Android priority, so
        // Flurry logs almost nothing.
        if (GlobalVariables.debuggable) {
            nLogLevel = Log.VERBOSE;
        } else {
            nLogLevel = Log.ASSERT;
        }

        // If the app returns within 5000 ms, Flurry continues the current session instead of
        // starting a new one.
        FlurryAgent.Builder fab = new FlurryAgent.Builder()
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(5000)
                .withListener(new FlurryAgentListener() {
                    @Override
                    public void onSessionStarted() {
                        Log.w(this.toString(), "onSessionStarted");
                    }
                })
                .withLogEnabled(GlobalVariables.debuggable)
                .withLogLevel(nLogLevel)
                .withPulseEnabled(true);

        fab.build(this.gameApplication, TargetConfig.FLURRY_API_KEY);
        FlurryAgent.setReportLocation(true);

        // The channel gets a build suffix, so a channel "store" becomes "store_DEBUG" or
        // "store_RELEASE", keeping debug data apart from release data.
        TalkingDataGA.init(this.gameApplication, "YOUR_TALKINGDATA_APP_ID", TargetConfig.DISTRIBUTION_CHANNEL + (GlobalVariables.debuggable ? "_DEBUG" : "_RELEASE"));
        GlobalVariables.talkingDataDeviceId = TalkingDataGA.getDeviceId(this.gameApplication);

        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        if (GlobalVariables.debuggable) {
            connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
        }
        Tapjoy.connect(this.gameApplication, TargetConfig.TAPJOY_SDK_KEY, connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                Log.w(this.toString(), "onConnectSuccess");
            }

            @Override
            public void onConnectFailure() {
                Log.e(this.toString(), "onConnectFailure");
            }
        });
        if (GlobalVariables.debuggable) {
            Tapjoy.setDebugEnabled(true);
        }
        // A failure here is logged rather than thrown, so the SDKs below still start.
        // String.valueOf turns a null message into "null".
        try {
            Tapjoy.setGcmSender(TargetConfig.GCM_SENDER_ID);
        } catch (Exception e) {
            Log.e(this.gameApplication.toString(), String.valueOf(e.getLocalizedMessage()));
        }

        // The SDK is initialised before activateApp, which records the app activation through it.
        FacebookSdk.sdkInitialize(this.gameApplication);
        AppEventsLogger.activateApp(this.gameApplication);

        // Reports the conversion with the value "0.00" and false for the repeatable flag.
        AdWordsConversionReporter.reportWithConversionId(this.gameApplication,
                TargetConfig.ADWORDS_CONVERSION_ID,
                TargetConfig.ADWORDS_CONVERSION_LABEL,
                "0.00",
                false);
    }
}
