/*
 * Gson model of a JSON record with String members and a fields map from String keys to String
 * values; keys must match exactly, such as the uppercase ACTION read into action.
 */
package com.fendatro.corelib.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class Info {
	@SerializedName("EVD")
	public String EVD;
	@SerializedName("OTP")
	public String OTP;
	@SerializedName("UID")
	public String UID;
	@SerializedName("biometric")
	public String biometric;
	@SerializedName("type")
	public String type;
	@SerializedName("content")
	public String content;
	@SerializedName("fields")
	public Map<String,String>fields;
	@SerializedName("ACTION")
	public String action;
	@SerializedName("id")
	public String id;
	@SerializedName("refrenceNum")
	public String refrenceNum;
	@SerializedName("enteredValue")
	public String enteredValue;
}
