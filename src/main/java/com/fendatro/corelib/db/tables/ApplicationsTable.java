/*
 * Names the per-module applications table and its columns. getTableName puts the module id from
 * ModuleListingFragment in front of the bare name, so each module reads and writes a separate
 * table, while getBareTableName gives the name without any prefix.
 */
package com.fendatro.corelib.db.tables;

import android.provider.BaseColumns;

import com.fendatro.corelib.fragements.ModuleListingFragment;

public class ApplicationsTable {
	private static final String TABLE_NAME = "APPLICATIONSTABLE";

	/**
	 * The prefix is read on every call, so the name follows the current selection. A selected id
	 * of M1 gives M1_APPLICATIONSTABLE, and a null id gives null_APPLICATIONSTABLE through Java
	 * string concatenation.
	 */
	public static String getTableName() {
		return ModuleListingFragment.getSelectedModuleID() + "_" + TABLE_NAME;
	}

	public static String getBareTableName() {
		return TABLE_NAME;
	}

	public static class Cols {
		public static final String ID = BaseColumns._ID;
		public static final String APPLICATION_ID = "application_id";
		public static final String APPLICANT_ID = "applicant_id";
		public static final String APPLICATION_TYPE_ID = "application_type_id";
		public static final String STATUS = "status";
		public static final String SYNCDATE = "syncdate";
		public static final String ALLOCATIONDATE = "allocationdate";
		public static final String ADDRESS = "address";
		public static final String LAT = "lat";
		public static final String LNG = "lng";
		public static final String DATE = "date";

		public static final String IS_DOWNLOADED = "is_downloaded";
		public static final String SEQ = "seq";
		public static final String UNIQUE_ID = "unique_id";
		public static final String SYNC_APPL_NO = "applno";
		public static final String TAG = "tag";
		public static final String NOTIFICATION_COUNT = "notification_count";
		public static final String CREATED_BY_USER_ID = "created_by_user_id";
		public static final String APP_LEVEL_ERROR = "app_level_error";
		public static final String MARK_AS_COMPLETE_LOCATION = "mark_as_complete_loc";
		public static final String INVALID_DATA_FIELDS_COUNT = "invalid_data_fields_count";

	}
}
