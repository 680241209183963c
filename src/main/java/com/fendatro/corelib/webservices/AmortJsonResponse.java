/*
 * Gson-mapped reply holding a result string and a flat string-to-string map under "response",
 * along with two fixed status strings.
 */
package com.fendatro.corelib.webservices;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AmortJsonResponse {

    public static final String AMORT_ERROR = "error";
    public static final String SUCCESS = "success";

    @SerializedName("result")
    public String result;

    @SerializedName("response")
    public Map<String, String> response;
}
