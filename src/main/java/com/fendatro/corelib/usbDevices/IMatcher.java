/*
 * Contract for fingerprint template conversion, pairwise match scoring from BMP, raw or ISO input,
 * and NFIQ quality scoring.
 */
package com.fendatro.corelib.usbDevices;

public interface IMatcher {

	int getMatchScoreFromBMP(byte[] imageOne, byte[] imageTwo);
	byte[] getISOImageFromRAW(byte[] imageOneRaw);
	int getMatchScoreFromISO(byte[] imageOneISO, byte[] imageTwoISO);
	int getMatchScoreFromRAW(byte[] imageOneRAW, byte[] imageTwoRAW);
	int getNfiqScore(byte[] rawImage,int width,int height);
}
