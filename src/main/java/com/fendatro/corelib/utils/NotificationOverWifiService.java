/*
 * Periodically triggers a notifications download over Wi-Fi by rescheduling itself with one-shot
 * alarms. ACTION_UPDATE downloads when Wi-Fi is connected and then arms the next alarm.
 * ACTION_CANCEL removes the pending alarm and stops the service, and any other intent clears and
 * re-arms it. Scheduling reads the Wi-Fi sync type and the interval in minutes from shared
 * preferences and sets an alarm only for AUTO with a positive interval, so changes apply from the
 * next update or restart intent.
 */
package com.fendatro.corelib.utils;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.format.DateUtils;

import com.fendatro.corelib.async.DownloadInitialDataAsync;
import com.fendatro.corelib.interfaces.ServiceCallListener;
import com.fendatro.corelib.webservices.JsonResponse;

public class NotificationOverWifiService extends IntentService implements ServiceCallListener {

    public static String ACTION_CANCEL = "action_cancel";
    public static String ACTION_UPDATE = "action_update";
    public static String ACTION_UPDATE_NOTIFICATION = "NotificationOverWifiService";


    public NotificationOverWifiService() {
        super(NotificationOverWifiService.class.getSimpleName());

    }




    private void scheduleNextUpdate(){
        long currentTimeMillis = System.currentTimeMillis();
        CommonUtils.SYNC SYNC_TYPE = CommonUtils.SYNC.toMyEnum(SharedPrefsManager.getStringValue(getApplicationContext(),"sync_notifications_on_wifi_type"));
        int updateFrequency = SharedPrefsManager.getIntValue(getApplicationContext(), "get_notifications_over_wifi");
        // Schedule an update if auto-update is not disabled
        if (SYNC_TYPE == CommonUtils.SYNC.AUTO && updateFrequency > 0) {
            // E.g. an interval of 15 minutes gives 15 × 60000 = 900,000 ms after now; the product
            // is a long because MINUTE_IN_MILLIS is a long.
            long nextUpdateTimeMillis = currentTimeMillis + updateFrequency * DateUtils.MINUTE_IN_MILLIS;

            // A one-shot RTC alarm that does not wake the device; repetition comes only from each
            // ACTION_UPDATE calling scheduleNextUpdate again.
            getAlarmManager().set(AlarmManager.RTC, nextUpdateTimeMillis, getPendingIntent());
        }
    }

    private PendingIntent getPendingIntent(){
        Intent intent = new Intent(this, getClass());
        intent.setAction(ACTION_UPDATE);
        // Building the same intent with request code 1 each time returns a matching PendingIntent,
        // so cancel removes the alarm set by an earlier call.
        return PendingIntent.getService(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private AlarmManager getAlarmManager(){
        return (AlarmManager)getSystemService(ALARM_SERVICE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals(ACTION_CANCEL)) {
            // Cancel all future updates
            getAlarmManager().cancel(getPendingIntent());
            stopSelf();
        } else if (intent.getAction() != null && intent.getAction().equals(ACTION_UPDATE)) {
            // Initiate a network request to get notifications

            if(CommonUtils.isWifiConnected(getApplicationContext())){
                new DownloadInitialDataAsync(getApplicationContext(), this,true,"get_notifications_call").execute();
            }
            // Runs whether or not Wi-Fi was connected, so the periodic chain survives a cycle
            // without Wi-Fi.
            scheduleNextUpdate();


        } else {
            getAlarmManager().cancel(getPendingIntent());
            scheduleNextUpdate();
        }
    }


    @Override
    public void onAsyncCompleteResponse(JsonResponse serviceResponse, String tag) {
        // Completion is ignored here; neither tag changes any state.
        switch (tag) {
            case "get_notifications_call":

                break;


            default:
                break;
        }
    }
}
