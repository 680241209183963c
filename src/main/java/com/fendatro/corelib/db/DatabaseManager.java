package com.fendatro.corelib.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.fendatro.corelib.db.tables.ListConfigTable;
import com.fendatro.corelib.db.tables.TabItemsTable;
import com.fendatro.corelib.interfaces.DownloadProgressListener;
import com.fendatro.corelib.model.FieldMetaData;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.Applications;
import com.fendatro.corelib.webservices.Columns;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.GridConfigItem;
import com.fendatro.corelib.webservices.Gridconfig;
import com.fendatro.corelib.webservices.ListConfig;
import com.fendatro.corelib.webservices.MasterMetaData;
import com.fendatro.corelib.webservices.Masters;
import com.fendatro.corelib.webservices.Receiptconfig;
import com.fendatro.corelib.webservices.ScreenConfig;
import com.fendatro.corelib.webservices.Tabs;
import com.fendatro.corelib.webservices.User;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Helpers that write downloaded configuration and user data into the local database.
 */
public class DatabaseManager {

	private static final String TAG = "DatabaseManager";

	public static int counter = 0;
	public static String errors = "";
	public static boolean errorsCheck = false;

	public static Map<String, FieldMetaData> mapFields = new LinkedHashMap<String, FieldMetaData>();
	public static HashMap<String, Tabs> tabValuesArray = new HashMap<String, Tabs>();

	private static ArrayList<Applications> lstSavedApps = null;

	public static ArrayList<GridConfigItem> gridConfigReceipt = null;

	/**
	 * Items are matched to list-config fields by field id and grid. grid_seq is zero-based and
	 * gridrowno is one-based, so grid_seq 0 pairs with gridrowno 1. A grid_seq of -1 matches the
	 * field whatever its gridrowno.
	 */
	private static final String FIELD_QUERY = "select T.item_id , T.item_value from " + TabItemsTable.getTableName()
			+ " T , " + ListConfigTable.getTableName()
			+ " L where T.applicationid = ? and T.screenid = ? and T.item_id = L.fieldid and T.gridid=L.gridid and ((T.grid_seq+1)=L.gridrowno or T.grid_seq=-1) order by L._id";

	/**
	 * Each row pairs a tab item with its list-config field, but only for (applicationid,
	 * applicantid) pairs that have at least one item matching a list-config field in the same
	 * grid. Rows come out in list-config insertion order.
	 */
	private static String getViewString(){
		return "SELECT t.user_name,t.gridid, t.screenid, t.grid_seq, t.tabid, l.isbold, l.fieldid, l.fieldname, t.item_value, l.tagenabled, l.sched_enabled, l.defaulttype, l.defaultsort, l.shortname, l.addlsortfields, l.maxwidth, l.newlinebefore, l.showlabel, l.addtofilter, l.addtosearch, l.addtosort, t.applicationid, t.applicantid,t.child_tabid FROM "
				+ TabItemsTable.getTableName() + " t JOIN " + ListConfigTable.getTableName()
				+ " l JOIN (SELECT DISTINCT t.applicationid as applicationid, t.applicantid as applicantid FROM "
				+ TabItemsTable.getTableName() + " t, " + ListConfigTable.getTableName()
				+ " l WHERE t.item_id=l.fieldid AND t.gridid=l.gridid ORDER BY l._id ASC) t1 WHERE  t.item_id=l.fieldid AND t.gridid=l.gridid AND t1.applicationid = t.applicationid AND t1.applicantid = t.applicantid ORDER BY l._id ASC";
	}

