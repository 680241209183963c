/*
 * Works the same way as the mobile-data service, but for Wi-Fi: it reads the sync_on_wifi_type and
 * auto_sync_over_wifi preferences. Starting the service with an action other than the two named
 * ones replaces the pending alarm. ACTION_UPDATE syncs only while Wi-Fi is connected,
 * OnSyncComplete schedules the next run, and ACTION_CANCEL removes the alarm.
 */
package com.fendatro.corelib.utils;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fendatro.corelib.activity.ListingActivity;
import com.fendatro.corelib.interfaces.ServiceCallListener;
import com.fendatro.corelib.interfaces.SyncListener;
import com.fendatro.corelib.webservices.JsonResponse;

public class AutoSyncConfigOverWifiService extends IntentService implements ServiceCallListener,SyncListener{

    public static String ACTION_UPDATE_CONFIG = "ConfigOverWifiService";
    public static String ACTION_CANCEL = "action_cancel";
    public static String ACTION_UPDATE = "action_update";
    private SyncApplicationManager syncApplicationManager;

    public AutoSyncConfigOverWifiService() {
        super(AutoSyncConfigOverWifiService.class.getSimpleName());
    }

    private void scheduleNextUpdate() {

        long currentTimeMillis = System.currentTimeMillis();
        CommonUtils.SYNC syncType = CommonUtils.SYNC.toMyEnum(SharedPrefsManager.getStringValue(getApplicationContext(), "sync_on_wifi_type"));
        int duration = SharedPrefsManager.getIntValue(getApplicationContext(), "auto_sync_over_wifi");
        // Schedules only for AUTO with a positive interval; 30 minutes gives now plus 1800000 ms,
        // and the long literal keeps the multiplication out of int range. RTC alarms do not wake
        // the device.
        if (CommonUtils.SYNC.AUTO == syncType && duration > 0) {
            long nextUpdateTimeMillis = currentTimeMillis + (duration * 60000L); //Millis in minute is 60000 milliseconds
            getAlarmManager().set(AlarmManager.RTC, nextUpdateTimeMillis, getPendingIntent());
        }
    }

    private PendingIntent getPendingIntent() {
        final Intent updateIntent = new Intent(this, getClass());
        updateIntent.setAction(ACTION_UPDATE);
        // Request code 1 and the fixed action let cancel match this alarm; the PendingIntent
        // targets this service, not the mobile-data one.
        return PendingIntent.getService(this, 1, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals(ACTION_CANCEL)) {
            getAlarmManager().cancel(getPendingIntent());
            stopSelf();
        } else if(intent.getAction() != null && intent.getAction().equals(ACTION_UPDATE)) {

            // Without Wi-Fi nothing is synced and no new alarm is set here.
            if(CommonUtils.isWifiConnected(getApplicationContext())) {

                syncApplicationManager = new SyncApplicationManager(ListingActivity.objSyncHelperActivity, this);
                syncApplicationManager.syncCompletedApplications(false, null);
            }
        }else {
            // Cancelling before scheduling keeps a single pending alarm.
            getAlarmManager().cancel(getPendingIntent());
            scheduleNextUpdate();
        }
    }

    @Override
    public void onAsyncCompleteResponse(JsonResponse jsonResponse, String tag) {
        switch (tag) {
            case "update_config_call":
                break;
        }

    }

    @Override
    public void OnSyncComplete() {
        scheduleNextUpdate();
    }
}
