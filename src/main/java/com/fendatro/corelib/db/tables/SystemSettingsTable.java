package com.fendatro.corelib.db.tables;

import com.fendatro.corelib.fragements.ModuleListingFragment;

/**
 * Defines all the database configuration for System settings table - includes
 * table name and column names
 * 
 */
public class SystemSettingsTable {
	private static final String TABLE_NAME = "SYSTEMSETTINGSTABLE";

	/**
	 * Each module has its own copy of this table. The name is the selected module ID, an
	 * underscore, then SYSTEMSETTINGSTABLE, so read it only after a module is selected.
	 */
	public static String getTableName() {
		return ModuleListingFragment.getSelectedModuleID() + "_" + TABLE_NAME;
	}

	public static class Cols {
		public static final String ID = "_id";
		public static final String USER_NAME = "uname";
		public static final String DATE = "date";
		public static final String NAME = "name";
		public static final String VALUE = "value";
	}
}
