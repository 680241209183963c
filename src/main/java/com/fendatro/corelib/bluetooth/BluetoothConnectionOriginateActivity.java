/*
 * Lists the bonded Bluetooth devices and, on a tap, opens the serial link to the chosen one
 * through BluetoothComm on a background thread. If Bluetooth is off, it first asks the system to
 * turn it on and lists devices only after the user agrees; having no adapter, or refusing,
 * finishes the activity. After a successful connect it creates the shared Setup in GlobalPool if
 * none exists yet, then finishes. On a failure it stays open with the error toast so another
 * device can be tried.
 */
package com.fendatro.corelib.bluetooth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.fendatro.corelib.utils.GlobalPool;
import com.leopard.api.Setup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices and connects to the fingerprint reader the user picks, then
 * returns to the caller, which reads the finger.
 */
public class BluetoothConnectionOriginateActivity extends Activity implements AdapterView.OnItemClickListener {

	private static final int REQUEST_ENABLE_BT = 1;

	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Filled in the same order as deviceNames, so the position of a clicked row is the index of
	 * its device here.
	 */
	private final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private ArrayAdapter<String> deviceNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Connect fingerprint reader");
		deviceNames = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView listView = new ListView(this);
		listView.setAdapter(deviceNames);
		listView.setOnItemClickListener(this);
		setContentView(listView);

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth is not available on this device", Toast.LENGTH_LONG).show();
			finish();
		} else if (!bluetoothAdapter.isEnabled()) {
			startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
		} else {
			listPairedDevices();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == RESULT_OK) {
				listPairedDevices();
			} else {
				Toast.makeText(this, "Bluetooth is off", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	private void listPairedDevices() {
		devices.clear();
		// getBondedDevices returns a set; copying it into this list fixes the order the rows are
		// shown in.
		devices.addAll(bluetoothAdapter.getBondedDevices());
		deviceNames.clear();
		for (BluetoothDevice device : devices) {
			deviceNames.add(device.getName() + "\n" + device.getAddress());
		}
		if (devices.isEmpty()) {
			Toast.makeText(this, "Pair the fingerprint reader in the Bluetooth settings first", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final BluetoothDevice device = devices.get(position);
		// The final false makes the dialog non-cancelable, so the user cannot leave while the
		// blocking connect runs.
		final ProgressDialog progress = ProgressDialog.show(this, null, "Connecting to " + device.getName() + " ...", true, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String error = null;
				try {
					// Blocks until the link is up or fails, which is why this runs on its own
					// thread and not on the UI thread.
					BluetoothComm.connect(device);
					if (GlobalPool.setupInstance == null) {
						GlobalPool.setupInstance = new Setup();
					}
				} catch (Exception e) {
					error = e.getMessage();
				}
				final String message = error == null ? "Connected to " + device.getName() : "Connection failed: " + error;
				final boolean connected = error == null;
				// The dialog, the toast and finish must run on the UI thread, not on this worker
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(BluetoothConnectionOriginateActivity.this, message, Toast.LENGTH_LONG).show();
						if (connected) {
							finish();
						}
					}
				});
			}
		}).start();
	}
}
