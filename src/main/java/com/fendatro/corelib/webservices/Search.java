package com.fendatro.corelib.webservices;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * An online search hit: the grid and section it fills, and its values as one flat map.
 */
public class Search {

    @SerializedName("gridid")
    public String gridid;

    @SerializedName("section_id")
    public String section_id;

    @SerializedName("data")
    public HashMap<String, String> data;
}
