/*
 * Gson-mapped result record with identifiers kept as strings and an errors list of Errors entries.
 */
package com.fendatro.corelib.webservices;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Details {
    @SerializedName("applid")
    public String applid;

    /**
     * Null when the JSON has no errors key; an empty array gives an empty list.
     */
    @SerializedName("errors")
    public ArrayList<Errors> errors;

    @SerializedName("applno")
    public String applno;

    @SerializedName("iccid")
    public String iccid;

    @SerializedName("mobileno")
    public String mobileno;

    @SerializedName("imsi")
    public String imsi;

    @SerializedName("imei")
    public String imei;

    @SerializedName("orderno")
    public String orderno;

    @SerializedName("msisdn")
    public String msisdn;

    @SerializedName("status")
    public String status;

    @SerializedName("applicantId")
    public String applicantId;

    @SerializedName("applicationId")
    public String applicationId;
}
