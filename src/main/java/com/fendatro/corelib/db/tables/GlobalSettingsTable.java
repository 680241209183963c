/*
 * Names the global settings table of name, user name, value and date rows; unlike the
 * module-scoped tables, its name never gets a module prefix.
 */
package com.fendatro.corelib.db.tables;

import android.provider.BaseColumns;

public class GlobalSettingsTable {
	private static final String TABLE_NAME = "GLOBALSETTINGSTABLE";
	
	public static String getTableName(){
		return TABLE_NAME;
	}
	
	public static class Cols{
		public static final String ID = BaseColumns._ID;
		public static final String NAME = "name";
		public static final String USER_NAME = "uname";
		public static final String VALUE = "value";
		public static final String DATE = "date";
	}
}
