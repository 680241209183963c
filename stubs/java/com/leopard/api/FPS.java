// Stand-in for the Leopard FPS SDK (com.leopard.api.FPS): the Bluetooth reader. A capture takes
// the finger the host handed it (setFingerImage, used once) as the captured template and answers
// -5 (success); with none it answers -2 (time-out) and an empty template.
package com.leopard.api;

import java.io.InputStream;
import java.io.OutputStream;

public class FPS {
    private static final int SUCCESS = -5;
    private static final int TIMEOUT = -2;
    private static byte[] handedFinger;

    private int returnCode;
    private byte[] minutiae = new byte[0];

    public FPS(Setup setup, OutputStream out, InputStream in) {
    }

    /** The host's finger for the next capture. */
    public static synchronized void setFingerImage(byte[] finger) {
        handedFinger = finger;
    }

    public byte[] bFpsCaptureTemplate(FpsConfig config) {
        synchronized (FPS.class) {
            minutiae = handedFinger != null ? handedFinger : new byte[0];
            returnCode = handedFinger != null ? SUCCESS : TIMEOUT;
            handedFinger = null;
        }
        return minutiae;
    }

    public int iGetReturnCode() {
        return returnCode;
    }

    public byte[] bGetMinutiaeData() {
        return minutiae;
    }
}
