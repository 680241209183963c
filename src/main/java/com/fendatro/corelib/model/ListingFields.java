/*
 * Serializable Gson model of one field entry in a listing, carrying the keys shared with
 * FieldMetaData plus ids, a fieldId and fieldValue pair and default sort settings; every member is
 * a String, so any number or flag value arrives as text.
 */
package com.fendatro.corelib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ListingFields implements Serializable {
	@SerializedName("addSortFields")
	public String addSortFields;
	@SerializedName("addToFilter")
	public String addToFilter;
	@SerializedName("addToSearch")
	public String addToSearch;
	@SerializedName("addtoSort")
	public String addtoSort;

	/**
	 * gridrowno and child_tabid are keys that FieldMetaData lacks; keep each annotation's
	 * spelling, because Gson matches keys exactly.
	 */
	@SerializedName("gridrowno")
	public String gridrowno;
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
	@SerializedName("child_tabid")
	public String child_tabid;
	@SerializedName("showLabel")
	public String showLabel;
	@SerializedName("tabid")
	public String tabid;
	@SerializedName("tagEnabled")
	public String tagEnabled;
	/**
	 * These id keys use snake_case, unlike the camelCase fieldId below, so each must match the
	 * JSON as written.
	 */
	@SerializedName("applicant_id")
	public String applicant_id;
	@SerializedName("screen_id")
	public String screen_id;
	@SerializedName("fieldId")
	public String fieldId;
	@SerializedName("fieldValue")
	public String fieldValue;
	@SerializedName("defaultType")
	public String defaultType;
	@SerializedName("defaultSort")
	public String defaultSort;
	@SerializedName("application_id")
	public String application_id;


}
