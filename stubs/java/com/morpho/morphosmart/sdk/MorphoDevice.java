// Stand-in for the MorphoSmart SDK (com.morpho.morphosmart.sdk.MorphoDevice): no device is
// attached; enumeration finds none (count left at 0) and every device call fails with an error.
package com.morpho.morphosmart.sdk;

import java.util.Observer;

public class MorphoDevice {
    /** The SDK's results: 0 is MORPHO_OK, errors are negative. */
    private static final int MORPHO_OK = 0;
    private static final int MORPHOERR_NO_DEVICE = -1;

    public int initUsbDevicesNameEnum(Integer nbUsbDevice) {
        return MORPHO_OK;
    }

    public String getUsbDeviceName(int index) {
        return null;
    }

    public int openUsbDevice(String sensorName, int timeout) {
        return MORPHOERR_NO_DEVICE;
    }

    public int setStrategyAcquisitionMode(StrategyAcquisitionMode mode) {
        return MORPHOERR_NO_DEVICE;
    }

    public int capture(int timeout, int acquisitionThreshold, int advancedSecurityLevelsRequired,
                       int fingerNumber, TemplateType templateType, TemplateFVPType templateFVPType,
                       int maxSizeTemplate, EnrollmentType enrollType, LatentDetection latentDetection,
                       Coder coderChoice, int detectModeChoice, CompressionAlgorithm compressAlgo,
                       int compressRate, TemplateList templateList, int callbackCmd, Observer callback) {
        return MORPHOERR_NO_DEVICE;
    }

    public int closeDevice() {
        return MORPHO_OK;
    }
}
