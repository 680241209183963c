// Stand-in for the MorphoSmart SDK (com.morpho.android.usb.USBManager): its USB set-up; no
// Morpho device is ever attached here, so there is nothing to set up.
package com.morpho.android.usb;

import android.content.Context;

public class USBManager {
    private static final USBManager INSTANCE = new USBManager();

    public static USBManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String actionUsbPermission) {
    }
}
