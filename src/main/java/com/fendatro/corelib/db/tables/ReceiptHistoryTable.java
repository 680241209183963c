/*
 * Names the receipt history table and its columns. Its public TABLE_NAME is the bare name, while
 * getTableName returns it with the selected module id in front, for example
 * M1_ReceiptHistoryTable, so callers must choose the form they need.
 */
package com.fendatro.corelib.db.tables;

import android.provider.BaseColumns;

import com.fendatro.corelib.fragements.ModuleListingFragment;

public class ReceiptHistoryTable {
	public static final int PATH_TOKEN = 101;
	public static final String PATH = "Receipt_History_Table";
	public static final String TABLE_NAME = "ReceiptHistoryTable";

	/**
	 * Computed on each call from the current module selection, whereas TABLE_NAME never changes.
	 */
	public static String getTableName() {
		return ModuleListingFragment.getSelectedModuleID() + "_" + TABLE_NAME;
	}

	public static class Cols {
		public static final String ID = BaseColumns._ID;
		public static final String RECEIPT_NO = "receitpno";
		public static final String SCREEN_ID = "screenid";
		public static final String RECEIPT_FLAG = "recepflag";
		public static final String TAB_ID = "tabid";
		public static final String CHILD_TAB_ID = "child_tabid";
		public static final String GRID_ID = "gridid";
		public static final String APPLICATION_ID = "applicationid";
		public static final String ITEM_ID = "item_id";
		public static final String ITEM_VALUE = "item_value";
		public static final String ITEM_TYPE = "item_type";
		public static final String GRID_SEQ = "grid_seq";
		public static final String IS_VISIBLE = "is_visible";
		public static final String ACCOUNT_NO = "accountno";
		public static final String APPLICANT_ID = "applicantid";
		public static final String USER_NAME = "user_name";
		public static final String ERROR = "error";
	}
}
