/*
 * Names the grid configuration table and its columns. getTableName adds the selected module id as
 * a prefix on every call, so each module keeps its own grid columns; for example, module M1 gives
 * M1_GRIDCONFIGTABLE. The gridid column name also appears in the list configuration and receipt
 * history tables.
 */
package com.fendatro.corelib.db.tables;

import android.provider.BaseColumns;

import com.fendatro.corelib.fragements.ModuleListingFragment;

public class GridConfigTable {
	private static final String TABLE_NAME = "GRIDCONFIGTABLE";
	
	public static String getTableName(){
		return ModuleListingFragment.getSelectedModuleID() + "_" + TABLE_NAME;
	}
	
	public static class Cols{
		public static final String ID = BaseColumns._ID;
		public static final String GRID_ID = "gridid";
		public static final String COL_ID = "colid";
		public static final String COL_NUMBER = "col_number";
		public static final String DESC = "desc";
		public static final String DATA_TYPE = "datatype";
		public static final String LENGTH = "length";
		public static final String READ_ONLY = "readonly";
		public static final String LINKED_FIELD = "linkedfield";
		public static final String LINKED_FIELD_VALUE = "linkedfieldvalue";
		public static final String EDITABLE = "editable";
		public static final String REGEX_VAL = "regexval";
		public static final String SUMMARY_TYPE = "summarytype";
		public static final String MANDATORY = "mandatory";
		public static final String MASTER_NAME = "mastername";
		public static final String COL_COUNT = "colcount";
	}
}
