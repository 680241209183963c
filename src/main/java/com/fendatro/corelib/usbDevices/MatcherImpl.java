/*
 * Implements IMatcher on top of an MmmScanner instance obtained once at construction. BMP input
 * has its header stripped and its rows reversed to top-down order. Raw input becomes a template
 * through extractTemplate with fixed dimensions of 480 by 320, resolution 197 and finger position
 * 7. matchTemplate then compares two templates, and a BioSdkException during matching is printed
 * and reported as -1.
 */
package com.fendatro.corelib.usbDevices;

import android.content.Context;

import com.quaranix.fpscan.BioSdkException;
import com.quaranix.fpscan.FpScanException;
import com.quaranix.fpscan.MmmScanner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MatcherImpl implements IMatcher{
	/**
	 * Single SDK handle shared by template extraction and matching.
	 */
	private MmmScanner m_fpMatch;

	public MatcherImpl(Context context) throws FpScanException {
		m_fpMatch = MmmScanner.getInstance(context);
	}
	
	
	public int getMatchScoreFromBMP(byte[] imageOne, byte[] imageTwo){
		byte[] rawImageOne = bmpToRaw(imageOne);
		byte[] rawImageTwo = bmpToRaw(imageTwo);
		
		return getMatchScoreFromRAW(rawImageOne, rawImageTwo);
	}
	
	public int getMatchScoreFromRAW(byte[] imageOneRAW, byte[] imageTwoRAW){
		// Per rawToISO's parameters, this means height 480, width 320, resolution 197 on both axes
		// and finger position 7, so raw input must use that layout.
		byte[] referenceTemplateDataArray = rawToISO(imageOneRAW, 480, 320, 197, 197, 7);
		byte[] claimedTemplateDataArray = rawToISO(imageTwoRAW, 480, 320, 197, 197, 7);
		
		int referenceTemplateSize = referenceTemplateDataArray.length;
		int claimedTemplateSize = claimedTemplateDataArray.length;
		System.out.println("Reference TemplateSize: "+referenceTemplateSize);
		System.out.println("Claimed TemplateSize  : "+claimedTemplateSize);
		
		try {
			// The SDK score is cast to int; a BioSdkException falls through to the -1 return.
			return (int)m_fpMatch.matchTemplate(referenceTemplateDataArray, claimedTemplateDataArray);
		} catch (BioSdkException e) {
			e.printStackTrace();
		}
		
		return -1;
	}
	
	public int getMatchScoreFromISO(byte[] imageOneISO, byte[] imageTwoISO){
		System.out.println("Reference TemplateSize: "+imageOneISO.length);
		System.out.println("Claimed TemplateSize  : "+imageTwoISO.length);
		
		try {
			return (int)m_fpMatch.matchTemplate(imageOneISO, imageTwoISO);
		} catch (BioSdkException e) {
			e.printStackTrace();
		}
		
		return -1;
	}
	
	public byte[] getISOImageFromRAW(byte[] imageOneRaw){
		byte[] referenceTemplateDataArray = rawToISO(imageOneRaw, 480, 320, 197, 197, 7);
		
		return referenceTemplateDataArray;
	}
	
	//Private methods ----------------------------------------------------
	private byte[] bmpToRaw(byte[] bmpBytes){
		byte[] rawBytes = null;
		
		if(bmpBytes != null){
			// Offset 10 of a BMP header holds the little-endian pixel-data offset. With an offset
			// of 1078 in a 154678-byte file, 153600 bytes remain, which is 320 x 480.
			int bmpHeaderlen = ByteBuffer.wrap(bmpBytes,10,4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			rawBytes = new byte[bmpBytes.length - bmpHeaderlen];
			System.arraycopy(bmpBytes, bmpHeaderlen, rawBytes, 0, rawBytes.length);
			
			// Treats the pixel data as 480 rows of 320 bytes and reverses their order.
			ImageBottomToTop(rawBytes,320,480);
		}
		
		return rawBytes;
	}
	
	private byte[] rawToISO(byte[] rawBytes, int height, int width, int resolution_h,int resolution_v, int fingerPosition){
		byte[] isoBytes = null;
		
		if (rawBytes != null){
			try {
				isoBytes = m_fpMatch.extractTemplate(rawBytes, height, width, resolution_h,resolution_v, fingerPosition);
			} catch (BioSdkException e) {
				e.printStackTrace();
			}
		}
		
		return isoBytes;
	}

	private void ImageBottomToTop(byte[] srcArr, int width, int height)
	{
		int t = 0;
		int b = 0;
		int W = width;
		int H = 0;
		// A negative height is used by its magnitude.
		if (height > 0){
			H = height;
		}
		else{
			H = -height;
		}

		// b starts at the last row: with W 320 and H 480, b is 153280, and 240 swaps reverse every
		// row; for an odd H, the middle row stays in place.
		b = (H - 1) * W;

		// Swap rows from the top and bottom until they meet in the middle
		for (int i = 0; i < H / 2; i++)
		{
			byte[] tempArr = new byte[W];
			System.arraycopy(srcArr, t, tempArr, 0, W);
			System.arraycopy(srcArr, b, srcArr, t, W);
			System.arraycopy(tempArr, 0, srcArr, b, W);
			t += W;
			b -= W;
		}
	}

	@Override
	public int getNfiqScore(byte[] rawImage, int width, int height) {
		// Width and height are passed through as given, unlike the fixed dimensions used for
		// matching.
		int nfiq = CgtNFIQSDK.calcNfiq(rawImage, width, height);
		
	    return nfiq;
	}

}
