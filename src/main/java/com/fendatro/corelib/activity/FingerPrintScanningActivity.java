/*
 * Shows a fingerprint capture screen and prints the data passed to onFingerPrintDataReceived into
 * a text view. The views are looked up in onResume, not in onCreate, so the callback must arrive
 * after onResume has run, or textViewFingerPrintString is still null.
 */
package com.fendatro.corelib.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendatro.corelib.interfaces.FingerPrintDataReceiver;

public class FingerPrintScanningActivity extends Activity implements View.OnClickListener,
		FingerPrintDataReceiver {
	public Context mContext;
	public Button captureButton;
	public TextView textViewFingerPrintString;
	/**
	 * Holds a reference to the activity itself as its own FingerPrintDataReceiver.
	 */
	FingerPrintDataReceiver fingerPrintDataReceiver = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_finger_capture);

	}

	@Override
	protected void onResume() {
		// Rebound on every resume, so the fields always point at the current layout's views.
		mContext = this;
		captureButton = (Button) findViewById(R.id.button_fringer_print_capture);
		captureButton.setOnClickListener(this);
		textViewFingerPrintString = (TextView) findViewById(R.id.textView_fingerprint_string);

		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onFingerPrintDataReceived(String FPSData) {

		Log.d("FingerPrintDataReceived", "Fingerprint data received");
		// Displays the raw data string as received, with no parsing or formatting.
		textViewFingerPrintString.setText(FPSData);

	}
}
