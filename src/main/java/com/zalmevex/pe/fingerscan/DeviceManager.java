/*
 * Keeps the last USB device seen, and the scanner type it was matched to, as shared static state
 * that starts at NONE.
 */
package com.zalmevex.pe.fingerscan;

import android.hardware.usb.UsbDevice;

public class DeviceManager {

    public static UsbDevice connectedDevice;

    public static DeviceType selectedDevice = DeviceType.NONE;

    public enum DeviceType{
        MANTRA,
        STARTEK,
        MORPHO,
        COGENT,
        SECUGEN,
        PRECISION,
        NONE
    }

}
