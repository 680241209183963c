package com.quaranix.fpscan;

import android.graphics.Bitmap;

/**
 * A preview frame streamed while a capture is in progress.
 */
public interface PreviewImage
{
	Bitmap getImage();
}
