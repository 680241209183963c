package com.zalmevex.pe.fingerscan;

/**
 * What one kind of device needs to capture through its RD service: the PID options it sends and
 * the package of the RD service app that answers.
 */
public abstract class DeviceWrapper {

    /**
     * @return the PidOptions XML on one line, or "ERROR :- " plus the reason when it could not be
     * built.
     */
    public abstract String buildPidOptions();

    /**
     * @return the package of the RD service app; "" lets any installed RD service answer.
     */
    public String getPackageName() {
        return "";
    }
}
