package com.quaranix.fpscan;

/**
 * Notified when a calibration ends.
 */
public interface CalibrationListener
{
	/**
	 * @param result The calibration value, or {@code -1} if the calibration failed.
	 * @param errorMessage Why the calibration failed, or {@code null} on success.
	 */
	void calibrationCompleted(int result, String errorMessage);
}
