/*
 * Gson-mapped child tab holding an id, a flat string map of field values, and a list of Grids
 * whose rows are string maps.
 */
package com.fendatro.corelib.webservices;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class ChildTabs {

    @SerializedName("childtabid")
    public String childtabid;

    @SerializedName("fields")
    public Map<String, String> fields;

    @SerializedName("grids")
    public ArrayList<Grids> grids;
}
