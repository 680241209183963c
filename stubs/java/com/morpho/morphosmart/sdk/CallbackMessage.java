// Stand-in for the MorphoSmart SDK (com.morpho.morphosmart.sdk.CallbackMessage): what a capture
// reports to its observer (1 = sensor command Integer, 2 = live image byte[]); the stand-in
// device makes none.
package com.morpho.morphosmart.sdk;

public class CallbackMessage {
    private final int messageType;
    private final Object message;

    CallbackMessage(int messageType, Object message) {
        this.messageType = messageType;
        this.message = message;
    }

    public int getMessageType() {
        return messageType;
    }

    public Object getMessage() {
        return message;
    }
}
