/*
 * Gson-mapped grid definition with Columns entries, rows as string maps in data, and grid-level
 * settings such as colcount and editable kept as strings.
 */
package com.fendatro.corelib.webservices;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class Gridconfig {

    @SerializedName("gridid")
    public String gridid;

    @SerializedName("asstdesc")
    public String asstdesc;

    @SerializedName("colcount")
    public String colcount;

    @SerializedName("rowid")
    public String rowid;

    @SerializedName("editable")
    public String editable;

    @SerializedName("columns")
    public ArrayList<Columns> columns;

    @SerializedName("data")
    public ArrayList<Map<String, String>> data;
}
