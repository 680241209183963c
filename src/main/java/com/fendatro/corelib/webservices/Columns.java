/*
 * Gson-mapped description of one column under the JSON names given in the annotations. Every
 * property, flags and sizes included, is kept as a String, so callers parse or compare the text
 * themselves.
 */
package com.fendatro.corelib.webservices;

import com.google.gson.annotations.SerializedName;

public class Columns {

    @SerializedName("gridid")
    public String gridid;

    @SerializedName("fieldid")
    public String fieldid;

    @SerializedName("tabid")
    public String tabid;

    @SerializedName("mastername")
    public String mastername;

    @SerializedName("shortname")
    public String shortname;

    /**
     * length, maxwidth and gridrowno arrive as text, and Gson leaves any missing key as null
     * rather than 0.
     */
    @SerializedName("length")
    public String length;

    @SerializedName("gridrowno")
    public String gridrowno;

    @SerializedName("addtofilter")
    public String addtofilter;

    @SerializedName("addtosearch")
    public String addtosearch;

    @SerializedName("filtertype")
    public String filtertype;

    @SerializedName("isbold")
    public String isbold;

    @SerializedName("newlinebefore")
    public String newlinebefore;

    @SerializedName("newlineafter")
    public String newlineafter;

    @SerializedName("linkedfield")
    public String linkedfield;

    @SerializedName("linkedfieldvalue")
    public String linkedfieldvalue;

    @SerializedName("addtosort")
    public String addtosort;

    /**
     * mandatory and readonly are strings as well, so their form is whatever text the JSON carries.
     */
    @SerializedName("mandatory")
    public String mandatory;

    @SerializedName("readonly")
    public String readonly;

    @SerializedName("datatype")
    public String datatype;

    @SerializedName("summarytype")
    public String summarytype;

    @SerializedName("colid")
    public String colid;

    @SerializedName("fieldname")
    public String fieldname;

    @SerializedName("desc")
    public String desc;

    @SerializedName("maxwidth")
    public String maxwidth;

    /**
     * Holds a pattern as plain text; nothing in this class compiles or applies it.
     */
    @SerializedName("regexval")
    public String regexval;

    @SerializedName("showlabel")
    public String showlabel;

    @SerializedName("defaulttype")
    public String defaulttype;
}
