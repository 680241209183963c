package com.quaranix.fpscan;

/**
 * Checked exception of the fingerprint scanner library. The message is a format string, formatted
 * only when arguments are given.
 */
public class FpScanException extends Exception
{
	public FpScanException(String format, Object... args)
	{
		super(format(format, args));
	}

	public FpScanException(Throwable cause, String format, Object... args)
	{
		super(format(format, args), cause);
	}

	private static String format(String format, Object[] args)
	{
		return (format == null || args == null || args.length == 0) ? format : String.format(format, args);
	}
}
