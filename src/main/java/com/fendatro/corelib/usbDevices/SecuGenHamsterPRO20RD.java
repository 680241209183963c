/*
 * Gets a fingerprint PID block by handing the capture to the SecuGen RD service app instead of
 * reading the sensor directly. onCreate builds a PidOptions XML request, adding a SHA-256 wadh
 * value for eKYC, and starts the app's capture activity for a result. onActivityResult parses the
 * returned PID_DATA XML for the Resp error code. On code 0 it Base64-encodes the whole PID XML and
 * stores it with a timestamp in SharedPrefsManager's memory values, then shows a success dialog;
 * any other code gets an error dialog. Cancel and parse-failure paths finish at once, and both
 * dialogs finish the activity from their OK button.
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

public class SecuGenHamsterPRO20RD extends Activity {

    /**
     * Stays empty unless the eKYC flag is set, so the request then carries an empty wadh
     * attribute.
     */
    String shaWadhValue = "";
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // Read from SharedPrefsManager's in-memory values and compared ignoring case; null or
            // any other value keeps the empty default.
            if (SharedPrefsManager.getMemoryStringValue("auth_kyc_identifier") != null) {
                if ("EKYC".equalsIgnoreCase(SharedPrefsManager.getMemoryStringValue("auth_kyc_identifier"))) {
                    String wadhValue = "2.1FYYNN";
                    // Hashed with CommonUtils before it goes into the request.
                    shaWadhValue = CommonUtils.sha256WadhValue(wadhValue);

                }
            }
            Intent sendIntent = new Intent();
            // Restricting the intent to one package means that, if the app is missing,
            // ActivityNotFoundException shows a toast and this activity finishes.
            sendIntent.setPackage("com.secugen.rdservice");
            sendIntent.setAction(ACTION_RDCAPTURE);
            // Asks for one finger with a 10,000 ms timeout and PID version 2.0, embedding the wadh
            // value computed above.
            sendIntent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\" format=\"0\" timeout=\"10000\" pidVer=\"2.0\" posh=\"UNKNOWN\" wadh=\""+shaWadhValue+"\"/></PidOptions>");
            // The RD app's answer comes back to onActivityResult under request code 1.
            startActivityForResult(sendIntent, RDCAPTURE_REQUEST);


        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
            Toast.makeText(this,"SecuGen RD app not found in your device",Toast.LENGTH_SHORT).show();
            finish();
        }
        catch (Exception e)
        {
            // Other failures are only printed, and the activity stays open.
            e.printStackTrace();
        }
    }

    static final String ACTION_RDCAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";
    static final int RDCAPTURE_REQUEST = 1;
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        try
        {
            // DeSerialize PID data
            if (requestCode == RDCAPTURE_REQUEST && resultCode == RESULT_OK && data != null)
            {
                // PID_DATA holds the full PID XML returned by the RD app.
                String hmap =(data.getStringExtra("PID_DATA"));

                String responseCode="";
                String responseMsg="";

                // Converts with the platform default charset; the null encoding lets the parser
                // work the encoding out itself.
                InputStream pidData = new ByteArrayInputStream(hmap.getBytes()) ;
                XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
                XmlPullParser myParser = xmlFactoryObject.newPullParser();
                myParser.setInput(pidData, null);

                int event = myParser.getEventType();
                // Every Resp opening tag overwrites the code and message, so the last one in the
                // document wins.
                while (event != XmlPullParser.END_DOCUMENT)
                {
                    // getName is null for non-tag events, but the name is only compared in the
                    // START_TAG case.
                    String name = myParser.getName();
                    switch (event)
                    {
                        case XmlPullParser.START_TAG:
                            if(name.equals("Resp")) {
                                // getAttributeValue returns null for a missing attribute; a null
                                // code makes the equalsIgnoreCase below throw, which ends in the
                                // catch and finish.
                                responseCode = myParser.getAttributeValue(null, "errCode");
                                responseMsg = myParser.getAttributeValue(null, "errInfo");
                            }
                            break;
                    }
                    event = myParser.next();
                }

                // With no Resp tag the code stays empty, so the error dialog shows only the
                // separator with both parts blank.
                if (responseCode.equalsIgnoreCase("0")) {

                    // Encodes the PID XML exactly as returned, using the platform default bytes.
                    String encodedEncryptedPIDXml = new String(Base64.encode(hmap.getBytes()));
                    String ts = PIDCreator.createTs();

                    // The icon and the stored values are only updated when the RSysBiometric
                    // screen exists.
                    if (RSysBiometric.getInstance() != null) {
                        if (hmap != null) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.biometric_image);
                                    RSysBiometric.rsysbiomatric.setImageBitmap(largeIcon);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.biometric_image_unscanned);
                                    RSysBiometric.rsysbiomatric.setImageBitmap(largeIcon);
                                }
                            });
                        }

                        //send data to SharedPrefs
                        SharedPrefsManager.setMemoryStringValue("encodedEncryptedPIDXml", encodedEncryptedPIDXml);
                        SharedPrefsManager.setMemoryStringValue("timeStamp", ts);
                    }

                    // The activity finishes only when OK is pressed, after the capture data has
                    // been stored.
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setTitle("Return from RD");
                    alertDialog.setMessage("FingerPrint Captured successfully.");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    alertDialog.show();
                } else {
                    // Shows the RD service's error code and message, joined by a colon.
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setTitle("Error from RD");
                    alertDialog.setMessage(responseCode+ " : "+responseMsg);
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    alertDialog.show();
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            // Parse or decode errors are logged with no dialog, and the activity finishes.
            Log.e("Error", "Error while deserialize pid data", e);
            finish();
        }
    }

}
