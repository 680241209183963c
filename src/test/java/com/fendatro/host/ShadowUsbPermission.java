package com.fendatro.host;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbManager;

/**
 * The phone's USB permission dialog: keeps the app's permission request until the host answers it as the
 * user would (AppDriver.usbPermission), then grants it and sends the app's PendingIntent as Android does.
 * Register it with @Config(shadows = ShadowUsbPermission.class).
 */
@Implements(UsbManager.class)
public class ShadowUsbPermission extends ShadowUsbManager {

    private static UsbDevice device;
    private static PendingIntent reply;

    @Resetter
    public static void reset() {
        ShadowUsbManager.reset();
        device = null;
        reply = null;
    }

    @Implementation
    protected void requestPermission(UsbDevice device, PendingIntent pi) {
        ShadowUsbPermission.device = device;
        reply = pi;
    }

    static boolean answer(Context context, boolean grant) throws PendingIntent.CanceledException {
        if (reply == null)
            return false;
        if (grant)
            ((ShadowUsbPermission) Shadow.extract(context.getSystemService(Context.USB_SERVICE))).grantPermission(device);
        PendingIntent pi = reply;
        reply = null;
        pi.send(context, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, grant));
        return true;
    }
}
