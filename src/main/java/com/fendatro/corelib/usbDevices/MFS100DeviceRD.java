/*
 * Sends a fingerprint capture request to an external app through an explicit intent, then reads
 * the PID_DATA XML it returns and reports success or the error in a dialog. onCreate fills the
 * wadh attribute from CommonUtils.sha256WadhValue only when the in-memory auth_kyc_identifier is
 * EKYC, and starts the capture with request code 1. onActivityResult scans for the Resp element
 * and takes its errCode and errInfo attributes. When errCode is "0" and an RSysBiometric instance
 * exists, it stores the Base64-encoded response and a timestamp in SharedPrefsManager memory and
 * swaps the shared biometric image.
 */
package com.fendatro.corelib.usbDevices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.ui.RSysBiometric;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.PIDCreator;
import com.fendatro.corelib.utils.SharedPrefsManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.bouncycastle.util.encoders.Base64;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * This class is for MFS100DeviceRD
 */
public class MFS100DeviceRD extends Activity {

	static final String ACTION_RDCAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";
	/**
	 * Remains empty unless the EKYC branch runs, which leaves wadh="" in the request.
	 */
	String shaWadhValue = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			// A null identifier skips the branch, and a match ignores case.
			if (SharedPrefsManager.getMemoryStringValue("auth_kyc_identifier") != null
					&& SharedPrefsManager.getMemoryStringValue("auth_kyc_identifier").equalsIgnoreCase("EKYC")) {

				String wadhValue = "2.1FYYNN";
				shaWadhValue = CommonUtils.sha256WadhValue(wadhValue);
			}

			//For calling rdservice
			Intent intent2 = new Intent();
			// Because the package is fixed, a missing app raises ActivityNotFoundException, which
			// the catch turns into a toast and finish().
			intent2.setPackage("com.mantra.rdservice");
			intent2.setAction(ACTION_RDCAPTURE);
			// Unlike the request built in FM220DeviceRD, this one sets ver="1.0" on PidOptions,
			// adds posh="UNKNOWN" and has no CustOpts.
			intent2.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\"" +
					" format=\"0\" timeout=\"10000\" pidVer=\"2.0\" wadh=\"" + shaWadhValue +
					"\"" + " posh=\"UNKNOWN\"/>"
					+"</PidOptions>");
			// Only request code 1 is handled in onActivityResult.
			startActivityForResult(intent2,1);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, "Mantra RD app not found in your device", Toast.LENGTH_SHORT).show();
			finish();
		}catch(Exception e){
			// This path only prints the exception and does not finish the activity.
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK and non-null data is processed; any other result
		// of request code 1 finishes this activity.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					try {
						final String hmap = data.getStringExtra("PID_DATA");
						String responseCode = "";
						String responseMsg = "";
						// A missing PID_DATA extra leaves hmap null, so this throws and the catch
						// logs and finishes.
						InputStream pidData = new ByteArrayInputStream(hmap.getBytes());

						XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
						XmlPullParser myParser = xmlFactoryObject.newPullParser();

						// Passing null for the encoding lets the parser detect it from the XML.
						myParser.setInput(pidData,null);

						// Returns the type of current event: START_TAG, END_TAG, etc..

						for (int event = myParser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = myParser.next()) {
							// The name is null for non-tag events, which is why it is only
							// compared inside the START_TAG case.
							String name = myParser.getName();
							switch (event) {
							case XmlPullParser.START_TAG:
								// Only the opening Resp tag is read; its errCode and errInfo
								// attributes decide success.
								if (name.equals("Resp")) {
									responseCode = myParser.getAttributeValue(null, "errCode");
									responseMsg = myParser.getAttributeValue(null, "errInfo");
								}
								break;
							}
						}
						// For example, errCode="0" shows the success dialog and errCode="2" with
						// errInfo="y" shows "2 : y". Without a Resp tag, responseCode stays "".
						if (responseCode.equalsIgnoreCase("0")) {

							// The full XML string returned by the capture app is what gets
							// encoded, not a single element.
							String encodedEncryptedPIDXml = new String(Base64.encode(hmap.getBytes()));
							String ts = PIDCreator.createTs();

							// Without an RSysBiometric instance, nothing is stored and no image
							// changes, but the success dialog still appears.
							if (RSysBiometric.getInstance() != null) {
								if (hmap != null) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.biometric_image);
											RSysBiometric.rsysbiomatric.setImageBitmap(largeIcon);
										}
									});

								} else {

									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.biometric_image_unscanned);
											RSysBiometric.rsysbiomatric.setImageBitmap(largeIcon);
										}
									});
								}
								// Written as a pair, so the PID data and timestamp always belong
								// to the same capture.
								SharedPrefsManager.setMemoryStringValue("encodedEncryptedPIDXml", encodedEncryptedPIDXml);
								SharedPrefsManager.setMemoryStringValue("timeStamp", ts);
							}


							AlertDialog alertDialog = new AlertDialog.Builder(this).create();
							alertDialog.setTitle("Return from RD");
							alertDialog.setMessage("FingerPrint Captured successfully.");
							alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// The activity closes only when OK is pressed, which keeps the
									// dialog's host alive.
									finish();
								}
							});
							alertDialog.show();
						} else {
							AlertDialog alertDialog = new AlertDialog.Builder(this).create();
							alertDialog.setTitle("Error from RD");
							alertDialog.setMessage(responseCode + " : " + responseMsg);
							alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();
								}
							});
							alertDialog.show();
						}
					} catch (Exception e) {
						// Parse failures are logged and the activity finishes, with no dialog.
						Log.e("Error", "Error while deserialize pid data", e);
						finish();
					}
					// The break avoids the finish() below; the dialog button or the catch closes
					// the activity.
					break;
				}
			}
			// Runs for a non-OK result code or null data.
			finish();
		}
	}
}
