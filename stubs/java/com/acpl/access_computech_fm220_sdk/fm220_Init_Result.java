// Stand-in for the ACPL FM220 SDK (com.acpl.access_computech_fm220_sdk.fm220_Init_Result): the
// outcome of initialising the scanner; the stand-in only makes failed ones.
package com.acpl.access_computech_fm220_sdk;

public class fm220_Init_Result {
    private final String error;

    fm220_Init_Result(String error) {
        this.error = error;
    }

    public boolean getResult() {
        return false;
    }

    public String getSerialNo() {
        return "";
    }

    public String getError() {
        return error;
    }
}
