/*
 * Schedules and posts local notifications in two steps linked by an Intent. parse turns a
 * set_local_notification message into a one-shot alarm carrying id, title and message as extras.
 * When the alarm fires, the system delivers that intent to onReceive on a new receiver instance,
 * which builds and posts the notification under the same id.
 */
package com.renmetra.shared;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * LocalNotificationSetter
 * {"opr":"set_local_notification","id":1,"delay":60,"title":"…","message":"…"}: schedules a notification
 * delay seconds later; a later one with the same id replaces it. As a receiver (registered in the
 * manifest) it posts the notification when the alarm fires.
 */
public class LocalNotificationSetter extends BroadcastReceiver {

    private static final String TAG = "LocalNotificationSetter";

    private static final String OPR_SET_LOCAL_NOTIFICATION = "set_local_notification";

    private static final String EXTRA_ID = "id";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_MESSAGE = "message";

    private static final String CHANNEL_ID = "local_notification";
    private static final String CHANNEL_NAME = "Notifications";

    static public boolean parse(JniBridgeParameter messageParameter) {

        if (!messageParameter.getStringForKey("opr", "").equals(OPR_SET_LOCAL_NOTIFICATION)) {
            return false;
        }
        // A missing id or delay reads as 0, so a message without them schedules id 0 to fire at
        // once.
        int id = messageParameter.getIntForKey("id");
        int delay = messageParameter.getIntForKey("delay");
        Log.w(TAG, "set_local_notification id: " + id + ", delay: " + delay);

        Context context = GlobalVariables.application;
        Intent intent = new Intent(context, LocalNotificationSetter.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TITLE, messageParameter.getStringForKey("title"));
        intent.putExtra(EXTRA_MESSAGE, messageParameter.getStringForKey("message"));
        // The request code is the id, and the intent differs only in its extras, so the same id
        // yields the same PendingIntent. FLAG_UPDATE_CURRENT swaps in the new extras, and set()
        // replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The long literal keeps the product in long range: delay 60 gives 60000 ms, while int
        // arithmetic would overflow once delay passes 2147483 seconds.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000L, pendingIntent);
        return true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.w(toString(), "onReceive");

        int id = intent.getIntExtra(EXTRA_ID, 0);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder;
        // Notification channels exist from API 26 (O); creating the same channel id again on each
        // delivery is allowed and keeps the channel present.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        int icon = context.getApplicationInfo().icon;
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // An app without an icon falls back to a system info icon. Tapping the notification opens
        // the package's launch activity, and auto-cancel then removes the notification.
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_MESSAGE))
                .setContentIntent(PendingIntent.getActivity(context, id, launchIntent, PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true);

        // A notification with the same id that is still shown gets replaced.
        notificationManager.notify(id, builder.build());
    }
}
