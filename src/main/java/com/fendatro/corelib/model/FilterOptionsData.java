/*
 * Filter option mapped by Gson, plus a local isSelected flag; equals and hashCode ignore that flag
 * and identify an option by fieldId together with either fieldValue or masterName.
 */
package com.fendatro.corelib.model;

import com.google.gson.annotations.SerializedName;

public class FilterOptionsData {

	public boolean isSelected = false;

	@SerializedName("fieldId")
	public String fieldId;
	@SerializedName("fieldValue")
	public String fieldValue;
	@SerializedName("masterName")
	public String masterName;

	/**
	 * For fieldId "a" and fieldValue "b" the hash is 97 + 98 = 195; masterName is used only when
	 * fieldValue is null.
	 */
	@Override
	public int hashCode() {
		if(fieldValue != null)
			return fieldId.hashCode() + fieldValue.hashCode();
		else
			return fieldId.hashCode() + masterName.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		System.out.println("In equals");
		boolean isEqual = false;
		if (obj instanceof FilterOptionsData) {
			FilterOptionsData pp = (FilterOptionsData) obj;
			if(fieldValue != null)
			{
				isEqual = (pp.fieldId.equals(fieldId)) && (pp.fieldValue.equals(fieldValue));
			}
			else
			{
				isEqual = (pp.fieldId.equals(fieldId)) && (pp.masterName.equals(masterName));
			}
		}
		return isEqual;
	}
}
