/*
 * Drives the Bluetooth fingerprint reader path from a References grid cell. The first tap with no
 * connection opens the device picker, and picking the paired device connects it. Later taps
 * capture a finger image into the cell and into the database. Bluetooth state and the paired
 * device are set on Robolectric's adapter shadow, and the reader library's static image decides
 * what a capture returns. The very tall screen qualifier gives the form room to lay out its rows.
 */
package com.fendatro.corelib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.host.AppDriver;
import com.leopard.api.FPS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The Bluetooth fingerprint reader (Leopard FPS) read into a grid's fingerprint column. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class FingerPrintDataReaderTest {

    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = new AppDriver().loginWithConfiguration();
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    /** The References grid's fingerprint column (a recycler position per column, under its header), its first row. */
    private TextView fingerCell() {
        // field finds rv_header in the row labelled References; each adapter position of it is one
        // column of the grid.
        RecyclerView columns = phone.field("References", "rv_header");
        // Brings column 3 into the layout first, because findViewHolderForAdapterPosition returns
        // null for a position that is not laid out.
        columns.scrollToPosition(3);
        phone.settle();
        // Walks the column's item view: its second child, and then that view's second child, is
        // taken as the first row's text cell.
        return (TextView) ((ViewGroup) ((ViewGroup) columns.findViewHolderForAdapterPosition(3).itemView).getChildAt(1)).getChildAt(1);
    }

    @Test
    public void aTapConnectsThePairedReaderThenReadsTheFingerIntoTheField() {
        // the phone: Bluetooth on, the reader paired
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // A fixed address, so the same device appears in the paired list that the picker reads.
        BluetoothDevice reader = adapter.getRemoteDevice("00:1B:10:00:2A:01");
        shadowOf(reader).setName("Indus FPS");
        shadowOf(adapter).setBondedDevices(Collections.singleton(reader));

        phone.pick("gridview", 0);
        phone.click("iv_list");
        phone.menu("add_applicant");
        phone.pick("lv_menu_actions", 0);
        // The form fragment's arguments carry the application and applicant ids, which are used
        // later to read the saved field back.
        Bundle ids = ((AppCompatActivity) phone.current()).getSupportFragmentManager().findFragmentById(R.id.fragment_container).getArguments();

        // not connected yet: the reader is chosen from the paired devices
        phone.click(fingerCell());
        assertEquals("BluetoothConnectionOriginateActivity", phone.current().getClass().getSimpleName());
        // The activity's root content view is treated as the device list; row 0 is the single
        // device paired above.
        phone.pick((View) ((ViewGroup) phone.current().findViewById(android.R.id.content)).getChildAt(0), 0);
        assertTrue(GlobalPool.isDeviceConnected());
        assertEquals("Connected to Indus FPS", phone.toast());

        // Sets the image the reader returns on the next capture; the cell then shows the bytes as
        // uppercase hex, so 46 4D 52 00 20 becomes 464D520020.
        FPS.setFingerImage(new byte[]{0x46, 0x4D, 0x52, 0x00, 0x20});
        phone.click(fingerCell());
        // The screen dump is passed as the failure message, so a missing message shows what was
        // actually on screen.
        assertTrue(phone.screen(), phone.screen().contains("Capture finger success"));
        assertEquals("464D520020", fingerCell().getText().toString());
        // Reads the stored REF_FINGER of grid GRID_REFERENCES, row 0; element 0 of the returned
        // pair is the value.
        assertEquals("464D520020", DatabaseManager.getValueAndErrorOfField(phone.app, ids.getString("Applicationid"), ids.getString("applicant_id"),
                "PROFILE", "-1", "REF_FINGER", "GRID_REFERENCES", 0)[0]);

        // no finger placed: the capture times out and the finger read before stays
        phone.click(fingerCell());
        assertTrue(phone.screen(), phone.screen().contains("Capture finger time out"));
        assertEquals("464D520020", fingerCell().getText().toString());
    }
}
