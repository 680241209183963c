// Stand-in for the ACPL FM220 SDK (com.acpl.access_computech_fm220_sdk): the callbacks the SDK
// reports capture progress and results through.
package com.acpl.access_computech_fm220_sdk;

import android.graphics.Bitmap;

public interface FM220_Scanner_Interface {
    void ScannerProgressFM220(boolean displayImage, Bitmap scanImage, boolean displayText, String statusMessage);

    void ScanCompleteFM220(fm220_Capture_Result result);
}
