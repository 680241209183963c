package com.quaranix.fpscan;

/**
 * Receives the events of a fingerprint capture. Called on the capture thread.
 */
public interface CaptureListener
{
	void onPreviewImage(PreviewImage previewImage);

	void onImageCaptured(byte[] image, int width, int height);

	void onCaptureError(String errorMessage);
}
