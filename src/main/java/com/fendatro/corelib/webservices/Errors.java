/*
 * Gson-mapped single error whose errortext sits alongside tabid, subtabid, gridId and gridNum
 * keys, all as strings.
 */
package com.fendatro.corelib.webservices;

import com.google.gson.annotations.SerializedName;

public class Errors {
    @SerializedName("fieldname")
    public String fieldname;

    @SerializedName("gridId")
    public String gridId;

    @SerializedName("gridNum")
    public String gridNum;

    @SerializedName("subtabid")
    public String subtabid;

    @SerializedName("errortext")
    public String errortext;

    @SerializedName("tabid")
    public String tabid;

}
