/*
 * Wraps Android logging so that a message is written only when the global debug flag and the
 * caller's own flag are both true.
 */
package com.zalmevex.pe.fingerscan;

import android.util.Log;

public class DebugLog {
    public static void log(String TAG, String message, boolean enableLog) {
        if (AppConfig.debugMode && enableLog)
            Log.d(TAG, "" + message);
    }

    public static void logError(String TAG, String message, boolean enableLog, Throwable throwable) {
        if (AppConfig.debugMode && enableLog && message != null)
            Log.e(TAG, "" + message);
    }

}
