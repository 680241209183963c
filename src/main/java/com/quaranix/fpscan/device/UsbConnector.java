package com.quaranix.fpscan.device;

import android.app.Activity;

import com.quaranix.fpscan.FpScanException;

/**
 * USB connector that can be used to establish connection with a USB device.
 */
public interface UsbConnector {
	/**
	 * Closes existing USB connection.
	 */
	void closeConnection();

	/**
	 * Establishes USB connection. Notifies listener on completion with the result of the operation.
	 * @param target The activity that has been targeted.
	 * @param vendorId The target device vendor ID.
	 * @param productId The target device product ID.
	 * @param connectionListener The connection listener that should be notified on the result.
	 * @param allowPermissionRequest Whether a missing permission may be requested.
	 * @throws FpScanException If establishing the connection fails.
	 */
	void connect(Activity target, int vendorId, int productId, ConnectionListener connectionListener, boolean allowPermissionRequest) throws FpScanException;

	/**
	 * Defines the structure of the USB connection listener which is notified on the result from a connect attempt.
	 */
	interface ConnectionListener {
		/**
		 * Notifies the listener with the result of the connection attempt.
		 * @param fileDescriptor The connection result value; {@code -1} if the connection attempt failed.
		 * @param deviceName The name of the connected USB device.
		 * @param errorMessage Error message describing why the connection attempt failed.
		 */
		void onConnectionResult(int fileDescriptor, String deviceName, String errorMessage); 
	}
}
