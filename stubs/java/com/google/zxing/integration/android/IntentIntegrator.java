// Stand-in for ZXing's IntentIntegrator (com.google.zxing.integration.android): starts the scanner
// app's scan intent (com.google.zxing.client.android.SCAN) for a result, with the settings as
// extras, and reads the scanner's answer (SCAN_RESULT, SCAN_RESULT_FORMAT) back.
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntentIntegrator {
    public static final int REQUEST_CODE = 0x0000c0de;

    public static final Collection<String> ONE_D_CODE_TYPES = list("UPC_A", "UPC_E", "EAN_8", "EAN_13",
            "CODE_39", "CODE_93", "CODE_128", "ITF", "RSS_14", "RSS_EXPANDED");
    public static final Collection<String> QR_CODE_TYPES = Collections.singleton("QR_CODE");
    /** null: the scanner looks for every format. */
    public static final Collection<String> ALL_CODE_TYPES = null;

    private final Activity activity;
    private final Map<String, Object> moreExtras = new HashMap<>();
    private Collection<String> desiredBarcodeFormats;
    private String prompt;
    private long resultDisplayDuration = -1;
    private int cameraId = -1;

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
    }

    public void setDesiredBarcodeFormats(Collection<String> formats) {
        desiredBarcodeFormats = formats;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setResultDisplayDuration(long ms) {
        resultDisplayDuration = ms;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void addExtra(String key, Object value) {
        moreExtras.put(key, value);
    }

    public Map<String, ?> getMoreExtras() {
        return moreExtras;
    }

    /**
     * Always starts the scan intent, with no target package; the library's initiateScan returns an
     * AlertDialog and offers a download when no scanner app is installed.
     */
    public void initiateScan() {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (desiredBarcodeFormats != null) {
            StringBuilder formats = new StringBuilder();
            for (String format : desiredBarcodeFormats) {
                formats.append(formats.length() > 0 ? "," : "").append(format);
            }
            intent.putExtra("SCAN_FORMATS", formats.toString());
        }
        if (prompt != null) {
            intent.putExtra("PROMPT_MESSAGE", prompt);
        }
        if (resultDisplayDuration >= 0) {
            intent.putExtra("RESULT_DISPLAY_DURATION_MS", resultDisplayDuration);
        }
        if (cameraId >= 0) {
            intent.putExtra("SCAN_CAMERA_ID", cameraId);
        }
        for (Map.Entry<String, Object> e : moreExtras.entrySet()) {
            if (e.getValue() instanceof Integer) {
                intent.putExtra(e.getKey(), (Integer) e.getValue());
            } else {
                // Non-Integer extras such as Long or Boolean go as strings here, while the library
                // puts them with their own types.
                intent.putExtra(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** null for another request's result; an empty result when the scan was cancelled. */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            // Only contents and format are read; the library's result also carries raw bytes and
            // orientation.
            return new IntentResult(intent.getStringExtra("SCAN_RESULT"), intent.getStringExtra("SCAN_RESULT_FORMAT"));
        }
        return new IntentResult(null, null);
    }

    private static List<String> list(String... values) {
        return Collections.unmodifiableList(Arrays.asList(values));
    }
}
