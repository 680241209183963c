/*
 * Gson model of one field's metadata from a JSON object; every member is a String, so any number
 * or flag value arrives as text for callers to parse, and a missing key leaves null.
 */
package com.fendatro.corelib.model;

import com.google.gson.annotations.SerializedName;

public class FieldMetaData {

	@SerializedName("addSortFields")
	public String addSortFields;
	@SerializedName("addToFilter")
	public String addToFilter;
	@SerializedName("addToSearch")
	public String addToSearch;
	/**
	 * Gson matches keys exactly and by case, so this one is addtoSort, unlike addToSearch and
	 * addToFilter.
	 */
	@SerializedName("addtoSort")
	public String addtoSort;
	@SerializedName("fieldName")
	public String fieldName;
	@SerializedName("gridid")
	public String gridid;
	@SerializedName("isbold")
	public String isbold;
	@SerializedName("maxWidth")
	public String maxWidth;
	@SerializedName("newLineBefore")
	public String newLineBefore;
	@SerializedName("scheEnabled")
	public String scheEnabled;
	@SerializedName("shortname")
	public String shortname;
	@SerializedName("showLabel")
	public String showLabel;
	@SerializedName("tabid")
	public String tabid;
	@SerializedName("tagEnabled")
	public String tagEnabled;
}
