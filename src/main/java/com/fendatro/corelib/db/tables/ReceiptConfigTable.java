/*
 * Names the module-scoped receipt configuration table with its field type, field and label
 * columns; the table name gets the selected module id as a prefix on each call.
 */
package com.fendatro.corelib.db.tables;

import android.provider.BaseColumns;

import com.fendatro.corelib.fragements.ModuleListingFragment;

public class ReceiptConfigTable {
	private static final String TABLE_NAME = "RECEIPTCONFIGTABLE";

	public static String getTableName() {
		return ModuleListingFragment.getSelectedModuleID() + "_" + TABLE_NAME;
	}
	
	public static class Cols{
		public static final String ID = BaseColumns._ID;
		public static final String FIELD_TYPE = "fieldtype";
		public static final String FIELD = "field";
		public static final String LABEL = "label";
	}
}
