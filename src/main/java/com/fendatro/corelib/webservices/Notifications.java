/*
 * Gson-mapped notification entry holding only string fields, with applicationId in place of the
 * numeric status of Notification.
 */
package com.fendatro.corelib.webservices;

import com.google.gson.annotations.SerializedName;

public class Notifications {

    @SerializedName("notificationId")
    public String notificationId;

    @SerializedName("applicationId")
    public String applicationId;

    @SerializedName("messageText")
    public String messageText;

    @SerializedName("appid")
    public String appid;
}
