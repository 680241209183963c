/*
 * Gson-mapped list setup with Columns entries plus sort, tag, schedule and download settings, each
 * held as a string.
 */
package com.fendatro.corelib.webservices;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ListConfig {

    @SerializedName("tagenabled")
    public String tagenabled;
    @SerializedName("addlsortfields")
    public String addlsortfields;
    @SerializedName("defaultsort")
    public String defaultsort;
    @SerializedName("columns")
    public ArrayList<Columns> columns;
    @SerializedName("downloadurl")
    public String downloadurl;
    @SerializedName("sched_enabled")
    public String sched_enabled;
    @SerializedName("defaulttype")
    public String defaulttype;

}
