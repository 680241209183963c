package com.quaranix.fpscan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import com.quaranix.fpscan.device.Logger;
import com.quaranix.fpscan.device.ScannerProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Default fingerprint scanner device provider.
 */
class DefaultProvider implements ScannerProvider
{
	/** Logger */
	private static final Logger log = new DefaultLogger();
	/** Android ABIs supported */
	private static final String[] supportedAbis = { "armeabi-v7a", "arm64-v8a", "x86", "x86_64" };

	/** Diagnostics flags. */
	private final int diagnosticFlags;
	/** Diagnostics directory. */
	private final String diagnosticDir;

	/** Width of the image captured by the device. */
	private final int imageWidth;
	/** Height of the image captured by the device. */
	private final int imageHeight;
	/** Buffer for the image captured by the device. */
	private final ByteBuffer imageBuffer;

	/**
	 * Creates the device provider.
	 * 
	 * @param context
	 *            	Context.
	 * @throws FpScanException
	 *             if an error occurs
	 */
	DefaultProvider(Context context) throws FpScanException
	{
		// First check platform ABI
		checkPlatformAbi();

		// Load native shared libraries
		NativeLibraryInfo[] libraries = { new NativeLibraryInfo("mmmfpscan", "so-libmmmfpscan.zip", "libmmmfpscan.so") };
		// checkPlatformAbi has already run, so an unsupported ABI fails before any library is
		// touched.
		for (NativeLibraryInfo library : libraries) {
			try {
				System.loadLibrary(library.libName);
			} catch (Throwable t) {
				// Any Throwable from loading by name, including UnsatisfiedLinkError, falls back
				// to extracting the ABI-specific copy from the ZIP resource and loading it by
				// path.
				loadNativeLibrary(context, library.resourceName, library.fileName);
			}
		}

		// Load diagnostic flags
		diagnosticFlags = loadDiagnosticFlags(context);

		// If needed, prepare diagnostic directory in external storage
		String diagDir = null;
		// Flags of 0 mean no diagnostics. diagnosticDir then stays null, and null is what
		// initializeCore receives. A missing permission, absent storage or a failed mkdirs also
		// leaves it null instead of failing construction.
		if (diagnosticFlags != 0) {
			log.logInfo("Checking if external storage is accessible");
			PackageManager pm = context.getPackageManager();
			int hasPerm = pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName());
			if (hasPerm != PackageManager.PERMISSION_GRANTED) {
				log.logInfo("No permission to write to external storage");
			} else {
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					File resultDir = new File(Environment.getExternalStorageDirectory(), "mmm-fpscan-diag");
					if (!resultDir.exists() && !resultDir.mkdirs()) {
						log.logError("Error creating diagnostic directory '%s'", resultDir.getAbsolutePath());
					} else {
						log.logInfo("Using diagnostic directory '%s'", resultDir.getAbsolutePath());
						diagDir = resultDir.getAbsolutePath();
					}
				} else {
					log.logInfo("External storage is not available");
				}
			}
		}
		diagnosticDir = diagDir;

		// Get device image dimensions and initialize buffers
		imageWidth = getImageWidth();
		imageHeight = getImageHeight();
		// The buffer is sized by the native core, not by width*height. nextPreviewImage and
		// grabImage both rely on the two agreeing. The buffer is direct, so JNI code can address
		// it without copying.
		imageBuffer = ByteBuffer.allocateDirect(getImageSize());
		imageBuffer.position(0);
	}

	@Override
	public void connect(int vendorId, String path) throws FpScanException
	{
		try {
			// Fall back to the default USB path when no usable path is given
			String usbPath = "/dev/bus/usb";
			if ((path != null) && !path.trim().isEmpty()) {
				String[] segments = path.trim().split("/");
				StringBuilder sb = new StringBuilder();
				// Keeps all but the last two segments. For "/dev/bus/usb/001/002", split gives "",
				// "dev", "bus", "usb", "001", "002", and segments 0 to 3 rebuild "/dev/bus/usb".
				for (int i = 0; i < (segments.length - 2); i += 1) {
					if (i == 0) {
						sb.append(segments[i]);
					} else {
						sb.append("/" + segments[i]);
					}
				}
				usbPath = sb.toString().trim();
				// A leading "/" makes segment 0 empty, so a short path such as "/dev/x" yields ""
				// and falls back to the default.
				if (usbPath.isEmpty()) {
					usbPath = "/dev/bus/usb";
				}
			}

			// Initialize native core
			initializeCore(vendorId, usbPath, diagnosticDir, diagnosticFlags);

		} catch (Exception e) {
			throw new FpScanException(e, "Error during initialization.");
		}
	}

	@Override
	public void closeDevice()
	{
		deInitializeCore();
	}

	@Override
	public String getSerialNumber()
	{
		String serNum = "";
		try {
			// Failures are logged, not thrown. Callers get "" when the serial number cannot be
			// read.
			serNum = getSerialNumberCore();
		} catch (Exception e) {
			log.logError(e, "Error retrieving serial number");

		}
		return serNum;
	}

	@Override
	public int calibrate(int fingerPosition) throws FpScanException
	{
		try {
			return calibrateCore(fingerPosition);
		} catch (Exception e) {
			throw new FpScanException(e, "Error during calibration.");
		}
	}

	@Override
	public void beginCapture(boolean continuous) throws FpScanException
	{
		try {
			startCaptureCore(continuous);

		} catch (Exception e) {
			throw new FpScanException(e, "Error starting fingerprint capture.");
		}

	}

	@Override
	public void finishCapture() throws FpScanException
	{
		try {
			stopCaptureCore();
		} catch (Exception e) {
			throw new FpScanException(e, "Error stopping fingerprint capture.");
		}
	}

	@Override
	public boolean isWaitingForFinger()
	{
		return isCapturingCore();
	}

	@Override
	public boolean isDeviceConnected()
	{
		return isConnectedCore();
	}

	@Override
	public PreviewImage nextPreviewImage() throws FpScanException
	{
		// The buffer is rewound so the native fill starts at the first byte.
		imageBuffer.position(0);
		try {
			if (getPreviewImage(imageBuffer)) {
				// use the captured image
				imageBuffer.position(0);
				final Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
				int pos = 0;
				byte[] pixels = new byte[imageWidth * 4 * imageHeight];
				// Expand each grey byte to an opaque ARGB pixel
				for (int i = 0; i < imageBuffer.capacity(); i++) {
					byte b = imageBuffer.get();
					pixels[pos++] = b;
					pixels[pos++] = b;
					pixels[pos++] = b;
					pixels[pos++] = (byte) 0xFF;
				}
				ByteBuffer buffer = ByteBuffer.wrap(pixels);
				bitmap.copyPixelsFromBuffer(buffer);
				return new PreviewImage()
				{
					@Override
					public Bitmap getImage()
					{
						return bitmap;
					}
				};
			} else {
				// null means no new preview frame, not an error.
				return null;
			}
		} catch (Exception e) {
			throw new FpScanException(e, "Error retrieving preview image.");
		}
	}

	@Override
	public void triggerCapture() throws FpScanException
	{
		try {
			captureImageCore();

		} catch (Exception e) {
			throw new FpScanException(e, "Error performing manual image capture.");
		}
	}

	@Override
	public byte[] grabImage() throws FpScanException
	{
		imageBuffer.position(0);
		try {
			if (getCapturedImage(imageBuffer)) {
				// use the captured image
				imageBuffer.position(0);
				byte[] array = new byte[imageWidth * imageHeight];
				imageBuffer.get(array);
				return array;
			} else {
				return null;
			}
		} catch (Exception e) {
			throw new FpScanException(e, "Error retrieving captured image.");
		}
	}

	@Override
	public BioSdk getSdk()
	{
		// Each call returns a new stateless wrapper. All work goes to the static helpers below.
		return new BioSdk()
		{
			@Override
			public int getMaxTemplateSize() throws BioSdkException
			{
				return queryMaxTemplateSize();
			}

			@Override
			public byte[] extractTemplate(byte[] image, int imageHeight, int imageWidth, int imageHorizontalResolution, int imageVerticalResolution, int position)
					throws BioSdkException
			{
				return checkedExtractTemplate(image, imageHeight, imageWidth, imageHorizontalResolution, imageVerticalResolution, position);
			}

			@Override
			public double matchTemplate(byte[] referenceTemplate, byte[] claimedTemplate) throws BioSdkException
			{
				return checkedMatchTemplate(referenceTemplate, claimedTemplate);
			}
		};
	}

	@Override
	public int getCapturedImageHeight() {
		return imageHeight;
	}

	@Override
	public int getCapturedImageWidth() {
		return imageWidth;
	}

	@Override
	public int getDeviceVendorId() {
		return getVendorId();
	}

	@Override
	public int getDeviceProductId() {
		return getProductId();
	}

	/**
	 * Get captured image.
	 * 
	 * @param buffer
	 *            	Pixel buffer.
	 * @return True if there is an image to use.
	 * @throws Exception
	 *             if an error occurs
     */
	private static native boolean getCapturedImage(ByteBuffer buffer) throws Exception;

	/**
	 * Get preview image.
	 *
	 * @param buffer
	 *            Pixel buffer.
	 * @return True if there is an image to use.
	 * @throws Exception
	 *             if an error occurs
     */
	private static native boolean getPreviewImage(ByteBuffer buffer) throws Exception;

	/**
	 * Initializes the native core.
	 * 
	 * @param vendorId
	 *            Vendor ID of the device to use.
	 * @param path
	 *            Path of the device to use.
	 * @param diagDir
     *            Diagnostic directory.
	 * @param diagFlags
     *            Diagnostic flags.
	 * @throws Exception
	 *             if an error occurs
     */
	private static native void initializeCore(int vendorId, String path, String diagDir, int diagFlags) throws Exception;

	/**
	 * Deinitializes the native core.
     */
	private static native void deInitializeCore();

	/**
	 * Retrieves serial number of the attached device.
	 * 
	 * @return Serial number of the device.
	 * @throws Exception
	 *             if an error occurs
     */
	private static native String getSerialNumberCore() throws Exception;

	/**
	 * Retrieves vendor ID of the attached device.
	 *
	 * @return Vendor ID of the device.
     */
	private static native int getVendorId();

	/**
	 * Retrieves product ID of the attached device.
	 *
	 * @return Product ID of the device.
	 */
	private static native int getProductId();

	/**
	 * Starts capture.
	 * 
	 * @param preview
	 *            True to stream images to the preview. False to enable
	 *            fingerprint template extraction.
	 * @throws Exception
	 *             if an error occurs
     */
	private static native void startCaptureCore(boolean preview) throws Exception;

	/**
	 * Stops capture.
	 * 
	 * @throws Exception
	 *             if an error occurs
     */
	private static native void stopCaptureCore() throws Exception;

	/**
	 * Returns true if the scanner is connected, false otherwise.
	 * 
	 * @return true if the scanner is connected, false otherwise
     */
	private static native boolean isConnectedCore();

	/**
	 * Returns true if the scanner is capturing, false otherwise.
	 * 
	 * @return true if the scanner is capturing, false otherwise
     */
	private static native boolean isCapturingCore();

	/**
	 * Performs calibration.
	 * 
	 * @param position
	 *            Position of the finger being used during calibration.
	 * @return Status code.
	 * @throws Exception
	 *             if an error occurs
     */
	private static native int calibrateCore(int position) throws Exception;

	/**
	 * Forces capture to provide a single image.
     */
	private static native void captureImageCore() throws Exception;

	/**
	 * Requests image width from the native core.
	 * 
	 * @return image width
     */
	private static native int getImageWidth();

	/**
	 * Requests image height from the native core.
	 *
	 * @return image height
	 */
	private static native int getImageHeight();

	/**
	 * Requests bytes needed to keep an image from the native core.
     * 
	 * @return bytes needed (image size)
     */
	private static native int getImageSize();

	/**
	 * Retrieves the maximum size for a template from the native core.
	 * 
	 * @return maximum template size
	 * @throws Exception
	 *             if an error occurs
     */
	private static native int bioSdkGetMaxTemplateSizeCore() throws Exception;

	/**
	 * Retrieves the last error code produced by the native core.
	 * 
	 * @return error code
     */
	private static native int bioSdkGetLastErrorCodeCore();

	/**
	 * Extracts the fingerprint template from the fingerprint image data given.
	 *
	 * @param image
	 *            	Fingerprint image data.
	 * @param imageHeight
	 *			Image height (valid range: 0-1024).
	 * @param imageWidth
	 *			Image width (valid range: 0-1024).
	 * @param imageHorizontalResolution
	 *			Image horizontal resolution (0 or higher).
	 * @param imageVerticalResolution
	 *			Image vertical resolution (0 or higher).
	 * @param position
	 *            Position of the finger who's fingerprint image is being
	 *            processed (valid range: 0 - 10). Constants FP_XXX can be used
	 *            as appropriate.
     *
	 * @return Fingerprint template with the extracted features.
	 * @throws Exception
	 *             if an error occurs
	 */
	private static native byte[] bioSdkExtractTemplateCore(byte[] image, int imageHeight, int imageWidth, int imageHorizontalResolution, int imageVerticalResolution, int position)
			throws Exception;

	/**
	 * Compares the given fingerprint templates. Returns the level of the match
	 * between the two fingerprints.
	 *
	 * @param referenceTemplate
	 *            Reference fingerprint template.
	 * @param claimedTemplate
	 *            Claimed fingerprint template.
	 * @return Level of the match between both fingerprints.
	 * @throws Exception
	 *             if an error occurs
	 */
	private static native double bioSdkMatchTemplateCore(byte[] referenceTemplate, byte[] claimedTemplate) throws Exception;

	/**
	 * Calls the native version of getMaxTemplateSize(), reporting native
	 * errors as {@link BioSdkException}.
	 * 
	 * @return maximum template size
	 * @throws BioSdkException
	 *             if an error occurs
     */
	private static int queryMaxTemplateSize() throws BioSdkException
	{
		try {
			return bioSdkGetMaxTemplateSizeCore();
		} catch (Exception e) {
			// Extract error code from the JNI
			int code = bioSdkGetLastErrorCodeCore();
			// The native error code is read inside the catch, before any other native call is
			// made. The exception message is kept alongside it. matchTemplate and extractTemplate
			// map errors the same way.
			throw new BioSdkException(code, e.getMessage());
		}
	}

	/**
	 * Checks the inputs and calls the native version of matchTemplate(),
	 * reporting native errors as {@link BioSdkException}.
	 * 
	 * @param referenceTemplate
	 *            Reference fingerprint template.
	 * @param claimedTemplate
	 *            Claimed fingerprint template.
	 * @return match level
	 * @throws BioSdkException
	 *             if an error occurs
     */
	private static double checkedMatchTemplate(byte[] referenceTemplate, byte[] claimedTemplate) throws BioSdkException
	{
		// Check inputs
		if ((referenceTemplate == null) || (referenceTemplate.length == 0)) {
			// Null and empty templates are rejected with an unchecked IllegalArgumentException,
			// not BioSdkException, before any native call.
			throw new IllegalArgumentException("Reference template can not be NULL or empty.");
		}
		if ((claimedTemplate == null) || (claimedTemplate.length == 0)) {
			throw new IllegalArgumentException("Claimed template can not be NULL or empty.");
		}

		// Match templates
		try {
			return bioSdkMatchTemplateCore(referenceTemplate, claimedTemplate);
		} catch (Exception e) {
			// Extract error code from the JNI
			int code = bioSdkGetLastErrorCodeCore();
			throw new BioSdkException(code, e.getMessage());
		}
	}

	/**
	 * Checks the inputs and calls the native version of extractTemplate(),
	 * reporting native errors as {@link BioSdkException}.
	 * 
	 * @param image
	 *            	Fingerprint image data.
	 * @param imageHeight
	 *			Image height (valid range: 0-1024).
	 * @param imageWidth
	 *			Image width (valid range: 0-1024).
	 * @param imageHorizontalResolution
	 *			Image horizontal resolution (0 or higher).
	 * @param imageVerticalResolution
	 *			Image vertical resolution (0 or higher).
	 * @param position
	 *            Position of the finger who's fingerprint image is being
	 *            processed (valid range: 0 - 10). Constants FP_XXX can be used
	 *            as appropriate.
     *
	 * @return Fingerprint template with the extracted features.
	 * @throws BioSdkException
	 *             if an error occurs
     */
	private static byte[] checkedExtractTemplate(byte[] image, int imageHeight, int imageWidth, int imageHorizontalResolution, int imageVerticalResolution, int position)
			throws BioSdkException
	{
		// Check inputs
		if ((image == null) || (image.length == 0)) {
			throw new IllegalArgumentException("Fingerprint image can not be NULL or empty.");
		}
		// The dimension checks are inclusive: 0 through 1024 pass for both height and width.
		if ((imageHeight < BioSdk.IMG_MIN_ROW) || (imageHeight > BioSdk.IMG_MAX_ROW)) {
			throw new IllegalArgumentException("Invalid fingerprint image height.");
		}
		if ((imageWidth < BioSdk.IMG_MIN_COL) || (imageWidth > BioSdk.IMG_MAX_COL)) {
			throw new IllegalArgumentException("Invalid fingerprint image width.");
		}
		if ((imageHorizontalResolution < 0) || (imageVerticalResolution < 0)) {
			throw new IllegalArgumentException("Invalid fingerprint image resolution.");
		}
		// Accepts FP_UNKNOWN through FP_L_LITTLE, which is 0 to 10.
		if ((position < BioSdk.FP_UNKNOWN) || (position > BioSdk.FP_L_LITTLE)) {
			throw new IllegalArgumentException("Invalid fingerprint position.");
		}

		// Extract template
		try {
			return bioSdkExtractTemplateCore(image, imageHeight, imageWidth, imageHorizontalResolution, imageVerticalResolution, position);
		} catch (Exception e) {
			// Extract error code from the JNI
			int code = bioSdkGetLastErrorCodeCore();
			throw new BioSdkException(code, e.getMessage());
		}
	}

	/**
	 * Load diagnostic flags.
	 *
	 * @param context
	 *            Current context.
	 * @return Diagnostic flags.
     */
	private static int loadDiagnosticFlags(Context context)
	{
		int diagFlags = 0;
		File filesDir = context.getFilesDir();
		File flagsFile = new File(filesDir, "mmm-fpscan-diag-fl");
		// An absent flags file means flags 0 and no diagnostics.
		if (flagsFile.exists()) {
			String flagsValue = "";
			try {
				flagsValue = FileUtils.readFileToString(flagsFile);
				// The whole file content is parsed without trimming. A file holding "3\n" throws
				// NumberFormatException, and the flags stay 0.
				diagFlags = Integer.parseInt(flagsValue);
				log.logInfo("Using diagnostic flags %d", diagFlags);
			} catch (NumberFormatException nfe) {
				log.logError("Invalid diagnostic flags '%s'", flagsValue);
			} catch (IOException e) {
				log.logError(e, "Error reading diagnostic flags");
			}
		} else {
			log.logInfo("Skipping diagnostics");
		}
		return diagFlags;
	}

	/**
	 * Check that the platform CPU ABI is supported.
	 *
	 * @throws FpScanException
	 *             if the platform is not supported
     */
	@SuppressLint("DefaultLocale")
	private static void checkPlatformAbi() throws FpScanException
	{
		// This is a prefix match. "arm64-v8a" passes, but plain "armeabi" does not start with
		// "armeabi-v7a" and is rejected.
		final String cpuAbi = Build.CPU_ABI.toLowerCase();
		boolean supported = false;
		for (String abi : supportedAbis) {
			if (cpuAbi.indexOf(abi) == 0) {
				supported = true;
				break;
			}
		}
		if (!supported) {
			throw new FpScanException("Unable to run on platform with CPU ABI '%s'.", cpuAbi);
		}
	}

	/**
	 * Copies the native library for the current ABI to the application's file system
	 * and loads it.
	 *
	 * @param context
	 *            Current context.
	 * @param resource
	 *            Native library ZIP resource file name.
	 * @param file
	 *            Native library file name.
     * @throws FpScanException
	 *             if the library can not be loaded
     */
	@SuppressLint("DefaultLocale")
	private static void loadNativeLibrary(Context context, final String resource, final String file) throws FpScanException
	{
		// Prepare ABI names
		final String cpuAbi = Build.CPU_ABI.toLowerCase();

		// Copy library to files directory
		final InputStream inputStream = context.getClassLoader().getResourceAsStream(resource);
		// The resource is looked up through the context's class loader. If it is absent,
		// construction fails here.
		if (inputStream == null) {
			throw new FpScanException("Unable to find resource '%s'.", resource);
		}
		ZipInputStream zipInputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
			// MODE_PRIVATE replaces any earlier copy, so the file holds only what this call
			// writes.
			fileOutputStream = context.openFileOutput(file, Context.MODE_PRIVATE);
			ZipEntry zipEntry;
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				if (zipEntry.isDirectory()) {
					continue;
				}
                // Entry names must start with the ABI, for example an entry under "x86/". Only the
                // first matching entry is copied, then the loop stops.
                if (zipEntry.getName().indexOf(cpuAbi) != 0) {
					continue;
				}
				// Copy file for current ABI (leave other ABIs directories out)
				byte[] buffer = new byte[100000];
				int bytesRead;
				// read returns -1 at the end of the current entry, which ends the copy.
				while ((bytesRead = zipInputStream.read(buffer)) > 0) {
					fileOutputStream.write(buffer, 0, bytesRead);
				}
				break;
			}
		} catch (Exception e) {
			throw new FpScanException(e, "Error preparing native library '%s'.", resource);
		} finally {
			// The streams are closed here, before System.load, so the copied file is complete when
			// it is loaded.
			IOUtils.closeQuietly(fileOutputStream);
			IOUtils.closeQuietly(zipInputStream);
			IOUtils.closeQuietly(inputStream);
		}

		// Load the library
		System.load(context.getFileStreamPath(file).getAbsolutePath());
	}

	/**
	 * Information about a native library required for the engine.
     */
	private static final class NativeLibraryInfo
	{
		/** library name */
		final String libName;
		/** ZIP resource name */
		final String resourceName;
		/** file name */
		final String fileName;

		NativeLibraryInfo(String libName, String resourceName, String fileName)
		{
			super();
			this.libName = libName;
			this.resourceName = resourceName;
			this.fileName = fileName;
		}
	}
}
