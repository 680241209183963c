// Stand-in for the MorphoSmart SDK (com.morpho.morphosmart.sdk.MorphoImage): the stand-in device
// sends no live images, so none can be read.
package com.morpho.morphosmart.sdk;

public class MorphoImage {

    private MorphoImage() {
    }

    public static MorphoImage getMorphoImageFromLive(byte[] live) {
        throw new IllegalArgumentException("no live image from the stand-in device");
    }

    public MorphoImageHeader getMorphoImageHeader() {
        return new MorphoImageHeader();
    }

    public byte[] getImage() {
        return new byte[0];
    }

    public static class MorphoImageHeader {
        public int getNbRow() {
            return 0;
        }

        public int getNbColumn() {
            return 0;
        }
    }
}
