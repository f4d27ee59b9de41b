/*
 * Stand-in for cocos2d-x's Cocos2dxActivity (the engine itself is not rebuilt here): it loads the game's
 * native library named by the activity's manifest meta-data android.app.lib_name, shows a plain GL view
 * without the engine's renderer, and runs GL-thread work on a thread of its own.
 */
package org.cocos2dx.lib;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class Cocos2dxActivity extends AppCompatActivity {
    private static final String TAG = "Cocos2dxActivity";

    protected GLSurfaceView mGLSurfaceView = null;
    private HandlerThread mGLThread = null;
    private Handler mGLHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onLoadNativeLibraries();

        mGLThread = new HandlerThread("GLThread");
        mGLThread.start();
        mGLHandler = new Handler(mGLThread.getLooper());

        mGLSurfaceView = new GLSurfaceView(this);
        setContentView(mGLSurfaceView);
    }

    protected void onLoadNativeLibraries() {
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            String libName = info.metaData.getString("android.app.lib_name");
            System.loadLibrary(libName);
        } catch (Throwable e) {
            Log.e(TAG, "native library not loaded: " + e);
        }
    }

    public GLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    public void runOnGLThread(Runnable runnable) {
        mGLHandler.post(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGLThread.quitSafely();
    }
}
