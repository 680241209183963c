package com.quaranix.fpscan;

/**
 * Notified when scanner initialization ends.
 */
public interface InitializeListener
{
	/**
	 * @param success Whether the scanner is ready for use.
	 * @param errorMessage Why initialization failed, or {@code null} on success.
	 */
	void initializationCompleted(boolean success, String errorMessage);
}
