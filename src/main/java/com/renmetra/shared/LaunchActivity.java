/*
 * Shows a full-screen launch page. After a one-second delay it asks BgProcessHelper to look for a
 * running trainer, passing one runnable for each outcome. If none is found, it checks in order for
 * the monkey tool, a low-memory device, current memory exhaustion, an unloaded native library and
 * an existing GL surface. The first hit shows a non-cancelable dialog whose confirm button just
 * closes this page; with no hit it starts GameActivity and finishes this page. A found trainer
 * shows a similar dialog.
 */
package com.renmetra.shared;

import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.renmetra.doomsday.global.R;

/**
 * LaunchActivity
 * displays before GameActivity, checks for running trainers and the device state before starting GameActivity
 */
public class LaunchActivity extends AppCompatActivity {
    
    /**
     * Points at the newest instance. onDestroy clears it only if it still refers to the instance
     * being destroyed, so an older instance's teardown cannot clear a newer one.
     */
    static private LaunchActivity s_instance = null;

    // Runs the delayed checks; what it still holds is dropped when the page is destroyed.
    private final Handler handler = new Handler();

    public LaunchActivity() {

        super();
        
        s_instance = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.w(toString(), "onCreate");

        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.launchpage);

        // Posted 1000 ms ahead on the main looper; if the page is destroyed first, onDestroy
        // removes it and the check never runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Both callbacks passed here re-post their work with runOnUiThread, so they touch
                // views safely whichever thread BgProcessHelper calls them on.
                BgProcessHelper.run(m_runningTrainerNotFound, m_runningTrainerFound);
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        Log.w(toString(), "onDestroy");

        super.onDestroy();
        handler.removeCallbacksAndMessages(null);

        if(s_instance == this) {
            s_instance = null;
        }
    }

    private Runnable m_runningTrainerNotFound = new Runnable() {
        @Override
        public void run() {
            Log.w(toString(), "m_runningTrainerNotFound");

            LaunchActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Only the first matching check sets the message. For example, a monkey run on
                    // a low-memory device shows only the isUserAMonkey text.
                    boolean bAllowedToRun = false;
                    String dialogMessage = "";

                    if (ActivityManager.isUserAMonkey()) {

                        dialogMessage = ResourceManager.getString("isUserAMonkey");
                    }
                    else if (MemoryHelper.isLowMemoryDevice()) {

                        dialogMessage = ResourceManager.getString("isLowMemoryDevice");
                    }
                    else if (MemoryHelper.isOutOfMemory()) {

                        dialogMessage = ResourceManager.getString("isOutOfMemory");
                    }
                    else if (!GlobalVariables.soLoaded) {

                        dialogMessage = ResourceManager.getString("soLoaded");
                    }
                    else if (GlobalVariables.glSurfaceView != null) {

                        dialogMessage = ResourceManager.getString("glSurfaceView");
                    }
                    else {

                        bAllowedToRun = true;
                    }

                    if(bAllowedToRun) {

                        LaunchActivity.this.startActivity(new Intent(LaunchActivity.this, GameActivity.class));
                        // Finishing removes the launch page from the back stack, so leaving the
                        // game does not return to it.
                        LaunchActivity.this.finish();
                    }
                    else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(LaunchActivity.this);
                        builder.setMessage(dialogMessage);
                        // Back presses and outside taps cannot dismiss it; the only exit is the
                        // confirm button, which finishes the activity.
                        builder.setCancelable(false);
                        builder.setPositiveButton(ResourceManager.getString("comfirm"), onClickListener);
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            });
        }
    };

    private Runnable m_runningTrainerFound = new Runnable() {
        @Override
        public void run() {
            Log.w(toString(), "m_runningTrainerFound");

            LaunchActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    AlertDialog.Builder builder = new AlertDialog.Builder(LaunchActivity.this);
                    builder.setMessage(ResourceManager.getString("plug_in_restart"));
                    builder.setCancelable(false);
                    builder.setPositiveButton(ResourceManager.getString("comfirm"), onClickListener);
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });

        }
    };

    private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only a positive button is set on these dialogs, so other button codes do nothing.
            switch (which){
                case AlertDialog.BUTTON_POSITIVE:
                    LaunchActivity.this.finish();
                    break;

                default:
                    break;
            }
        }
    };
}
