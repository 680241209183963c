package com.quaranix.fpscan;

import android.app.Activity;
import android.content.Context;

import com.quaranix.fpscan.device.FingerprintScannerImpl;

/**
 * Entry point for the fingerprint library.
 * <p>
 * Uses {@link #getInstance(Context)} to create new instances of the scanner.
 * <p>
 * {@link #initialize(Activity, InitializeListener)} must be called before using
 * any other method from this class. The restrictions for each method are
 * documented in the method description. To ensure the correct behavior of the
 * library, client applications must invoke the {@link #deInitialize()} method
 * before exiting.
 */
public class MmmScanner implements FingerprintScanner, BioSdk
{
	/** The singleton instance for this class */
	private static MmmScanner instance = null;

	/** The scanner implementation (controller) */
	private final FingerprintScannerImpl scanner;
	/** The SDK implementation (processor) */
	private final BioSdk sdk;

	/**
	 * Creates a new instance for the library.
	 * 
	 * @param context
	 *            Context requesting operation.
	 * @throws FpScanException
	 *             if the library can not be initialized
	 */
	private MmmScanner(final Context context) throws FpScanException
	{
		// DeviceFactory.create() runs once per construction. The SDK is taken from the scanner a
		// single time and reused for every BioSdk call.
		this.scanner = new FingerprintScannerImpl(context, DeviceFactory.create());
		this.sdk = scanner.getSdk();
	}

	/**
	 * Returns the instance for this class. The given context must not be NULL.
	 *
	 * @param context
	 *            Context requesting scanner, must not be NULL.
	 *
	 * @return the instance for this class
	 *
	 * @throws FpScanException
	 *             if the library can not be initialized
	 */
	public synchronized static MmmScanner getInstance(final Context context) throws FpScanException
	{
		// The null check comes before the instance check, so a null context is rejected even after
		// the singleton exists.
		if (context == null) {
			throw new IllegalArgumentException("Context can not be null.");
		}
		// Only the first successful call uses its context. Later calls return the existing
		// instance whatever context they pass. If construction throws, instance stays null and the
		// next call retries. The synchronized modifier keeps two threads from both constructing.
		if (instance == null) {
			instance = new MmmScanner(context);
		}
		return instance;
	}

	/**
	 * Returns the library version.
	 *
	 * @return the library version
	 */
	public String getSdkVersion()
	{
		return SdkVersion.getVersion();
	}

	@Override
	public void initialize(final Activity activity, final InitializeListener listener)
	{
		scanner.initialize(activity, listener);
	}

	@Override
	public void initializeNoPermissionRequest(final Activity activity, final InitializeListener listener)
	{
		scanner.initializeNoPermissionRequest(activity, listener);
	}

	@Override
	public void deInitialize()
	{
		scanner.deInitialize();
	}

	@Override
	public boolean isConnected()
	{
		return scanner.isConnected();
	}

	@Override
	public boolean isInitialized()
	{
		return scanner.isInitialized();
	}

	@Override
	public String getSerialNumber() throws FpScanException
	{
		return scanner.getSerialNumber();
	}

	@Override
	public boolean isCapturing() {
		return scanner.isCapturing();
	}

	@Override
	public void calibrate(int position, CalibrationListener listener) throws FpScanException
	{
		scanner.calibrate(position, listener);
	}

	@Override
	public void startCapture(boolean streamPreview, CaptureListener listener) throws FpScanException
	{
		scanner.startCapture(streamPreview, listener);
	}

	@Override
	public void stopCapture()
	{
		scanner.stopCapture();
	}

	@Override
	public void captureImage() throws FpScanException
	{
		scanner.captureImage();
	}
	
	@Override
	public int getMaxTemplateSize() throws BioSdkException
	{
		return sdk.getMaxTemplateSize();
	}

	@Override
	public byte[] extractTemplate(byte[] image, int imageHeight, int imageWidth, int imageHorizontalResolution, int imageVerticalResolution, int position)
			throws BioSdkException
	{
		return sdk.extractTemplate(image, imageHeight, imageWidth, imageHorizontalResolution, imageVerticalResolution, position);
	}
	
	@Override
	public double matchTemplate(byte[] referenceTemplate, byte[] claimedTemplate) throws BioSdkException
	{
		return sdk.matchTemplate(referenceTemplate, claimedTemplate);
	}
}
