package com.fendatro.corelib.webservices;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One screen of the configuration: its id, its type id and its configuration rows.
 */
public class ScreenConfig {

    @SerializedName("screen")
    public String screen;

    @SerializedName("screentypeid")
    public String screentypeid;

    @SerializedName("configuration")
    public ArrayList<Configuration> configuration;
}
