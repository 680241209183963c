/*
 * Captures a fingerprint template from a Bluetooth-connected reader and hands its minutiae to a
 * caller-supplied receiver as a hex string. The constructor wraps the streams held by
 * BluetoothComm in an FPS object. read() then either runs a CaptureFingerAsyn task or, when
 * GlobalPool reports no device, opens the Bluetooth connection screen. The task shows the static
 * progress dialog, captures on a background thread, dismisses the dialog and posts the outcome as
 * text to the handler, which shows it in an alert. The no-argument Handler binds to the Looper of
 * the thread that builds the reader, so that thread needs one.
 */
package com.fendatro.corelib.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.leopard.api.FPS;
import com.leopard.api.FpsConfig;
import com.leopard.api.HexString;
import com.fendatro.corelib.bluetooth.BluetoothComm;
import com.fendatro.corelib.bluetooth.BluetoothConnectionOriginateActivity;
import com.fendatro.corelib.interfaces.FingerPrintDataReceiver;

import java.io.InputStream;
import java.io.OutputStream;

public class FingerPrintDataReader implements FingerPrintDataReceiver {

	private FPS fps;
	private String fingerData;
	private int iRetVal;
	private static final int MESSAGE_BOX = 1;
	private Context context;
	public static ProgressDialog dlgCustom,dlgpd;
	FpsConfig fpsconfig = new FpsConfig();
	boolean verifyfinger = false;
	public int count = 0;
	public static final int DEVICE_NOTCONNECTED = -100;
	private byte[] bufvalue = new byte[0];
	private byte[] image = new byte[0];
	private byte[] image1 = new byte[0];
	OutputStream outputStream;
	InputStream inputstream;
	// Shows the capture result messages in a dialog
	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		// Every sender below passes a String as msg.obj, so the cast holds.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_BOX:
				String message = (String) msg.obj;
				ShowDialog(message);
				break;
			}
		}
	};

	FingerPrintDataReceiver fingerPrintDataReceiver;

	public FingerPrintDataReader(Context context,
			FingerPrintDataReceiver fingerPrintDataReceiver) {
		this.context = context;
		this.fingerPrintDataReceiver = fingerPrintDataReceiver;
		init();
	}

	private void init() {
		try {
			// The stream references are taken once at construction, so replacing them in
			// BluetoothComm later does not change the streams this FPS uses.
			outputStream = BluetoothComm.mosOut;
			inputstream = BluetoothComm.misIn;
			fps = new FPS(GlobalPool.setupInstance, outputStream, inputstream);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void read() {
		if (isFPSDeviceConnected()) {
			CaptureFingerAsyn task = new CaptureFingerAsyn(fingerPrintDataReceiver);
			task.execute(0);
		} else {
			// No capture runs on this path; after connecting, read has to be called again to
			// capture.
			Intent intent = new Intent(context,	BluetoothConnectionOriginateActivity.class);
			context.startActivity(intent);
		}
	}

	private boolean isFPSDeviceConnected() {
		return GlobalPool.isDeviceConnected();
	}

	@Override
	public void onFingerPrintDataReceived(String FPSData) {
	}

	public void ShowDialog(String message) {
		// ShowDialog with message on display
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		// set title
		alertDialogBuilder.setTitle("Indus FPS");
		// set dialog message
		alertDialogBuilder
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}

	public static void progressDialog(Context context, String msg) {

		// Kept in a static field so the task's onPostExecute can dismiss it.
		dlgCustom = new ProgressDialog(context);
		dlgCustom.setMessage(msg);
		dlgCustom.setIndeterminate(true);
		dlgCustom.setCancelable(false);
		dlgCustom.show();

	}
	
	@SuppressLint("NewApi") private void Horigontalprogress(Context context,String message){
		
		dlgpd = new ProgressDialog(context);
		dlgpd.setMessage(message);
		dlgpd.setCancelable(false);
		dlgpd.setIndeterminate(true);
		dlgpd.setProgressNumberFormat(null);
        dlgpd.setProgressPercentFormat(null);
        dlgpd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dlgpd.show();
		
	}

	public class CaptureFingerAsyn extends AsyncTask<Integer, Integer, Integer> {

		FingerPrintDataReceiver interfaceFPSDataReceiver;

		public CaptureFingerAsyn(
				FingerPrintDataReceiver interfaceFPSDataReceiver) {
			this.interfaceFPSDataReceiver = interfaceFPSDataReceiver;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so dlgCustom is set by the time
			// onPostExecute dismisses it.
			progressDialog(context,"Place your finger on FPS ...");
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			
			try {
				bufvalue = new byte[3500];
				fpsconfig = new FpsConfig(0, (byte) 15);

				// Blocks this background thread until the reader answers; the status comes from
				// iGetReturnCode afterwards, not from the returned buffer.
				bufvalue = fps.bFpsCaptureTemplate(fpsconfig);

				iRetVal = fps.iGetReturnCode();
				byte[] temp = fps.bGetMinutiaeData();

				// If a null occurs before this line, fingerData keeps its previous value, which is
				// null before the first capture.
				fingerData = HexString.bufferToHex(temp);

			} catch (NullPointerException e) {
				
				// Returned as the task result, though onPostExecute reads the same value from the
				// iRetVal field.
				iRetVal = DEVICE_NOTCONNECTED;
				return iRetVal;
			}

			return iRetVal;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The progress dialog is closed on every outcome before any message is posted.
			dlgCustom.dismiss();

			if (iRetVal == DEVICE_NOTCONNECTED) {

				handler.obtainMessage(MESSAGE_BOX,
						"Device not connected").sendToTarget();

			} else if (iRetVal == -5) {
				// -5 counts as success here. Codes not listed below show no message.
				// The receiver is called only on this successful result.
				interfaceFPSDataReceiver.onFingerPrintDataReceived(fingerData);
				verifyfinger = true;
				// The literal 1 equals MESSAGE_BOX, so the handler shows this text in the alert.
				handler.obtainMessage(1, "Capture finger success")
						.sendToTarget();

			} else if (iRetVal == -52) {
				handler.obtainMessage(1, "Peripheral is inactive")
						.sendToTarget();

			} else if (iRetVal == -2) {
				handler.obtainMessage(1, "Capture finger time out")
						.sendToTarget();

			} else if (iRetVal == -1) {
				handler.obtainMessage(1, "Capture finger failed")
						.sendToTarget();

			} else if (iRetVal == -3) {
				handler.obtainMessage(1, "Parameter error").sendToTarget();
			} else if (iRetVal == -53) {
				handler.obtainMessage(1,
						"Connected  device is not license authenticated.")
						.sendToTarget();
			} else if (iRetVal == -50) {
				handler.obtainMessage(1, "Library not valid").sendToTarget();
			}

			super.onPostExecute(result);
		}

	}

}
