package com.quaranix.fpscan;

import android.app.Activity;

/**
 * Provides a simplified interface to the fingerprint scanner.
 * <p>
 * {@link #initialize} method must be called before using any other method in
 * this library. The restrictions for each method are documented in the method
 * description. To ensure the correct behavior of the library, client
 * applications must invoke the {@link #deInitialize()} method before exit.
 */
public interface FingerprintScanner
{

	/**
	 * Initializes scanner and establishes a connection with the device.
	 * 
	 * @param activity
	 *            Activity requesting initialization.
	 * @param listener
	 *            Initialization listener.
	 */
	void initialize(final Activity activity, final InitializeListener listener);

	/**
	 * Initializes scanner and establishes a connection with the device without
	 * requesting the USB permission.
	 * 
	 * @param activity
	 *            Activity requesting initialization.
	 * @param listener
	 *            Initialization listener.
	 */
	void initializeNoPermissionRequest(final Activity activity, final InitializeListener listener);

	/**
	 * Closes device and frees all allocated resources. Must be called before
	 * exiting the application.
	 */
	void deInitialize();

	/**
	 * Checks if connection with the device has been established.
	 * 
	 * @return true if the scanner has been connected successfully, false
	 *         otherwise
	 */
	boolean isConnected();

	/**
	 * Checks if the scanner has been successfully initialized and is ready to
	 * use.
	 * 
	 * @return true if the scanner has been successfully initialized and is
	 *         ready to use, false otherwise
	 */
	boolean isInitialized();

	/**
	 * Retrieves the serial number of the scanner.
	 * 
	 * @throws FpScanException
	 *             if an error occurs
	 * @return The serial number of the scanner.
	 */
	String getSerialNumber() throws FpScanException;

	/**
	 * Returns if a fingerprint capture is happening.
	 * 
	 * @return true if there is a capture happening, false otherwise
     */
	boolean isCapturing();

	/**
	 * Performs calibration using the specified finger position.
	 * 
	 * @param position
	 *            Position of the finger used for calibration.
	 * @param listener
	 *            Calibration listener
	 * @throws FpScanException
	 *             if an error occurs
	 */
	void calibrate(int position, CalibrationListener listener) throws FpScanException;

	/**
	 * Starts a capture operation, calling the specified listener for each
	 * captured image.
	 * <p>
	 * If <code>streamPreview</code> is <code>true</code>, the given callback is
	 * called with a {@link PreviewImage} to be rendered onscreen.
	 * <p>
	 * If <code>streamPreview</code> is <code>false</code>, the given callback is
	 * called after the finger has been detected on the scanner and the image has
	 * been processed.
	 * <p>
	 * To stop a previously started capture operation, {@link #stopCapture()}
	 * must be called.
	 * 
	 * @param streamPreview
	 *            True for a preview, false for a fingerprint.
	 * @param listener
	 *            Capture listener
	 * @throws FpScanException
	 *             if an error occurs
	 */
	void startCapture(boolean streamPreview, CaptureListener listener) throws FpScanException;

	/**
	 * Stops any ongoing capture operation.
	 */
	void stopCapture();

	/**
	 * Forces the scanner device to perform a capture and notify the listener
	 * specified at startCapture().
	 * 
	 * @throws FpScanException
	 *             if an error occurs
	 */
	void captureImage() throws FpScanException;
}
