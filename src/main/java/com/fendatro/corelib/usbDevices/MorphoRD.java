/*
 * Starts an external RD capture for one fingerprint and handles its reply. onCreate sends the
 * capture intent with PID options, and onActivityResult parses the returned PID XML. On success it
 * stores the XML, Base64-encoded, and a timestamp as memory values, and marks the biometric view
 * as captured. Either way it shows a dialog whose OK finishes the activity.
 */
package com.fendatro.corelib.usbDevices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.ui.RSysBiometric;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.PIDCreator;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.zalmevex.pe.pidblock.PIDBean;

import org.bouncycastle.util.encoders.Base64;

/**
 * Captures through the Morpho RD service app (com.scl.rdservice), like FM220DeviceRD, and keeps
 * the returned PID XML in memory.
 */
public class MorphoRD extends Activity {

	static final String ACTION_RDCAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";
	static final int RDCAPTURE_REQUEST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// An empty wadh goes out unless the memory value "auth_kyc_identifier" is EKYC, in any
			// case.
			String shaWadhValue = "";
			if ("EKYC".equalsIgnoreCase(SharedPrefsManager.getMemoryStringValue("auth_kyc_identifier"))) {
				shaWadhValue = CommonUtils.sha256WadhValue("2.1FYYNN");
			}
			Intent intent = new Intent(ACTION_RDCAPTURE);
			// Binding the intent to this package makes startActivityForResult throw
			// ActivityNotFoundException when that app is absent.
			intent.setPackage("com.scl.rdservice");
			intent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\" format=\"0\""
					+ " timeout=\"10000\" pidVer=\"2.0\" posh=\"UNKNOWN\" wadh=\"" + shaWadhValue + "\"/></PidOptions>");
			startActivityForResult(intent, RDCAPTURE_REQUEST);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "Morpho RD app not found in your device", Toast.LENGTH_SHORT).show();
			finish();
		} catch (Exception e) {
			Log.e("MorphoRD", "Unable to start the RD capture", e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel, an empty reply or another request code closes the screen with no dialog.
		if (requestCode != RDCAPTURE_REQUEST || resultCode != RESULT_OK || data == null) {
			finish();
			return;
		}
		try {
			String pidXml = data.getStringExtra("PID_DATA");
			PIDBean pid = new PIDBean(pidXml);
			String title;
			String message;
			// Error code "0" means a capture; any other code is shown with its info text.
			if ("0".equals(pid.getErrCode())) {
				// The PID is stored only while a biometric view exists, but the success dialog
				// appears either way.
				if (RSysBiometric.getInstance() != null) {
					RSysBiometric.rsysbiomatric.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.biometric_image));
					SharedPrefsManager.setMemoryStringValue("encodedEncryptedPIDXml", new String(Base64.encode(pidXml.getBytes())));
					SharedPrefsManager.setMemoryStringValue("timeStamp", PIDCreator.createTs());
				}
				title = "Return from RD";
				message = "FingerPrint Captured successfully.";
			} else {
				title = "Error from RD";
				message = pid.getErrCode() + " : " + pid.getErrInfo();
			}
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(title);
			alertDialog.setMessage(message);
			alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			alertDialog.show();
		} catch (Exception e) {
			// XML that PIDBean cannot parse closes the screen without a dialog.
			Log.e("Error", "Error while deserialize pid data", e);
			finish();
		}
	}
}
