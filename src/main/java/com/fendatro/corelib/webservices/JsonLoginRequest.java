/*
 * Gson-mapped request body in which credential, device, version and password fields sit side by
 * side, with action sent as a plain string.
 */
package com.fendatro.corelib.webservices;

import com.google.gson.annotations.SerializedName;
import com.fendatro.corelib.model.Info;

public class JsonLoginRequest {
    @SerializedName("appid")
    public String appid;

    @SerializedName("username")
    public String username;

    @SerializedName("salt")
    public String salt;

    @SerializedName("password")
    public String password;

    @SerializedName("deviceid")
    public String deviceid;

    @SerializedName("devicename")
    public String devicename;

    @SerializedName("evdNumber")
    public String evdNumber;

    @SerializedName("action")
    public String action;

    /**
     * The capitalised "Info" key carries a structured Info object here, while JsonResponse maps
     * the same key to a string map.
     */
    @SerializedName("Info")
    public Info Info;

    @SerializedName("gpscordinates")
    public String gpscordinates;

    @SerializedName("token")
    public String token;

    @SerializedName("dataVersion")
    public String dataVersion;

    @SerializedName("platform")
    public String platform;

    @SerializedName("confirmpass")
    public String confirmpass;

    @SerializedName("oldpassword")
    public String oldpassword;

    @SerializedName("appversion")
    public String appversion;
    /**
     * Preset to "1.0", so it is sent with that value unless a caller overwrites it. The other
     * fields stay null unless set, and Gson omits null fields by default.
     */
    @SerializedName("releaseVersion")
    public String releaseVersion="1.0";

    @SerializedName("confirmpassword")
    public String confirmpassword;

    @SerializedName("clienttoken")
    public String clienttoken;

    @SerializedName("newpassword")
    public String newpassword;

    @SerializedName("biometric")
    public String biometric;

    @SerializedName("uid")
    public String uid;

    @SerializedName("updateType")
    public String updateType;
}
