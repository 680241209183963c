/*
 * Gson-mapped configuration entry that combines layout keys, a current value and error state with
 * nested master option lists and grid configurations.
 */
package com.fendatro.corelib.webservices;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Configuration {
    @SerializedName("id")
    public String id;

    @SerializedName("gridid")
    public String gridid;

    @SerializedName("childTabid")
    public String childTabid;

    /**
     * One of the few non-string values: a JSON number that is left at 0 when the key is absent.
     */
    @SerializedName("gridItemDepth")
    public int gridItemDepth;


    @SerializedName("name")
    public String name;
    @SerializedName("datatype")
    public String datatype;
    @SerializedName("mandatory")
    public String mandatory;
    @SerializedName("readonly")
    public String readonly;
    @SerializedName("value")
    public String value;
    @SerializedName("itemvalue")
    public String itemvalue;
    @SerializedName("error")
    public String error;
    /**
     * isError and isInVisible are booleans, so an absent key yields false, whereas absent string
     * fields stay null.
     */
    @SerializedName("isError")
    public boolean isError;
    @SerializedName("screenname")
    public String screenname;
    @SerializedName("screen")
    public String screen;
    @SerializedName("sectionname")
    public String sectionname;
    @SerializedName("showsummary")
    public String showsummary;
    @SerializedName("linkedfield")
    public String linkedfield;
    @SerializedName("isInVisible")
    public boolean isInVisible;
    @SerializedName("linkedfieldvalue")
    public String linkedfieldvalue;
    @SerializedName("separator")
    public String separator;
    @SerializedName("length")
    public String length;
    @SerializedName("collapsible")
    public String collapsible;
    @SerializedName("action")
    public String action;
    @SerializedName("grid_seq")
    public String grid_seq;
    @SerializedName("version")
    public String version;
    @SerializedName("tabid")
    public String tabid;
    @SerializedName("screentypeid")
    public String screentypeid;
    @SerializedName("regexval")
    public String regexval;
    @SerializedName("validation")
    public String validation;
    /**
     * applicationId and applicantId use camel-case keys, unlike the lower-case applicantid in
     * Applications, and Gson matches these key spellings exactly.
     */
    @SerializedName("applicationId")
    public String applicationId;
    @SerializedName("applicantId")
    public String applicantId;
    @SerializedName("recordtype")
    public String recordtype;
    @SerializedName("tabname")
    public String tabname;
    @SerializedName("defaultvalue")
    public String defaultvalue;
    @SerializedName("master")
    public String master;
    @SerializedName("repeatable")
    public String repeatable;
    @SerializedName("toerrorken")
    public String toerrorken;
    @SerializedName("sectionid")
    public String sectionid;

    /**
     * masterOptions holds Masters entries, and gridConfig holds GridConfigItem entries, each
     * carrying its own option lists.
     */
    @SerializedName("masterOptions")
    public ArrayList<Masters> masterOptions;

    @SerializedName("gridConfig")
    public ArrayList<GridConfigItem> gridConfig;

}
