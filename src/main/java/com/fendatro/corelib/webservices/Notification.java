/*
 * Gson-mapped notification whose status is an int, left at 0 when absent, unlike its string fields
 * and unlike Notifications, which has no status.
 */
package com.fendatro.corelib.webservices;

import com.google.gson.annotations.SerializedName;

public class Notification {

    @SerializedName("status")
    public int status;

    @SerializedName("losAppNumber")
    public String losAppNumber;

    @SerializedName("messageText")
    public String messageText;

    @SerializedName("notificationId")
    public String notificationId;

    @SerializedName("appid")
    public String appid;
}
