/*
 * Single callback reporting, as a boolean, whether marking something complete succeeded.
 */
package com.fendatro.corelib.interfaces;

public interface MarkCompleteCallback {
	public void onMarkComplete(boolean isSuccess);
}
