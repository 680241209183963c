/*
 * Gson model of one tab entry, with ids under exact keys such as _id, applicantid and
 * applicationid, an item_id and item_value pair and an error text; all members are Strings,
 * including grid_seq.
 */
package com.fendatro.corelib.model;

import com.google.gson.annotations.SerializedName;

public class TabsItem {
	@SerializedName("_id")
	public String _id;
	@SerializedName("applicantid")
	public String applicantid;
	@SerializedName("applicationid")
	public String applicationid;
	@SerializedName("child_tabid")
	public String child_tabid;
	@SerializedName("error")
	public String error;
	@SerializedName("grid_seq")
	public String grid_seq;
	@SerializedName("gridid")
	public String gridid;
	@SerializedName("item_id")
	public String item_id;
	@SerializedName("item_value")
	public String item_value;
	@SerializedName("screenid")
	public String screenid;
	@SerializedName("tabid")
	public String tabid;
}
