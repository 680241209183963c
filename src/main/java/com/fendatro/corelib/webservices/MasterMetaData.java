/*
 * Gson-mapped pair of a master name and the text under dependson.
 */
package com.fendatro.corelib.webservices;

import com.google.gson.annotations.SerializedName;

public class MasterMetaData {
    @SerializedName("mastername")
    public String mastername;

    @SerializedName("dependson")
    public String dependson;
}
