/*
 * Names the per-module table of entered item values, keyed by screen, tab, grid and application,
 * plus its column names; the table name follows the module chosen in ModuleListingFragment.
 */
package com.fendatro.corelib.db.tables;

import com.fendatro.corelib.fragements.ModuleListingFragment;

/**
 * Defines all the database configuration for Tab Items table - includes
 * table name and column names
 * 
 */
public class TabItemsTable {

	private static final String TABLE_NAME = "TABITEMSTABLE";

	/**
	 * Joins the module prefix, an underscore and the base name at each call, so for example module
	 * ID AUTO gives AUTO_TABITEMSTABLE, and the result depends on which module is selected when it
	 * runs.
	 */
	public static String getTableName() {
		String result = ModuleListingFragment.getSelectedModuleID() + "_" + TABLE_NAME;
		return result;
	}

	public static class Cols {
		public static final String ID = "_id";
		public static final String SCREEN_ID = "screenid";
		public static final String GRID_ID = "gridid";
		public static final String ITEM_TYPE = "item_type";
		public static final String ITEM_ID = "item_id";
		public static final String TAB_ID = "tabid";
		public static final String ITEM_VALUE = "item_value";
		public static final String APPLICANT_ID = "applicantid";
		public static final String APPLICATION_ID = "applicationid";
		public static final String USER_NAME = "user_name";
		public static final String ERROR = "error";
		public static final String IS_VISIBLE = "is_visible";
		public static final String CHILD_TAB_ID = "child_tabid";
		public static final String GRID_SEQ = "grid_seq";
	}
}
