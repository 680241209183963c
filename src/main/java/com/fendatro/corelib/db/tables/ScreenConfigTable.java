/*
 * Names the per-module table that holds screen field configuration, together with its column
 * names, so callers can build SQL from these constants instead of literal strings. The table name
 * is worked out at call time from the module currently selected in ModuleListingFragment, so each
 * module reads and writes its own copy of the table.
 */
package com.fendatro.corelib.db.tables;

import com.fendatro.corelib.fragements.ModuleListingFragment;

/**
 * Defines all the database configuration for screen config - includes
 * table name and column names
 * 
 */
public class ScreenConfigTable {
	/**
	 * Base name only; outside code reaches it only through getTableName, which adds the module
	 * prefix.
	 */
	private static final String TABLE_NAME = "SCREENCONFIGTABLE";

	/**
	 * Recomputed on every call, so a query built before the user switches module still names the
	 * old module's table; with module ID LOAN the result is LOAN_SCREENCONFIGTABLE.
	 */
	public static String getTableName() {
		return ModuleListingFragment.getSelectedModuleID() + "_" + TABLE_NAME;
	}

	public static class Cols {
		public static final String ID = "_id";
		public static final String CONFIG_ID = "id"; // for some reason there
														// are 2 columns used IDs
		public static final String VERSION = "version";
		public static final String TAB_ID = "tabid";
		public static final String TAB_NAME = "tabname";
		public static final String SECTION_ID = "section_id";
		public static final String SECTION_NAME = "sectionname";
		public static final String LENGTH = "length";
		public static final String MANDATORY = "mandatory";
		public static final String NAME = "name";
		public static final String DATATYPE = "datatype";
		public static final String VALIDATION = "validation";
		public static final String SCREEN = "screen";
		public static final String SEPARATOR = "separator";
		public static final String GRID_ID = "gridid";
		public static final String ACTION = "action";
		public static final String MASTER = "master";
		public static final String LINKED_FIELD = "linkedfield";
		public static final String LINKED_FIELD_VALUE = "linkedfieldvalue";
		public static final String DEFAULT_VALUE = "defaultvalue";
		public static final String READ_ONLY = "readonly";
		public static final String SCREEN_TYPE_ID = "screentypeid";
		public static final String SCREEN_NAME = "screenname";
		public static final String REPEATABLE = "repeatable";
		public static final String COLLAPSIBLE = "collapsible";
		public static final String RECORD_TYPE = "recordtype";
		public static final String REGEX_VAL = "regexval";
		public static final String SHOW_SUMMARY = "showsummary";
	}
}
