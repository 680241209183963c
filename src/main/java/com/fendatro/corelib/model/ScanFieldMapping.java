/*
 * Pairs a scanTag with the fieldId it maps to, and the constructor sets both together; the fields
 * are public yet also have getters and setters, and the Gson keys match the field names.
 */
package com.fendatro.corelib.model;

import com.google.gson.annotations.SerializedName;

public class ScanFieldMapping {
	@SerializedName("scanTag")
	public String scanTag;
	@SerializedName("fieldId")
	public String fieldId;

	public ScanFieldMapping(String scanTag, String fieldId) {
		this.scanTag = scanTag;
		this.fieldId = fieldId;
	}

	public String getScanTag() {
		return scanTag;
	}

	public void setScanTag(String scanTag) {
		this.scanTag = scanTag;
	}

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}
}
