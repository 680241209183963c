package com.zalmevex.pe.fingerscan;

import com.zalmevex.pe.pidblock.PIDBean;

/**
 * Receives the end of a capture on the UI thread. responseCode indexes AppConfig.messages: 0 is
 * success with the PID in pidData, 1 asks for the device again, any other code is an error whose
 * text is in message.
 */
public interface CallBackInterface {
    void pidData(PIDBean pidData, int responseCode, String message);
}
