/*
 * Drives one fingerprint capture on a Morpho USB sensor from an activity screen. On creation it
 * lists the attached sensors, opens the first one and starts a worker thread that asks for a
 * single ISO template. While that runs, the SDK reports progress to this same activity through
 * update, which shows finger-placement hints and the live image. Each captured template is
 * Base64-encoded and handed to PIDCreator, and the result picks the icon shown on the
 * RSysBiometric screen when that screen exists. After the template loop, notifyEndProcess closes
 * the sensor and finishes the activity on the main thread.
 */
package com.fendatro.corelib.usbDevices;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.morpho.android.usb.USBManager;
import com.morpho.morphosmart.sdk.CallbackMessage;
import com.morpho.morphosmart.sdk.Coder;
import com.morpho.morphosmart.sdk.CompressionAlgorithm;
import com.morpho.morphosmart.sdk.EnrollmentType;
import com.morpho.morphosmart.sdk.LatentDetection;
import com.morpho.morphosmart.sdk.MorphoDevice;
import com.morpho.morphosmart.sdk.MorphoImage;
import com.morpho.morphosmart.sdk.StrategyAcquisitionMode;
import com.morpho.morphosmart.sdk.Template;
import com.morpho.morphosmart.sdk.TemplateFVPType;
import com.morpho.morphosmart.sdk.TemplateList;
import com.morpho.morphosmart.sdk.TemplateType;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.ui.RSysBiometric;
import com.fendatro.corelib.utils.PIDCreator;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.codec.binary.Base64;

/**
 * Acts both as the capture screen and as the Observer given to the SDK, so capture callbacks
 * arrive in update.
 */
public class Morpho extends AppCompatActivity implements Observer {


