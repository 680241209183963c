package com.quaranix.fpscan.device;

import android.content.Context;

import com.quaranix.fpscan.FpScanException;

/**
 * Creates the components a {@link FingerprintScannerImpl} works with.
 */
public interface ScannerFactory {
	Logger createLogger();

	ScannerProvider createProvider(Context context) throws FpScanException;

	UsbConnector createConnector();
}
