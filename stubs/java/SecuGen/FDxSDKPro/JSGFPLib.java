// Stand-in for the SecuGen FDx SDK Pro (SecuGen.FDxSDKPro.JSGFPLib): no SecuGen reader is
// attached, so opening the device and every call on it answer "device not found".
package SecuGen.FDxSDKPro;

import android.hardware.usb.UsbManager;

public class JSGFPLib {
    private static final long SGFDX_ERROR_NONE = 0;
    private static final long SGFDX_ERROR_DEVICE_NOT_FOUND = 55;

    public JSGFPLib(UsbManager manager) {
    }

    public long Init(long deviceName) {
        return SGFDX_ERROR_NONE;
    }

    public long OpenDevice(long devId) {
        return SGFDX_ERROR_DEVICE_NOT_FOUND;
    }

    public long GetDeviceInfo(SGDeviceInfoParam info) {
        return SGFDX_ERROR_DEVICE_NOT_FOUND;
    }

    public long SetTemplateFormat(short format) {
        return SGFDX_ERROR_DEVICE_NOT_FOUND;
    }

    public long GetMaxTemplateSize(int[] size) {
        return SGFDX_ERROR_DEVICE_NOT_FOUND;
    }

    public long GetImageEx(byte[] buffer, long timeout, long quality) {
        return SGFDX_ERROR_DEVICE_NOT_FOUND;
    }

    public long CreateTemplate(SGFingerInfo info, byte[] image, byte[] template) {
        return SGFDX_ERROR_DEVICE_NOT_FOUND;
    }

    public long GetTemplateSize(byte[] template, int[] size) {
        return SGFDX_ERROR_DEVICE_NOT_FOUND;
    }

    public long CloseDevice() {
        return SGFDX_ERROR_NONE;
    }

    public long Close() {
        return SGFDX_ERROR_NONE;
    }
}
