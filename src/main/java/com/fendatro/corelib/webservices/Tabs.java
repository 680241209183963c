package com.fendatro.corelib.webservices;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

/**
 * One tab of an application: its fields as a flat string map, its grids, and its child tabs.
 */
public class Tabs {

    @SerializedName("tabid")
    public String tabid;

    @SerializedName("child_tabid")
    public String child_tabid;

    @SerializedName("fields")
    public Map<String, String> fields;

    @SerializedName("grids")
    public ArrayList<Grids> grids;

    @SerializedName("childTabs")
    public ArrayList<ChildTabs> childTabs;
}
