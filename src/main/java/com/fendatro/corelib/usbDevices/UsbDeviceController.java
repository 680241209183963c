/*
 * Finds attached USB devices, asks the user for permission to use each one, and opens a capture
 * activity when permission is granted for a device whose product and vendor id appear in a fixed
 * table. It keeps an identifier for that device under the "udc" memory value in
 * SharedPrefsManager. capture() sets the wadh value on the FingerCapture singleton according to
 * "auth_kyc_identifier", then starts a capture that reports back through callBackInterface. On
 * success the callback writes the PID block as PidData XML, Base64-encodes it and stores it with
 * udc and a timestamp. A device-not-found result goes back through connectToDevice(), so the
 * permission flow and the capture flow share the same context and receiver.
 */
package com.fendatro.corelib.usbDevices;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.zalmevex.pe.fingerscan.CallBackInterface;
import com.zalmevex.pe.fingerscan.FingerCapture;
import com.zalmevex.pe.pidblock.PIDBean;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.ui.RSysBiometric;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.PIDCreator;
import com.fendatro.corelib.utils.SharedPrefsManager;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;

import org.bouncycastle.util.encoders.Base64;
import org.xmlpull.v1.XmlSerializer;

/**
 * Not a component itself; every UI action, system service call and receiver registration goes
 * through the context passed in, so the caller's lifetime bounds this object's.
 */
public class UsbDeviceController  {

    /**
     * Used for the USB service, registering the receiver, starting activities and building toasts
     * and AlertDialogs; AlertDialog.Builder needs a context that can show windows.
     */
    private Context mContext = null;

    private UsbManager manager = null;

    /**
     * Ends up holding the last device iterated in connectToDevice; the receiver works from the
     * device carried in the reply intent, not from this field.
     */
    private UsbDevice device = null;

    private PendingIntent mPermissionIntent = null;

    /**
     * The same action string builds both the PendingIntent and the IntentFilter; if the two
     * differ, permission replies never reach mUsbReceiver.
     */
    private final static String ACTION_USB_PERMISSION = "com.mobilemerit.usbhost.USB_PERMISSION";

    public UsbDeviceController(Context context) {
        this.mContext = context;
    }

    /**
     * Each call registers mUsbReceiver again and sends one permission request per attached device;
     * replies arrive asynchronously in onReceive.
     */
    public void connectToDevice() {
        try {
            manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
            // Request code 0 and flags 0 mean the same broadcast PendingIntent is shared by every
            // request made here.
            mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), 0);
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            mContext.registerReceiver(mUsbReceiver, filter);
            // With no devices attached, no request is sent, no reply comes, and the receiver stays
            // registered.
            HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
            Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

