package com.quaranix.fpscan.device;

/**
 * Provides access to logging facility capable of submitting debug messages.
 */
public abstract class Logger {
	/**
	 * Submits a debug message with information level.
	 * @param format Message format string.
	 * @param parameters Parameters used to format message.
	 */
	public abstract void logInfo(String format, Object... parameters);

	/**
	 * Submits a debug message with information level including a stack trace from the passed throwable.
	 * @param throwable The throwable from which the stack trace should be extracted and included in the message.
	 * @param format Message format string.
	 * @param parameters Parameters used to format message.
	 */
	public abstract void logInfo(Throwable throwable, String format, Object... parameters);

	/**
	 * Submits a debug message with warning level.
	 * @param format Message format string.
	 * @param parameters Parameters used to format message.
	 */
	public abstract void logWarning(String format, Object... parameters);

	/**
	 * Submits a debug message with error level.
	 * @param format Message format string.
	 * @param parameters Parameters used to format message.
	 */
	public abstract void logError(String format, Object... parameters);

	/**
	 * Submits a debug message with error level including a stack trace from the passed throwable.
	 * @param throwable The throwable from which the stack trace should be extracted and included in the message.
	 * @param format Message format string.
	 * @param parameters Parameters used to format message.
	 */
	public abstract void logError(Throwable throwable, String format, Object... parameters);

	/**
	 * Helper method for formatting debug messages.
	 * @param format Message format string.
	 * @param parameters Parameters used to format message.
	 * @return Formatted message.
	 */
	protected static String formatMessage(String format, Object[] parameters) {
		// A null format yields the literal "NULL". Formatting is skipped when the format is empty
		// or there are no parameters, so a message containing % with no parameters is returned as
		// written instead of being parsed by String.format.
		if (format == null) {
			format = "NULL";
		} else if (!format.isEmpty() && parameters != null && parameters.length != 0) {
			format = String.format(format, parameters);
		}

		return format;
	}
}
