package com.quaranix.fpscan.device;

import android.app.Activity;
import android.content.Context;

import com.quaranix.fpscan.BioSdk;
import com.quaranix.fpscan.CalibrationListener;
import com.quaranix.fpscan.CaptureListener;
import com.quaranix.fpscan.FingerprintScanner;
import com.quaranix.fpscan.FpScanException;
import com.quaranix.fpscan.InitializeListener;
import com.quaranix.fpscan.PreviewImage;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class provides a concrete implementation of the {@link FingerprintScanner} interface.
 */
public final class FingerprintScannerImpl implements FingerprintScanner, UsbConnector.ConnectionListener {
	/**
	 * Set only after the provider connects in onConnectionResult and cleared by release, so
	 * ensureInitialized never passes with a half-connected provider.
	 */
	private boolean initialized;
	
	private InitializeListener initializeListener;

	private CaptureTask captureTask;
	private Thread calibrationThread;

	/**
	 * Guards captureTask and calibrationThread, so the ensure checks and starting a new task
	 * happen as one step.
	 */
	private final Object lock = new Object();
	/**
	 * Polled by the capture thread on each loop pass and set outside the lock, so stopCapture can
	 * signal it without waiting on the lock.
	 */
	private final AtomicBoolean captureStopRequested = new AtomicBoolean(false);

	private final Logger logger;
	private final ScannerProvider provider;
	private final UsbConnector connector;