            while (deviceIterator.hasNext()) {
                device = deviceIterator.next();
                manager.requestPermission(device, mPermissionIntent);
            }

        } catch (SecurityException e) {
            // A SecurityException from the USB service ends the loop, so devices later in the map
            // get no request.
            Toast.makeText(mContext, "USB permission denied for this device.", Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            // Any other failure is shown to the user and printed, and is not rethrown.
            Toast.makeText(mContext, "Cannot connect to USB device.", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }

    }

    // Opens the matching RD activity once USB permission is granted for a known fingerprint scanner
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        // Other actions are ignored; only the permission reply drives device matching.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                // One reply ends this controller's request, so its receiver is released here.
                mContext.unregisterReceiver(this);
                // The lock is the receiver object itself, so replies handled by this receiver do
                // not overlap.
                synchronized (this) {
                    // The device is read from the reply extra, so it is the one the user answered
                    // for, whichever device the field last held.
                    UsbDevice device = (UsbDevice) intent
                            .getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // A missing EXTRA_PERMISSION_GRANTED defaults to false and is handled as a
                    // denial.
                    if (intent.getBooleanExtra(
                            UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            // The product and vendor id pair selects the branch; each supported
                            // branch builds udcData the same way, stores it and starts its own
                            // activity class.
                            int  pid =  device.getProductId();
                            int  vid =  device.getVendorId();
                            // The returned name is discarded.
                            device.getDeviceName();
                            Log.i("PID Data", "PID  " + pid);
                            Log.i("VID Data", "VID  " + vid);
                            if ((pid== 33317 && vid==3018) || (pid== 33312 && vid==3018)) {
                                String udcData;
								 // getProductName and getSerialNumber need API 21. There udcData
								 // is the two values joined with no separator; older devices get
								 // the branch label, a hyphen and the vendor id, so vendor 3018
								 // gives the label followed by "-3018".
								 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    udcData = device.getProductName()+device.getSerialNumber();
                                }
                                else{
                                     udcData = "StarTek" +"-"+device.getVendorId();

                                }
                                // Written before the activity starts; a successful capture later
                                // overwrites "udc" with the value from the PID block.
                                SharedPrefsManager.setMemoryStringValue("udc", udcData);

                                Intent deviceIntent = new Intent(mContext, FM220DeviceRD.class);
                                mContext.startActivity(deviceIntent);
                            }
                            else if(pid== 8512 && vid==7717)
                            {
                                String udcData;
								 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    udcData = device.getProductName()+device.getSerialNumber();
                                }
                                else{
                                     udcData = "3MCogent" +"-"+device.getVendorId();

                                }
                                SharedPrefsManager.setMemoryStringValue("udc",udcData);
                                Intent deviceIntent = new Intent(mContext, CSD200.class);
                                mContext.startActivity(deviceIntent);
                            }
                            else if ((pid == 4101) && (vid == 11279))
                            {
                                String udcData;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    udcData = device.getProductName()+device.getSerialNumber();
                                }
                                else{
                                    udcData = "Mantra" +"-"+device.getVendorId();

                                }

                                SharedPrefsManager.setMemoryStringValue("udc",udcData);
                                Intent deviceIntent = new Intent(mContext, MFS100DeviceRD.class);
                                mContext.startActivity(deviceIntent);
                            }

                            else if ((pid == 71 && vid==1947) || (pid==10 && vid==8797))
                            {
                                String udcData;
								 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    udcData = device.getProductName()+device.getSerialNumber();
                                }
                                else{
                                     udcData = "Morpho" +"-"+device.getVendorId();

                                }
                                SharedPrefsManager.setMemoryStringValue("udc", udcData);
                                Intent deviceIntent = new Intent(mContext, MorphoRD.class);
                                mContext.startActivity(deviceIntent);
                            }
                            else if ((pid == 8890 && vid == 4450) || (pid == 8704 && vid == 4450) || (pid == 8705 && vid == 4450))
                            {
                                String udcData;
								 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    udcData = device.getProductName()+device.getSerialNumber();
                                }
                                else{
                                     udcData = "SecuGenHamsterPRO20" +"-"+device.getVendorId();

                                }
                                SharedPrefsManager.setMemoryStringValue("udc", udcData);
                                Intent deviceIntent = new Intent(mContext, SecuGenHamsterPRO20RD.class);
                                mContext.startActivity(deviceIntent);
                            }
                            else {
                                Toast.makeText(mContext, "Unsupported device.", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        // device may be null here, in which case the log shows "null".
                        Log.d("ERROR", "permission denied for device " + device);
                    }
                }
            }
        }
    };

    // RD Service Code
    private int SUCCESS = 0;
    /**
     * Compared against responseCode in the callback: 0 is success, 1 triggers reconnection, and
     * every other value, 2 included, shows the RD error dialog.
     */
    private int DEVICE_NOT_FOUND = 1;
    private int DEVICE_INTERNAL_FAILURE = 2;


    /**
     * Called by FingerCapture after capture(); it turns the outcome into stored values, an image
     * update and a dialog.
     */
    public CallBackInterface callBackInterface = new CallBackInterface() {
        @Override
        public void pidData(PIDBean pidData, int responseCode, String message) {
            Log.d("ERROR", "Responce code = " + responseCode + "" + "Message = " + message);
            if( responseCode == SUCCESS){
                // A null bean or a null PID skips the XML step and shows a retry toast.
                if(pidData != null && pidData.getPid() != null){
                    try {
                        if (pidData.getPid() != null) {
                            // A null getter in the bean raises a NullPointerException in
                            // makeXMLFromPIDBean; that method does not catch it, so it lands in
                            // the catch block below.
                            String hmap = makeXMLFromPIDBean(pidData);
                            // The XML is encoded from its bytes in the platform default charset
                            // before Base64.
                            String encodedEncryptedPIDXml = new String(Base64.encode(hmap.getBytes()));

                            String ts = PIDCreator.createTs();
                                //RSys fetched Image
                            if(RSysBiometric.getInstance()!=null) {
                                // makeXMLFromPIDBean returns an empty string when the serializer
                                // fails, which selects the unscanned image here.
                                if ((hmap != null && !hmap.isEmpty())) {
                                    Bitmap BiometricBitmapLogo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.biometric_image);
                                    RSysBiometric.rsysbiomatric.setImageBitmap(BiometricBitmapLogo);
                                } else {
                                    Bitmap BiometricBitmapLogo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.biometric_image_unscanned);
                                    RSysBiometric.rsysbiomatric.setImageBitmap(BiometricBitmapLogo);
                                }
                                // The three values are stored only when an RSysBiometric instance
                                // exists; without one, the capture result is dropped even though
                                // the success dialog still appears.
                                SharedPrefsManager.setMemoryStringValue("encodedEncryptedPIDXml", encodedEncryptedPIDXml);
                                SharedPrefsManager.setMemoryStringValue("udc", pidData.getUdc());
                                SharedPrefsManager.setMemoryStringValue("timeStamp", ts);
                            }
                            // Shown whenever XML building gets this far, whatever the stored
                            // state.
                            AlertDialog alertDialog2 = new AlertDialog.Builder(mContext).create();
                            alertDialog2.setTitle("Return from RD");
                            alertDialog2.setMessage("FingerPrint Captured successfully.");
                            alertDialog2.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog2.show();
                        }

                    }
                    catch (Exception e) {
                        // Covers serialization and encoding failures, including null fields in the
                        // bean.
                        Log.e("Error","Error while deserialize pid data", e);
                        showToast("Cannot read PID data! Please try again");
                    }
                }
                else{
                    showToast("PID data not found! Please try again");
                }
            }else if (responseCode == DEVICE_NOT_FOUND) {
                // Starts a new permission round, which registers mUsbReceiver again and may reopen
                // a device activity.
                connectToDevice();
            }
            else{
                AlertDialog alertDialog2 = new AlertDialog.Builder(mContext).create();
                alertDialog2.setTitle("Error from RD");
                // The RD message is shown as it arrives; it may be null.
                alertDialog2.setMessage(message);
                alertDialog2.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog2.show();
            }
        }
    };

    /**
     * Sets up wadh on the FingerCapture singleton and then starts an asynchronous capture whose
     * result arrives in callBackInterface.
     */
    public void capture(){
        try {

            // A null or unrecognised identifier changes neither branch, so the singleton keeps
            // whatever wadh it last held.
            if(SharedPrefsManager.getMemoryStringValue("auth_kyc_identifier")!=null && "EKYC".equalsIgnoreCase(SharedPrefsManager.getMemoryStringValue("auth_kyc_identifier")))
            {
                String wadhValue = "2.5FYYNN";
                // For EKYC the fixed value is hashed through CommonUtils before being set.
                String sha_wadhValue = CommonUtils.sha256WadhValue(wadhValue);
                FingerCapture.getInstance().wadh=sha_wadhValue;
            }
            else if(SharedPrefsManager.getMemoryStringValue("auth_kyc_identifier")!=null && "AUTH".equalsIgnoreCase(SharedPrefsManager.getMemoryStringValue("auth_kyc_identifier"))){
                // For AUTH, wadh is cleared to an empty string.
                String wadhValue = "";
                FingerCapture.getInstance().wadh=wadhValue;
            }

            FingerCapture.getInstance().capture(mContext, callBackInterface,
                    "P", true);



            Log.e("FingerCapture","capture");
        }
        catch (Exception e){
            // Failures only reach the stack trace; the user sees nothing and the callback is not
            // invoked.
            e.printStackTrace();
        }
    }


    /**
     * Used by the callback for retry messages; it needs a context that can show toasts.
     */
    public void showToast(String mesg) {
        Toast.makeText(mContext, mesg, Toast.LENGTH_LONG).show();
    }

    //Make XML from PIDBean
    public String makeXMLFromPIDBean(PIDBean pidData) {

        // Stays empty if the serializer throws one of the caught exceptions, so callers get ""
        // instead of partial XML.
        String xmlStr = "";
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            // Declares UTF-8 with standalone="no".
            serializer.startDocument("UTF-8", false);
            // Builds PidData with DeviceInfo, Data, Skey, Hmac and Resp children in that order,
            // and each value comes from the bean trimmed.
            serializer.startTag("", "PidData");
            serializer.startTag("", "DeviceInfo");
            // trim() on a null getter result throws NullPointerException, which is not in the
            // catch list and propagates to the caller.
            serializer.attribute("", "dc", pidData.getRegisteredDeviceCode().trim().toString());
            serializer.attribute("", "dpId", pidData.getRegisteredDeviceProviderCode().trim().toString());
            serializer.attribute("", "mc", pidData.getRegisteredDevicePublicKeyCertificate().trim().toString());
            serializer.attribute("", "mi", pidData.getRegisteredDeviceModelID().trim().toString());
            serializer.attribute("", "rdsId", pidData.getRegisteredDeviceServiceID().trim().toString());
            serializer.attribute("", "rdsVer", pidData.getRegisteredDeviceServiceVersion().trim().toString());
            serializer.endTag("", "DeviceInfo");
            serializer.startTag("", "Data");
            // The Data element is always typed "X" and carries the PID text as its body.
            serializer.attribute("", "type", "X");
            serializer.text(pidData.getPid().trim().toString());
            serializer.endTag("", "Data");
            serializer.startTag("", "Skey");
            // The ci attribute and the Skey body both come from the bean.
            serializer.attribute("", "ci", pidData.getCi().trim().toString());
            serializer.text(pidData.getSkey().trim().toString());
            serializer.endTag("", "Skey");
            serializer.startTag("", "Hmac");
            serializer.text(pidData.getHmac().trim().toString());
            serializer.endTag("", "Hmac");
            // Every Resp attribute is a constant; none of them is read from pidData.
            serializer.startTag("", "Resp");
            serializer.attribute("", "errCode", "0");
            serializer.attribute("", "fCount", "1");
            serializer.attribute("", "fType", "0");
            serializer.attribute("", "iCount", "0");
            serializer.attribute("", "nmPoints", "36");
            serializer.attribute("", "pCount", "0");
            serializer.attribute("", "qScore", "77");
            serializer.endTag("", "Resp");
            serializer.endTag("", "PidData");
            serializer.endDocument();

            xmlStr = writer.toString().trim().toString();
            // Strip anything before the first tag
            xmlStr = xmlStr.trim().replaceFirst("^([\\W]+)<","<");


        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }

        // Returns the whole document as one string, or "" after a caught serializer failure.
        return xmlStr;
    }
}
