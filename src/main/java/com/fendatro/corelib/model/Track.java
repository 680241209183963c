/*
 * Gson model pairing a date, kept as text, with its track_record string.
 */
package com.fendatro.corelib.model;

import com.google.gson.annotations.SerializedName;

public class Track {
	@SerializedName("date")
	public String date;
	@SerializedName("track_record")
	public String track_record;
}
