/*
 * Robolectric tests of the game screen. They cover how it registers in the globals and clears them
 * on destroy, the back-key confirmation dialog, and a synthesized tap on a view.
 */
package com.renmetra.shared;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class GameActivityTest extends AppTestBase {

    @Test
    public void gameScreenIsTheCurrentActivityUntilDestroyed() throws InterruptedException {
        GameActivity activity = startGame();
        // After startGame, onCreate's setup is visible: the globals point at this instance, Tapjoy
        // has connected, and a JniBridgeThread is among the live threads.
        assertSame(activity, GlobalVariables.currentGameActivity);
        assertSame(activity.getGLSurfaceView(), GlobalVariables.glSurfaceView);
        assertTrue(logged("TapjoyBridge", "onConnectSuccess"));
        assertTrue(logged("Tapjoy", "onActivityStart"));
        assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread instanceof JniBridgeThread));

        game.pause().stop().destroy();
        // This is the only game activity, so onDestroy's identity checks pass and both globals are
        // cleared.
        assertNull(GlobalVariables.currentGameActivity);
        assertNull(GlobalVariables.glSurfaceView);
    }

    private AlertDialog pressBack(GameActivity activity) {
        // dispatchKeyEvent returns true because the event handler consumes the back key and shows
        // the confirmation dialog.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Leave the game?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void backKeyAsksBeforeLeaving() throws InterruptedException {
        GameActivity activity = startGame();
        AlertDialog dialog = pressBack(activity);
        assertEquals("Go on", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The negative button only dismisses the dialog, so the game keeps running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The positive button of a second dialog finishes the activity.
        pressBack(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(activity::isFinishing);
    }

    @Test
    public void synthesizedTapClicks() throws InterruptedException {
        GameActivity activity = startGame();
        Button button = new Button(activity);
        activity.addContentView(button, new ViewGroup.LayoutParams(100, 100));
        boolean[] clicked = {false};
        button.setOnClickListener(view -> clicked[0] = true);
        // The button is 100 by 100 pixels, so the point 5,5 lies inside it; the test passes once
        // manTianGuoHai reaches the click listener.
        WebViewActivity.manTianGuoHai(button, 5, 5);
        waitUntil(() -> clicked[0]);
    }
}
