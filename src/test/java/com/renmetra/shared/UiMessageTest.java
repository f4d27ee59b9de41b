/*
 * Robolectric tests of messages the game posts to the UI side through JniBridge, and of the
 * replies it gets back on the GL side. Each test posts JSON and then polls logs, started
 * activities or shadows until the expected effect appears. The tests cover GL delivery, finishing,
 * the web view, local notifications, billing, Tapjoy content, analytics and the Facebook page.
 */
package com.renmetra.shared;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class UiMessageTest extends AppTestBase {

    /**
     * First waits for the UI handler to log a parsing result, then for the game's GL-side log.
     * Matching uses contains, so expected may be only the start of the reply.
     */
    private static void postGameMessage(String json, String expected) throws InterruptedException {
        postAndWait(json, "UiMessageHandler", "parsingResult");
        waitUntil(() -> logged("game", "handleGlMessage: " + expected));
    }

    @Test
    public void glMessagesReachTheGameOnTheGlThread() throws InterruptedException {
        startGame();
        JniBridgeParameter message = new JniBridgeParameter("{\"opr\":\"ping\"}");
        // Keys come out in insertion order, so the added isSuccess follows opr in the logged JSON.
        message.setValueForKey("isSuccess", true);
        JniBridge.postGlMessage(message);
        waitUntil(() -> logged("game", "handleGlMessage: {\"opr\":\"ping\",\"isSuccess\":true}"));
    }

    @Test
    public void finishGameActivity() throws InterruptedException {
        GameActivity activity = startGame();
        // Handled by FinishGameActivityMessageParser, which finishes the current game activity.
        JniBridge.postUiMessage("{\"opr\":\"finish_game_activity\"}");
        waitUntil(activity::isFinishing);
    }

    @Test
    public void webViewShowsAndItsCloseButtonTellsTheGame() throws InterruptedException {
        startGame();
        // Waits for a true parsing result; postAndWait clears the log first, so an earlier result
        // cannot satisfy the wait.
        postAndWait("{\"opr\":\"show_web_view\",\"url\":\"https://example.com/news\",\"centerX\":50,\"centerY\":50,"
                + "\"width\":80,\"height\":50,\"isClearColor\":true}", "UiMessageHandler", "parsingResult: true");
        assertEquals("https://example.com/news", shadowOf(WebViewActivity.mWebView).getLastLoadedUrl());
        int screenWidth = GlobalVariables.resources.getDisplayMetrics().widthPixels;
        // width 80 is a percent of screen width W, giving 0.8 W. With that width, centerX 50 puts
        // the left edge at (0.5 - 0.4) W = 0.1 W, and one pixel of rounding is allowed.
        assertEquals((int) (0.8 * screenWidth), WebViewActivity.mWebView.getLayoutParams().width);
        assertEquals(0.1f * screenWidth, WebViewActivity.mWebView.getX(), 1f);

        // Closing removes the view and sends a close message to the game.
        WebViewActivity.mBtnClose.performClick();
        assertNull(WebViewActivity.mView);
        assertTrue(logged("game", "sendWebViewCloseMsg"));
    }

    @Test
    public void localNotificationIsPostedAfterItsDelay() throws InterruptedException {
        startGame();
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        String message = "{\"opr\":\"set_local_notification\",\"id\":7,\"delay\":60,\"title\":\"Energy\",\"message\":\"%s\"}";
        // The first post waits for parse's own log line, set_local_notification id: 7, delay: 60.
        postAndWait(String.format(message, "Full"), "LocalNotificationSetter", "id: 7");
        postAndWait(String.format(message, "Come back"), "UiMessageHandler", "parsingResult: true");
        // The same id gives the same PendingIntent, so the second alarm replaced the first and
        // carries the later text.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // A delay of 60 is 60000 ms past now; 2 s of slack covers the time spent posting.
        assertEquals(System.currentTimeMillis() + 60000, alarm.getTriggerAtMs(), 2000);

        // Firing delivers the stored intent to onReceive, which posts notification 7.
        alarms.fireAlarm(alarm);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(7) != null);
        Notification notification = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        // The content intent is the package's launch intent, and the test expects it to resolve to
        // LaunchActivity.
        assertEquals(LaunchActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void billingInitPurchaseAndCancel() throws Exception {
        GameActivity activity = startGame();
        // A purchase before google_iab_init is refused with a failure reply that names the sku.
        postGameMessage("{\"opr\":\"google_iab_purchase\",\"sku\":\"gems\"}",
                "{\"opr\":\"on_google_iab_purchase_finished\",\"sku\":\"gems\",\"isSuccess\":false,\"message\":\"Google Play billing must be initialized first.\"}");
        // Init takes the public key as an array of parts plus a sku list, and the reply starts
        // with success and the sku's details.
        postGameMessage("{\"opr\":\"google_iab_init\",\"publicKey\":[\"MIIB\",\"IjAN\"],\"skus\":[\"gems\"]}",
                "{\"opr\":\"on_google_iab_init_finished\",\"isSuccess\":true,\"skuDetails\":{\"gems\":{\"productId\":\"gems\"");

        JniBridge.postUiMessage("{\"opr\":\"google_iab_purchase\",\"sku\":\"gems\",\"extraData\":\"order-1\"}");
        // The purchase starts the store screen for a result, and the test answers it in the
        // store's place.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent store = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The developerPayload repeats order-1, the extraData sent with the purchase, and the
        // reply for gems must report success.
        String purchaseData = new JSONObject().put("productId", "gems").put("developerPayload", "order-1").toString();
        Intent paid = new Intent().putExtra("INAPP_PURCHASE_DATA", purchaseData).putExtra("INAPP_DATA_SIGNATURE", "c2ln");
        shadowOf(activity).receiveResult(store, Activity.RESULT_OK, paid);
        waitUntil(() -> logged("game", "\"sku\":\"gems\",\"isSuccess\":true"));

        JniBridge.postUiMessage("{\"opr\":\"google_iab_purchase\",\"sku\":\"gems\"}");
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // A canceled result with no data must give a failure reply with the message User
        // cancelled.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        waitUntil(() -> logged("game", "\"isSuccess\":false,\"message\":\"User cancelled.\""));
    }

    @Test
    public void tapjoyContentIsShownEachTimeOnceReady() throws InterruptedException {
        startGame();
        // The placement name is also the log tag the test watches.
        String message = "{\"opr\":\"tapjoy_%s_content\",\"placement\":\"%s\"}";
        postAndWait(String.format(message, "preload", "offerwall"), "offerwall", "onContentReady");
        postAndWait(String.format(message, "show", "offerwall"), "offerwall", "onContentShow");
        // Showing the same placement twice shows it twice, and bonus is shown without any preload
        // message.
        postAndWait(String.format(message, "show", "offerwall"), "offerwall", "onContentShow");
        postAndWait(String.format(message, "show", "bonus"), "bonus", "onContentShow");
    }

    @Test
    public void analyticsReachTheSdks() throws InterruptedException {
        startGame();
        // Order matters: the user id p1 set first appears in each later TalkingData log.
        postAndWait("{\"opr\":\"analytics_set_user_id\",\"userId\":\"p1\"}", "TalkingData", "setAccountType: p1 REGISTERED");
        postAndWait("{\"opr\":\"analytics_set_user_name\",\"userName\":\"Ann\"}", "TalkingData", "setAccountName: p1 Ann");
        postAndWait("{\"opr\":\"analytics_set_user_level\",\"userLevel\":7}", "TalkingData", "setLevel: p1 7");
        postAndWait("{\"opr\":\"analytics_set_user_gender\",\"userGender\":true}", "TalkingData", "setGender: p1 MALE");
        // An event with parameters is expected in the Tapjoy log, and one without them in the
        // TalkingData log.
        postAndWait("{\"opr\":\"analytics_track_event\",\"event\":\"win\",\"parameter1\":\"7\",\"parameter2\":\"castle\"}",
                "Tapjoy", "trackEvent: null win 7 castle");
        postAndWait("{\"opr\":\"analytics_track_event\",\"event\":\"lose\"}", "TalkingData", "onEvent: lose");
    }

    @Test
    public void facebookPageOpensInTheAppWhenInstalledElseInTheBrowser() throws InterruptedException {
        GameActivity activity = startGame();
        String message = "{\"opr\":\"open_facebook_page\",\"pageId\":\"42\",\"url\":\"https://www.facebook.com/42\"}";
        JniBridge.postUiMessage(message);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // No Facebook package is installed yet, so the browser url is opened.
        assertEquals("https://www.facebook.com/42", shadowOf(activity).getNextStartedActivity().getDataString());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        JniBridge.postUiMessage(message);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("fb://page/42", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
