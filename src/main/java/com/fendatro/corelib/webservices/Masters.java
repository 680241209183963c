/*
 * Gson-mapped option with code, description and parent code; isSelected is a boolean that stays
 * false when its key is absent.
 */
package com.fendatro.corelib.webservices;

import com.google.gson.annotations.SerializedName;

public class Masters {
    @SerializedName("operation")
    public String operation;

    @SerializedName("parentcode")
    public String parentcode;

    @SerializedName("description")
    public String description;

    @SerializedName("code")
    public String code;

    @SerializedName("mastername")
    public String mastername;

    @SerializedName("isSelected")
    public boolean isSelected;
}
