/*
 * Holds static settings shared across the app: user-facing status messages looked up by array
 * position, plus a debug flag and a logging flag.
 */
package com.zalmevex.pe.fingerscan;

public class AppConfig {
    public final static String[] messages = {"Success", "Please Grant USB Permission to use Biometric Device",
            "Device not found. Please reconnect or check connection.", "Device Internal Error",
            "Finger Quality", "It is not authorized device. Please attach proper device.", "Please place your finger properly and try again."
            , "This device is not registered. Please complete device registration, to enable activations through Mitra App."};

    /**
     * DebugLog checks this first, so while it is false neither of its methods writes anything,
     * whatever flag the caller passes.
     */
    public static boolean debugMode = false;
    public static boolean logEnabled = true;

}
