/*
 * Gson-mapped grid holding an id plus its rows, each row a string-to-string map.
 */
package com.fendatro.corelib.webservices;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class Grids {

    @SerializedName("gridid")
    public String gridid;

    @SerializedName("data")
    public ArrayList<Map<String, String>> data;
}
