/*
 * Gson model of one receipt, holding applicant and application ids, a row number as text and a
 * list of Receiptconfig fields; PrintCallbacks passes it whole to onPrintClick.
 */
package com.fendatro.corelib.model;

import com.google.gson.annotations.SerializedName;
import com.fendatro.corelib.webservices.Receiptconfig;

import java.util.ArrayList;

public class ReceiptItem {
	@SerializedName("applicantId")
	public String applicantId;

	@SerializedName("applicationId")
	public String applicationId;

	@SerializedName("receiptFields")
	public ArrayList<Receiptconfig> receiptFields;

	@SerializedName("rowNumber")
	public String rowNumber;
}
