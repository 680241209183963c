package com.quaranix.fpscan;

/**
 * Error reported by the biometric SDK, carrying the native error code in its message.
 */
public class BioSdkException extends Exception
{
	public BioSdkException(int errorCode, String message)
	{
		super("BioSdk error " + errorCode + (message == null ? "" : ": " + message));
	}
}
