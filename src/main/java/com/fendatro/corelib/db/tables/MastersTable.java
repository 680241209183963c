/*
 * Names the module-scoped masters table, with code and description rows grouped by mastername plus
 * parentcode and operation columns; getTableName adds the selected module id as a prefix.
 */
package com.fendatro.corelib.db.tables;

import android.provider.BaseColumns;

import com.fendatro.corelib.fragements.ModuleListingFragment;

public class MastersTable {
	private static final String TABLE_NAME = "MASTERSTABLE";
	
	public static String getTableName(){
		return ModuleListingFragment.getSelectedModuleID() + "_" + TABLE_NAME;
	}
	
	public static class Cols{
		public static final String ID = BaseColumns._ID;
		public static final String MASTER_NAME = "mastername";
		public static final String CODE = "code";
		public static final String DESCRIPTION = "description";
		public static final String PARENT_CODE = "parentcode";
		public static final String OPERATION = "operation";
	}
}
