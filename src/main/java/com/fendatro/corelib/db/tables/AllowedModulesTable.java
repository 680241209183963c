/*
 * Names the AllowedModules table, the root of the per-user tree that getAllowedModules reads; rows
 * are keyed by UserId.
 */
package com.fendatro.corelib.db.tables;

import android.provider.BaseColumns;

public class AllowedModulesTable {
	public static final String PATH = "ALLOWEDMODULES_TABLE";
	public static final String TABLE_NAME = "AllowedModules";
	
	public static class Cols {
		public static final String ID = BaseColumns._ID;
		public static final String USER_ID = "UserId";
		public static final String MODULE_ID = "ModuleId";
		public static final String MODULE_NAME = "ModuleName";
		public static final String MODULE_TEXT_COLOR = "TextColor";
		public static final String MODULE_TOP_COLOR = "TopColor";
		public static final String MODULE_BOTTOM_COLOR = "BottomColor";
		/**
		 * Values are written as the string form of an int and parsed back with Integer.parseInt,
		 * which has no fallback on the read side.
		 */
		public static final String MODULE_IMAGE_ID = "ImageId";
	}
}
