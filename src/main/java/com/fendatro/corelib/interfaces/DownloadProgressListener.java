/*
 * Single no-argument callback for signalling one more unit of progress.
 */
package com.fendatro.corelib.interfaces;

public interface DownloadProgressListener {
	public void increaseProgress();  
}
