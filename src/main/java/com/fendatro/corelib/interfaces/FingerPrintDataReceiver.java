/*
 * Single callback delivering fingerprint data to a receiver as one String.
 */
package com.fendatro.corelib.interfaces;

public interface FingerPrintDataReceiver {
	public void onFingerPrintDataReceived(String isodata);  
}
