package com.quaranix.fpscan.device;

import com.quaranix.fpscan.BioSdk;
import com.quaranix.fpscan.FpScanException;
import com.quaranix.fpscan.PreviewImage;

/**
 * Provides access to fingerprint scanner device.
 */
public interface ScannerProvider {
	/**
	 * Initiates calibration for the given calibration mode.
	 * @param calibrationMode Calibration mode to use.
	 * @return Value indicating success or error code.
	 * @throws FpScanException If calibration fails for some reason.
	 */
	int calibrate(int calibrationMode) throws FpScanException;

	/**
	 * Triggers fingerprint image capture.
	 * @throws FpScanException If the capture can not be triggered.
	 */
	void triggerCapture() throws FpScanException;

	/**
	 * Connect to the fingerprint scanner device.
	 * @param fileDescriptor The value received from the USB connector on a successful connection.
	 * @param deviceName Name of the USB device to which connection has been established.
	 * @throws FpScanException If a connection to the device can not be established.
	 */
	void connect(int fileDescriptor, String deviceName) throws FpScanException;

	/**
	 * Prepares the scanner for capture operation.
	 * @param autoCapture Whether auto-capture should be enabled. If {@code false}, {@link #triggerCapture()} has to be manually initiated to start the capture operation.
	 * @throws FpScanException If the scanner was unable to start the capture operation.
	 */
	void beginCapture(boolean autoCapture) throws FpScanException;

	/**
	 * Closes the fingerprint scanner device interface.
	 */
	void closeDevice();

	/**
	 * Gets the {@link BioSdk} object used with the fingerprint scanner.
	 * @return An instance of a {@link BioSdk} object.
	 */
	BioSdk getSdk();

	/**
	 * Grabs fingerprint image as byte array.
	 * @return The fingerprint image, or {@code null} if no image is available yet.
	 * @throws FpScanException If an error which prevents collection of image occurs.
	 */
	byte[] grabImage() throws FpScanException;

	/**
	 * Gets the image width in pixels for the fingerprint image.
	 * @return The used image width.
	 */
	int getCapturedImageWidth();

	/**
	 * Gets the image height in pixels for the fingerprint image.
	 * @return The used image height.
	 */
	int getCapturedImageHeight();

	/**
	 * Generates a preview image if the image can be extracted from the device.
	 * @return A {@link PreviewImage} object or {@code null} if the image can not be extracted.
	 * @throws FpScanException If preview image generation fails for some reason.
	 */
	PreviewImage nextPreviewImage() throws FpScanException;

	/**
	 * Gets the serial number of the scanner device.
	 * @return The serial number of the scanner device.
	 */
	String getSerialNumber();

	/**
	 * Gets the vendor ID for the fingerprint scanner.
	 * @return The scanner vendor ID.
	 */
	int getDeviceVendorId();

	/**
	 * Gets the product ID for the fingerprint scanner.
	 * @return The scanner product ID.
	 */
	int getDeviceProductId();

	/**
	 * Checks whether the scanner device is ready for fingerprint image to be captured.
	 * @return {@code true} if the device is ready for capturing fingerprint image otherwise {@code false}.
	 */
	boolean isWaitingForFinger();

	/**
	 * Checks whether the scanner device is currently connected.
	 * @return {@code true} if the scanner is connected otherwise {@code false}.
	 */
	boolean isDeviceConnected();

	/**
	 * Finishes the capture operation and stops the scanner flow.
	 * @throws FpScanException If the scanner was unable to finish the capture operation as expected.
	 */
	void finishCapture() throws FpScanException;
}
