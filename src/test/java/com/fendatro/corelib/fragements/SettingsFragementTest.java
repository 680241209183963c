/*
 * Tests the Settings screen, which setUp reaches from the on-boarding module's drawer:
 * notification polling with no network, reset and update of the downloaded configuration, and how
 * a seek bar keeps its interval. screenRows counts screen configuration rows straight from the
 * encrypted database and is also used by the work-list test. run executes a started or alarmed
 * IntentService synchronously on its intent, so a test can follow a chain of alarms step by step.
 */
package com.fendatro.corelib.fragements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.SeekBar;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.db.BaseDatabaseProvider;
import com.fendatro.corelib.utils.AppConstants;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.host.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragementTest {

    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = new AppDriver().login("9876543210", "Ravi Sharma");
        phone.pick("gridview", "Customer On-boarding");
        phone.pick("navList", "Settings");
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    /** Rows of a module's screen configuration; the table is created with the module's first download. */
    static int screenRows(String module, String screen) {
        // The module name is concatenated into the table name, so it must be a module id; the
        // screen id is bound as a parameter. count(*) always yields exactly one row.
        try (Cursor c = BaseDatabaseProvider.getEncryptedReadableDatabase().rawQuery(
                "select count(*) from " + module + "_SCREENCONFIGTABLE where screentypeid = ?", new String[]{screen})) {
            c.moveToFirst();
            return c.getInt(0);
        } catch (RuntimeException noTable) {
            return 0;
        }
    }

    /** Runs a started (or alarmed) service as the phone would, on its intent. */
    @SuppressWarnings("unchecked")
    private void run(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so the intent must name an IntentService
        // subclass; handleIntent runs the service's work on this thread.
        Robolectric.buildIntentService((Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName()), intent).create().handleIntent();
    }

    /** Notifications polled over mobile data and over Wi-Fi: an alarm that finds its network down still sets the next one. */
    @Test
    public void notificationPollingGoesOnWhileItsNetworkIsDown() throws Exception {
        // No active network for the whole test.
        shadowOf((ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE));
        for (String over : new String[]{"data", "wifi"}) {
            phone.click("ct_notification_" + over); // no longer manual
            SeekBar interval = phone.view("sb_notification_" + over + "_interval");
            interval.setProgress(30);
            // Earlier starts are cleared, so the next started service is the one this change
            // starts.
            shadowOf(phone.app).clearStartedServices();
            // The listener is called directly, as if the thumb had been released.
            shadowOf(interval).getOnSeekBarChangeListener().onStopTrackingTouch(interval);
            // Alarms are cleared before each run, so getNextScheduledAlarm only sees what that run
            // set.
            alarms.getScheduledAlarms().clear();
            run(shadowOf(phone.app).getNextStartedService());
            // The alarm's PendingIntent holds the polling service's intent, which is run next with
            // the network still down.
            Intent update = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
            alarms.getScheduledAlarms().clear();
            run(update);
            // That run must still set a follow-up alarm, for mobile data and for Wi-Fi alike.
            assertNotNull(over, alarms.getNextScheduledAlarm());
        }
    }

    @Test
    public void resetDownloadsEveryAllowedModuleAndKeepsTheChosenOne() {
        // Pins the module list that the loops in these tests walk.
        assertEquals(Arrays.asList("APPENTRY", "FIELDVERI", "QUOTATION", "COLLECTION"), AppConstants.ALLOWED_MODULES);
        phone.click("btn_reset_data");
        // Confirms the reset dialog.
        phone.dialogButton(true);
        for (String module : AppConstants.ALLOWED_MODULES)
            assertTrue(module, screenRows(module, "CUSTOMER_PROFILE") > 0);
        // Reset also fetches the add-customer screen, which the update test finds missing.
        assertTrue(screenRows("APPENTRY", "CAS_ADD_CUSTOMER") > 0);
        // the module being worked in stays selected, and app_id follows it
        assertEquals("APPENTRY", ModuleListingFragment.getSelectedModuleID());
        assertEquals("APPENTRY", SharedPrefsManager.getStringValue(phone.app, "app_id"));
        assertEquals(phone.app.getString(phone.app.getResources().getIdentifier("successfully_data_reseted", "string", phone.app.getPackageName())), phone.toast());
    }

    /** A bar touched without moving its thumb keeps its interval, whatever another bar was set to. */
    @Test
    public void aTouchThatDoesNotMoveTheThumbKeepsTheInterval() {
        // The fragment's listener methods are called directly, without real touches.
        SettingsFragement settings = (SettingsFragement) ((AppCompatActivity) phone.current()).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        SeekBar compression = phone.view("sb_compression");
        SeekBar dataInterval = phone.view("sb_data_interval");
        // Value stored before any touch; it must come out unchanged.
        int interval = SharedPrefsManager.getIntValue(phone.app, "auto_sync_over_mobile_data");
        // The compression bar is released at 300 just before, so the data bar must not pick up
        // that value.
        compression.setProgress(300);
        settings.onStopTrackingTouch(compression);
        // Start and stop on the data bar with no progress change in between.
        settings.onStartTrackingTouch(dataInterval);
        settings.onStopTrackingTouch(dataInterval);
        assertEquals(interval, SharedPrefsManager.getIntValue(phone.app, "auto_sync_over_mobile_data"));
    }

    @Test
    public void updateFetchesTheNewerConfigurationOfEveryAllowedModule() {
        phone.click("btn_clear_and_update_config");
        phone.dialogButton(true);
        // nothing downloaded yet: the update asks for what is newer than version 1 (the profile screen is version 2)
        for (String module : AppConstants.ALLOWED_MODULES)
            assertTrue(module, screenRows(module, "CUSTOMER_PROFILE") > 0);
        // An update does not fetch the add-customer screen, unlike a reset.
        assertEquals(0, screenRows("APPENTRY", "CAS_ADD_CUSTOMER"));
        assertEquals("APPENTRY", ModuleListingFragment.getSelectedModuleID());
    }
}