	/**
	 * Creates a new instance of a FingerprintScannerImpl class.
	 * @param context Application context.
	 * @param scannerFactory A factory used for creating instances of classes used by the scanner implementation.
	 * @throws FpScanException If initialization of one of the components of the implementation fails.
	 */
	public FingerprintScannerImpl(Context context, ScannerFactory scannerFactory) throws FpScanException {
		logger = scannerFactory.createLogger();
		provider = scannerFactory.createProvider(context);
		connector = scannerFactory.createConnector();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void calibrate(int flags, CalibrationListener listener) throws FpScanException {
		synchronized (lock) {
			ensureInitialized();
			ensureNotCalibrating();
			ensureNotCapturing();
			
			calibrationThread = new Thread(new CalibrationTask(flags, listener));
			calibrationThread.start();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void captureImage() throws FpScanException {
		synchronized (lock) {
			ensureInitialized();
	
			if (captureTask == null) {
				throw new FpScanException("Fingerprint capture has not been started. Unable to preform operation.");
			} else if (captureTask.autoCapture) {
				throw new FpScanException("Unable to perform manual capture when auto-capture is active.");
			}	
		}
		
		// Called after leaving the lock so a slow trigger does not hold up stopCapture or
		// isCapturing; the capture task may have ended in between.
		provider.triggerCapture();
	}

	/**
	 * Stops all service threads and reverts the object to its original state in which it can be initialized again.
	 */
	private void release() {
		// Capture is stopped before the device is closed, so the provider is not closed under a
		// running capture loop.
		stopCapture();

		Thread thread;
		// The reference is read under the lock and joined outside it, because CalibrationTask.run
		// takes the same lock to clear the field; joining while holding the lock would stall it
		// until the timeout.
		synchronized (lock) {
			thread = calibrationThread;
		}

		if (thread != null) {
			try {
				// Waits at most 20 seconds. If the thread is still alive, the field is kept, so a
				// later calibrate or startCapture keeps failing.
				thread.join(20000);
			} catch (InterruptedException e) {
				logger.logInfo(e, "Interrupted while waiting for calibration thread to finish");
			}
			
			if (thread.isAlive()) {
				logger.logWarning("Calibration thread still active!");
			} else {
				synchronized (lock) {
					if (calibrationThread == thread) {
						calibrationThread = null;
					}
				}
			}
		}

		// closeDevice runs only after a successful provider.connect; a failed connect only closes
		// the connector.
		if (initialized) {
			provider.closeDevice();
			initialized = false;
		}

		connector.closeConnection();

		initializeListener = null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void deInitialize() {
		// Does nothing when not initialized, including while a connect is still pending, so
		// repeated calls are harmless.
		if (isInitialized()) {
			release();
		}
	}

	/**
	 * Gets the {@link BioSdk} object used by the scanner provider.
	 * @return An instance of a {@link BioSdk} object.
	 */
	public final BioSdk getSdk() {
		return provider.getSdk();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getSerialNumber() throws FpScanException {
		ensureInitialized();

		return provider.getSerialNumber();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void initialize(Activity targetActivity, InitializeListener initializeListener) {
		startInitialization(targetActivity, initializeListener, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void initializeNoPermissionRequest(Activity targetActivity, InitializeListener initializeListener) {
		startInitialization(targetActivity, initializeListener, false);
	}
	
	/**
	 * Starts initialization of the scanner device service.
	 * @param targetActivity The activity requesting scanner initialization.
	 * @param initializeListener The initialize listener that should be notified when the initialization is completed.
	 * @param allowPermissionRequest Specifies whether a permission should be automatically request for the target activity if missing.
	 */
	private void startInitialization(Activity targetActivity, InitializeListener initializeListener, boolean allowPermissionRequest) {
		if (targetActivity == null) {
			throw new IllegalArgumentException("Activity can not be null.");
		}

		if (initializeListener == null) {
			throw new IllegalArgumentException("InitializeListener can not be null.");
		}

		// A call while already initialized is ignored, and its listener is never notified.
		if (!isInitialized()) {
			try {
				// Stored before connect because the result arrives through onConnectionResult,
				// which reads this field.
				this.initializeListener = initializeListener;
				connector.connect(targetActivity, provider.getDeviceVendorId(), provider.getDeviceProductId(), this, allowPermissionRequest);
			} catch (FpScanException e) {
				// The listener is notified before release, because release clears the stored
				// listener.
				notifyInitialized(false, e.getMessage());
				release();
			}

		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean isCapturing() {
		synchronized (lock) {
			return captureTask != null;	
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean isConnected() {
		return provider.isDeviceConnected();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean isInitialized() {
		return initialized;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onConnectionResult(int userContext, String deviceName, String errorMessage) {
		// -1 is the connector's failure value; any other value is handed to the provider as the
		// connection handle.
		if (userContext == -1) {
			logger.logError("Failed to establish connection with USB device. %s", errorMessage);
			notifyInitialized(false, String.format("Connection to USB device failed. %s", errorMessage));
		} else {
			logger.logInfo("Connection with the device established");
			try {
				provider.connect(userContext, deviceName);

				initialized = true;
				notifyInitialized(true, null);
			} catch (FpScanException e) {
				logger.logError(e, "Failed to initialize fingerprint scanner provider.");
				notifyInitialized(false, String.format("Initialization failed. %s", e));
				// initialized stays false here, so only the USB connection needs closing.
				connector.closeConnection();
			}
		}

		// Cleared after every result, whether it succeeded or failed.
		initializeListener = null;
	}

	/**
	 * Notifies the scanner initialization listener that initialization is completed.
	 * @param success Whether initialization completed successfully.
	 * @param errorMessage Error message if initialization failed.
	 */
	private void notifyInitialized(boolean success, String errorMessage) {
		try {
			// Listener exceptions are logged and dropped so a faulty callback cannot break
			// initialization handling.
			initializeListener.initializationCompleted(success, errorMessage);
		} catch (Throwable t) {
			logger.logError(t, "Error during initialization listener invocation.");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void startCapture(boolean autoCapture, CaptureListener captureListener) throws FpScanException {
		synchronized (lock) {
			ensureInitialized();
			ensureNotCalibrating();
			ensureNotCapturing();
			
			captureTask = new CaptureTask(autoCapture, captureListener);
			// Reset before the thread starts; a true left from the previous capture would end the
			// new loop at once.
			captureStopRequested.set(false);
			captureTask.start();
		}
	}

	 /**
	  * {@inheritDoc}
	  */
	@Override
	public final void stopCapture() {
		Thread thread;
		synchronized (lock) {
			thread = captureTask;
		}
		
		if (thread != null) {
			// The loop sees this only at its next check, after the current preview and grab calls
			// return.
			captureStopRequested.set(true);
			
			try {
				// Waits at most 10 seconds. Joined outside the lock because the capture thread
				// takes the lock to clear captureTask on exit.
				thread.join(10000);
			} catch (InterruptedException e) {
				logger.logInfo(e, "Interrupted while waiting for capture thread to finish");
			}
			
			if (thread.isAlive()) {
				logger.logWarning("Capture thread still active!");
			} else {
				synchronized (lock) {
					if (captureTask == thread) {
						captureTask = null;
					}
				}
			}
		}
	}	
	
	/**
	 * Confirms that there isn't an active calibration process.
	 * @throws FpScanException Thrown if there is an active calibration process.
	 */
	private void ensureNotCalibrating() throws FpScanException {
		if (calibrationThread != null) {
			throw new FpScanException("Fingerprint calibration is active. Unable to preform operation.");
		}
	}
	
	/**
	 * Confirms that there isn't an active capture process.
	 * @throws FpScanException Thrown if there is an active capture process.
	 */
	private void ensureNotCapturing() throws FpScanException {
		if (captureTask != null) {
			throw new FpScanException("Fingerprint capture is active. Unable to preform operation.");
		}
	}
	
	/**
	 * Confirms that the {@link FingerprintScanner} object is initialized.
	 * @throws FpScanException Thrown if the object hasn't been initialized.
	 */
	private void ensureInitialized() throws FpScanException {
		if (!isInitialized()) {
			throw new FpScanException("Scanner has not been initialized.");
		}
	}

	/**
	 *Service thread that waits for scanner device to indicate finger placement and grabs image when it arrives.
	 */
	private final class CaptureTask extends Thread {
		private final boolean autoCapture;
		private final CaptureListener listener;

		/**
		 * Creates a new instance of a {@code CaptureTask} class.
		 * @param autoCapture Specifies whether auto-capture is enabled. If {@code false} {@link FingerprintScannerImpl#captureImage()} has to be called for the scanner to capture an image.
		 * @param captureListener The capture listener that should be notified when the image is captured.
		 */
		CaptureTask(boolean autoCapture, CaptureListener captureListener) {
			if (captureListener == null) {
				throw new IllegalArgumentException("Capture listener can not be null.");
			}

			this.autoCapture = autoCapture;
			this.listener = captureListener;
		}

		private void notifyCaptureError(String message) {
			try {
				listener.onCaptureError(message);
			} catch (Throwable t) {
				logger.logInfo(t, "Error notifying for capture error");
			}
		}

		/**
		 * Each pass fetches a preview, then tries to grab an image, and sleeps only when no
		 * preview came. The first non-null image ends the capture after a single delivery.
		 */
		@Override
		public final void run() {
			byte[] imageBytes;
			PreviewImage previewImage;
			boolean captureBegun = false;

			try {
				logger.logInfo("Starting fingerprint capture. Auto-capture: %c", autoCapture ? 'Y' : 'N'); 
				provider.beginCapture(autoCapture);
				captureBegun = true;
				
				while (!captureStopRequested.get()) {
					previewImage = provider.nextPreviewImage();
					if (previewImage != null) {
						try {
							listener.onPreviewImage(previewImage);
						} catch (Throwable t) {
							logger.logInfo(t, "Error previewing image.");
						}
					}

					imageBytes = provider.grabImage();
					if (imageBytes != null) {
						logger.logInfo("Image captured");
						try {
							listener.onImageCaptured(imageBytes, provider.getCapturedImageWidth(), provider.getCapturedImageHeight());
						} catch (Throwable t) {
							logger.logInfo(t, "Error notifying for captured image");
						}

						// Only one image is delivered per capture; setting the flag marks the loop
						// as finished for stopCapture.
						captureStopRequested.set(true);
						break;
					}
					
					// A pass that produced a preview but no image loops again at once, without
					// sleeping.
					if (previewImage == null) {
						if (provider.isDeviceConnected() && provider.isWaitingForFinger()) {
							//If a preview image was not generated and the device is still waiting for finger,
							//put the thread to sleep for 50ms in order to give time to the device preform needed operations.
							try {
								// Interruption is ignored; only captureStopRequested or a device
								// state change ends the loop.
								Thread.sleep(50);
							} catch (InterruptedException e) { }
							
							continue; //Ensure that the capture wasn't aborted for some reason.
						}
						
						if (provider.isDeviceConnected()) {
							logger.logWarning("Capture aborted unexpectedly.");
							captureStopRequested.set(true);
							notifyCaptureError("Capture aborted unexpectedly.");
						} else {
							logger.logWarning("Scanner disconnected. Aborting capture.");
							captureStopRequested.set(true);
							notifyCaptureError("Scanner disconnected.");
						}
						
						break;
					}
				}
				
				logger.logInfo("Finalizing fingerprint capture");
		
				// Reached after an image, a stop request or an abort. When an exception is thrown
				// after the capture began, the catch block finishes the capture instead.
				captureBegun = false;
				provider.finishCapture();
		
				logger.logInfo("Fingerprint capture completed"); 
			} catch (Exception e) {
				logger.logError(e, "Error in capture thread");
				captureStopRequested.set(true);
				if (captureBegun) {
					try {
						provider.finishCapture();
					} catch (Exception ex) {
						logger.logError(ex, "Error finalizing fingerprint capture");
					}
				}
				notifyCaptureError(e.getMessage());
			}
			
			// Runs after both the normal path and a caught exception, so isCapturing turns false
			// once the thread ends.
			synchronized (lock) {
				captureTask = null;
			}
		}
	}

	/**
	 * Service thread that performers calibration for a given mode.
	 */
	private final class CalibrationTask implements Runnable {
		private final int calibrationMode;
		private final CalibrationListener listener;
		
		/**
		 * Creates a new instance of a {@code CalibrationTask}.
		 * @param mode The calibration mode for which calibration have to be performed.
		 * @param listener The calibration listener that should be notified when the calibration completes.
		 */
		CalibrationTask(int mode, CalibrationListener listener) {
			if (listener == null) {
				throw new IllegalArgumentException("Calibration listener can not be null.");
			}
			
			this.calibrationMode = mode;
			this.listener = listener;
		}

		@Override
		public final void run() {
			int rv;
			String errorMessage;
			
			logger.logInfo("Begin calibration");
			
			try {
				rv = provider.calibrate(calibrationMode);
				errorMessage = null;
				logger.logInfo("Calibration completed");
			} catch (FpScanException e) {
				logger.logError(e, "Error during calibration");
				// -1 marks an exception; values returned by the provider are passed through
				// unchanged.
				rv = -1;
				errorMessage = e.getMessage();
			}
			
			notifyCalibrationCompleted(rv, errorMessage);
			
			// Cleared only after notifying, so a calibrate call made from inside the listener
			// still finds calibration active and fails.
			synchronized (lock) {
				calibrationThread = null;	
			}
		}
		
		/**
		 * Notifies the calibration listener that a calibration was completed.
		 * @param rv The result value from the calibration, or {@code -1} if the calibration failed with an exception.
		 * @param errorMessage Error message if the calibration failed to complete.
		 */
		private void notifyCalibrationCompleted(int rv, String errorMessage) {
			try {
				listener.calibrationCompleted(rv, errorMessage);
			} catch (Throwable t) {
				logger.logError(t, "Error during calibration listener invocation.");
			}
		}
	}
}
