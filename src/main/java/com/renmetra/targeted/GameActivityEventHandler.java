/*
 * Forwards the host activity's lifecycle callbacks to analytics and billing SDKs, and handles the
 * back key while the native side is not ready. onCreate creates the Firebase and Facebook loggers
 * in static fields that Analytics reads, so it must run before any event is tracked. Start and
 * stop open and close Tapjoy and Flurry sessions, pause and resume drive TalkingData, and activity
 * results go to GooglePlayBilling. onKeyEvent shows a leave-game dialog whose two buttons share
 * onClickListener.
 */
package com.renmetra.targeted;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.renmetra.shared.JniBridge;
import com.renmetra.shared.OsBuildInfo;
import com.renmetra.shared.ResourceManager;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tapjoy.Tapjoy;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Observable;

public class GameActivityEventHandler {
    /**
     * Static so that Analytics can log without a handler reference. Null until onCreate runs.
     */
    public static FirebaseAnalytics s_firebaseAnalytics = null;
    public static AppEventsLogger s_facebookAppEventsLogger = null;

    private AppCompatActivity gameActivity = null;

    public GameActivityEventHandler(AppCompatActivity context) {
        this.gameActivity = context;
    }

    public void onStart() {
        Tapjoy.onActivityStart(this.gameActivity);
        FlurryAgent.onStartSession(this.gameActivity);
    }

    public void onStop(boolean bIsAboutToExit) {
        Tapjoy.onActivityStop(this.gameActivity);
        FlurryAgent.onEndSession(this.gameActivity);
    }

    public void onPause(boolean bIsAboutToExit) {
        TalkingDataGA.onPause(this.gameActivity);
    }

    public void onResume() {
        TalkingDataGA.onResume(this.gameActivity);
    }

    public void onRestart() {
    }

    public void update(Observable observable, Object data) {
    }

    public void onCreate() {
        OsBuildInfo.getMap();

        GameActivityEventHandler.s_firebaseAnalytics = FirebaseAnalytics.getInstance(gameActivity);
        GameActivityEventHandler.s_facebookAppEventsLogger = AppEventsLogger.newLogger(gameActivity);
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GooglePlayBilling.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * The positive button finishes the activity. The negative button does nothing beyond the
     * dialog's own dismissal.
     */
    private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    gameActivity.finish();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };

    public boolean onKeyEvent(KeyEvent event) {
        boolean handled = false;
        // Back is handled here only while JniBridge reports the app as not ready. Otherwise false
        // is returned and the key is left to the caller.
        if (!JniBridge.getAppIsReady()) {
            // Only the first down event counts, so holding the key opens no extra dialogs and the
            // up event is ignored.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                Log.i(this.gameActivity.toString(), String.format("dispatchKeyEvent: %s", event.getKeyCode()));
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.gameActivity);
                        builder.setMessage(ResourceManager.getString("to_leave_game"));
                        builder.setCancelable(true);
                        builder.setPositiveButton(ResourceManager.getString("leave"), onClickListener);
                        builder.setNegativeButton(ResourceManager.getString("go_on"), onClickListener);
                        AlertDialog alert = builder.create();
                        alert.show();

                        // Returning true tells the caller that the dialog consumed the back key.
                        handled = true;
                        break;
                    default:
                        break;
                }
            }
        }
        return handled;
    }
}
