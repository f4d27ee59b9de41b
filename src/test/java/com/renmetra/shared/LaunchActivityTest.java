/*
 * Robolectric tests of the launch gate. With enough memory, no listed process running and no game
 * screen, it starts GameActivity and finishes. Otherwise it shows a non-cancelable dialog and
 * starts nothing, and leaving it early also starts nothing.
 */
package com.renmetra.shared;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

public class LaunchActivityTest extends AppTestBase {

    private LaunchActivity launch() {
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    @Test
    public void gatePassesToTheGame() throws InterruptedException {
        LaunchActivity activity = launch();
        waitUntil(activity::isFinishing);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void leavingWithinTheFirstSecondStartsNothing() throws InterruptedException {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        // Destroyed right after setup; 30 rounds each advance the main looper by 100 ms, 3 s in
        // all, and no start may appear.
        launch.pause().stop().destroy();
        for (int i = 0; i < 30; i++, Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNull(shadowOf(launch.get()).getNextStartedActivity());
    }

    /**
     * Set by gateDialog so that the calling test can still reach the launch activity.
     */
    private LaunchActivity activity;

    /**
     * Waits for the gate's dialog, checks its text, and checks that the gate has neither started
     * the game nor finished.
     */
    private AlertDialog gateDialog(String message) throws InterruptedException {
        activity = launch();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    @Test
    public void lowMemoryDeviceGetsADialogWhoseButtonCloses() throws InterruptedException {
        // The @Before phone() has already run, so this call replaces its 3072 and 1024 MB with 512
        // and 256.
        setMemory(512, 256);
        AlertDialog dialog = gateDialog("This device does not have enough memory to run the game.");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(activity::isFinishing);
    }

    @Test
    public void runningTrainerIsRefused() throws InterruptedException {
        ActivityManager.RunningAppProcessInfo trainer = new ActivityManager.RunningAppProcessInfo();
        // An exact entry of BgProcessHelper's name list, so the background check takes the found
        // branch.
        trainer.processName = "com.huluxia.gametools";
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setProcesses(Collections.singletonList(trainer));
        gateDialog("A cheat tool is running. Close it and restart the game.");
    }

    @Test
    public void runningGameIsRefused() throws InterruptedException {
        // A live game screen makes the gate refuse a second launch.
        startGame();
        gateDialog("The game is already running.");
    }
}
