/*
 * Names the module-scoped list configuration table and its columns. Like the other configuration
 * tables, getTableName adds the selected module id as a prefix each time it is called, so
 * switching modules switches tables without any other change. Its gridid column has the same name
 * as the one in GridConfigTable.
 */
package com.fendatro.corelib.db.tables;

import android.provider.BaseColumns;

import com.fendatro.corelib.fragements.ModuleListingFragment;

public class ListConfigTable {
	private static final String TABLE_NAME = "LISTCONFIGTABLE";

	/**
	 * A selected module id of M1 gives M1_LISTCONFIGTABLE; the result is computed anew on every
	 * call and never cached.
	 */
	public static String getTableName() {
		return ModuleListingFragment.getSelectedModuleID() + "_" + TABLE_NAME;
	}

	public static class Cols {
		public static final String ID = BaseColumns._ID;
		public static final String TAB_ID = "tabid";
		public static final String SCHE_ENABLED = "sched_enabled";
		public static final String SHOW_LABEL = "showlabel";
		public static final String FIELD_ID = "fieldid";
		public static final String FIELD_NAME = "fieldname";
		public static final String SHORT_NAME = "shortname";
		public static final String IS_BOLD = "isbold";
		public static final String NEW_LINE_BEFORE = "newlinebefore";
		public static final String GRID_ID = "gridid";
		public static final String GRID_ROW_NO = "gridrowno";
		public static final String MAX_WIDTH = "maxwidth";
		public static final String DATA_TYPE = "datatype";
		public static final String TAG_ENABLED = "tagenabled";
		public static final String ADDTO_SORT = "addtosort";
		public static final String DEFAULT_SORT = "defaultsort";
		public static final String DEFAULT_TYPE = "defaulttype";
		public static final String ADDTO_FILTER = "addtofilter";
		public static final String FILTER_TYPE = "filtertype";
		public static final String ADDTO_SEARCH = "addtosearch";
		public static final String ADDL_SORT_FIELDS = "addlsortfields";
		public static final String DOWNLOAD_URL = "downloadurl";
	}
}