	/**
	 * Deletes every row of the named table through the database handle directly, not through the
	 * content resolver.
	 */
	public static void truncateTable(String pTableName){
		SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
		db.delete(pTableName, null, null);
	}
	/**
	 * Returns 1 if the insert returned normally and 0 if it threw anything. The exception is
	 * printed, not rethrown.
	 */
	public static int insertIntoTable(Context pContext,Uri uri, ContentValues values) {
		int nUpdated = 0;
		try
		{
			Uri lInsertedUri = pContext.getContentResolver().insert(uri,
					values);
			nUpdated = 1;
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		return nUpdated;

	}

	/**
	 * Upserts by checking for a matching row first. The return value is the provider's update
	 * count when a row matched, or 1 after an insert, whatever the insert returned. The same sized
	 * array is filled and passed to both the query and the update.
	 */
	private static int insertOrUpdateIntoTable(Context context, Uri uri, ContentValues values, String condition, ArrayList<String> paramAList){
		int updated;
		ContentResolver contentResolver = context.getContentResolver();

		String[] arr =new String[paramAList.size()];
		Cursor cursor = contentResolver.query(uri, null, condition, paramAList.toArray(arr), null);
		if (cursor != null && cursor.getCount() > 0){
			updated = contentResolver.update(uri, values, condition, paramAList.toArray(arr));
		} else{
			contentResolver.insert(uri, values);
			updated = 1;
		}

		if (cursor != null){
			cursor.close();
		}
		return updated;
	}

	/**
	 * Variant for a caller that supplies the selection arguments as an array. The matched-row
	 * check uses those arguments, while the update passes only the condition.
	 */
	private static int insertOrUpdateIntoTable(Context context, Uri uri, ContentValues values, String[] arrSelectionArgs, String condition){
		int updated;
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(uri, null, condition, arrSelectionArgs, null);
		if (cursor != null && cursor.getCount() > 0){
			updated = contentResolver.update(uri, values, condition, null);
		} else{
			contentResolver.insert(uri, values);
			updated = 1;
		}

		if (cursor != null){
			cursor.close();
		}
		return updated;
	}

	/**
	 * Keyed on username, so a second save for the same user id overwrites the row rather than
	 * adding one.
	 */
	public static void saveUser(Context context, User user, Uri uri){
		ContentValues values = getContentValuesUserLoginTable(user);
		ArrayList<String> paramAList = new ArrayList<>();
		String condition = "username=?";
		paramAList.add(user.userid);
		insertOrUpdateIntoTable(context, uri, values, condition, paramAList);
	}

	/**
	 * The password is stored as the SHA-256 of the server password, never as given. The attempt
	 * counter is reset to "0", and the last login time is epoch milliseconds. If a put or the
	 * hashing throws, the values gathered so far are returned without the later columns.
	 */
	private static ContentValues getContentValuesUserLoginTable(User user){
		ContentValues values = new ContentValues();
		try {
			values.put("username", user.userid);
			values.put("last_synced_on", user.lastsyncedon);
			values.put("login_attempts", "0");
			String strEncyptedPass = CommonUtils.sha256(user.serverpassword);
			values.put("password", strEncyptedPass);
			values.put("ping_fed_user", user.pingfedusername);
			values.put("ping_fed_pass", user.pingfedpassword);
			values.put("login_token", user.token);
			values.put("client_token", user.clienttoken);
			values.put("last_login_time",System.currentTimeMillis());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return values;
	}

	/**
	 * A single try wraps the whole loop, so an exception stops the remaining items. Progress
	 * advances once per saved item. The same pattern holds in the other list savers below.
	 */
	public static void saveMasterDataList(Context context, ArrayList<MasterMetaData> masterMetaDataList, Uri uri,
										  DownloadProgressListener downloadProgressListener){
		if (masterMetaDataList != null){
			try {
				for (MasterMetaData masterMetaData : masterMetaDataList) {
					saveMasterMetaData(context, masterMetaData, uri);
					if (downloadProgressListener != null){
						downloadProgressListener.increaseProgress();
					}
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Master metadata is unique per (mastername, dependson).
	 */
	public static void saveMasterMetaData(Context context, MasterMetaData masterMetaData, Uri uri){
		ContentValues values = getContentValuesMasterMetaData(masterMetaData);
		ArrayList<String> paramAList = new ArrayList<>();
		String condition = "mastername= ? AND dependson= ? ";
		paramAList.add(masterMetaData.mastername);
		paramAList.add(masterMetaData.dependson);
		insertOrUpdateIntoTable(context, uri, values, condition, paramAList);
	}

	private static ContentValues getContentValuesMasterMetaData(MasterMetaData masterMetaData){
		ContentValues values = new ContentValues();
		try {
			values.put("mastername", masterMetaData.mastername);
			values.put("dependson", masterMetaData.dependson);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return values;
	}

	public static void saveMastersList(Context context, ArrayList<Masters> mastersList, Uri uri,
									   DownloadProgressListener downloadProgressListener){
		if (mastersList != null){
			try {
				for (Masters masters : mastersList) {
					saveMasters(context, masters, uri);
					if (downloadProgressListener != null){
						downloadProgressListener.increaseProgress();
					}
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Master rows are unique per (mastername, code).
	 */
	public static void saveMasters(Context context, Masters masters, Uri uri){

		ArrayList<String> paramAList = new ArrayList<>();
		ContentValues values = getContentValuesMastersTable(masters);
		String condition = "mastername= ? AND code= ? ";
		paramAList.add(masters.mastername);
		paramAList.add(masters.code);
		insertOrUpdateIntoTable(context, uri, values, condition, paramAList);
	}

	private static ContentValues getContentValuesMastersTable(Masters masters){
		ContentValues values = new ContentValues();
		try {
			values.put("mastername", masters.mastername);
			values.put("code", masters.code);
			values.put("description", masters.description);
			values.put("parentcode", masters.parentcode);
			values.put("operation", masters.operation);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return values;
	}

	public static void saveGridConfigList(Context context, ArrayList<Gridconfig> gridconfigList, Uri uri,
										  DownloadProgressListener downloadProgressListener){
		if (gridconfigList != null){
			try {
				for (Gridconfig gridconfig : gridconfigList) {
					saveGridConfigItemList(context, gridconfig, uri);
					if (downloadProgressListener != null){
						downloadProgressListener.increaseProgress();
					}
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * col_number records each column's position in gridconfig.columns, counting from 0. For three
	 * columns it stores 0, 1 and 2.
	 */
	public static void saveGridConfigItemList(Context context, Gridconfig gridconfig, Uri uri){
		if (gridconfig != null) {
			int col_number = 0;
			for (Columns grid : gridconfig.columns) {
				String gridid = gridconfig.gridid, colcount = gridconfig.colcount, editable = gridconfig.editable;
				saveGridConfig(context, grid, gridid, colcount, editable, uri, col_number++);
			}
		}
	}

	/**
	 * Grid columns are unique per (gridid, colid). A repeated colid in the same grid overwrites
	 * the earlier column.
	 */
	public static void saveGridConfig(Context context, Columns grid, String gridid, String colcount, String editable,
			Uri uri, int col_number){
		ArrayList<String> paramAList = new ArrayList<>();
		ContentValues values = getContentValuesGridConfigTable(grid, gridid, colcount, editable, col_number);
		String condition = "gridid= ? AND colid= ? ";
		paramAList.add(gridid);
		paramAList.add(grid.colid);
		insertOrUpdateIntoTable(context, uri, values, condition, paramAList);
	}

	private static ContentValues getContentValuesGridConfigTable(Columns gridconfig, String gridid, String colcount,
			String editable, int col_number){
		ContentValues values = new ContentValues();
		try {
			values.put("gridid", gridid);
			values.put("colcount", colcount);
			values.put("editable", editable);
			values.put("col_number", col_number);
			values.put("colid",gridconfig.colid);
			values.put("desc",gridconfig.desc);
			values.put("datatype",gridconfig.datatype);
			values.put("length",gridconfig.length);
			values.put("mandatory",gridconfig.mandatory);
			values.put("regexval",gridconfig.regexval);
			values.put("mastername",gridconfig.mastername);
			values.put("linkedfield",gridconfig.linkedfield);
			values.put("linkedfieldvalue",gridconfig.linkedfieldvalue);
			values.put("readonly",gridconfig.readonly);
			values.put("summarytype",gridconfig.summarytype);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return values;
	}

	public static void saveScreenConfigList(Context context, ArrayList<ScreenConfig> screenConfigList, Uri uri,
											DownloadProgressListener downloadProgressListener){
		if (screenConfigList != null){
			try {
				for (ScreenConfig screenConfig : screenConfigList) {
					saveScreenConfigItemList(context, screenConfig, uri);
					if (downloadProgressListener != null){
						downloadProgressListener.increaseProgress();
					}
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each Tab record clears both ids and is saved with empty tabid and section_id. Its own id
	 * becomes the tabid of the records after it, because the assignment comes after the save. A
	 * Section record sets section_id before saving, so it carries its own id. Records after it
	 * keep that id until the next Section or Tab. Moving the assignment above the save changes
	 * every stored key.
	 */
	public static void saveScreenConfigItemList(Context context, ScreenConfig screenConfig, Uri uri){
		String tab_id = "";
		String section_id = "";
		if(screenConfig != null) {
			for (Configuration configuration : screenConfig.configuration) {
				if(configuration.recordtype.equals("Tab")){
					tab_id = "";
					section_id = "";
				}else if(configuration.recordtype.equals("Section")){
					section_id = configuration.id;
				}
				saveScreenConfig(context, configuration, screenConfig.screen, screenConfig.screentypeid, tab_id, section_id, uri);
				if(configuration.recordtype.equals("Tab")){
					tab_id = configuration.id;
				}
			}
		}
	}

	/**
	 * The key includes tabid, section_id and screentypeid, so the same configuration id can be
	 * stored once under each tab, section and screen type.
	 */
	public static void saveScreenConfig(Context context, Configuration configuration, String screen,
									String screentypeid, String tab_id, String section_id, Uri uri){
		ArrayList<String> paramAList = new ArrayList<>();
		ContentValues values = getContentValuesScreenConfigTable(configuration, screen, screentypeid, tab_id, section_id);
		String condition = "id= ? AND tabid= ? AND section_id= ? AND screentypeid= ?";
		paramAList.add(configuration.id);
		paramAList.add(tab_id);
		paramAList.add(section_id);
		paramAList.add(screentypeid);
		insertOrUpdateIntoTable(context, uri, values, condition, paramAList);
	}

	private static ContentValues getContentValuesScreenConfigTable(Configuration configuration, String screen,
			String screentypeid, String tab_id, String section_id){
		ContentValues values = new ContentValues();
		try {
			values.put("screen", screen);
			values.put("screentypeid", screentypeid);
			values.put("recordtype",configuration.recordtype);
			values.put("screenname",configuration.screenname);
			values.put("version",configuration.version);
			values.put("tabname",configuration.tabname);
			values.put("repeatable",configuration.repeatable);
			values.put("sectionname",configuration.sectionname);
			values.put("separator",configuration.separator);
			values.put("id",configuration.id);
			values.put("gridid",configuration.gridid);
			values.put("tabid",tab_id);
			values.put("section_id",section_id);
			values.put("name",configuration.name);
			values.put("linkedfield",configuration.linkedfield);
			values.put("linkedfieldvalue",configuration.linkedfieldvalue);
			values.put("datatype",configuration.datatype);
			values.put("length",configuration.length);
			values.put("master",configuration.master);
			values.put("mandatory",configuration.mandatory);
			values.put("regexval",configuration.regexval);
			values.put("validation",configuration.validation);
			values.put("defaultvalue",configuration.defaultvalue);
			values.put("collapsible",configuration.collapsible);
			values.put("showsummary",configuration.showsummary);
			values.put("action",configuration.action);
			// Null or empty readonly is stored as "N".
			values.put("readonly",configuration.readonly == null ? "N" : configuration.readonly.equals("") ? "N" : configuration.readonly );
		}catch (Exception e) {
			e.printStackTrace();
		}
		return values;
	}
	/////Save Application Setting
	public static void saveSystemSettingsList(Context context, Map<String, String> systemsettingsMap, Uri uri,
											  DownloadProgressListener downloadProgressListener){
		if (systemsettingsMap != null){
			try {
				Iterator<String> myVeryOwnIterator = systemsettingsMap.keySet().iterator();
				while (myVeryOwnIterator.hasNext()) {

					String key = myVeryOwnIterator.next();
					String value = systemsettingsMap.get(key);
					if (key.equalsIgnoreCase("loginSessionExpireTime")) {
						saveGlobalSettings(context, key, value);
					} else {
						saveSystemSettings(context, key, value, uri);
					}
					if (downloadProgressListener != null){
						downloadProgressListener.increaseProgress();
					}
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Global settings are keyed on name alone and stamped with the server user name from shared
	 * preferences.
	 */
	public static void saveGlobalSettings(Context context, String key, String value) {
		ArrayList<String> paramAList = new ArrayList<>();
		String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
		ContentValues values = getContentValuesSystemSettingsTable(key, value, "", uname);
		String condition = "name=?";
		paramAList.add(key);
		insertOrUpdateIntoTable(context, BaseDatabaseProvider.getUri("GLOBAL_SETTINGS"), values, condition, paramAList);
	}

	/**
	 * Same row layout and key as the global settings, but written to the caller's uri.
	 */
	public static void saveSystemSettings(Context context, String key, String value, Uri uri){
		ArrayList<String> paramAList = new ArrayList<>();
		String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
		ContentValues values = getContentValuesSystemSettingsTable(key, value, "", uname);
		String condition = "name=?";
		paramAList.add(key);
		insertOrUpdateIntoTable(context, uri, values, condition, paramAList);
	}

	public static void saveSettingOffline(Context context, String value, String status, String count, String camount, Uri uri){

		ArrayList<String> paramAList = new ArrayList<>();
		String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
		ContentValues values = getContentValuesSystemOfflineTable(value, status, count, camount);
		// no selection arguments and an empty condition: matches every row of the table
		insertOrUpdateIntoTable(context, uri, values, null, "");

	}

	/**
	 * The date column is written only when a non-empty date is given. The callers shown all pass
	 * "", so no date is written by them.
	 */
	private static ContentValues getContentValuesSystemSettingsTable(String key, String value, String date, String uname){
		ContentValues values = new ContentValues();
		try {
			values.put("name",key);
			values.put("value",value);
			values.put("uname",uname);
			if(!date.equals("")){
				values.put("date",date);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return values;
	}

	private static ContentValues getContentValuesSystemOfflineTable(String value, String status, String count, String camount){
		ContentValues values = new ContentValues();
		try {

			values.put("value",value);
			values.put("status",status);
			values.put("count",count);
			values.put("camount",camount);
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		return values;
	}

	public static void saveReceiptConfigList(Context context, ArrayList<Receiptconfig> receiptconfigList, Uri uri,
			DownloadProgressListener downloadProgressListener){
		if (receiptconfigList != null){
			try {
				for (Receiptconfig receiptconfig : receiptconfigList) {
					saveReceiptConfig(context, receiptconfig, uri);
					if (downloadProgressListener != null){
						downloadProgressListener.increaseProgress();
					}
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	public static void saveAllListConfig(Context context, ListConfig lisconfig, Uri listConfigTableContentUri,
			DownloadProgressListener downloadProgressListener){
		if (lisconfig != null){
			try {
				for (Columns columns : lisconfig.columns) {
					saveListConfig(context, lisconfig, columns, listConfigTableContentUri);
					if (downloadProgressListener != null){
						downloadProgressListener.increaseProgress();
					}
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * List-config rows are keyed on fieldid alone. A fieldid reused in another grid or tab
	 * replaces the earlier row.
	 */
	private static void saveListConfig(Context context, ListConfig listConfig, Columns columns, Uri uri){
		ArrayList<String> paramAList = new ArrayList<>();
		ContentValues values = getContentValuesListConfigTable(listConfig, columns);
		String condition = "fieldid=?";
		paramAList.add(columns.fieldid);
		insertOrUpdateIntoTable(context, uri, values, condition, paramAList);
	}

	/**
	 * Nulls are stored as "" so these columns never hold NULL. The equality joins on fieldid and
	 * gridid in the queries above can then still match them.
	 */
	private static ContentValues getContentValuesListConfigTable(ListConfig listConfig, Columns columns){
		ContentValues values = new ContentValues();

		values.put("downloadurl", listConfig.downloadurl == null ? "": listConfig.downloadurl);
		values.put("tagenabled", listConfig.tagenabled == null ? "" : listConfig.tagenabled);
		values.put("sched_enabled", listConfig.sched_enabled == null ? "" : listConfig.sched_enabled);
		values.put("defaulttype", listConfig.defaulttype == null ? "" : listConfig.defaulttype);
		values.put("defaultsort", listConfig.defaultsort == null ? "" : listConfig.defaultsort);
		values.put("addlsortfields", listConfig.addlsortfields == null ? "" : listConfig.addlsortfields);

		values.put("fieldid", columns.fieldid == null ? "" : columns.fieldid);
		values.put("fieldname", columns.fieldname == null ? "" : columns.fieldname);
		values.put("tabid", columns.tabid == null ? "" : columns.tabid);
		values.put("gridid", columns.gridid == null ? "" : columns.gridid);
		values.put("gridrowno", columns.gridrowno == null ? "" : columns.gridrowno);
		values.put("shortname", columns.shortname == null ? "" : columns.shortname);
		values.put("maxwidth", columns.maxwidth == null ? "" : columns.maxwidth);
		values.put("newlinebefore", columns.newlinebefore == null ? "" : columns.newlinebefore);
		values.put("showlabel", columns.showlabel == null ? "" : columns.showlabel);
		values.put("addtofilter", columns.addtofilter == null ? "" : columns.addtofilter);
		values.put("addtosearch", columns.addtosearch == null ? "" : columns.addtosearch);
		values.put("addtosort", columns.addtosort == null ? "" : columns.addtosort);
		values.put("filtertype", columns.filtertype == null ? "" : columns.filtertype);
		values.put("datatype", columns.datatype == null ? "" : columns.datatype);
		values.put("isbold", columns.isbold == null ? "" : columns.isbold);

		return values;
	}

	/**
	 * Receipt rows are unique per (label, field, fieldtype).
	 */
	public static void saveReceiptConfig(Context context, Receiptconfig receiptconfig, Uri uri){
		ArrayList<String> paramAList = new ArrayList<>();
		ContentValues values = getContentValuesReceiptConfigTable(receiptconfig);
		String condition = "label= ? AND field= ? AND fieldtype=?";
		paramAList.add(receiptconfig.label);
		paramAList.add(receiptconfig.field);
		paramAList.add(receiptconfig.fieldtype);
		insertOrUpdateIntoTable(context, uri, values, condition, paramAList);
	}
}
