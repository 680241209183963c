/*
 * Gson model nesting one ListingItems under listingItems; its camelCase id keys differ from the
 * snake_case keys inside ListingItems.
 */
package com.fendatro.corelib.model;

import com.google.gson.annotations.SerializedName;

public class ListItems {
	@SerializedName("applicantId")
	public String applicantId;

	@SerializedName("applicationId")
	public String applicationId;

	@SerializedName("email")
	public String email;

	@SerializedName("listingItems")
	public ListingItems listingItems;

	@SerializedName("phoneNum")
	public String phoneNum;
}
