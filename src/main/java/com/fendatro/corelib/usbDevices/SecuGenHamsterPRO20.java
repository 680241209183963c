/*
 * Captures one fingerprint from a SecuGen USB reader through its Java SDK and hands the template
 * to PIDCreator. onCreate opens the first reader, records its image size, prepares the template
 * buffer and starts the auto-on listener. When a finger is detected, SGFingerPresentCallback stops
 * the listener and messages fingerDetectedHandler, which runs CaptureFingerPrint on the main
 * thread. A successful capture shows the image, Base64-encodes the template, updates the
 * RSysBiometric icon when that screen exists and finishes the activity, while a failed capture
 * restarts the listener. onDestroy stops listening and releases the reader.
 */
package com.fendatro.corelib.usbDevices;

import SecuGen.FDxSDKPro.JSGFPLib;
import SecuGen.FDxSDKPro.SGAutoOnEventNotifier;
import SecuGen.FDxSDKPro.SGDeviceInfoParam;
import SecuGen.FDxSDKPro.SGFingerInfo;
import SecuGen.FDxSDKPro.SGFingerPresentEvent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.ui.RSysBiometric;
import com.fendatro.corelib.utils.PIDCreator;
import com.fendatro.corelib.utils.AppConstants;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class SecuGenHamsterPRO20 extends Activity implements SGFingerPresentEvent {
    private static final String TAG = "SecuGen USB";
    /**
     * Shared by onCreate, CaptureFingerPrint and onDestroy; CaptureFingerPrint builds a new one if
     * it is null.
     */
    private JSGFPLib sgfplib;
    /**
     * CreateTemplate writes each new template over the previous one here; its real length comes
     * from GetTemplateSize, so only that prefix is encoded.
     */
    private byte[] mRegisterTemplate;
    private int[] mMaxTemplateSize;
    private Bitmap grayBitmap;
    private int[] grayBuffer;
    /**
     * Image size reported by the opened reader; it sizes both the raw capture buffer and the
     * preview bitmap, and stays 0 if the reader failed to open.
     */
    private int mImageWidth;
    private int mImageHeight;
    public String fingerDataValue;
    private SGAutoOnEventNotifier autoOn;

    Context context;

    private TextView msgTextView;
    private ImageView mImageViewFingerprint;
    int[] size = new int[1];

    /**
     * Created on the main thread while the activity is constructed, so handleMessage and the
     * capture it starts run there rather than on the thread that raised the callback.
     */
    public Handler fingerDetectedHandler = new Handler(){
        @Override public void handleMessage(Message msg){
            //Handle the message
            CaptureFingerPrint();
            Log.d("TAG", "on handleMessage");
        }
    };

    @Override
    public void SGFingerPresentCallback(){
        //Stop listening for finger present events so the capture runs only once.
        autoOn.stop();
        //Call finger detected on the UI thread using a handler
        fingerDetectedHandler.sendMessage(new Message());
    }
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_usb_device);

        Log.d("TAG", "In oncreate method ");

        context=this;
        mImageViewFingerprint = (ImageView) findViewById(R.id.imgFinger);
        msgTextView = (TextView) findViewById(R.id.lblMessage);

        //SET THE INITIAL IMAGES WITH ALL GREY PIXELS IN IT
        grayBuffer = new int[300 * 400];
        for(int i = 0; i < grayBuffer.length; ++i)
            grayBuffer[i] = Color.GRAY;
        // Fills a 300 x 400 bitmap with grey; the stride equals the width because the source array
        // holds rows back to back.
        grayBitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        grayBitmap.setPixels(grayBuffer, 0/* offset */, 300 /* stride */, 0, 0, 300, 400);

        int[] sintbuffer = new int[150 * 200];
        for (int i = 0; i < sintbuffer.length; ++i)
            sintbuffer[i] = Color.GRAY;
        Bitmap sbitmap = Bitmap.createBitmap(150, 200, Bitmap.Config.ARGB_8888);
        sbitmap.setPixels(sintbuffer, 0/* offset */, 150 /* stride */, 0, 0, 150, 200);

        //INITIALIZE THE USB HOST
        mMaxTemplateSize = new int[1];
        sgfplib = new JSGFPLib((UsbManager) getSystemService(Context.USB_SERVICE));

        // Once started, the notifier calls SGFingerPresentCallback on this activity.
        autoOn = new SGAutoOnEventNotifier (sgfplib, this);


        //Initialize the library
        long error = sgfplib.Init(255L);

        //Open the device
        error = sgfplib.OpenDevice(0);
        // Only an opened reader gets its size read and the listener started; otherwise the screen
        // stays open and no capture is ever triggered.
        if(error==0)
        {
            SGDeviceInfoParam deviceInfo = new SGDeviceInfoParam();
            sgfplib.GetDeviceInfo(deviceInfo);
            mImageWidth = deviceInfo.imageWidth;
            mImageHeight = deviceInfo.imageHeight;
            //Set Template format
            sgfplib.SetTemplateFormat((short) 768);
            sgfplib.GetMaxTemplateSize(mMaxTemplateSize);
            mRegisterTemplate = new byte[1201];
            //Start listening for finger presents
            autoOn.start();

            Log.d("TAG", "on error inside" +error);
        }
        Log.d("TAG", "on error" +error);
    }

    @Override
    public void onDestroy() {

        //Stop listening for finger present events and drop any pending capture request
        autoOn.stop();
        fingerDetectedHandler.removeCallbacksAndMessages(null);
        // The device is closed before the library instance is destroyed.
        sgfplib.CloseDevice();
        //Destroy instance of fplib
        sgfplib.Close();
        super.onDestroy();
    }

    public void CaptureFingerPrint() {

        try {
            int quality = AppConstants.FINGERPRINT_QUALITY;

            // One byte per pixel, so a 300 x 400 image needs 120,000 bytes; it is sized before the
            // null check below, so it uses the dimensions from the last successful open.
            byte[] buffer = new byte[mImageWidth * mImageHeight];
            // Time limit in milliseconds handed to GetImageEx along with the quality value.
            long timeoutms = 1500;
            // GET THE 'AUTO-ON' FINGERPRINT IMAGE
            if(sgfplib==null)
            {
                // Rebuilds the library, notifier and device settings the same way onCreate does,
                // for the case where sgfplib is null.
                Log.d("TAG", "In sgfplib null ");
                sgfplib = new JSGFPLib((UsbManager) getSystemService(Context.USB_SERVICE));
                autoOn = new SGAutoOnEventNotifier (sgfplib, this);
                //Initialize the library
                long error = sgfplib.Init(255L);
                //Open the device
                error = sgfplib.OpenDevice(0);
                if(error==0)
                {
                    SGDeviceInfoParam deviceInfo = new SGDeviceInfoParam();
                    sgfplib.GetDeviceInfo(deviceInfo);
                    mImageWidth = deviceInfo.imageWidth;
                    mImageHeight = deviceInfo.imageHeight;
                    //Set Template format
                    sgfplib.SetTemplateFormat((short) 768);
                    sgfplib.GetMaxTemplateSize(mMaxTemplateSize);
                    mRegisterTemplate = new byte[1201];
                    //Start listening for finger presents
                    autoOn.start();
                    Log.d("TAG", "CaptureFingerprint inside" +error);

                }
            }
            // If GetImageEx or CreateTemplate fails, the listener is started again so the user
            // can retry.
            long result = sgfplib.GetImageEx(buffer, timeoutms, quality);
            SGFingerInfo fpInfo = new SGFingerInfo();
            // CreateTemplate runs only after GetImageEx returned 0, so result holds the code of
            // the first call that failed.
            if (result == 0)
                result = sgfplib.CreateTemplate(fpInfo,buffer,mRegisterTemplate);
            if (result != 0) {
                msgTextView.setText("Capture failed. Place finger again.");
                autoOn.start();
                return;
            }
            mImageViewFingerprint.setImageBitmap(this.toGrayscale(buffer));

            int[] len=new int[1];
            sgfplib.GetTemplateSize(mRegisterTemplate, len);
            // Encodes exactly len[0] bytes on one line; decoding it back gives the same template
            // bytes, which the commons codec encodes again for PIDCreator.
            String getimbuf = Base64.encodeToString(mRegisterTemplate, 0, len[0], Base64.NO_WRAP);
            byte[] encodedBytecheck = Base64.decode(getimbuf,0);

            HashMap<String, String> hmap = new HashMap<>();
            hmap = PIDCreator.createPIDBlock(new String(org.apache.commons.codec.binary.Base64.encodeBase64(encodedBytecheck)), null, null,context);

            // This method runs on the main thread, so runOnUiThread runs the icon change at once
            // instead of queuing it.
            if (RSysBiometric.getInstance() != null)
            {
                if (hmap != null)
                {
                    runOnUiThread(new Runnable() {
                        public void  run() {
                            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.biometric_image);
                            RSysBiometric.rsysbiomatric.setImageBitmap(largeIcon);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        public void  run() {
                            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.biometric_image_unscanned);
                            RSysBiometric.rsysbiomatric.setImageBitmap(largeIcon);
                        }
                    });
                }
            }

            msgTextView.setText("Captured Successfully.");
            // Finishing after the first success means each activity instance captures one
            // fingerprint.
            finish();


        } catch (Exception e) {
            // After an exception the listener is not restarted, so no further capture is
            // triggered.
            e.printStackTrace();
        }

    }

    // Converts the imagebuffer to bitmap
    public Bitmap toGrayscale(byte[] mImageBuffer) {
        // Expands each 8-bit grey sample to four bytes in R, G, B, A order, matching ARGB_8888's
        // byte layout, e.g. grey 0x80 becomes 80 80 80 FF.
        byte[] Bits = new byte[mImageBuffer.length * 4];
        for (int i = 0; i < mImageBuffer.length; i++) {
            Bits[i * 4] = Bits[i * 4 + 1] = Bits[i * 4 + 2] = mImageBuffer[i];
            Bits[i * 4 + 3] = -1;// 0xff, that's the alpha.
        }

        // copyPixelsFromBuffer needs width times height times 4 bytes, which a source buffer of
        // exactly mImageWidth times mImageHeight samples provides.
        Bitmap bmpGrayscale = Bitmap.createBitmap(mImageWidth, mImageHeight, Bitmap.Config.ARGB_8888);
        bmpGrayscale.copyPixelsFromBuffer(ByteBuffer.wrap(Bits));
        return bmpGrayscale;
    }

}
