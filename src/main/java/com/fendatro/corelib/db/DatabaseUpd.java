/*
 * Replaces the stored module, menu and submenu tree for a user with a new tree held in AppModule
 * objects; it is the write side of DatabaseRead. The three allowed tables are truncated first.
 * Then each module is inserted, followed by its menus and each menu's screens, through
 * DatabaseManager and the content Uris the caller supplies. Integer image ids are stored as
 * strings, which DatabaseRead parses back with Integer.parseInt.
 */
package com.fendatro.corelib.db;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.db.tables.AllowedMenuesTable;
import com.fendatro.corelib.db.tables.AllowedModulesTable;
import com.fendatro.corelib.db.tables.AllowedSubMenuTable;
import com.fendatro.corelib.model.Module.AppModule;
import com.fendatro.corelib.model.Module.ModuleMenu;

import java.util.ArrayList;

public class DatabaseUpd {
	/**
	 * Prints the throwable's toString to standard output; this is all the error handling
	 * saveAllowedModules does.
	 */
	public static void printException(Throwable pThrowable){
		System.out.println(pThrowable);
	}
	
	/**
	 * Every inserted row carries pUserId, the key that all DatabaseRead queries filter on. Child
	 * rows are written with their parent module id and menu id, which matches the ModuleId and
	 * MenuId filters on the read side.
	 */
	public static void saveAllowedModules(Context pContext, String pUserId, Uri pModule_Uri, Uri pMenu_Uri, Uri pScreens_Uri, ArrayList<AppModule> pAllowedModules){
		try{
			// Truncates submenus, then menus, then modules, the reverse of the insert order.
			DatabaseManager.truncateTable(AllowedSubMenuTable.TABLE_NAME);
			DatabaseManager.truncateTable(AllowedMenuesTable.TABLE_NAME);
			DatabaseManager.truncateTable(AllowedModulesTable.TABLE_NAME);
			for(AppModule mModule : pAllowedModules){
				ContentValues mModuleValues = new ContentValues();
				mModuleValues.put(AllowedModulesTable.Cols.MODULE_ID, mModule.get_moduleId());
				mModuleValues.put(AllowedModulesTable.Cols.MODULE_NAME, mModule.get_moduleName());
				mModuleValues.put(AllowedModulesTable.Cols.MODULE_TEXT_COLOR, mModule.get_textColor());
				mModuleValues.put(AllowedModulesTable.Cols.MODULE_TOP_COLOR, mModule.get_topColor());
				mModuleValues.put(AllowedModulesTable.Cols.MODULE_BOTTOM_COLOR, mModule.get_bottomColor());
				mModuleValues.put(AllowedModulesTable.Cols.MODULE_IMAGE_ID, Integer.toString(mModule.get_imageId()));
				mModuleValues.put(AllowedModulesTable.Cols.USER_ID, pUserId);
				DatabaseManager.insertIntoTable(pContext, pModule_Uri, mModuleValues);
				for(ModuleMenu menu: mModule.get_menus()){
					ContentValues mMenuValues = new ContentValues();
					mMenuValues.put(AllowedMenuesTable.Cols.MODULE_ID, mModule.get_moduleId());
					mMenuValues.put(AllowedMenuesTable.Cols.MENU_ID, menu.get_menuId());
					mMenuValues.put(AllowedMenuesTable.Cols.MENU_NAME, menu.get_menuName());
					mMenuValues.put(AllowedMenuesTable.Cols.MENU_TYPE, menu.get_menuType());
					mMenuValues.put(AllowedMenuesTable.Cols.MENU_TEXT_COLOR, menu.get_textColor());
					mMenuValues.put(AllowedMenuesTable.Cols.MENU_TOP_COLOR, menu.get_topColor());
					mMenuValues.put(AllowedMenuesTable.Cols.MENU_BOTTOM_COLOR, menu.get_bottomColor());
					mMenuValues.put(AllowedMenuesTable.Cols.MENU_IMAGE_ID, Integer.toString(menu.get_imageId()));
					mMenuValues.put(AllowedMenuesTable.Cols.USER_ID, pUserId);
					DatabaseManager.insertIntoTable(pContext, pMenu_Uri, mMenuValues);
					// Each screen string becomes one submenu row. The string is used as both
					// SUBMENU_ID and SUBMENU_NAME, the colours are fixed, and the image is the
					// quotation drawable resource id.
					for(String subMenu: menu.get_screens()){
							ContentValues mSubMenuValues = new ContentValues();
							mSubMenuValues.put(AllowedSubMenuTable.Cols.MODULE_ID, mModule.get_moduleId());
							mSubMenuValues.put(AllowedSubMenuTable.Cols.MENU_ID, menu.get_menuId());
							mSubMenuValues.put(AllowedSubMenuTable.Cols.SUBMENU_ID, subMenu);
							mSubMenuValues.put(AllowedSubMenuTable.Cols.SUBMENU_NAME, subMenu);
							mSubMenuValues.put(AllowedSubMenuTable.Cols.SUBMENU_TEXT_COLOR, "#000000");
							mSubMenuValues.put(AllowedSubMenuTable.Cols.SUBMENU_TOP_COLOR, "#ffffff");
							mSubMenuValues.put(AllowedSubMenuTable.Cols.SUBMENU_BOTTOM_COLOR, "#ffffff");
							mSubMenuValues.put(AllowedSubMenuTable.Cols.SUBMENU_IMAGE_ID, R.drawable.quotation+"");
							mSubMenuValues.put(AllowedSubMenuTable.Cols.USER_ID, pUserId);
							DatabaseManager.insertIntoTable(pContext, pScreens_Uri, mSubMenuValues);
					}
				}
			}
		}catch(Throwable t){
			// Any Throwable stops the save and is only printed; rows truncated or inserted before
			// the failure are not restored here.
			printException(t);
		}
	}
	
}
