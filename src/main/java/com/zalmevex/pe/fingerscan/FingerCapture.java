package com.zalmevex.pe.fingerscan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalmevex.pe.pidblock.PIDBean;

/**
 * Captures a finger through the RD service app of the selected device. The request goes out from
 * CaptureProxyActivity, and its reply comes back to the caller's CallBackInterface.
 */
public class FingerCapture {

    static final String ACTION_CAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";
    static final String PID_OPTIONS = "PID_OPTIONS";
    static final String PID_DATA = "PID_DATA";
    static final String RD_PACKAGE = "RD_PACKAGE";

    static final int SUCCESS = 0;
    static final int DEVICE_NOT_FOUND = 1;
    static final int NO_REPLY = 2;
    static final int INTERNAL_ERROR = 3;

    /** RD service errCode for a device that is not ready (absent or without permission). */
    private static final String RD_DEVICE_NOT_READY = "720";
    private static final String TAG = "FingerCapture";

    private static FingerCapture instance;

    /** pidVer of the PID options. */
    public String version = "2.0";
    /** env of the PID options: P (production), PP (pre-production) or S (staging). */
    public String environment = "P";
    /** Whether the PID options carry the wadh attribute. */
    public boolean isKYC;
    /** Hashed wadh value of the next capture, set by the caller. */
    public String wadh = "";

    private CallBackInterface callBack;

    private FingerCapture() {
    }

    public static synchronized FingerCapture getInstance() {
        if (instance == null) {
            instance = new FingerCapture();
        }
        return instance;
    }

    /**
     * Sends the capture request of the selected device's RD service; the reply goes to callBack.
     */
    public void capture(Context context, CallBackInterface callBack, String env, boolean isKYC) {
        this.callBack = callBack;
        this.environment = env;
        this.isKYC = isKYC;
        DeviceWrapper wrapper = getWrapper(DeviceManager.selectedDevice);
        String pidOptions = wrapper.buildPidOptions();
        DebugLog.log(TAG, "PID options: " + pidOptions, AppConfig.logEnabled);
        if (pidOptions.startsWith("ERROR :- ")) {
            deliver(null, INTERNAL_ERROR, pidOptions);
            return;
        }
        Intent intent = new Intent(context, CaptureProxyActivity.class)
                .putExtra(PID_OPTIONS, pidOptions)
                .putExtra(RD_PACKAGE, wrapper.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static DeviceWrapper getWrapper(DeviceManager.DeviceType deviceType) {
        switch (deviceType) {
            case MANTRA:
                return new MantraWrapper();
            case STARTEK:
                return new StartekWrapper();
            case MORPHO:
                return new MorphoAVIWrapper();
            case COGENT:
                return new Cogent3MWrapper();
            case PRECISION:
                return new PrecisionWrapper();
            default:
                return new CommonWrapper();
        }
    }

    /**
     * Turns the RD service's PID_DATA (null when nothing came back) into the callback's answer.
     */
    void onCaptureResult(String pidData) {
        if (pidData == null) {
            deliver(null, NO_REPLY, AppConfig.messages[NO_REPLY]);
            return;
        }
        try {
            PIDBean bean = new PIDBean(pidData);
            if ("0".equals(bean.getErrCode())) {
                deliver(bean, SUCCESS, AppConfig.messages[SUCCESS]);
            } else if (RD_DEVICE_NOT_READY.equals(bean.getErrCode())) {
                deliver(bean, DEVICE_NOT_FOUND, AppConfig.messages[DEVICE_NOT_FOUND]);
            } else {
                deliver(bean, INTERNAL_ERROR, bean.getErrCode() + " : " + bean.getErrInfo());
            }
        } catch (Exception e) {
            DebugLog.logError(TAG, "Unreadable PID_DATA: " + e, AppConfig.logEnabled, e);
            deliver(null, INTERNAL_ERROR, AppConfig.messages[INTERNAL_ERROR]);
        }
    }

    void deliver(PIDBean bean, int responseCode, String message) {
        CallBackInterface target = callBack;
        callBack = null;
        if (target != null) {
            target.pidData(bean, responseCode, message);
        }
    }
}
