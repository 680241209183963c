package com.fendatro.corelib.webservices;

import com.google.gson.annotations.SerializedName;

/**
 * The "versionconfig" object of a configuration reply: the data version the server sent.
 */
public class Versioncofig {

    @SerializedName("dataVersion")
    public String dataVersion;
}
