/*
 * Follows location tracking from the drawer switch to the server. The tracking alarm's saved
 * intent is run through TrackingService by hand, and the stored fix is read back from the tracking
 * JSON payload. Mark complete then records the fix, and a sync both sends the application and
 * clears the stored track records. setUp enables GPS and simulates one fix, so each stored
 * location checked here ends with that latitude and longitude.
 */
package com.fendatro.corelib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.webservices.WebServiceMethods;
import com.fendatro.host.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackingServiceTest {

    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = new AppDriver().loginWithConfiguration();
        phone.pick("gridview", 0);
        LocationManager lm = (LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9716);
        here.setLongitude(77.5946);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The provider is enabled before the fix is simulated; location permission was already
        // granted by login() inside loginWithConfiguration.
        shadowOf(lm).simulateLocation(here);
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    /**
     * Tracking switched on in the drawer of a module's main menu: its alarm runs the service, which stores the phone's fix; mark complete stores where it happened;
     * the next sync carries the fixes and clears them.
     */
    @Test
    public void fixesAreStoredSentWithTheSyncAndClearedAfter() throws Exception {
        // Names the switch in the drawer row labelled Tracking; target opens the drawer first, as
        // a user would.
        phone.click("left_drawer_on_off[Tracking]");
        android.app.PendingIntent alarm = shadowOf((AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation;
        // Robolectric does not fire the alarm, so its PendingIntent's saved intent is handled
        // directly.
        Robolectric.buildIntentService(TrackingService.class, shadowOf(alarm).getSavedIntent()).create().handleIntent();
        phone.settle();
        String sent = WebServiceMethods.getTrackingJSONObject(phone.app).getJSONObject(0).getString("track_records");
        // Only the end of the record is checked: the comma-joined latitude and longitude of the
        // simulated fix.
        assertTrue(sent, sent.endsWith(",12.9716,77.5946"));

        phone.pick("gv_main_menu", 0);
        String[] ids = phone.fillApplication("89910000000000000011");
        ConnectivityManager cm = (ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Offline, so the completed application is not synced at once and its stored mark-complete
        // location can still be read.
        shadowOf(cm).setActiveNetworkInfo(null);
        PIDCreator.createPIDBlock("VEVNUExBVEU=", "FMR", "LEFT_INDEX", phone.app);
        phone.menu("markcompleteandsync");
        String where = DatabaseManager.getCompletedApplicationId(phone.app).get(0).mark_as_complete_loc;
        assertTrue(where, where.endsWith(",12.9716,77.5946"));

        shadowOf(cm).setActiveNetworkInfo(network);
        phone.click("iv_sync");
        phone.advance(1000);
        assertEquals("", DatabaseManager.getStatus(phone.app, ids[0], ids[1], "CAS_ADD_CUSTOMER"));
        // After the sync the first track record is still present but has an empty record.
        assertEquals("", DatabaseManager.getAllTrackRecord(phone.app).get(0).track_record);
    }
}
