/*
 * Runs a fingerprint capture screen on the MmmScanner SDK. onStart initializes the scanner, a
 * successful initialization leads to calibration, and a successful calibration starts capture.
 * Each SDK callback is re-posted with runOnUiThread before it touches views or fields. The
 * calibration value is kept in this activity's private preferences, so the next run passes the
 * last result back to calibrate. A capture that onStop interrupts resumes on the next onStart, and
 * a captured image becomes an ISO template and a PID block whose outcome is shown on RSysBiometric
 * before the activity finishes.
 */
package com.fendatro.corelib.usbDevices;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaranix.fpscan.BioSdkException;
import com.quaranix.fpscan.CalibrationListener;
import com.quaranix.fpscan.CaptureListener;
import com.quaranix.fpscan.FpScanException;
import com.quaranix.fpscan.InitializeListener;
import com.quaranix.fpscan.MmmScanner;
import com.quaranix.fpscan.PreviewImage;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.ui.RSysBiometric;
import com.fendatro.corelib.utils.PIDCreator;

import java.util.HashMap;

import org.apache.commons.codec.binary.Base64;

public class CSD200 extends AppCompatActivity {
    private static final String LOG_TAG = "CSD200";
    /**
     * Preferences key where OnCalibrationCompleted stores the last successful calibration;
     * onCreate reads it back with -1 when it is absent.
     */
    private static final String CALIBRATION_VALUE = "CalibrationValue";
    private static final String SAVED_STATE_START_CAPTURE = "StartCapture";
    private SharedPreferences m_prefs;
    private TextView m_statusLbl;
    private ImageView m_fingerImgView;
    /**
     * Set when onStop interrupts an active capture, or restored from saved state, so that
     * initiliseDevice restarts capture; it is cleared once capture restarts.
     */
    private boolean m_startCaptureOnStart;
    private int m_calibrationValue;
    private MmmScanner m_fpscan;
    private Context context;

    static {
        System.loadLibrary("calcNfiq");
    }


    /**
     * Runs on the UI thread. A return of -1 is the error case. Any other value becomes the new
     * calibration: it is written asynchronously with apply and capture starts. For example, a
     * result of 42 is stored under CalibrationValue and is passed to calibrate on the next run.
     */
    private void OnCalibrationCompleted(int iRetVal, String sMsg) {
        if (iRetVal == -1) {
            m_statusLbl.setText("Error during calibration: " + sMsg);
        } else {
            // start capture of fingerprint images
            m_statusLbl.setText("Ready to scan");
            m_calibrationValue = iRetVal;
            m_prefs.edit().putInt(CALIBRATION_VALUE, m_calibrationValue).apply();
            start();
        }
    }

