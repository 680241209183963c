/*
 * Schedules and shows reminder notifications. setOnetimeTimer sets a one-shot RTC_WAKEUP alarm
 * aimed at this receiver, carrying a name, a formatted due time, a notification id and the stored
 * app_id. When the alarm fires, onReceive turns those extras into a notification that sends an
 * app-specific broadcast, then cancels the alarm. The notification id doubles as the PendingIntent
 * request code both ways, which is what lets CancelAlarm find the alarm.
 */
package com.fendatro.corelib.receivers;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.SharedPrefsManager;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
    private static final String NOTIFICATION_ID = "notification_id";
    public static final String NAME = "name";
    public static final String ONE_TIME = "onetime";
    public static final String TIME = "time";

    @SuppressLint({"SimpleDateFormat", "Wakelock"})
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String name = context.getString(R.string.please_check_schedules);
        long when = System.currentTimeMillis();
        String time = "";
        String notification_id = "0";
        String app_id = "";
        // Without extras the defaults apply: the please_check_schedules text, an empty time and id
        // "0". With extras every value is replaced, and a missing key gives null.
        if (bundle != null) {
            name = bundle.getString(NAME);
            time = bundle.getString(TIME);
            notification_id = bundle.getString(NOTIFICATION_ID);
            app_id = bundle.getString("app_id");
        }
        notification(context, name, when, time, notification_id, app_id);
    }

    private void notification(final Context context, String name, long when,
                              String time, String notification_id, String app_id) {
        int icon = CommonUtils.getAppIcon(context);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = CommonUtils.getAppName(context);
        Intent notificationIntent = null;
        // app_id picks the action string of the broadcast the notification will send. An unlisted
        // value leaves notificationIntent null, and the notification then has no content intent.
        if (app_id.equals("COLLECTION"))
            notificationIntent = new Intent("com.fendatro.collections.receivers.android.USER_ACTION");
        else if (app_id.equals("FIELDVERI"))
            notificationIntent = new Intent("com.fendatro.fieldinvestigation.receivers.android.USER_ACTION");
        else if (app_id.equals("LEADMANAGEMENT"))
            notificationIntent = new Intent("com.fendatro.leadmanagement.receivers.android.USER_ACTION");
        else if (app_id.equals("QUOTATION"))
            notificationIntent = new Intent("com.fendatro.quotations.receivers.android.USER_ACTION");
        else if (app_id.equals("STOCKAUDIT"))
            notificationIntent = new Intent("com.fendatro.stockaudit.receivers.android.USER_ACTION");

        else if (app_id.equals("FIELDVERI"))
            notificationIntent = new Intent("com.fendatro.fieldinvestigation.receivers.android.USER_ACTION");
        PendingIntent pi = null;

        if (notificationIntent != null) {
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
            // request code and action instead of keeping the old ones.
            pi = PendingIntent.getBroadcast(context, Integer.parseInt(notification_id),
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The body text joins the name and the time; for example name "Visit" and time "04:30 PM"
        // give "Visit due at 04:30 PM".
        Notification notification = createNotification(context, pi, title, name + " due at " + time, icon);

        // Integer.parseInt throws NumberFormatException for a non-numeric id. A later reminder
        // with the same id replaces this notification.
        notificationManager.notify(Integer.parseInt(notification_id), notification);
        CancelAlarm(context, Integer.parseInt(notification_id));

    }


    public static Notification createNotification(Context context, PendingIntent pendingIntent, String title, String text, int iconId) {
        Notification notification;
        if (isNotificationBuilderSupported()) {
            notification = buildNotificationWithBuilder(context, pendingIntent, title, text, iconId);
        } else {
            notification = buildNotificationPreHoneycomb(context, pendingIntent, title, text, iconId);
        }
        return notification;
    }

    /* These three methods are helpers to determine which
     * method to call for creating notifications in a
     * backwards compatible manner.
     */
    public static boolean isNotificationBuilderSupported() {
        boolean supported = false;
        try {
            // Both the API level check and the reflective lookup of Notification$Builder must
            // succeed. Class.forName either returns a class or throws, and the catch leaves
            // supported false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Class.forName("android.app.Notification$Builder") != null) {
                supported = true;
            }
        } catch (ClassNotFoundException e) {
            // ignore we leave supported as false.
        }
        return supported;

    }

    @SuppressWarnings({"UnusedDeclaration", "deprecation"})
    private static Notification buildNotificationPreHoneycomb(Context context, PendingIntent pendingIntent, String title, String text, int iconId) {
        Notification notification = new Notification(iconId, "", System.currentTimeMillis());

        try {
            // Reflection avoids a compile-time reference to setLatestEventInfo. If the method is
            // absent or the call fails, the notification is returned with only its icon and
            // timestamp.
            Method method = notification.getClass().getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
            method.invoke(notification, context, title, text, pendingIntent);
        } catch (Exception e) {
            // ignore, we just don't have a notification
        }
        return notification;
    }

    @TargetApi(11)
    private static Notification buildNotificationWithBuilder(Context context, PendingIntent pendingIntent, String title, String text, int iconId) {

        Notification.Builder nb = new Notification.Builder(context)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setSmallIcon(iconId);

        // build() exists from Jelly Bean onward; earlier builders produce the notification through
        // getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return nb.build();
        } else {
            return nb.getNotification();
        }

    }

    /**
     * The Intent must match the one setOnetimeTimer used, with the same component and request code
     * RQS, for the PendingIntent lookup to find the alarm. Extras are not part of the match.
     */
    public void CancelAlarm(Context context, int RQS) {
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, RQS, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    public void setOnetimeTimer(Context context, String name, int app_notification_id,
                                long pUtcTime, String alramDiff) {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
        i.putExtra(ONE_TIME, Boolean.TRUE);
        i.putExtra(NAME, name);
        // hh:mm a is a 12-hour clock with AM/PM in the device's default time zone, so 16:30
        // becomes 04:30 PM.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("hh:mm a");
        i.putExtra(TIME, dateFormatter.format(pUtcTime));
        i.putExtra(NOTIFICATION_ID, app_notification_id + "");
        i.putExtra("app_id", SharedPrefsManager.getStringValue(context, "app_id"));
        PendingIntent pi = PendingIntent.getBroadcast(context,
                app_notification_id, i, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

        // The alarm fires alramDiff minutes before pUtcTime; for example "15" subtracts 15*60*1000
        // = 900000 ms. The product is int arithmetic, so values above 35791 minutes overflow
        // before widening to long.
        am.set(AlarmManager.RTC_WAKEUP, pUtcTime - (Integer.parseInt(alramDiff) * 60 * 1000), pi);
    }
}
