/*
 * Sends Logger calls to the Android log, mapping info, warning and error to Log.i, Log.w and
 * Log.e. formatMessage builds each message before it is written.
 */
package com.quaranix.fpscan;

import android.util.Log;

import com.quaranix.fpscan.device.Logger;

/**
 * Logger writing to the Android log.
 */
final class DefaultLogger extends Logger
{
	/**
	 * Every message uses this tag, so one log filter shows them all.
	 */
	private static final String TAG = "fpscan";

	@Override
	public void logInfo(String format, Object... parameters)
	{
		Log.i(TAG, formatMessage(format, parameters));
	}

	@Override
	public void logInfo(Throwable throwable, String format, Object... parameters)
	{
		Log.i(TAG, formatMessage(format, parameters), throwable);
	}

	@Override
	public void logWarning(String format, Object... parameters)
	{
		Log.w(TAG, formatMessage(format, parameters));
	}

	@Override
	public void logError(String format, Object... parameters)
	{
		Log.e(TAG, formatMessage(format, parameters));
	}

	@Override
	public void logError(Throwable throwable, String format, Object... parameters)
	{
		Log.e(TAG, formatMessage(format, parameters), throwable);
	}
}
