package com.quaranix.fpscan;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.quaranix.fpscan.device.Logger;
import com.quaranix.fpscan.device.UsbConnector;

/**
 * Encapsulates the details of USB connection to the fingerprint scanner.
 * Can request permission from Android to access the USB device.
 */
final class UsbScanner implements UsbConnector
{
	/** Logger. */
	private static final Logger log = new DefaultLogger();

	/** USB device associated with the scanner. */
	private UsbDevice device;

	/** Manager. */
	private UsbManager usbManager;

	/** Activity. */
	private Activity activity;

	/** Listener responsible for receiving initialization progress updates and results. */
	private ConnectionListener listener;

	/** Connection. */
	private UsbDeviceConnection connection;

	/** Permission request status. */
	private boolean permissionRequested;

	/** Listener for the result of the permission request displayed by Android. */
	private final BroadcastReceiver permissionReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(final Context context, final Intent intent)
		{
			final String action = intent.getAction();
			// Only the permission action is handled. Any other action is logged and ignored.
			if ("com.quaranix.fpscan.USB_PERMISSION".equals(action)) {
				synchronized (UsbScanner.this) {
					onPermissionResult((UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE), intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
				}
			} else {
				log.logWarning("Unknown event '%s'", action);
			}
		}
	};


	@Override
	public void closeConnection()
	{
		// The receiver is registered only when permission was requested, so it is unregistered
		// only then. Unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		if (permissionRequested) {
			activity.unregisterReceiver(permissionReceiver);
			permissionRequested = false;
		}
		// Cleared after unregistering, because unregisterReceiver needs the activity.
		activity = null;
		if (connection != null) {
			connection.close();
			connection = null;
		}
		device = null;
		usbManager = null;
		listener = null;
	}


	@Override
	public void connect(final Activity activity, final int vendorId, final int productId, final ConnectionListener listener, boolean requestPermission) throws FpScanException
	{
		this.activity = activity;
		this.usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
		this.listener = listener;

		try {
			// First, locate the attached device
			log.logInfo("Looking for scanner 0x%X/0x%X", vendorId, productId);
			UsbDevice scannerDevice = null;
			// The first device matching both vendor and product ID is used.
			for (UsbDevice usbDevice : usbManager.getDeviceList().values()) {
				if ((usbDevice.getVendorId() == vendorId) && (usbDevice.getProductId() == productId)) {
					scannerDevice = usbDevice;
					break;
				}
			}
			if (scannerDevice == null) {
				throw new FpScanException("Unable to find attached fingerprint scanner.");
			}
			log.logInfo("Using device %s/%d", scannerDevice.getDeviceName(), scannerDevice.getDeviceId());
			// Request permission
			if (requestPermission) {
				log.logInfo("Requesting permission");
				// The receiver is registered before requestPermission so the result broadcast
				// cannot arrive unheard.
				this.activity.registerReceiver(permissionReceiver, new IntentFilter("com.quaranix.fpscan.USB_PERMISSION"));
				permissionRequested = true;
				final PendingIntent permissionIntent = PendingIntent.getBroadcast(this.activity, 0, new Intent("com.quaranix.fpscan.USB_PERMISSION"), 0);
				usbManager.requestPermission(scannerDevice, permissionIntent);
			} else {
				// Without a request, permission is treated as granted. If it was not, openDevice
				// returns null and the failure reaches the listener.
				onPermissionResult(scannerDevice, true);
			}
		} catch (FpScanException e) {
			// Only lookup failures land here. State is reset and the exception rethrown; the
			// listener is not called.
			closeConnection();
			throw e;
		}
	}

	/**
	 * Slot for the permission request result.
	 *
	 * @param usbDevice
	 *            USB device associated with the permission request.
	 * @param granted
	 *            True if permission is received, false otherwise.
	 */
	private void onPermissionResult(final UsbDevice usbDevice, final boolean granted)
	{
		device = usbDevice;
		try {
			if (device == null) {
				throw new FpScanException("Unable to retrieve USB device from permission request");
			}
			if (granted) {
				log.logInfo("Permission for USB device '%s' granted", device.getDeviceName());
				// Connect to the device
				connection = usbManager.openDevice(device);
				if (connection == null) {
					throw new FpScanException(String.format("Connection to USB device '%s' failed.", device.getDeviceName()));
				}
				log.logInfo("Connection with the device established");
				// Report the device name and the FD to the receiver
				listener.onConnectionResult(connection.getFileDescriptor(), device.getDeviceName(), null);
			} else {
				throw new FpScanException(String.format("Permission denied for USB device '%s'.", device.getDeviceName()));
			}
		} catch (Exception e) {
			log.logInfo(e, "Initialization failed");
			// Failures are reported as descriptor -1, a null name and the message. The listener
			// must be called before closeConnection, which sets it to null.
			listener.onConnectionResult(-1, null, e.getMessage());
			closeConnection();
		}
	}
}
