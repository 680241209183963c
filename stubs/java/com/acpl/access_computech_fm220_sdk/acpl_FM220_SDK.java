// Stand-in for the ACPL FM220 SDK (com.acpl.access_computech_fm220_sdk.acpl_FM220_SDK): every
// device key it is given is refused, always (the SDK's licence failure), so the scanner is never
// initialised and every capture ends in a failed result.
package com.acpl.access_computech_fm220_sdk;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public class acpl_FM220_SDK {
    private final FM220_Scanner_Interface callback;
    private final boolean telecom;

    public acpl_FM220_SDK(Context context, FM220_Scanner_Interface callback, boolean telecom) {
        this.callback = callback;
        this.telecom = telecom;
    }

    public fm220_Init_Result InitScannerFM220(UsbManager manager, UsbDevice device, String key) {
        return new fm220_Init_Result("Invalid device key");
    }

    public void CaptureFM220(int timeoutSeconds, boolean showImage, boolean showText) {
        callback.ScanCompleteFM220(new fm220_Capture_Result("Scanner not initialised"));
    }

    public void stopCaptureFM220() {
    }

    public void unInitFM220() {
    }

    public boolean FM220isTelecom() {
        return telecom;
    }
}
