/*
 * Drives the mark-complete-and-sync menu action end to end through AppDriver against the stub
 * server. One test walks the checks that stop completion (an emptied mandatory field, then cleared
 * biometric values) before a successful sync; the other checks that no location updates stay
 * registered after completion. Each test starts logged in with the configuration downloaded and
 * the first module open, with location denied unless the test grants it again. The application's
 * status is read from the database by its application and applicant ids.
 */
package com.fendatro.corelib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.fendatro.corelib.db.BaseDatabaseProvider;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.host.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplicationMarkCompleteManagerTest {

    /**
     * Built fresh in each setUp, which must run before any pick or menu call; tearDown stops its
     * stub server and background executor.
     */
    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = new AppDriver().loginWithConfiguration();
        // Opens the first module from the grid, so the module's main menu and its options menu are
        // on screen for the tests.
        phone.pick("gridview", 0);
        // the app never asks for location: mark complete works without it (its location is then not saved)
        org.robolectric.Shadows.shadowOf(phone.app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    private String status(String[] ids) {
        // ids holds the application id, then the applicant id, in the order fillApplication
        // returns them.
        return DatabaseManager.getStatus(phone.app, ids[0], ids[1], "CAS_ADD_CUSTOMER");
    }

    /** Mark complete refuses a missing mandatory field, then a missing fingerprint; with both it completes and syncs at once. */
    @Test
    public void markCompleteChecksTheApplicationThenSyncsIt() {
        phone.pick("gv_main_menu", 0);
        String[] ids = phone.fillApplication("89910000000000000011");
        // Blanks the tariff plan that fillApplication saved as P199, so the first mark complete
        // must stop at the mandatory-field check.
        DatabaseManager.saveTabItemData(phone.app, "TARIFF_PLAN", "", ids[0], ids[1], "CAF", "-1", "CAS_ADD_CUSTOMER", "", "-1", BaseDatabaseProvider.getUri("TAB_ITEMS"), "");
        // A fingerprint is supplied up front, so only the empty field can cause this first
        // refusal.
        PIDCreator.createPIDBlock("VEVNUExBVEU=", "FMR", "LEFT_INDEX", phone.app);
        phone.menu("markcompleteandsync");
        assertEquals("InComplete", status(ids));
        assertTrue(ShadowToast.showedToast(" All Mandatory fields not filled."));

        DatabaseManager.saveTabItemData(phone.app, "TARIFF_PLAN", "P199", ids[0], ids[1], "CAF", "-1", "CAS_ADD_CUSTOMER", "", "-1", BaseDatabaseProvider.getUri("TAB_ITEMS"), "");
        // Clears the biometric values kept from the earlier capture; with the tariff plan
        // restored, this attempt can fail only on the fingerprint check.
        CommonUtils.removeBioMetricValues();
        phone.menu("markcompleteandsync");
        assertEquals("InComplete", status(ids));
        assertTrue(ShadowToast.showedToast(phone.app.getString(com.fendatro.corelib.activity.R.string.provied_biometric)));

        PIDCreator.createPIDBlock("VEVNUExBVEU=", "FMR", "LEFT_INDEX", phone.app); // the declaration fingerprint
        phone.menu("markcompleteandsync");
        // the server took it: the application leaves the phone, and the last-sync time shows within 10 s
        assertEquals("", status(ids));
        // Runs 10 000 ms of the main looper's clock and then settles, so that delayed updates to
        // the sync status text are applied before it is read.
        phone.advance(10_000);
        assertNotEquals("Sync", phone.<TextView>view("tv_sync_status").getText().toString());
    }

    /** Location allowed but no fix yet: after mark complete the phone's next fix finds no updates still asked for. */
    @Test
    public void markCompleteWithoutAFixLeavesNoLocationUpdatesRunning() {
        // Overrides the denial made in setUp, so the app is allowed to request fixes.
        org.robolectric.Shadows.shadowOf(phone.app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE);
        org.robolectric.Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        phone.pick("gv_main_menu", 0);
        phone.fillApplication("89910000000000000011");
        PIDCreator.createPIDBlock("VEVNUExBVEU=", "FMR", "LEFT_INDEX", phone.app);
        // No location has been simulated before this point, so mark complete runs without any fix.
        phone.menu("markcompleteandsync");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setTime(System.currentTimeMillis());
        // The fix arrives only after completion; any listener still registered for GPS would
        // receive it here.
        org.robolectric.Shadows.shadowOf(lm).simulateLocation(here);
        phone.settle();
        // An empty request list for GPS means the app removed its listener by the time this fix
        // was delivered and settled.
        assertTrue(org.robolectric.Shadows.shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }
}
