/*
 * Robolectric tests of what the application sets up at start, and of device facts the game reads
 * through JniBridge. They cover package and version data, SDK start-up logs, memory, phone
 * identifiers, emulator detection, the clipboard and the low-memory callback.
 */
package com.renmetra.shared;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

public class GameApplicationTest extends AppTestBase {

    @Test
    public void startFillsGlobalsAndStartsTheSdks() {
        // The application object is created from the manifest before each test, so these globals
        // are filled without starting any activity.
        assertSame(RuntimeEnvironment.getApplication(), GlobalVariables.application);
        assertEquals("com.renmetra.doomsday.global", JniBridge.getPackageName());
        assertEquals("1.0", JniBridge.getVersionName());
        assertEquals("1", JniBridge.getVersionCode());
        assertFalse(JniBridge.isDebuggable());
        assertEquals("en_US", JniBridge.getSystemLocale());
        assertEquals(android.os.Process.myPid(), GlobalVariables.applicationPid);
        assertTrue(GlobalVariables.soLoaded);
        assertEquals("YOUR_FACEBOOK_APP_ID", GlobalVariables.metaData.getString("com.facebook.sdk.ApplicationId"));
        // TalkingData, Tapjoy and the AdWords reporter each log their configured key at start.
        assertFalse(JniBridge.getTalkingDataDeviceId().isEmpty());
        assertTrue(logged("TalkingData", "init: YOUR_TALKINGDATA_APP_ID Global_RELEASE"));
        assertTrue(logged("Tapjoy", "connect: YOUR_TAPJOY_SDK_KEY"));
        assertTrue(logged("AdWordsConversionReporter", "YOUR_ADWORDS_CONVERSION_ID"));
    }

    @Test
    public void deviceFactsForTheGame() {
        assertEquals(35, JniBridge.getOsVersionInt());
        assertEquals("", JniBridge.getIdfa());
        MemoryHelper.init();
        // Follows from AppTestBase's setMemory(3072, 1024): init divides 3072 << 20 bytes back
        // down to 3072 MB.
        assertEquals(3072, JniBridge.getRamSize());

        // Without the phone permission the platform throws and the getters answer "".
        TelephonyManager telephony = (TelephonyManager) GlobalVariables.application.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("356938035643809");
        shadowOf(telephony).setLine1Number("+15551234567");
        shadowOf(telephony).setReadPhoneStatePermission(false);
        assertEquals("", JniBridge.getImei());
        assertEquals("", JniBridge.getLine1Number());
        // With the permission granted, the shadow's stored values come through unchanged.
        shadowOf(telephony).setReadPhoneStatePermission(true);
        assertEquals("356938035643809", JniBridge.getImei());
        assertEquals("+15551234567", JniBridge.getLine1Number());

        assertFalse(JniBridge.getIsAnEmulator());
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:10/QSR1/1:userdebug/dev-keys");
        // A fingerprint starting with generic is enough for the first check in
        // OsBuildInfo.isAnEmulator.
        assertTrue(JniBridge.getIsAnEmulator());
    }

    @Test
    public void clipboardReadAndWrite() {
        // A fresh clipboard reads as "", not null.
        assertEquals("", JniBridge.getTextFromPasteboard());
        JniBridge.writeTextToPasteboard("gift code 42");
        assertEquals("gift code 42", JniBridge.getTextFromPasteboard());
    }

    @Test
    public void lowMemorySignalIsLogged() {
        RuntimeEnvironment.getApplication().onLowMemory();
        // The expected text matches the log of MemoryHelper.onLowMemory for 1024 << 20 available
        // bytes.
        assertTrue(logged("MemoryHelper", "available memory: 1024 MB"));
    }
}
