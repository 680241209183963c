/*
 * Gson-mapped reply shared by many calls, so most fields are null in any single response. Token,
 * message, version, payment and nested user, details and response parts all live on this one
 * object.
 */
package com.fendatro.corelib.webservices;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class JsonResponse {

    /**
     * SUCCESS and AMORT_ERROR repeat the strings of the same-named constants in AmortJsonResponse;
     * FAILURE exists only here.
     */
    public static final String SUCCESS = "success";
    public static final String FAILURE = "failure";
    public static final String AMORT_ERROR = "error";

    @SerializedName("applicantId")
    public String applicantId;

    @SerializedName("applicationId")
    public String applicationId;

    @SerializedName("access_token")
    public String access_token;

    /**
     * expires_in arrives as a string, so any arithmetic on it needs explicit parsing.
     */
    @SerializedName("expires_in")
    public String expires_in;

    @SerializedName("refresh_token")
    public String refresh_token;

    @SerializedName("message")
    public String message;

    /**
     * result and error are separate keys, so a response may carry both of them or neither.
     */
    @SerializedName("result")
    public String result;

    @SerializedName("rowid")
    public String rowid;

    @SerializedName("receiptno")
    public String receiptno;

    @SerializedName("filename")
    public String filename;

    @SerializedName("screenid")
    public String screenid;

    @SerializedName("postToPre")
    public String postToPre;

    @SerializedName("user")
    public User user;

    /**
     * The "Info" key is read as a flat string map, unlike the Info object that JsonLoginRequest
     * sends under the same key.
     */
    @SerializedName("Info")
    public HashMap<String, String> info;

    @SerializedName("releaseversion")
    public String releaseversion;

    @SerializedName("downloadlink")
    public String downloadlink;

    @SerializedName("appUpgrade")
    public String appUpgrade;

    @SerializedName("isUpdateAvailable")
    public String isUpdateAvailable;

    @SerializedName("image")
    public String image;

    @SerializedName("errorcode")
    public String errorcode;

    @SerializedName("details")
    public ArrayList<Details> details;

    @SerializedName("response")
    public Response response;

    @SerializedName("amount")
    public String amount;

    @SerializedName("error_description")
    public String error_description;

    @SerializedName("chqdate")
    public String chqdate;

    @SerializedName("chqbank")
    public String chqbank;

    @SerializedName("chqno")
    public String chqno;

    @SerializedName("chqId")
    public String chqId;

    @SerializedName("pmtmode")
    public String pmtmode;
    @SerializedName("error")
    public String error;
}
