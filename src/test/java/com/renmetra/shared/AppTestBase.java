package com.renmetra.shared;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The app as Robolectric starts it from the manifest, on a phone with enough memory. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<GameActivity> game;

    @Before
    public void phone() {
        setMemory(3072, 1024);
    }

    @After
    public void closeGame() {
        if (game != null && !game.get().isDestroyed()) {
            game.pause().stop().destroy();
        }
    }

    protected static void setMemory(long totalMb, long availableMb) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = totalMb << 20;
        memory.availMem = availableMb << 20;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
    }

    protected GameActivity startGame() {
        game = Robolectric.buildActivity(GameActivity.class).setup();
        return game.get();
    }

    /** Runs the main looper until the condition holds; the bridge thread dispatches nothing in its first 5 s. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    protected static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    /** Posts a UI message as the game does and waits until the given tag logs the given text. */
    protected static void postAndWait(String json, String tag, String text) throws InterruptedException {
        ShadowLog.clear();
        JniBridge.postUiMessage(json);
        waitUntil(() -> logged(tag, text));
    }
}
