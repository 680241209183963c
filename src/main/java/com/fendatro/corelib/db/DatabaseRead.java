/*
 * Rebuilds, for one user, a tree of allowed modules, their menus and each menu's submenus from
 * three tables in the encrypted database. It also looks up a screen name by screen type id.
 * getAllowedModules is the public entry. For every module row it calls getAllowedMenues, which for
 * every menu row calls getAllowedScreens and getAllowedSubMenus, so these nested queries run while
 * the outer cursors are still open. Every query binds its ids as ? arguments and reads columns by
 * name through getColumnIndex, so the order of the selected columns does not matter. Each method
 * gets its own database handle from BaseDatabaseProvider.
 */
package com.fendatro.corelib.db;

import android.database.Cursor;
import android.graphics.Color;
import android.provider.BaseColumns;

import com.fendatro.corelib.db.tables.AllowedMenuesTable;
import com.fendatro.corelib.db.tables.AllowedModulesTable;
import com.fendatro.corelib.db.tables.AllowedSubMenuTable;
import com.fendatro.corelib.db.tables.ScreenConfigTable;
import com.fendatro.corelib.model.Module.AppModule;
import com.fendatro.corelib.model.Module.ModuleMenu;
import com.fendatro.corelib.model.Module.ModuleSubMenu;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Holds only static readers and keeps no state between calls, so every call reads the tables
 * again.
 */
