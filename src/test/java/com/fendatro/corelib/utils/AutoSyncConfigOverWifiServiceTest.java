/*
 * Checks that choosing automatic sync over Wi-Fi in Settings starts AutoSyncConfigOverWifiService,
 * and that the service's alarm later syncs a completed application. The test completes an
 * application while offline so that it waits, then changes the settings. It runs the started
 * intent by hand, switches to a connected Wi-Fi network, and runs the alarm's saved intent. After
 * each run, settle lets the network replies and UI work finish.
 */
package com.fendatro.corelib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.SeekBar;

import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.host.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AutoSyncConfigOverWifiServiceTest {

    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = new AppDriver().loginWithConfiguration();
        phone.pick("gridview", 0);
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    /**
     * Sets the active network; null leaves the phone with no connection, which keeps the completed
     * application waiting.
     */
    private void network(NetworkInfo info) {
        shadowOf((ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** Runs the started (or alarmed) service as the phone would, on its intent. */
    private void run(Intent intent) {
        // Robolectric does not run started services by itself, so the intent is handled
        // synchronously here.
        Robolectric.buildIntentService(AutoSyncConfigOverWifiService.class, intent).create().handleIntent();
        phone.settle();
    }

    /** Auto sync over Wi-Fi every 30 minutes: the settings start the service, its alarm syncs the waiting application and sets the next one. */
    @Test
    public void autoSyncOverWifiSyncsOnItsAlarm() {
        phone.pick("gv_main_menu", 0);
        String[] ids = phone.fillApplication("89910000000000000011");
        // Offline before mark complete, so the status stays Completed instead of the application
        // being synced away.
        network(null);
        PIDCreator.createPIDBlock("VEVNUExBVEU=", "FMR", "LEFT_INDEX", phone.app);
        phone.menu("markcompleteandsync");
        assertEquals("Completed", DatabaseManager.getStatus(phone.app, ids[0], ids[1], "CAS_ADD_CUSTOMER"));

        phone.pick("navList", 0); // Settings
        phone.click("ct_over_wifi"); // no longer manual
        SeekBar interval = phone.view("sb_wifi_interval");
        interval.setProgress(30);
        // setProgress alone does not fire the end-of-drag callback that saves the interval, so
        // that callback is called directly.
        shadowOf(interval).getOnSeekBarChangeListener().onStopTrackingTouch(interval);
        assertEquals("AUTO", SharedPrefsManager.getStringValue(phone.app, "sync_on_wifi_type"));
        assertEquals(30, SharedPrefsManager.getIntValue(phone.app, "auto_sync_over_wifi"));

        Intent started = shadowOf(phone.app).getNextStartedService();
        assertEquals(AutoSyncConfigOverWifiService.class.getName(), started.getComponent().getClassName());
        long now = System.currentTimeMillis();
        run(started);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm must fall within one minute of 30 × 60 000 ms = 1 800 000 ms after the start,
        // which allows for the time spent running the service.
        assertTrue(Math.abs(alarm.triggerAtTime - (now + 30 * 60000L)) < 60000L);

        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Cleared so that the next scheduled alarm read below can only be one set by this run.
        alarms.getScheduledAlarms().clear();
        run(shadowOf(alarm.operation).getSavedIntent());
        assertEquals("", DatabaseManager.getStatus(phone.app, ids[0], ids[1], "CAS_ADD_CUSTOMER"));
        assertEquals(AutoSyncConfigOverWifiService.ACTION_UPDATE, shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getAction());
    }
}
