/*
 * Serializable id and value pair read by Gson from the keys fieldId and fieldValue.
 */
package com.fendatro.corelib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FieldData implements Serializable {
	@SerializedName("fieldId")
	public String fieldId;
	@SerializedName("fieldValue")
	public String fieldValue;
}
