/*
 * Names the AllowedMenues table and its columns, which DatabaseRead and DatabaseUpd use to store
 * each user's menus keyed by UserId and ModuleId.
 */
package com.fendatro.corelib.db.tables;

import android.provider.BaseColumns;

public class AllowedMenuesTable {
	public static final String PATH = "ALLOWEDMENUES_TABLE";
	public static final String TABLE_NAME = "AllowedMenues";
	
	public static class Cols {
		public static final String ID = BaseColumns._ID;
		public static final String USER_ID = "UserId";
		public static final String MODULE_ID = "ModuleId";
		public static final String MENU_ID = "MenuId";
		public static final String MENU_NAME = "MenuName";
		public static final String MENU_TYPE = "MenuType";
		/**
		 * The same colour and image column strings appear in the module and submenu tables; they
		 * stay apart because every query names its own table.
		 */
		public static final String MENU_TEXT_COLOR = "TextColor";
		public static final String MENU_TOP_COLOR = "TopColor";
		public static final String MENU_BOTTOM_COLOR = "BottomColor";
		public static final String MENU_IMAGE_ID = "ImageId";
	}
}
