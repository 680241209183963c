/*
 * Gson-mapped grid column setup that carries a default option list together with nested or
 * parallel lists for options, visibility, values and editability.
 */
package com.fendatro.corelib.webservices;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GridConfigItem {

    @SerializedName("colid")
    public String colid;

    @SerializedName("desc")
    public String desc;

    @SerializedName("linkedfieldvalue")
    public String linkedfieldvalue;

    /**
     * defaultMasterOptions is a flat list, while gridMasterOptionsArray is a list of lists with
     * one inner Masters list per outer index.
     */
    @SerializedName("defaultMasterOptions")
    public ArrayList<Masters> defaultMasterOptions;

    @SerializedName("gridMasterOptionsArray")
    public ArrayList<ArrayList<Masters>> gridMasterOptionsArray;

    @SerializedName("value")
    public String value;

    /**
     * isInvisible, values and notEditable are separate lists that nothing here keeps the same
     * length, so code that indexes them together has to check their sizes.
     */
    @SerializedName("isInvisible")
    public ArrayList<Boolean> isInvisible;

    @SerializedName("editable")
    public String editable;

    @SerializedName("values")
    public ArrayList<String> values;

    @SerializedName("notEditable")
    public ArrayList<String> notEditable;

    @SerializedName("mastername")
    public String mastername;

    @SerializedName("gridid")
    public String gridid;

    @SerializedName("tabId")
    public String tabId;

    @SerializedName("length")
    public String length;

    @SerializedName("regexval")
    public String regexval;

    @SerializedName("colnumber")
    public String colnumber;

    @SerializedName("linkedfield")
    public String linkedfield;

    @SerializedName("mandatory")
    public String mandatory;

    @SerializedName("readonly")
    public String readonly;

    @SerializedName("datatype")
    public String datatype;

    @SerializedName("summarytype")
    public String summarytype;

    @SerializedName("colcount")
    public String colcount;

    @SerializedName("id")
    public String id;

    @SerializedName("childTabid")
    public String childTabid;

    @SerializedName("applicationId")
    public String applicationId;

    @SerializedName("applicantId")
    public String applicantId;
    @SerializedName("screentypeid")
    public String screentypeid;

    /**
     * The initializer holds when the key is absent, because Gson builds the object through the
     * implicit no-arg constructor; a JSON true or false overrides it.
     */
    @SerializedName("isSummary")
    public boolean isSummary = false;

    @SerializedName("errors")
    public ArrayList<String> errors;
}
