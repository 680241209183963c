package com.fendatro.corelib.utils;

import com.fendatro.corelib.bluetooth.BluetoothComm;
import com.leopard.api.Setup;

/**
 * Session state of the Bluetooth fingerprint reader (Leopard FPS).
 */
public class GlobalPool {

	/** The Leopard library's setup, made when the reader connects. */
	public static Setup setupInstance;

	public static boolean isDeviceConnected() {
		return BluetoothComm.isConnected();
	}
}
