/*
 * Names the module-scoped master metadata table, which holds a master name and a dependson value,
 * with the selected module id as the table-name prefix.
 */
package com.fendatro.corelib.db.tables;

import android.provider.BaseColumns;

import com.fendatro.corelib.fragements.ModuleListingFragment;

public class MasterMetaDataTable {
	private static final String TABLE_NAME = "MASTERMETADATATABLE";

	public static String getTableName() {
		return ModuleListingFragment.getSelectedModuleID() + "_" + TABLE_NAME;
	}

	public static class Cols {
		public static final String ID = BaseColumns._ID;
		public static final String MASTER_NAME = "mastername";
		public static final String DEPENDS_ON = "dependson";

	}
}
