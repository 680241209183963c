package com.quaranix.fpscan;

/**
 * Version of the fingerprint scanner library.
 */
final class SdkVersion
{
	private static final String VERSION = "1.0.0";

	private SdkVersion()
	{
	}

	static String getVersion()
	{
		return VERSION;
	}
}
