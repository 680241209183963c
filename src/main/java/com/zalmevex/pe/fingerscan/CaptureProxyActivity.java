package com.zalmevex.pe.fingerscan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

/**
 * Transparent activity that sends FingerCapture's request to the RD service app and hands its
 * reply back to FingerCapture.
 */
public class CaptureProxyActivity extends Activity {

    private static final int RD_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_Transparent);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the RD service is open: the request is already out.
            return;
        }
        Intent rdIntent = new Intent(FingerCapture.ACTION_CAPTURE)
                .putExtra(FingerCapture.PID_OPTIONS, getIntent().getStringExtra(FingerCapture.PID_OPTIONS));
        String rdPackage = getIntent().getStringExtra(FingerCapture.RD_PACKAGE);
        if (rdPackage != null && !rdPackage.isEmpty()) {
            rdIntent.setPackage(rdPackage);
        }
        try {
            startActivityForResult(rdIntent, RD_CAPTURE);
        } catch (ActivityNotFoundException e) {
            // No RD service for the device: the caller falls back to the device's own activity.
            finish();
            FingerCapture.getInstance().deliver(null, FingerCapture.DEVICE_NOT_FOUND, AppConfig.messages[FingerCapture.DEVICE_NOT_FOUND]);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RD_CAPTURE) {
            finish();
            FingerCapture.getInstance().onCaptureResult(data == null ? null : data.getStringExtra(FingerCapture.PID_DATA));
        }
    }
}
