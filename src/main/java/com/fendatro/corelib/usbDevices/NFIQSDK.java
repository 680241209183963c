/*
 * Loads the calcNfiq native library once and exposes its scoring call.
 */
package com.fendatro.corelib.usbDevices;

public class NFIQSDK {
    static { System.loadLibrary("calcNfiq");
    }
    static native int calcNfiq(byte[] inputBuffer, int width, int height);
}
