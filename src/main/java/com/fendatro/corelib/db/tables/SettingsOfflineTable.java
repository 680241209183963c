package com.fendatro.corelib.db.tables;

import com.fendatro.corelib.fragements.ModuleListingFragment;

/**
 * Defines all the database configuration for Settings offline table - includes
 * table name and column names
 */
public class SettingsOfflineTable {
	public static final String TABLE_NAME = "SettingsOfflineTable";

	/**
	 * Adds the selected module ID as a prefix, giving for example
	 * "QUOTATION_SettingsOfflineTable". TABLE_NAME on its own is only the unprefixed base.
	 */
	public static String getTableName() {
		String result = ModuleListingFragment.getSelectedModuleID() + "_" + TABLE_NAME;
		return result;
	}

	/*
	 * content provider data
	 */
	public static final String PATH = "Settings_Offline_Table";
	/**
	 * Content provider match code. It differs from other tables' tokens, such as 210, so that
	 * their URIs can be told apart.
	 */
	public static final int PATH_TOKEN = 160;

	/*
	 * column details
	 */
	public static class Cols {
		public static final String ID = "_id";
		public static final String STATUS = "status";
		public static final String VALUE = "value";
		public static final String COUNT = "count";
		public static final String CMAONUT = "camount";
	}
}
