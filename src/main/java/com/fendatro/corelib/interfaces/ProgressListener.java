/*
 * Progress callback like DownloadProgressListener, except each step also carries a title.
 */
package com.fendatro.corelib.interfaces;

public interface ProgressListener {
	public void increaseProgress(String title);  
}
