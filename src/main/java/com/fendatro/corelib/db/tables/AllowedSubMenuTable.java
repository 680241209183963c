/*
 * Names the AllowedSubMenu table, which both the screen reader and the submenu reader in
 * DatabaseRead query by UserId, ModuleId and MenuId.
 */
package com.fendatro.corelib.db.tables;

import android.provider.BaseColumns;

public class AllowedSubMenuTable {
	public static final String PATH = "ALLOWEDSUBMENU_TABLE";
	public static final String TABLE_NAME = "AllowedSubMenu";
	
	public static class Cols {
		public static final String ID = BaseColumns._ID;
		public static final String USER_ID = "UserId";
		public static final String MODULE_ID = "ModuleId";
		public static final String MENU_ID = "MenuId";
		/**
		 * DatabaseUpd fills SubMenuId and SubMenuName with the same screen string.
		 */
		public static final String SUBMENU_ID = "SubMenuId";
		public static final String SUBMENU_NAME = "SubMenuName";
		public static final String SUBMENU_TEXT_COLOR = "TextColor";
		public static final String SUBMENU_TOP_COLOR = "TopColor";
		public static final String SUBMENU_BOTTOM_COLOR = "BottomColor";
		public static final String SUBMENU_IMAGE_ID = "ImageId";
	}
}
