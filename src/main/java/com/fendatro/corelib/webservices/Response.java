/*
 * Holds the "response" object of a server reply, one field per key. Each field is bound by its
 * SerializedName, so renaming a Java field leaves the JSON key it reads unchanged. Lists, maps and
 * nested objects use the types declared here.
 */
package com.fendatro.corelib.webservices;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The "response" object of a reply. Keys keep the server's spelling ("lisconfig", the capitalised
 * "ScreenConfig", "MasterMetaData", "Masters" and "Info").
 */
public class Response {

    @SerializedName("applications")
    public ArrayList<Applications> applications;

    @SerializedName("fullsync")
    public String fullsync;

    @SerializedName("notifications")
    public ArrayList<Notification> notifications;

    @SerializedName("MasterMetaData")
    public ArrayList<MasterMetaData> MasterMetaData;

    @SerializedName("Masters")
    public ArrayList<Masters> Masters;

    @SerializedName("versionconfig")
    public Versioncofig versionconfig;

    @SerializedName("gridconfig")
    public ArrayList<Gridconfig> gridconfig;

    @SerializedName("ScreenConfig")
    public ArrayList<ScreenConfig> ScreenConfig;

    /**
     * Read as a flat key-to-string map, so every setting the server sends is kept without needing
     * its own field.
     */
    @SerializedName("systemsettings")
    public Map<String, String> systemsettings;

    @SerializedName("receiptconfig")
    public ArrayList<Receiptconfig> receiptconfig;

    @SerializedName("lisconfig")
    public ListConfig lisconfig;

    @SerializedName("addtolist")
    public String addtolist;

    @SerializedName("screenid")
    public String screenid;

    /**
     * The Java name info differs from the key "Info"; only the SerializedName ties them.
     */
    @SerializedName("Info")
    public HashMap<String, String> info;
}
