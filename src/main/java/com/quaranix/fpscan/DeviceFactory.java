package com.quaranix.fpscan;

import android.content.Context;

import com.quaranix.fpscan.device.Logger;
import com.quaranix.fpscan.device.ScannerFactory;
import com.quaranix.fpscan.device.ScannerProvider;
import com.quaranix.fpscan.device.UsbConnector;

/**
 * Makes the factory of the library's own components: Android logging, the 3M core provider and
 * the USB connector.
 */
final class DeviceFactory
{
	private DeviceFactory()
	{
	}

	static ScannerFactory create()
	{
		return new ScannerFactory()
		{
			@Override
			public Logger createLogger()
			{
				return new DefaultLogger();
			}

			@Override
			public ScannerProvider createProvider(Context context) throws FpScanException
			{
				return new DefaultProvider(context);
			}

			@Override
			public UsbConnector createConnector()
			{
				return new UsbScanner();
			}
		};
	}
}
