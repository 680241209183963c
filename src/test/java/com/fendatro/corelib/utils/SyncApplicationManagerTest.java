/*
 * Exercises the sync of completed applications against the stub server. One test completes an
 * application offline and then sends it with Sync now. The other has the server refuse an
 * application and checks that the server's error lands on the field. setUp keeps the network info
 * present at start, so online can restore it after going offline. save writes a form value with
 * the given tab and field type.
 */
package com.fendatro.corelib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.fendatro.corelib.db.BaseDatabaseProvider;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.host.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SyncApplicationManagerTest {

    private AppDriver phone;
    /**
     * The active network captured in setUp; online(true) puts it back, and online(false) sets
     * none.
     */
    private NetworkInfo network;

    @Before
    public void setUp() throws Exception {
        phone = new AppDriver().loginWithConfiguration();
        phone.pick("gridview", 0);
        network = ((ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    private void online(boolean on) {
        shadowOf((ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on ? network : null);
    }

    private String status(String[] ids) {
        return DatabaseManager.getStatus(phone.app, ids[0], ids[1], "CAS_ADD_CUSTOMER");
    }

    private void save(String[] ids, String tab, String key, String value, String type) {
        // Arguments follow saveTabItemData's order: key, value, the two ids, then the tab,
        // followed by the same fixed row and form values that fillApplication uses; type marks,
        // for example, a document path.
        DatabaseManager.saveTabItemData(phone.app, key, value, ids[0], ids[1], tab, "-1", "CAS_ADD_CUSTOMER", "", "-1", BaseDatabaseProvider.getUri("TAB_ITEMS"), type);
    }

    /** Completed offline, the application waits; Sync now sends it, then its photo, and shows the sync time. */
    @Test
    public void syncNowSendsTheCompletedApplicationThenItsDocuments() throws Exception {
        phone.pick("gv_main_menu", 0);
        String[] first = phone.fillApplication("89910000000000000011");
        // A five-byte file written to the cache directory becomes the path saved for the photo
        // document.
        File photo = new File(phone.app.getCacheDir(), "caf.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        save(first, "CAF", "CAF_PHOTO_DOC", photo.getPath(), "document");
        // Offline at mark complete, so the application stays Completed until the tap on iv_sync.
        online(false);
        PIDCreator.createPIDBlock("VEVNUExBVEU=", "FMR", "LEFT_INDEX", phone.app);
        phone.menu("markcompleteandsync");
        assertEquals("Completed", status(first));

        online(true);
        // Clears earlier logs, so the count below sees only the sync run started by this tap.
        ShadowLog.reset();
        phone.click("iv_sync");
        // One second on the looper lets the scheduled sync and the document upload run before the
        // checks.
        phone.advance(1000);
        // one tap sends the completed applications once
        assertEquals(1, ShadowLog.getLogsForTag("syncCompletedApp").stream().filter(l -> l.msg.equals("syncCompletedApplications Start")).count());
        // kept until the server took the photo too (a refused upload leaves it as SyncError)
        assertEquals("", status(first));
        assertNotEquals("Sync", phone.<TextView>view("tv_sync_status").getText().toString());
    }

    /** The server refuses an application whose SIM is not the one it validated: SyncError, and its error on that field. */
    @Test
    public void aRefusedSyncPutsTheServersErrorsOnTheFields() {
        phone.pick("gv_main_menu", 0);
        String[] ids = phone.fillApplication("89910000000000000012");
        // Replaces the serial that fillApplication validated (ending 0012) with a different one
        // (ending 0013), so the server's SIM check fails.
        save(ids, "PROVIDER_INFO", "SERIAL_NO", "89910000000000000013", "");
        PIDCreator.createPIDBlock("VEVNUExBVEU=", "FMR", "LEFT_INDEX", phone.app);
        phone.menu("markcompleteandsync");
        assertEquals("SyncError", status(ids));
        // Element 1 of the value-and-error pair holds the server's message stored against
        // SERIAL_NO.
        String[] serial = DatabaseManager.getValueAndErrorOfField(phone.app, ids[0], ids[1], "PROVIDER_INFO", "-1", "SERIAL_NO", "", -1);
        assertEquals("The SIM is not the one validated for this eCAF.", serial[1]);
    }
}
