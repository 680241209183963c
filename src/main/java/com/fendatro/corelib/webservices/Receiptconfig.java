/*
 * Receipt row model in which static constants give fixed keys and labels, while the instance
 * fields receive one row's field, label, type and value from JSON.
 */
package com.fendatro.corelib.webservices;

import com.google.gson.annotations.SerializedName;

public class Receiptconfig {

    /**
     * Gson ignores static fields under its default settings, so these values come only from the
     * code.
     */
    @SerializedName("LABEL_DATE")
    public static final String LABEL_DATE = "Date";

    @SerializedName("GRIDID_PAYMENT")
    public static final String GRIDID_PAYMENT = "recpayments";

    @SerializedName("EXTRAFIELD")
    public static final String EXTRAFIELD = "extraField";

    @SerializedName("SYS_CONFIG")
    public static final String SYS_CONFIG = "sysconfig";

    /**
     * The value of RECEIPT_NO matches the receiptno key of the instance field below.
     */
    @SerializedName("RECEIPT_NO")
    public static final String RECEIPT_NO = "receiptno";

    @SerializedName("PDUS")
    public static final String PDUS = "pdus";

    /**
     * APPLICATION_ID is the camel-case "applicationId", which differs in case from this class's
     * own "Applicationid" key.
     */
    @SerializedName("APPLICATION_ID")
    public static final String APPLICATION_ID = "applicationId";

    @SerializedName("ADJTOWRDS")
    public static final String ADJTOWRDS = "Payable towards";

    /**
     * ORGTYPE and RECEPT_FLAG carry no annotation; the value of ORGTYPE equals the JSON key of the
     * orgtype field below.
     */
    public static final String ORGTYPE = "orgtype";

    @SerializedName("DATE")
    public static final String DATE = "date";
    @SerializedName("FIELD")
    public static final String FIELD = "field";

    @SerializedName("USERID")
    public static final String USERID = "userid";

    public static final String RECEPT_FLAG = "receptflag";

    @SerializedName("rowNo")
    public String rowNo;

    @SerializedName("Applicationid")
    public String Applicationid;

    @SerializedName("applicantid")
    public String applicantid;

    @SerializedName("rowid")
    public String rowid;

    @SerializedName("field")
    public String field;

    @SerializedName("label")
    public String label;

    @SerializedName("fieldtype")
    public String fieldtype;

    @SerializedName("fieldValue")
    public String fieldValue;

    @SerializedName("orgtype")
    public String orgtype;

    @SerializedName("serverDateTime")
    public String serverDateTime;

    @SerializedName("receiptno")
    public String receiptno;
}
