/*
 * Host stand-in: plays Android's part and the game's under Robolectric. It starts the app from its manifest on a
 * phone with 3 GB of memory, lets the launch gate run, starts GameActivity when the launch page asks for it, then
 * posts each line of the messages file (-Dmessages=FILE; a JSON UI message, or "back" for a back-key press) as
 * the game does, and prints the app's log and, after each step, what the screen shows. The store answers every
 * purchase screen with RESULT_CANCELED, and alarms fire at once.
 * Run: mvn -q test -Dtest=AppHost -Dmessages=stubs/host/example-messages.txt
 */
package com.renmetra.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.renmetra.shared.JniBridge;
import com.renmetra.shared.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

/**
 * MemoryInfo defaults the fields not set here to 0 or false, such as threshold and lowMemory,
 * where a real device reports its own values.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private Application app;
    private ActivityController<? extends Activity> top;
    private final Set<Object> shown = new HashSet<>();

    @Test
    public void run() throws Exception {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) { // what the app logged while it was created
            System.out.println("D/" + item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 3L << 30;
        memory.availMem = 1L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launcher);
        step("app started", 3000);
        long wait = 6000; // the bridge waits 5 s before its first dispatch
        for (String line : Files.readAllLines(Paths.get(System.getProperty("messages", "stubs/host/example-messages.txt")))) {
            if (line.trim().isEmpty() || top == null) {
                continue;
            }
            if (line.trim().equals("back")) {
                top.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                JniBridge.postUiMessage(line);
            }
            step(line, wait);
            wait = 600;
        }
    }

    private void start(Intent intent) throws Exception {
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        top = Robolectric.buildActivity(activityClass, intent).setup();
    }

    /** Runs the main looper for about millis of real time, playing Android's part, then prints the screen. */
    private void step(String what, long millis) throws Exception {
        System.out.println("\n>>> " + what);
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (top == null) {
                continue;
            }
            Intent started = shadowOf(top.get()).getNextStartedActivity();
            // Intents for other packages, apart from the purchase screen, are only printed:
            // nothing is started and no result comes back, whereas Android would start the
            // matching app or throw ActivityNotFoundException.
            if (started != null) {
                System.out.println("=== started: " + started);
                if (IabHelper.ACTION_PURCHASE.equals(started.getAction())) {
                    System.out.println("=== the store answers RESULT_CANCELED");
                    shadowOf(top.get()).receiveResult(started, Activity.RESULT_CANCELED, null);
                } else if (started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName())) {
                    // The launching activity is destroyed here only if it is finishing; otherwise
                    // its controller is dropped while it stays resumed, never paused or stopped as
                    // Android does when a new activity covers it.
                    finishIfFinishing();
                    start(started);
                    continue;
                }
            }
            finishIfFinishing();
            ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                System.out.println("=== alarm fires (due in " + (alarm.triggerAtTime - System.currentTimeMillis()) / 1000 + " s)");
                alarms.fireAlarm(alarm);
            }
        }
        printScreen();
    }

    private void finishIfFinishing() {
        if (top != null && top.get().isFinishing()) {
            top.pause().stop().destroy();
            top = null;
        }
    }

    private void printScreen() {
        System.out.println("=== on top: " + (top == null ? "nothing (the app has closed)" : top.get().getClass().getSimpleName()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && shown.add(dialog)) {
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("=== dialog: \"" + message.getText() + "\"");
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                if (((AlertDialog) dialog).getButton(which).getVisibility() == android.view.View.VISIBLE) {
                    System.out.println("===   button: " + ((AlertDialog) dialog).getButton(which).getText());
                }
            }
        }
        if (ShadowToast.getLatestToast() != null && shown.add(ShadowToast.getLatestToast())) {
            System.out.println("=== toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (shown.add(notification)) {
                System.out.println("=== notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        if (top != null && WebViewActivity.mView != null) {
            System.out.println("=== web view: " + shadowOf(WebViewActivity.mWebView).getLastLoadedUrl()
                    + " (" + WebViewActivity.wvWidth + "x" + WebViewActivity.wvHeight + " px, close button shown)");
        }
    }
}