public class DatabaseRead {
	/**
	 * Returns one AppModule per AllowedModules row whose UserId equals pUserId, with its menus
	 * already filled in. An unknown user gives an empty list.
	 */
	public static ArrayList<AppModule> getAllowedModules(String pUserId){
		ArrayList<AppModule> mResults = new ArrayList<AppModule>();
		SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
		Cursor mCursor;
		StringBuilder mQueryBuilder = new StringBuilder();
		mQueryBuilder.append("SELECT ");
		mQueryBuilder.append(BaseColumns._ID).append(", ");
		mQueryBuilder.append(AllowedModulesTable.Cols.MODULE_ID).append(", ");
		mQueryBuilder.append(AllowedModulesTable.Cols.MODULE_NAME).append(", ");
		mQueryBuilder.append(AllowedModulesTable.Cols.MODULE_TEXT_COLOR).append(", ");
		mQueryBuilder.append(AllowedModulesTable.Cols.MODULE_TOP_COLOR).append(", ");
		mQueryBuilder.append(AllowedModulesTable.Cols.MODULE_BOTTOM_COLOR).append(", ");
		mQueryBuilder.append(AllowedModulesTable.Cols.MODULE_IMAGE_ID);
		mQueryBuilder.append(" FROM ");
		mQueryBuilder.append(AllowedModulesTable.TABLE_NAME);
		mQueryBuilder.append(" WHERE ");
		mQueryBuilder.append(AllowedModulesTable.Cols.USER_ID).append(" = ?");

		// The _ID column is selected but never read; pUserId is bound to the single placeholder.
		mCursor = db.rawQuery(mQueryBuilder.toString(), new String[] { pUserId });
		if (mCursor != null) {
			// The finally block closes the cursor even when building a module throws, including a
			// throw from the nested menu lookup.
			try {
			for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
					.moveToNext()) {
				// The module id is read twice: once for the constructor and once as the key for
				// loading its menus. The image id has no fallback here, so a non-numeric or null
				// value makes Integer.parseInt throw NumberFormatException out of this method,
				// after the finally block has closed the cursor.
				AppModule mModule = new AppModule(mCursor.getString(mCursor
						.getColumnIndex(AllowedModulesTable.Cols.MODULE_ID)),
						mCursor.getString(mCursor
								.getColumnIndex(AllowedModulesTable.Cols.MODULE_NAME)),
						getAllowedMenues(pUserId, mCursor.getString(mCursor
								.getColumnIndex(AllowedModulesTable.Cols.MODULE_ID))),
						mCursor.getString(mCursor.getColumnIndex(AllowedModulesTable.Cols.MODULE_TEXT_COLOR)),
						mCursor.getString(mCursor.getColumnIndex(AllowedModulesTable.Cols.MODULE_TOP_COLOR)),
						mCursor.getString(mCursor.getColumnIndex(AllowedModulesTable.Cols.MODULE_BOTTOM_COLOR)),
						Integer.parseInt(mCursor.getString(mCursor.getColumnIndex(AllowedModulesTable.Cols.MODULE_IMAGE_ID))));		
				mResults.add(mModule);
			}
			} finally {
			mCursor.close();
			}
		}
		return mResults;
	}
	
	/**
	 * Loads menus for one user and one module; both ids must match, so a row with the same menu id
	 * under another module is not returned.
	 */
	private static ArrayList<ModuleMenu> getAllowedMenues(String pUserId, String pModuleId){
		ArrayList<ModuleMenu> mResults = new ArrayList<ModuleMenu>();
		SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
		Cursor mCursor;
		int mColor;
		StringBuilder mQueryBuilder = new StringBuilder();
		mQueryBuilder.append("SELECT ");
		mQueryBuilder.append(BaseColumns._ID).append(", ");
		mQueryBuilder.append(AllowedMenuesTable.Cols.MENU_ID).append(", ");
		mQueryBuilder.append(AllowedMenuesTable.Cols.MENU_NAME).append(", ");
		mQueryBuilder.append(AllowedMenuesTable.Cols.MENU_TYPE).append(", ");
		mQueryBuilder.append(AllowedMenuesTable.Cols.MENU_TEXT_COLOR).append(", ");
		mQueryBuilder.append(AllowedMenuesTable.Cols.MENU_TOP_COLOR).append(", ");
		mQueryBuilder.append(AllowedMenuesTable.Cols.MENU_BOTTOM_COLOR).append(", ");
		mQueryBuilder.append(AllowedMenuesTable.Cols.MENU_IMAGE_ID);
		mQueryBuilder.append(" FROM ");
		mQueryBuilder.append(AllowedMenuesTable.TABLE_NAME);
		mQueryBuilder.append(" WHERE ");
		mQueryBuilder.append(AllowedMenuesTable.Cols.USER_ID).append(" = ?");
		mQueryBuilder.append(" AND ").append(AllowedMenuesTable.Cols.MODULE_ID).append(" = ? ");

		mCursor = db.rawQuery(mQueryBuilder.toString(), new String[] { pUserId, pModuleId });
		if (mCursor != null) {
			for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
					.moveToNext()) {
				try
				{
					// Parses the ImageId column. A non-numeric or null value falls back to
					// Color.parseColor("#ffffff"), which is 0xFFFFFFFF, so the int passed on is
					// -1.
					mColor = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex(AllowedMenuesTable.Cols.MENU_IMAGE_ID)));
				}
				catch(NumberFormatException e)
				{
					mColor = Color.parseColor("#ffffff");
				}
				// Screens and submenus come from the same AllowedSubMenu rows with the same
				// three-id filter. getAllowedScreens returns only their names, while
				// getAllowedSubMenus builds full ModuleSubMenu objects.
				ModuleMenu mMenu = new ModuleMenu(mCursor.getString(mCursor
						.getColumnIndex(AllowedMenuesTable.Cols.MENU_ID)), mCursor.getString(mCursor
						.getColumnIndex(AllowedMenuesTable.Cols.MENU_NAME)), mCursor.getString(mCursor.getColumnIndex(AllowedMenuesTable.Cols.MENU_TYPE)),
						getAllowedScreens(pUserId, pModuleId, mCursor.getString(mCursor
								.getColumnIndex(AllowedMenuesTable.Cols.MENU_ID))),
						getAllowedSubMenus(pUserId, pModuleId, mCursor.getString(mCursor
								.getColumnIndex(AllowedMenuesTable.Cols.MENU_ID))),
						mCursor.getString(mCursor.getColumnIndex(AllowedMenuesTable.Cols.MENU_TEXT_COLOR)),
						mCursor.getString(mCursor.getColumnIndex(AllowedMenuesTable.Cols.MENU_TOP_COLOR)),
						mCursor.getString(mCursor.getColumnIndex(AllowedMenuesTable.Cols.MENU_BOTTOM_COLOR)),
						mColor);		
				mResults.add(mMenu);
			}
			mCursor.close();
		}
		return mResults;
	}
	
	/**
	 * Uses the same filter as getAllowedScreens but builds ModuleSubMenu objects with colours and
	 * a parsed image id.
	 */
	private static ArrayList<ModuleSubMenu> getAllowedSubMenus(String pUserId, String pModuleId, String pMenuId) {
		ArrayList<ModuleSubMenu> mResults = new ArrayList<ModuleSubMenu>();
		SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
		Cursor mCursor = null;
		int mColor;
		StringBuilder mQueryBuilder = new StringBuilder();
		mQueryBuilder.append("SELECT ");
		mQueryBuilder.append(BaseColumns._ID).append(", ");
		mQueryBuilder.append(AllowedSubMenuTable.Cols.SUBMENU_ID).append(", ");
		mQueryBuilder.append(AllowedSubMenuTable.Cols.SUBMENU_NAME).append(", ");
		mQueryBuilder.append(AllowedSubMenuTable.Cols.SUBMENU_TEXT_COLOR).append(", ");
		mQueryBuilder.append(AllowedSubMenuTable.Cols.SUBMENU_TOP_COLOR).append(", ");
		mQueryBuilder.append(AllowedSubMenuTable.Cols.SUBMENU_BOTTOM_COLOR).append(", ");
		mQueryBuilder.append(AllowedSubMenuTable.Cols.SUBMENU_IMAGE_ID);
		mQueryBuilder.append(" FROM ");
		mQueryBuilder.append(AllowedSubMenuTable.TABLE_NAME);
		mQueryBuilder.append(" WHERE ");
		mQueryBuilder.append(AllowedSubMenuTable.Cols.USER_ID).append(" = ?");
		mQueryBuilder.append(" AND ").append(AllowedSubMenuTable.Cols.MODULE_ID).append(" = ? ");
		mQueryBuilder.append(" AND ").append(AllowedSubMenuTable.Cols.MENU_ID).append(" = ? ");
		// Any Throwable from the query or from building a row is swallowed. The method then
		// returns the submenus collected before the failure, possibly none, and nothing is thrown
		// to the caller.
		try
		{
		mCursor = db.rawQuery(mQueryBuilder.toString(), new String[] { pUserId, pModuleId, pMenuId });
		if (mCursor != null) {
			for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
					.moveToNext()) {
				try
				{
					// DatabaseUpd writes this column as the string form of a drawable resource id,
					// so it normally parses; any other value gets the same -1 fallback as menus.
					mColor = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex(AllowedSubMenuTable.Cols.SUBMENU_IMAGE_ID)));
				}
				catch(NumberFormatException e)
				{
					mColor = Color.parseColor("#ffffff");
				}
				ModuleSubMenu mSubMenu = new ModuleSubMenu(mCursor.getString(mCursor
						.getColumnIndex(AllowedSubMenuTable.Cols.SUBMENU_ID)), mCursor.getString(mCursor
						.getColumnIndex(AllowedSubMenuTable.Cols.SUBMENU_NAME)), mCursor.getString(mCursor.getColumnIndex(AllowedSubMenuTable.Cols.SUBMENU_TEXT_COLOR)),
						mCursor.getString(mCursor.getColumnIndex(AllowedSubMenuTable.Cols.SUBMENU_TOP_COLOR)),
						mCursor.getString(mCursor.getColumnIndex(AllowedSubMenuTable.Cols.SUBMENU_BOTTOM_COLOR)),
						mColor);		
				mResults.add(mSubMenu);
			}
		}
		}
		catch(Throwable t)
		{
			
		}
		finally
		{
			// The close is guarded as well, so a failure while closing cannot escape the finally
			// block.
			try
			{
			if(mCursor != null)
			mCursor.close();
			}
			catch(Throwable ex)
			{
				
			}
		}
		return mResults;
	}
	
	/**
	 * Returns the SubMenuName of each matching row; no other column is selected.
	 */
	private static ArrayList<String> getAllowedScreens(String pUserId, String pModuleId, String pMenuId){
		ArrayList<String> mResults = new ArrayList<String>();
		SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
		Cursor mCursor;
		StringBuilder mQueryBuilder = new StringBuilder();
		mQueryBuilder.append("SELECT ");
		mQueryBuilder.append(AllowedSubMenuTable.Cols.SUBMENU_NAME);
		mQueryBuilder.append(" FROM ");
		mQueryBuilder.append(AllowedSubMenuTable.TABLE_NAME);
		mQueryBuilder.append(" WHERE ");
		mQueryBuilder.append(AllowedSubMenuTable.Cols.USER_ID).append(" = ?");
		mQueryBuilder.append(" AND ").append(AllowedSubMenuTable.Cols.MODULE_ID).append(" = ? ");
		mQueryBuilder.append(" AND ").append(AllowedSubMenuTable.Cols.MENU_ID).append(" = ? ");

		mCursor = db.rawQuery(mQueryBuilder.toString(), new String[] { pUserId, pModuleId, pMenuId });
		if (mCursor != null) {
			for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
					.moveToNext()) {
				
				mResults.add(mCursor.getString(mCursor
						.getColumnIndex(AllowedSubMenuTable.Cols.SUBMENU_NAME)));
			}
			mCursor.close();
		}
		return mResults;
	}
	
	/**
	 * Reads the screen column of ScreenConfigTable rows whose recordtype is the literal 'Tab' and
	 * whose screentypeid matches. If several rows match, the loop overwrites the result each time,
	 * so the last row read wins. With no match the initial empty string is returned.
	 */
	public static String getScreenName(String screenId){
		String mResult = "";
		SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
		Cursor mCursor;
		StringBuilder mQueryBuilder = new StringBuilder();
		mQueryBuilder.append("SELECT ");
		mQueryBuilder.append("screen");
		mQueryBuilder.append(" FROM ");
		mQueryBuilder.append(ScreenConfigTable.getTableName()).append(" ");
		mQueryBuilder.append(" WHERE ");
		mQueryBuilder.append("recordtype").append(" = ").append("'Tab'");
		mQueryBuilder.append(" AND ").append("screentypeid").append(" = ? ");
		
		mCursor = db.rawQuery(mQueryBuilder.toString(), new String[] { screenId });
		if (mCursor != null) {
			for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
					.moveToNext()) {
				
				mResult = mCursor.getString(mCursor
						.getColumnIndex("screen"));
			}
			mCursor.close();
		}
		return mResult;
	}
}
