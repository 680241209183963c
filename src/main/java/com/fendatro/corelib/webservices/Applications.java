/*
 * Gson-mapped record of one application entry, with nearly all values as strings plus nested tabs
 * and a search object. Its own equals, hashCode and compareTo define identity and ordering from
 * single fields rather than from the whole record.
 */
package com.fendatro.corelib.webservices;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Applications implements Comparable<Applications> {

    @SerializedName("applicantid")
    public String applicantid;

    @SerializedName("Applicationid")
    public String Applicationid;

    @SerializedName("screenid")
    public String screenid;

    @SerializedName("tag")
    public String tag;

    @SerializedName("status")
    public String status;

    @SerializedName("allocationdate")
    public String allocationdate;

    @SerializedName("syncdate")
    public String syncdate;

    @SerializedName("tabs")
    public ArrayList<Tabs> tabs;

    @SerializedName("search")
    public Search search;

    @SerializedName("sequence")
    public String sequence;

    @SerializedName("date")
    public String date;

    @SerializedName("appLevelError")
    public String appLevelError;

    @SerializedName("invalidDataFieldsCount")
    public String invalidDataFieldsCount;

    @SerializedName("notificationCount")
    public String notificationCount;

    @SerializedName("createdByUserId")
    public String createdByUserId;

    @SerializedName("_id")
    public String _id;

    @SerializedName("typeId")
    public String typeId;

    @SerializedName("address")
    public String address;

    @SerializedName("lat")
    public String lat;

    @SerializedName("lng")
    public String lng;

    @SerializedName("mark_as_complete_loc")
    public String mark_as_complete_loc;

    @SerializedName("schedule")
    public String schedule;

    @SerializedName("unique_id")
    public String unique_id;

    @Override
    public boolean equals(Object obj) {

        // Equality looks only at Applicationid, so two entries with the same id but a different
        // status are equal and collapse to one in a HashSet. The argument is cast without a type
        // check, so a non-Applications object throws ClassCastException, and a null Applicationid
        // on this side throws NullPointerException.
        Applications applications = (Applications) obj;
        return this.Applicationid.equals(applications.Applicationid);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps the equals and hashCode
        // contract.
        return Applicationid.hashCode();
    }

    @Override
    public int compareTo(Applications applications) {

        // Orders by numeric sequence: "3" against "7" gives -4, so 3 sorts first. If either
        // sequence is empty the two count as equal and keep their order under a stable sort;
        // non-numeric text throws NumberFormatException.
        if (!sequence.equals("") && !applications.sequence.equals(""))
            return Integer.parseInt(sequence) - Integer.parseInt(applications.sequence);
        return 0;
    }
}
