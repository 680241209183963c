// Stand-in for the ACPL FM220 SDK (com.acpl.access_computech_fm220_sdk.fm220_Capture_Result): a
// capture's outcome; the stand-in only makes failed ones (no image, no template).
package com.acpl.access_computech_fm220_sdk;

import android.graphics.Bitmap;

public class fm220_Capture_Result {
    private final String error;

    fm220_Capture_Result(String error) {
        this.error = error;
    }

    public boolean getResult() {
        return false;
    }

    public Bitmap getScanImage() {
        return null;
    }

    public byte[] getISO_Template() {
        return null;
    }

    public int getNFIQ() {
        return 0;
    }

    public String getSerialNo() {
        return "";
    }

    public String getError() {
        return error;
    }
}
