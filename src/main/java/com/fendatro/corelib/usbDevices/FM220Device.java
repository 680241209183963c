/*
 * Drives a USB fingerprint scanner through acpl_FM220_SDK. onCreate searches the attached devices
 * for vendor 3018 with product 33317 or 33312, requests USB permission for the first match or
 * initializes it, then requests a capture. mUsbReceiver handles the permission result, detach and
 * attach, and initializes the scanner once permission is granted. The SDK reports through
 * ScannerProgressFM220 and ScanCompleteFM220, which post to the UI thread. A completed scan's ISO
 * template becomes a PID block, RSysBiometric gets an icon for the outcome, and the activity
 * finishes.
 */
package com.fendatro.corelib.usbDevices;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.acpl.access_computech_fm220_sdk.FM220_Scanner_Interface;
import com.acpl.access_computech_fm220_sdk.acpl_FM220_SDK;
import com.acpl.access_computech_fm220_sdk.fm220_Capture_Result;
import com.acpl.access_computech_fm220_sdk.fm220_Init_Result;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.ui.RSysBiometric;
import com.fendatro.corelib.utils.PIDCreator;

import java.util.HashMap;

import org.apache.commons.codec.binary.Base64;

public class FM220Device extends AppCompatActivity implements FM220_Scanner_Interface {

    /**
     * Custom action used by both the PendingIntent and the receiver's filter, so the system's
     * permission answer comes back to mUsbReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.ACPL.FM220_Telecom.USB_PERMISSION";
    /**
     * Passed as the key argument to every InitScannerFM220 call.
     */
    private static final String Telecom_Device_Key = "YOUR_FM220_DEVICE_KEY";
    Button btnStartCapture;
    ImageView imgFinger;
    private TextView textMessage;
    /**
     * Read by onNewIntent to skip attach handling, and set to null on detach.
     */
    private UsbDevice usb_Dev;
    private acpl_FM220_SDK FM220SDK;
    private Context context;

