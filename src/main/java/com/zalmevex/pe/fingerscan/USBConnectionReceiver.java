/*
 * Reacts to USB attach and detach broadcasts by storing the device in DeviceManager's shared
 * static fields and classifying it by vendor and product ID. An attach runs identifyDevice, and a
 * detach resets the selection to NONE. When the selection ends up as one particular device type,
 * an extra broadcast with an OTP extra is sent to a fixed package.
 */
package com.zalmevex.pe.fingerscan;

import static com.zalmevex.pe.fingerscan.DeviceManager.connectedDevice;
import static com.zalmevex.pe.fingerscan.DeviceManager.selectedDevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

import com.zalmevex.pe.fingerscan.DeviceManager.DeviceType;

public class USBConnectionReceiver extends BroadcastReceiver {

    void identifyDevice(UsbDevice usbDevice) {
        int vendorID = usbDevice.getVendorId();
        int productID = usbDevice.getProductId();

        // The checks run in order and the first match wins. Some branches match on vendor ID
        // alone, so any product from those vendors is accepted. If nothing matches, selectedDevice
        // keeps its previous value instead of being reset.
        if (productID == 0x1005 && vendorID == 0x2c0f) {
            selectedDevice = DeviceType.MANTRA;

        } else if ((productID == 0x8225 || productID == 0x8220) && vendorID == 0x0bca) {
            selectedDevice = DeviceType.STARTEK;

        } else if (vendorID == 0x225d || vendorID == 0x079b) {
            selectedDevice = DeviceType.MORPHO;

        } else if (productID == 0x2140 && vendorID == 0x1e25) {
            selectedDevice = DeviceType.COGENT;

        } else if (vendorID == 0x1162) {
            selectedDevice = DeviceType.SECUGEN;

        } else if (vendorID == 0x2109 || vendorID == 0x2d38) {
            selectedDevice = DeviceType.PRECISION;

        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.log("fingerlibrary >> Rcvr", "Inside onReceive : " + intent.getAction(), true);
        UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
        // The device is stored before the action is checked, so after a detach connectedDevice
        // still refers to the removed device.
        connectedDevice = usbDevice;
        DebugLog.log("fingerlibrary >> Rcvr", "Inside onReceive :  PID : " + usbDevice.getProductId() + " VID :" + usbDevice.getVendorId(), true);
        if (intent.getAction().equals("android.hardware.usb.action.USB_DEVICE_ATTACHED")) {
            identifyDevice(usbDevice);

        } else if (intent.getAction().equals("android.hardware.usb.action.USB_DEVICE_DETACHED")) {
            selectedDevice = DeviceType.NONE;
        }

        // This check runs for both actions, but after a detach the selection is NONE, so nothing
        // is sent.
        if (DeviceManager.DeviceType.MORPHO == selectedDevice) {
            Intent msclIntent1 = new Intent("android.intent.action.SCL_RDSERVICE_OTP_RECIEVER");
            msclIntent1.putExtra("OTP", "SCL-1234-1234-123");
            msclIntent1.setPackage("com.scl.rdservice");
            // Any exception from sending is caught and ignored, so it does not propagate out of
            // onReceive.
            try {
                context.sendBroadcast(msclIntent1);
            } catch (Exception ex) {
            }
        }
    }
}
