/*
 * The game screen activity. It registers itself and its GL surface in GlobalVariables, passes each
 * lifecycle step, activity result and key event to a GameActivityEventHandler, and keeps one
 * JniBridgeThread running per process. Each lifecycle override calls super before the handler, and
 * onDestroy clears the globals only while they still point at this instance.
 */
package com.renmetra.shared;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.renmetra.targeted.GameActivityEventHandler;
import com.renmetra.targeted.TapjoyBridge;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * GameActivity
 * the cocos2d-x game screen; forwards its lifecycle to GameActivityEventHandler
 */
public class GameActivity extends Cocos2dxActivity {

    /**
     * One JniBridgeThread per process; a new one starts only when none is alive.
     */
    static private JniBridgeThread s_jniBridgeThread = null;

    /**
     * Created in onCreate; every later callback dereferences it, so nothing may call them before
     * onCreate has run.
     */
    private GameActivityEventHandler eventHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.w(toString(), "onCreate");

        super.onCreate(savedInstanceState);

        // Set first, so the globals are already filled when the event handler and the Tapjoy
        // connection start.
        GlobalVariables.currentGameActivity = this;
        GlobalVariables.glSurfaceView = getGLSurfaceView();

        eventHandler = new GameActivityEventHandler(this);
        eventHandler.onCreate();

        TapjoyBridge.connectToTapjoy(this);

        // The static field outlives the activity, so a recreated game screen reuses a running
        // bridge thread and starts a new one only after the old one has ended.
        if (s_jniBridgeThread == null || !s_jniBridgeThread.isAlive()) {
            s_jniBridgeThread = new JniBridgeThread();
            s_jniBridgeThread.start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        eventHandler.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing lets the handler tell an activity going away for good from one only leaving
        // the foreground.
        eventHandler.onStop(isFinishing());
    }

    @Override
    protected void onPause() {
        super.onPause();
        eventHandler.onPause(isFinishing());
    }

    @Override
    protected void onResume() {
        super.onResume();
        eventHandler.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        eventHandler.onRestart();
    }

    @Override
    protected void onDestroy() {
        Log.w(toString(), "onDestroy");

        super.onDestroy();
        eventHandler.onDestroy();

        // A newer game activity may already have replaced these.
        if (GlobalVariables.currentGameActivity == this) {
            GlobalVariables.currentGameActivity = null;
        }
        if (GlobalVariables.glSurfaceView == getGLSurfaceView()) {
            GlobalVariables.glSurfaceView = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        eventHandler.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The event handler sees key events first.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A true from the handler consumes the event, and the framework's own dispatch is then
        // skipped; the back key takes this path.
        return eventHandler.onKeyEvent(event) || super.dispatchKeyEvent(event);
    }
}