    private MorphoDevice morphoDevice;
    /**
     * Only read and cleared in update; while true, the next finger-ok callback sets index to 4
     * instead of incrementing it.
     */
    private boolean isCaptureVerif = false;
    /**
     * Created while the activity is constructed on the main thread, so every runnable posted here
     * touches views on that thread even when update is called from another thread.
     */
    private Handler mHandler = new Handler();
    ImageView imgFinger;
    TextView lblMessage;
    /**
     * Last hint chosen by update; the posted label update reads this field when it runs rather
     * than when it is posted, so a newer hint can replace an older one before it is shown.
     */
    String strMessage = new String();
    int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_usb_device);
        FindFormControls();

        try {
            morphoDevice = new MorphoDevice();
            USBManager.getInstance().initialize(this, "com.fendatro.icas.USB_ACTION");


            Log.i("Morpho","line 1");

            // Handed to the enumeration call and read back afterwards; a count of zero means no
            // sensor is opened and no capture starts.
            Integer nbUsbDevice = new Integer(0);

            // Set before the capture starts because the worker thread passes it to PIDCreator.
            context = this;
            // A non-zero return, like an empty list, leaves the screen open with no device opened
            // and no capture running.
            int ret = morphoDevice.initUsbDevicesNameEnum(nbUsbDevice);
            if (ret == 0) {
                if (nbUsbDevice.intValue() > 0) {

                    // Only the first listed sensor is used, even when several are attached.
                    String sensorName = morphoDevice.getUsbDeviceName(0);

                    morphoDevice.openUsbDevice(sensorName, 0);
                    Log.i("Morpho","line 2");
                    // Passes this activity as the observer, so hints and live images come back
                    // through update.
                    morphoDeviceCapture(this);

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("Morpho", String.valueOf(ex.getMessage()));
        }
    }

    public void FindFormControls() {
        lblMessage = (TextView) findViewById(R.id.lblMessage);
        imgFinger = (ImageView) findViewById(R.id.imgFinger);
    }



    Context context;
    /**
     * Runs the capture on its own thread so the SDK call does not hold the main thread, which has
     * to stay free to run the hint and image updates that update posts to mHandler.
     */
    public void morphoDeviceCapture(final Observer observer) {

        Thread commandThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Filled by the capture call; the loop below walks whatever templates it holds.
                TemplateList templateList = new TemplateList();
                // Expert acquisition mode has to be set with a zero return for the capture to run;
                // any other code skips the capture and the template loop, and the thread goes
                // straight to notifyEndProcess.
                int ret = morphoDevice.setStrategyAcquisitionMode(StrategyAcquisitionMode.MORPHO_ACQ_EXPERT_MODE);

                if (ret == 0) {

                    // Asks for one ISO FMR template with no FVP part and no compression, reporting
                    // progress to the given observer.
                    morphoDevice.capture(0, 0, 0,
                            1,
                            TemplateType.MORPHO_PK_ISO_FMR,
                            TemplateFVPType.MORPHO_NO_PK_FVP,
                            255,
                            EnrollmentType.ONE_ACQUISITIONS,
                            LatentDetection.LATENT_DETECT_DISABLE,
                            Coder.MORPHO_DEFAULT_CODER,
                            18,
                            CompressionAlgorithm.MORPHO_NO_COMPRESS,
                            0,
                            templateList,
                            199,
                            observer);

                }

                if (ret == 0) {
                    try {
                        int NbTemplate = templateList.getNbTemplate();
                        Log.i("Morpho", "NbTemplate : " + NbTemplate);

                        for (int i = 0; i < NbTemplate; i++) {
                            Template t = templateList.getTemplate(i);
                            byte[] data = t.getData();

                            HashMap<String, String> hmap = new HashMap<>();
                            // The raw template bytes are Base64-encoded before PIDCreator gets
                            // them; a null map selects the unscanned icon below.
                            hmap = PIDCreator.createPIDBlock(new String(Base64.encodeBase64(data)), null, null,context);

                            // The icon changes only when the RSysBiometric screen exists, and the
                            // change is sent to the UI thread because this loop runs on the worker
                            // thread; with several templates, the last one decides the icon.
                            if (RSysBiometric.getInstance() != null)
                            {
                                if (hmap != null) {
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

                        }
                    } catch (Exception e) {
                        // Errors while handling templates are only logged, and the thread still
                        // goes on to notifyEndProcess.
                        Log.i("CAPTURE", String.valueOf(e.getMessage()));
                    }
                }

                notifyEndProcess();
            }
        });

        commandThread.start();
    }
    /**
     * Posts to the main-thread handler so closing and finishing happen there; finish is called on
     * both paths, so a failing close still ends the screen.
     */
    private void notifyEndProcess() {
        mHandler.post(new Runnable() {
            public synchronized void run() {
                try {
                    morphoDevice.closeDevice();
                    finish();
                } catch (Exception e) {
                    Log.d("notifyEndProcess", String.valueOf(e.getMessage()));
                    finish();
                }
            }
        });
    }

    private void updateSensorMessage(String sensorMessage) {
        try {
            lblMessage.setText(sensorMessage);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void updateImage(Bitmap bitmap) {
        try {
            imgFinger.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.getMessage();
        }
    }


    /**
     * Receives CallbackMessage objects: type 1 carries an Integer hint code, type 2 raw live-image
     * bytes. Being synchronized, two callbacks never write strMessage and index at the same time;
     * any cast or decode error is printed and that callback is dropped.
     */
    @Override
    public synchronized void update(Observable o, Object arg) {
        try {
            CallbackMessage message = (CallbackMessage) arg;
            int type = message.getMessageType();
            switch (type) {
                case 1: // sensor command

                    Integer command = (Integer) message.getMessage();

                    // Codes 0 to 8 map to hint strings; any other code leaves strMessage as it
                    // was, so the previous hint is posted again.
                    switch (command.intValue()) {
                        case 0:
                            strMessage = "move-no-finger";
                            break;
                        case 1:
                            strMessage = "move-finger-up";
                            break;
                        case 2:
                            strMessage = "move-finger-down";
                            break;
                        case 3:
                            strMessage = "move-finger-left";
                            break;
                        case 4:
                            strMessage = "move-finger-right";
                            break;
                        case 5:
                            strMessage = "press-harder";
                            break;
                        case 6:
                            strMessage = "move-latent";
                            break;
                        case 7:
                            strMessage = "remove-finger";
                            break;
                        case 8:
                            strMessage = "finger-ok";
                            // For example, with the flag false, three finger-ok callbacks take
                            // index from 0 to 3; with it true, the next one sets index to 4 and
                            // clears the flag.
                            if (isCaptureVerif == true) {
                                isCaptureVerif = false;
                                index = 4;
                            } else {
                                index++;
                            }
                            break;
                    }

                    mHandler.post(new Runnable() {
                        public synchronized void run() {
                            updateSensorMessage(strMessage);
                        }
                    });

                    break;
                case 2: // live image

                    byte[] image = (byte[]) message.getMessage();

                    // Parses the raw bytes into a header and pixel data; the header gives the
                    // frame size used for the bitmap.
                    final MorphoImage morphoImage = MorphoImage.getMorphoImageFromLive(image);
                    int imageRowNumber = morphoImage.getMorphoImageHeader().getNbRow();
                    int imageColumnNumber = morphoImage.getMorphoImageHeader().getNbColumn();

                    // ALPHA_8 keeps one byte per pixel, so the pixel data needs columns times rows
                    // bytes, e.g. a 100-column by 200-row frame fills 20,000 bytes.
                    final Bitmap imageBmp = Bitmap.createBitmap(imageColumnNumber, imageRowNumber, Bitmap.Config.ALPHA_8);
                    imageBmp.copyPixelsFromBuffer(ByteBuffer.wrap(morphoImage.getImage(), 0, morphoImage.getImage().length));

                    mHandler.post(new Runnable() {
                        public synchronized void run() {
                            updateImage(imageBmp);
                        }
                    });

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