    /**
     * Acts only when getIntent returns null. The new intent is stored, and an attach of product
     * 33317 from vendor 3018 requests permission if none is held. Any exception, such as one from
     * a null action, is printed and ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (getIntent() == null) {
            super.onNewIntent(intent);
            setIntent(intent);
            try {
                String action = intent.getAction();
                if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {

                    if (usb_Dev != null) return;
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (device != null) {

                        int pid = device.getProductId();
                        int vid = device.getVendorId();

                        if (pid == 33317
                                && vid == 3018) {
                            if (manager == null) {
                                return;
                            } else {


                                if (!manager.hasPermission(device)) {
                                    textMessage.setText("FM220Device requesting permission");
                                    manager.requestPermission(device, mPermissionIntent);
                                }
                            }
                        }
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Both calls share one try, so an exception from unregisterReceiver skips unInitFM220. In
     * either case the exception is printed and super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(mUsbReceiver);
            FM220SDK.unInitFM220();

        } catch (Exception ex) {
            ex.printStackTrace();

        }

        super.onDestroy();
    }

    /**
     * Both are set in onCreate and read by the receiver and by onNewIntent, so those depend on
     * onCreate having run.
     */
    private UsbManager manager;
    private PendingIntent mPermissionIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_usb_device);
        FindFormControls();
        context = this;

        // Records across runs whether the last matching scanner was product 33317 (true, the
        // default) or 33312 (false); a device matching neither leaves the stored value unchanged.
        SharedPreferences sp = getSharedPreferences("last_FM220_type", 0);
        boolean oldDevType = sp.getBoolean("FM220type", true);

        // Get UsbManager from Android.
        manager = (UsbManager) getSystemService(Context.USB_SERVICE);

        // Intent broadcast with the result of a USB permission request
        Intent piIntent = new Intent(ACTION_USB_PERMISSION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            piIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Request code 1 with flags 0; the broadcast carries the permission result to mUsbReceiver
        // through the filter registered below.
        mPermissionIntent = PendingIntent.getBroadcast(getBaseContext(), 1,
                piIntent, 0);

        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);

        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);

        // listen for permission results and attach/detach events
        registerReceiver(mUsbReceiver, filter);
        UsbDevice device = null;
        // Each listed device replaces FM220SDK with a new instance, whichever branch runs, and the
        // loop stops at the first device from vendor 3018 with product 33317 or 33312. Example:
        // with an unrelated device followed by a 33312 scanner, the first leaves FM220type as it
        // is, then false is stored and the second device is used.
        for (UsbDevice mdevice : manager.getDeviceList().values()) {
            int pid = mdevice.getProductId();
            int vid = mdevice.getVendorId();
            boolean devType;
            if (pid == 33317 && vid == 3018) {
                FM220SDK = new acpl_FM220_SDK(getApplicationContext(), this, false);
                devType = true;//Telecom Device is Connected
            } else if (pid == 33312 && vid == 3018) {
                FM220SDK = new acpl_FM220_SDK(getApplicationContext(), this, false);
                devType = false; // FM200 Device
            } else {
                FM220SDK = new acpl_FM220_SDK(getApplicationContext(), this, false);
                devType = oldDevType;
            }
            if (oldDevType != devType) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("FM220type", devType);
                // commit writes synchronously, so the flag is saved before initialization
                // continues.
                editor.commit();
            }

            if ((pid == 33317 && vid == 3018) || (pid == 33312 && vid == 3018)) {
                device = mdevice;
                if (!manager.hasPermission(device)) {
                    textMessage.setText("FM220Device requesting permission");
                    manager.requestPermission(device, mPermissionIntent);
                } else {
                    // When the activity was launched by a device-attach intent, finishAffinity
                    // ends it and the activities below it that share its affinity. This method
                    // still continues, so initialization and the capture call still run.
                    Intent intent1 = getIntent();
                    if (intent1 != null && intent1.getAction() != null && intent1.getAction().equals(UsbManager.ACTION_USB_DEVICE_ATTACHED))
                        finishAffinity();
                    fm220_Init_Result res = FM220SDK.InitScannerFM220(manager, device, Telecom_Device_Key);

                    if (res.getResult())
                        textMessage.setText("FM220Device ready. " + res.getSerialNo());
                    else
                        textMessage.setText("Error :-" + res.getError());
                }

                break;
            }

        }


        // No matching scanner was found. A fresh instance ensures FM220SDK is non-null for the
        // capture call below, even when the device list is empty.
        if (device == null) {
            textMessage.setText("Pl connect FM220Device");
            FM220SDK = new acpl_FM220_SDK(getApplicationContext(), this, false);

        }

        // Capture is requested whether or not initialization ran above, for example while a
        // permission request is still pending.
        FM220SDK.CaptureFM220(2, true, true);
    }


    // Receiver for USB biometric device events
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The three actions are checked separately, but an intent carries one action, so at
            // most one block runs.
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice device = (UsbDevice) intent
                        .getParcelableExtra(UsbManager.EXTRA_DEVICE);

                int pid = device.getProductId();
                int vid = device.getVendorId();

                // Detaching either product stops capture, uninitializes the SDK and reports the
                // disconnect; other devices are ignored.
                if ((pid == 33317 || pid == 33312) && vid == 3018) {
                    FM220SDK.stopCaptureFM220();
                    FM220SDK.unInitFM220();
                    usb_Dev = null;
                    textMessage.setText("FM220Device disconnected");

                }
            }

            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // A missing permission extra counts as a denial and shows the blocked message;
                    // a grant for a non-matching device does nothing.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {

                            int pid = device.getProductId();
                            int vid = device.getVendorId();

                            if ((pid == 33317 || pid == 33312) && vid == 3018) {


                                fm220_Init_Result res = FM220SDK.InitScannerFM220(manager, device, Telecom_Device_Key);
                                if (res.getResult()) {
                                    textMessage.setText("FM220Device ready. " + res.getSerialNo());
                                } else
                                    textMessage.setText("Error :-" + res.getError());
                            }
                        }
                    } else {
                        textMessage.setText("User Blocked USB connection");
                    }
                }
            }
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                synchronized (this) {
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // Example: attaching product 33312 while FM220isTelecom returns true shows the
                    // toast and finishes. A matching type goes on to request permission or to
                    // initialize directly.
                    if (device != null) {

                        int pid = device.getProductId();
                        int vid = device.getVendorId();

                        // finish() is followed by a return, so the permission and initialization
                        // steps below are skipped for a scanner whose type does not match
                        // FM220isTelecom().
                        if (pid == 33317 && vid == 3018 && !FM220SDK.FM220isTelecom()) {
                            Toast.makeText(context, "Wrong device type application restart required!", Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                        if (pid == 33312 && vid == 3018 && FM220SDK.FM220isTelecom()) {
                            Toast.makeText(context, "Wrong device type application restart required!", Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                        if ((pid == 33317 || pid == 33312) && vid == 3018) {
                            if (!manager.hasPermission(device)) {
                                textMessage.setText("FM220Device requesting permission");
                                manager.requestPermission(device, mPermissionIntent);
                            } else {
                                fm220_Init_Result res = FM220SDK.InitScannerFM220(manager, device, Telecom_Device_Key);
                                if (res.getResult()) {
                                    textMessage.setText("FM220Device ready. " + res.getSerialNo());
                                } else
                                    textMessage.setText("Error :-" + res.getError());
                            }

                        }
                    }

                }

            }


        }


    };

    /**
     * Finds all Form controls.
     */
    public void FindFormControls() {
        // Must run after setContentView, since findViewById searches the layout set there.
        btnStartCapture = (Button) findViewById(R.id.btnStartCapture);
        textMessage = (TextView) findViewById(R.id.lblMessage);
        imgFinger = (ImageView) findViewById(R.id.imgFinger);

    }


    /**
     * SDK progress callback. The views are changed inside runOnUiThread, and the text and the
     * image are each updated only when their flag is true.
     */
    public void ScannerProgressFM220(final boolean DisplayImage, final Bitmap ScanImage, final boolean DisplayText, final String statusMessage) {
        runOnUiThread(new Runnable() {
            public void run() {

                if (DisplayText) {
                    textMessage.setText(statusMessage);
                    textMessage.invalidate();
                }
                if (DisplayImage) {
                    imgFinger.setImageBitmap(ScanImage);
                    imgFinger.invalidate();
                }


            }
        });


    }


    /**
     * Final SDK callback, handled on the UI thread. Success shows the scan image, NFIQ score and
     * serial number; failure clears the image and shows the error.
     */
    public void ScanCompleteFM220(final fm220_Capture_Result result) {

        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (result.getResult()) {
                        imgFinger.setImageBitmap(result.getScanImage());
                        byte[] bMinutiaeData = result.getISO_Template();

                        textMessage.setText("Success NFIQ:" + Integer.toString(result.getNFIQ()) + "  SrNo:" + result.getSerialNo());
                    } else {
                        imgFinger.setImageBitmap(null);
                        textMessage.setText(result.getError());
                    }
                    imgFinger.invalidate();
                    textMessage.invalidate();

                    // After either branch, the template is read again, Base64-encoded and passed
                    // to createPIDBlock. A non-null map gives the scanned icon on RSysBiometric, a
                    // null map the unscanned one. An exception anywhere in this block is printed
                    // and skips finish, so the activity stays open.
                    byte[] bMinutiaeData = result.getISO_Template();
                    HashMap<String, String> hmap = new HashMap<String, String>();
                    hmap = PIDCreator.createPIDBlock(new String(Base64.encodeBase64(bMinutiaeData)), null, null, context);
                    if (RSysBiometric.getInstance() != null) {
                        if (hmap != null) {
                            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.biometric_image);
                            RSysBiometric.rsysbiomatric.setImageBitmap(largeIcon);
                        } else {
                            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.biometric_image_unscanned);
                            RSysBiometric.rsysbiomatric.setImageBitmap(largeIcon);
                        }
                    }
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

    }
}
