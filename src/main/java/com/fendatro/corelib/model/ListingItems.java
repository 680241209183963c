/*
 * Serializable listing entry read by Gson, with selection and download flags, fields and
 * listingFields lists and tags; equality and hashing use only application_id, applicant_id and
 * screen_id, so two entries with the same three ids count as equal whatever their flags, fields or
 * status.
 */
package com.fendatro.corelib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListingItems implements Serializable {

	/**
	 * Both flags start false and stay false when the JSON omits them.
	 */
	@SerializedName("isSelected")
	public boolean isSelected = false;
	@SerializedName("isDownloaded")
	public boolean isDownloaded = false;

	@SerializedName("applicant_id")
	public String applicant_id;

	@SerializedName("application_id")
	public String application_id;

	@SerializedName("email")
	public String email;

	@SerializedName("fields")
	public List<FieldData> fields;

	@SerializedName("listingFields")
	public ArrayList<ListingFields> listingFields;

	@SerializedName("phone_no")
	public String phone_no;

	@SerializedName("schedule")
	public String schedule;

	@SerializedName("screen_id")
	public String screen_id;

	@SerializedName("screen")
	public String screen;

	@SerializedName("status")
	public String status;

	@SerializedName("tags")
	public List<String>tags;

	/**
	 * Sums the three id hashes: ids "1", "2" and "3" give 49 + 50 + 51 = 150.
	 */
	@Override
	public int hashCode() {
		return application_id.hashCode() + applicant_id.hashCode() + screen_id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		System.out.println("In equals");
		boolean isEqual = false;
		if (obj instanceof ListingItems) {
			ListingItems pp = (ListingItems) obj;
			isEqual =  (pp.application_id.equals(application_id)) && (pp.applicant_id.equals(applicant_id))
				   	&& (pp.screen_id.equals(screen_id));
		}
		return isEqual;
	}
}
