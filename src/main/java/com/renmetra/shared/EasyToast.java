package com.renmetra.shared;

import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * EasyToast
 * shows a short toast on the current game activity, from any thread
 */
public class EasyToast {

    static public void show(final String message) {

        final Cocos2dxActivity activity = GlobalVariables.currentGameActivity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
