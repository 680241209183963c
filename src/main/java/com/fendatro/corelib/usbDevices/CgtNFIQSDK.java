/*
 * Returns NFIQSDK.calcNfiq's result, or -1 for null data or a non-positive width or height.
 */
package com.fendatro.corelib.usbDevices;

public class CgtNFIQSDK {
    public static int calcNfiq(byte[] data,int w,int h)
    {
        if(data!=null && w>0 && h>0)
            return NFIQSDK.calcNfiq(data,w,h);
        return -1;
    }
}
