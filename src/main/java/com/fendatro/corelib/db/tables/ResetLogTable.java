/*
 * Names the reset log table and its action, timestamp, module, user and status columns; it has no
 * module prefix, and unlike the other tables here, Cols defines no _ID constant.
 */
package com.fendatro.corelib.db.tables;

public class ResetLogTable {
	public static final String TABLE_NAME = "RESETLOGTABLE";
	public static final String PATH = "RESET_LOG_TABLE";
	public static final int PATH_TOKEN = 310;
	
	public static class Cols {
		public static final String ACTIONNAME = "action_name";
		public static final String TIMESTAMP = "time_stamp";
		public static final String MODULEID = "module_id";
		public static final String USERID = "user_id";
		public static final String STATUS = "status";
	}
}