    private void calibrate() {
        // do the calibration
        try {
            m_fpscan.calibrate(m_calibrationValue, new CalibrationListener() {
                @Override
                public void calibrationCompleted(final int iRetVal, final String sMsg) {
                    // The listener may fire off the UI thread, so the result is posted to the UI
                    // thread before OnCalibrationCompleted changes the label and fields.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OnCalibrationCompleted(iRetVal, sMsg);
                        }
                    });
                }
            });
            m_statusLbl.setText("put finger to scan");
        } catch (FpScanException ex) {
            Log.e(CSD200.LOG_TAG, "Error starting calibration", ex);
            m_statusLbl.setText("Error: " + ex.getMessage());
        }
    }

    private void deinit() {
        if (m_fpscan != null) {
            m_fpscan.deInitialize();
        }
        m_statusLbl.setText("Ready");
    }

    private void handleDisconnect() {
        Toast t = Toast.makeText(this, "Scanner disconnected", Toast.LENGTH_LONG);
        t.show();

        deinit();
    }

    /**
     * Shows the SDK's error text. If the scanner also reports it is no longer connected, the error
     * is handled as a disconnect, which shows a toast and deinitializes the scanner.
     */
    private void onCaptureError(String sError) {
        m_statusLbl.setText(sError);

        // it is possible the scanner is disconnected
        // check if this is the case
        if (!m_fpscan.isConnected()) {
            handleDisconnect();
        }
    }

    /**
     * Runs on the UI thread for a final image. The template is built with fixed arguments, not the
     * reported width and height: 480 goes to rawToISO's height parameter, 320 to width, 197 to
     * both resolutions and 7 to the finger position. A null template gives a null map and the
     * unscanned icon; in either case the activity finishes.
     */
    private void onImageCaptured(byte[] rawImage, int width, int height) {
        // show information about the image
        String statusMsg = "Image captured.";
        m_statusLbl.setText(statusMsg);
        byte[] isoimage;
        isoimage = rawToISO(rawImage, 480, 320, 197, 197, 7);
        HashMap<String, String> hmap = new HashMap<String, String>();
        hmap = isoimage != null ? PIDCreator.createPIDBlock(new String(Base64.encodeBase64(isoimage)), null, null, context) : null;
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
    }

    /**
     * Returns null for null input and when extractTemplate throws BioSdkException, whose trace is
     * only printed, so callers treat null as a failed capture.
     */
    private byte[] rawToISO(byte[] pData, int height, int width, int resolution_h, int resolution_v, int fingerPosition) {
        byte[] pDataISO = null;
        if (pData != null)
            try {
                pDataISO = m_fpscan.extractTemplate(pData, height, width, resolution_h, resolution_v, fingerPosition);
            } catch (BioSdkException e) {
                e.printStackTrace();
            }

        return pDataISO;
    }

    /**
     * The label must be bound before any status text is set, and m_fpscan must be set before
     * onStart calls initiliseDevice. If getInstance throws, the activity finishes with m_fpscan
     * left null, which the later null checks allow for.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_usb_device);
        context = this;

        Log.d("==========", "in onCreate");
        getApplicationContext();
        m_prefs = getPreferences(MODE_PRIVATE);
        m_calibrationValue = m_prefs.getInt(CALIBRATION_VALUE, -1);

        // get hold of the controls
        m_statusLbl = (TextView) findViewById(R.id.lblMessage);
        m_fingerImgView = (ImageView) findViewById(R.id.imgFinger);

        try {
            m_fpscan = MmmScanner.getInstance(this);
        } catch (Exception ex) {
            // something really bad happened
            Log.e(CSD200.LOG_TAG, "Error retrieving MmmScanner instance", ex);
            finish();

            return;
        }

        try {
            m_fpscan.getMaxTemplateSize();
        } catch (Exception ex) {
            // not important
        }

        // getBoolean returns false when the key was never written, which is the case when the
        // scanner was missing or not initialized at save time.
        if (savedInstanceState != null) {
            m_startCaptureOnStart = savedInstanceState.getBoolean(CSD200.SAVED_STATE_START_CAPTURE);
        }


    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (m_fpscan != null) {
            m_fpscan.deInitialize();
        }

    }


    /**
     * Runs on the UI thread. On success the serial number is read, its value is discarded and any
     * failure is only logged, then calibration begins. On failure the SDK message is shown and the
     * chain stops until the next onStart.
     */
    private void onInitializationCompleted(boolean bSuccess, String sMsg) {
        if (bSuccess) {
            try {
                m_fpscan.getSerialNumber();
            } catch (FpScanException ex) {
                Log.e(CSD200.LOG_TAG, "Error retrieving serial number", ex);
            }
            // do calibration
            calibrate();
        } else {
            m_statusLbl.setText("Initialization failed. " + sMsg);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (m_fpscan != null && m_fpscan.isInitialized()) {
            outState.putBoolean(CSD200.SAVED_STATE_START_CAPTURE, m_fpscan.isCapturing());
        }
    }

    /**
     * An initialized scanner is not initialized again; capture restarts only if onStop interrupted
     * one. An uninitialized scanner starts the full initialize, calibrate and capture chain.
     */
    private void initiliseDevice() {
        Log.d("==========", "in initiliseDevice");
        if (m_fpscan != null) {
            if(m_fpscan.isInitialized()){
                if (m_startCaptureOnStart) {
                    // start capture
                    start();
                    m_startCaptureOnStart = false;
                }
            }else {

                m_statusLbl.setText("Initializing...");
                m_fpscan.initializeNoPermissionRequest(this, new InitializeListener() {
                    @Override
                    public void initializationCompleted(final boolean bSuccess, final String sMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onInitializationCompleted(bSuccess, sMsg);
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("==========", "in onStart");
        initiliseDevice();
    }

    /**
     * Stopping only an active capture, and recording that it was active, means onStart resumes
     * exactly the captures that were running, while an idle scanner stays idle.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // stop capture (if needed)
        if (m_fpscan != null && m_fpscan.isInitialized() && m_fpscan.isCapturing()) {
            m_fpscan.stopCapture();
            m_startCaptureOnStart = true;
        }

    }


    /**
     * Starts capture with listeners that are each re-posted to the UI thread: errors go to
     * onCaptureError, final images to onImageCaptured and previews to the image view. If
     * startCapture throws, the error is logged and shown and no capture runs.
     */
    private void start() {
        try {
            m_fpscan.startCapture(true, new CaptureListener() {

                @Override
                public void onCaptureError(final String sError) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CSD200.this.onCaptureError(sError);
                        }
                    });
                }

                @Override
                public void onImageCaptured(final byte[] rawImage, final int width, final int height) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CSD200.this.onImageCaptured(rawImage, width, height);
                        }
                    });
                }

                @Override
                public void onPreviewImage(final PreviewImage pi) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap image = pi.getImage();

                            // show the preview scaled down to 90%
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, (int) (image.getWidth() * 0.9), (int) (image.getHeight() * 0.9), false);


                            // Example: a 400 by 600 preview is shown at 360 by 540. The int cast
                            // truncates any fraction, and false turns off filtering while scaling.
                            CSD200.this.setImageView(scaledBitmap);
                        }
                    });
                }
            });
            m_statusLbl.setText("Capture started");
        } catch (FpScanException ex) {
            Log.e(CSD200.LOG_TAG, "Error starting capture", ex);
            m_statusLbl.setText("Error: " + ex.getMessage());
        }
    }

    private void stop() {
        m_fpscan.stopCapture();
        m_statusLbl.setText("Capture stopped");
    }

    private void setImageView(Bitmap image) {
        // set new image
        m_fingerImgView.setImageBitmap(image);
    }

}
