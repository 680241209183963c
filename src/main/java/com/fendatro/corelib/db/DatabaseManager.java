package com.fendatro.corelib.db;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;
import com.fendatro.corelib.activity.ListingActivity;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.db.tables.ApplicationsTable;
import com.fendatro.corelib.db.tables.GridConfigTable;
import com.fendatro.corelib.db.tables.ListConfigTable;
import com.fendatro.corelib.db.tables.MasterMetaDataTable;
import com.fendatro.corelib.db.tables.MastersTable;
import com.fendatro.corelib.db.tables.ReceiptHistoryTable;
import com.fendatro.corelib.db.tables.ScreenConfigTable;
import com.fendatro.corelib.db.tables.SettingsOfflineTable;
import com.fendatro.corelib.db.tables.TabItemsTable;
import com.fendatro.corelib.db.tables.VersionConfigTable;
import com.fendatro.corelib.fragements.ModuleListingFragment;
import com.fendatro.corelib.interfaces.DownloadProgressListener;
import com.fendatro.corelib.model.FieldData;
import com.fendatro.corelib.model.FieldMetaData;
import com.fendatro.corelib.model.FilterOptionsData;
import com.fendatro.corelib.model.ListingFields;
import com.fendatro.corelib.model.ListingItems;
import com.fendatro.corelib.model.TabsItem;
import com.fendatro.corelib.model.Track;
import com.fendatro.corelib.utils.AppConstants;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.utils.UniqueIDGenerator;
import com.fendatro.corelib.webservices.Applications;
import com.fendatro.corelib.webservices.ChildTabs;
import com.fendatro.corelib.webservices.Columns;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.GridConfigItem;
import com.fendatro.corelib.webservices.Gridconfig;
import com.fendatro.corelib.webservices.Grids;
import com.fendatro.corelib.webservices.JsonLoginRequest;
import com.fendatro.corelib.webservices.ListConfig;
import com.fendatro.corelib.webservices.MasterMetaData;
import com.fendatro.corelib.webservices.Masters;
import com.fendatro.corelib.webservices.Notification;
import com.fendatro.corelib.webservices.Receiptconfig;
import com.fendatro.corelib.webservices.ScreenConfig;
import com.fendatro.corelib.webservices.Tabs;
import com.fendatro.corelib.webservices.User;
import com.fendatro.corelib.webservices.Versioncofig;
import net.sqlcipher.database.SQLiteDatabase;
import org.json.JSONException;
import org.json.JSONObject;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;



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
				Iterator<String> keyIterator = systemsettingsMap.keySet().iterator();
				while (keyIterator.hasNext()) {

					String key = keyIterator.next();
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


    /**
     * Builds one ListingItems per distinct application, applicant and screen across every listing
     * row of the user stored under "server_user_name". Returns null when the cursor is null or no
     * rows match.
     */
    public static ArrayList<ListingItems> getListingItems(Context context) {
        ArrayList<ListingFields> listings = null;

        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");

        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        // ListingFields
        Cursor cursor = db.rawQuery("Select * from (" + getViewString() + ") ListingFields where user_name= ?", new String[]{uname});
        if (cursor != null) {
            listings = new ArrayList<ListingFields>();
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                ListingFields item = getListingItemFromCursor(context, cursor);
                listings.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        }

        ArrayList<ListingItems> listingItems = getListingFromViewList(context, listings);
        return listingItems;
    }

    /**
     * Keeps only rows that match all three ids, and fills an empty value from TAB_ITEMS by field
     * id.
     */
    private static ArrayList<ListingFields> getFields(Context context, String application_id, String applicant_id, String screenid) {

        System.currentTimeMillis();
        ArrayList<ListingFields> listingfields = new ArrayList<ListingFields>();
        ArrayList<ListingFields> tempListing = DatabaseManager.getListingFields(context, application_id, applicant_id, screenid);
        for (ListingFields listingFildsData : tempListing) {
            if (listingFildsData.application_id.equals(application_id) &&
                    listingFildsData.applicant_id.equals(applicant_id) && listingFildsData.screen_id.equals(screenid)) {
                // This fallback matches on item_id only, across all tabs, grids and screens of the
                // application, so it may pick a value from another tab or grid row.
                if (listingFildsData.fieldValue == null || listingFildsData.fieldValue.isEmpty()) {
                    listingFildsData.fieldValue = DatabaseManager.getItemValue(context, application_id, applicant_id, listingFildsData.fieldId);
                }

                listingfields.add(listingFildsData);
            }
        }

        return listingfields;
    }

    /**
     * Returns null, not an empty list, when the query yields no cursor.
     */
    public static ArrayList<ListingFields> getListingFields(Context context, String application_id, String applicantid, String screenid) {
        ArrayList<ListingFields> listings = null;

        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        // ListingFields
        Cursor cursor = db.rawQuery("Select * from (" + getViewString() + ") ListingFields where user_name= ? and applicationid= ?  and applicantid= ? and screenid= ?", new String[]{uname, application_id, applicantid, screenid});
        if (cursor != null) {
            listings = new ArrayList<ListingFields>();
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                ListingFields item = getListingItemFromCursor(context, cursor);
                listings.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return listings;
    }

    /**
     * Same as the user-wide overload, narrowed to one application and applicant. Returns null when
     * nothing matches.
     */
    public static ArrayList<ListingItems> getListingItems(Context context,
                                                          String application_id, String applicant_id) {
        ArrayList<ListingFields> listings = null;

        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        // ListingFields

        String testQuery = "Select * from (" + getViewString() + ") ListingFields where user_name=? AND applicationid=? AND applicantid=?";

        Cursor cursor = db.rawQuery(testQuery, new String[]{uname, application_id, applicant_id});
        if (cursor != null) {
            listings = new ArrayList<ListingFields>();
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                ListingFields item = getListingItemFromCursor(context, cursor);
                listings.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        }

        ArrayList<ListingItems> listingItems = getListingFromViewList(context, listings);
        return listingItems;
    }

    /**
     * Each row triggers one or two more provider queries (master lookup, then master translation),
     * so cost grows with the number of listing rows.
     */
    private static ListingFields getListingItemFromCursor(Context mContext, Cursor cursor) {
        ListingFields listingViewData = new ListingFields();
        listingViewData.application_id = cursor.getString(cursor.getColumnIndex("applicationid"));
        listingViewData.applicant_id = cursor.getString(cursor.getColumnIndex("applicantid"));
        listingViewData.screen_id = cursor.getString(cursor.getColumnIndex("screenid"));
        listingViewData.fieldId = cursor.getString(cursor.getColumnIndex("fieldid"));

        listingViewData.tabid = cursor.getString(cursor.getColumnIndex("tabid"));
        listingViewData.gridid = cursor.getString(cursor.getColumnIndex("gridid"));
        listingViewData.gridrowno = cursor.getString(cursor.getColumnIndex("grid_seq"));
        listingViewData.fieldName = cursor.getString(cursor.getColumnIndex("fieldname"));
        String mastername;
        // Grid fields take their master from GRID_CONFIG (column id plus grid id). Other fields
        // take it from SCREEN_CONFIG (field id, tab and screen type).
        if (listingViewData.gridid != null && !listingViewData.gridid.equals("")) {
            mastername = DatabaseManager.getMasterNameFromGridConfig
                    (mContext, listingViewData.fieldId, listingViewData.gridid);
        } else {
            mastername = DatabaseManager.getMasterNameFromScreenConfig(mContext, listingViewData.fieldId, listingViewData.tabid, listingViewData.screen_id);
        }

        // With a master configured, the stored item_value is passed through getMastersName.
        // Without one, the raw value is shown.
        if (mastername != null && !mastername.isEmpty()) {
            listingViewData.fieldValue = DatabaseManager.getMastersName
                    (mContext, mastername, cursor.getString(cursor.getColumnIndex("item_value")));
        } else {
            listingViewData.fieldValue = cursor.getString(cursor.getColumnIndex("item_value"));
        }

        listingViewData.shortname = cursor.getString(cursor.getColumnIndex("shortname"));
        listingViewData.tagEnabled = cursor.getString(cursor.getColumnIndex("tagenabled"));
        listingViewData.scheEnabled = cursor.getString(cursor.getColumnIndex("sched_enabled"));
        listingViewData.defaultType = cursor.getString(cursor.getColumnIndex("defaulttype"));
        listingViewData.defaultSort = cursor.getString(cursor.getColumnIndex("defaultsort"));
        listingViewData.addSortFields = cursor.getString(cursor.getColumnIndex("addlsortfields"));
        listingViewData.maxWidth = cursor.getString(cursor.getColumnIndex("maxwidth"));
        listingViewData.newLineBefore = cursor.getString(cursor.getColumnIndex("newlinebefore"));
        listingViewData.showLabel = cursor.getString(cursor.getColumnIndex("showlabel"));
        listingViewData.addToFilter = cursor.getString(cursor.getColumnIndex("addtofilter"));
        listingViewData.addToSearch = cursor.getString(cursor.getColumnIndex("addtosearch"));
        listingViewData.addtoSort = cursor.getString(cursor.getColumnIndex("addtosort"));
        listingViewData.isbold = cursor.getString(cursor.getColumnIndex("isbold"));
        listingViewData.child_tabid = cursor.getString(cursor.getColumnIndex("child_tabid"));

        return listingViewData;
    }

    /**
     * Returns "" when no row matches. If several match, the one with the lowest _id is used.
     */
    public static String getMasterNameFromScreenConfig(Context context, String fieldId, String tabid, String screen_id) {
        String mastername = "";
        String whereClause = "id=? AND tabid= ? AND screentypeid=?";
        String[] projection = {"master"};
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), projection, whereClause, new String[]{fieldId, tabid, screen_id}, "_id ASC");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            mastername = cursor.getString(cursor.getColumnIndex("master"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return mastername;
    }

    public static String getMasterNameFromScreenConfig(Context context, String fieldId, String screen_id) {
        String mastername = "";
        String whereClause = "id=? AND screentypeid=?";
        String[] projection = {"master"};
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), projection, whereClause, new String[]{fieldId, screen_id}, "_id ASC");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            mastername = cursor.getString(cursor.getColumnIndex("master"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return mastername;
    }

    /**
     * Returns "" when no row matches. The lowest _id wins when a column id repeats within the
     * grid.
     */
    public static String getMasterNameFromGridConfig(Context context, String fieldId, String gridid) {
        String mastername = "";
        String whereClause = "colid=? AND gridid= ?";
        String[] projection = {"mastername"};
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("GRID_CONFIG"), projection, whereClause, new String[]{fieldId, gridid}, "_id ASC");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            mastername = cursor.getString(cursor.getColumnIndex("mastername"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return mastername;
    }

    /**
     * Not narrowed by grid, so the same column id in two grids resolves to the one with the lowest
     * _id.
     */
    public static String getMasterNameFromGridConfig(Context context, String fieldId) {
        String mastername = "";
        String whereClause = "colid=?";
        String[] projection = {"mastername"};
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("GRID_CONFIG"), projection, whereClause, new String[]{fieldId}, "_id ASC");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            mastername = cursor.getString(cursor.getColumnIndex("mastername"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return mastername;
    }

    /**
     * Returns null, not an empty list, for null or empty input. The first row seen for each
     * application, applicant and screen decides the item, and later duplicates are dropped.
     */
    private static ArrayList<ListingItems> getListingFromViewList(Context context, ArrayList<ListingFields> listings) {

        ArrayList<ListingItems> listingItems = null;
        if (listings != null && listings.size() > 0) {
            ArrayList<ListingFields> tempListing = new ArrayList<ListingFields>();
            tempListing.addAll(listings);
            listingItems = new ArrayList<ListingItems>();
            for (ListingFields listingViewData : listings) {
                if (!contains(listingViewData.application_id, listingViewData.applicant_id, listingViewData.screen_id, listingItems)) {
                    listingItems.add(getListingItem(context, listingViewData));
                }
            }
        }

        return listingItems;
    }


    /**
     * Fills header data (schedule, status, tags, email, phone) from one combined query, then loads
     * the item's own field list.
     */
    public static ListingItems getListingItem(Context context, ListingFields listingViewData) {
        System.currentTimeMillis();
        ListingItems listingItem = new ListingItems();
        listingItem.application_id = listingViewData.application_id;
        listingItem.applicant_id = listingViewData.applicant_id;
        listingItem.screen_id = listingViewData.screen_id;
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        // The LEFT JOINs have no ON clause, so every right-hand subquery is combined with each row
        // of A. A must match, or the cursor is empty and the header fields stay unset.
        String query = "SELECT * FROM (" +
                "SELECT date as date, " +
                "status as status, " +
                "is_downloaded as isDownloaded " +
                "FROM " + ApplicationsTable.getTableName() +
                " WHERE application_id = ? and applicant_id = ? and created_by_user_id = ? and application_type_id = ?) A " +
                " LEFT JOIN " +
                "(SELECT DISTINCT screen FROM " + ScreenConfigTable.getTableName() +
                " WHERE screentypeid = ? LIMIT 1) S " +
                " LEFT JOIN " +
                "(SELECT group_concat(item_value, \",\") as tags FROM " + TabItemsTable.getTableName() +
                " WHERE applicationid = ? and " +
                "applicantid = ? and " +
                "user_name = ? and " +
                "screenid = ? and " +
                "item_id = 'TAG') T" +
                " LEFT JOIN " +
                "(SELECT item_value as email FROM " + TabItemsTable.getTableName() +
                " WHERE applicationid = ? and " +
                "applicantid = ? and " +
                "user_name = ? and " +
                "screenid = ? and " +
                "item_id = ? and " +
                "tabid = ? and " +
                "gridid = ? and " +
                "grid_seq = ?) " +
                " LEFT JOIN " +
                "(SELECT item_value as phone FROM " + TabItemsTable.getTableName() +
                " WHERE applicationid = ? and " +
                "applicantid = ? and " +
                "user_name = ? and " +
                "screenid = ? and " +
                "item_id = ? and " +
                "tabid = ? and " +
                "gridid = ? and " +
                "grid_seq = ?)";


        // The 25 arguments must follow the placeholder order: A takes 4, S takes 1, T takes 4,
        // email takes 8 and phone takes 8. The screen id is bound both as application_type_id and
        // as screentypeid.
        Cursor cursor = db.rawQuery(query,
                new String[]{listingItem.application_id,
                        listingItem.applicant_id,
                        uname,
                        listingViewData.screen_id,
                        listingViewData.screen_id,
                        listingItem.application_id,
                        listingItem.applicant_id,
                        uname,
                        listingViewData.screen_id,
                        listingItem.application_id,
                        listingItem.applicant_id,
                        uname,
                        listingViewData.screen_id,
                        "email",
                        listingViewData.tabid,
                        listingViewData.gridid,
                        listingViewData.gridrowno,
                        listingItem.application_id,
                        listingItem.applicant_id,
                        uname,
                        listingViewData.screen_id,
                        "phone1",
                        listingViewData.tabid,
                        listingViewData.gridid,
                        listingViewData.gridrowno});

        if (cursor != null) {
            ArrayList<ListingFields> listings = new ArrayList<ListingFields>();
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                // If the email or phone subquery matches more than one row, the result has several
                // rows and the values from the last one are kept.
                listingItem.schedule = cursor.getString(cursor.getColumnIndex("date"));
                listingItem.tags = new ArrayList<String>();
                // Tags are rejoined with "," and split on ",", so a tag value containing a comma
                // comes back as several tags. String.split also drops trailing empty pieces.
                String tags = cursor.getString(cursor.getColumnIndex("tags"));
                if (tags != null) {
                    listingItem.tags.addAll(Arrays.asList(tags.split(",")));
                }
                listingItem.status = cursor.getString(cursor.getColumnIndex("status"));

                // Only the text "1", in any case, counts as downloaded. NULL and every other value
                // mean false.
                if (cursor.getString(cursor.getColumnIndex("isDownloaded")) != null &&
                        cursor.getString(cursor.getColumnIndex("isDownloaded")).equalsIgnoreCase("1")) {
                    listingItem.isDownloaded = true;
                } else {
                    listingItem.isDownloaded = false;
                }

                listingItem.screen = cursor.getString(cursor.getColumnIndex("screen"));
                listingItem.email = cursor.getString(cursor.getColumnIndex("email"));
                listingItem.phone_no = cursor.getString(cursor.getColumnIndex("phone"));

                cursor.moveToNext();
            }
            cursor.close();
        }

        listingItem.listingFields = getFields(context, listingItem.application_id, listingItem.applicant_id, listingItem.screen_id);

        return listingItem;
    }


    /**
     * The screen id is matched against application_type_id. Returns "" when either id is null or
     * nothing matches, and the last row's status when several match.
     */
    public static String getStatus(Context context, String application_id, String applicant_id, String screen_id) {
        String status = "";
        if (application_id != null && applicant_id != null) {

            String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
            String whereClause = "application_id=? AND applicant_id=? and created_by_user_id=? and application_type_id=?";
            String[] projection = {"status"};
            Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"), projection, whereClause, new String[]{application_id, applicant_id, uname, screen_id}, null);

            if (cursor != null) {
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    status = cursor.getString(cursor.getColumnIndex("status"));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
        return status;
    }


    /**
     * A linear scan, so building the listing is quadratic in the number of distinct items.
     */
    private static boolean contains(String application_id, String applicant_id, String screen_id, ArrayList<ListingItems> listingItems) {
        boolean value = false;
        for (ListingItems item : listingItems) {
            if (item.application_id.equals(application_id)
                    && item.applicant_id.equals(applicant_id)
                    && item.screen_id.equals(screen_id)) {
                value = true;
                break;
            }
        }
        return value;
    }


    /**
     * Returns "" when no row matches. When several match, the sort puts the smallest item_value
     * first.
     */
    public static String getItemValue(Context context, String application_id,
                                      String applicant_id, String fieldId) {

        String itemValue = "";
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        String whereClause = "applicationid=? and applicantid=? and user_name=? and item_id=?";
        String[] projection = {"item_value"};
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"), projection
                , whereClause, new String[]{application_id, applicant_id, uname, fieldId}
                , "item_value LIMIT 1");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                itemValue = cursor.getString(cursor.getColumnIndex("item_value"));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return itemValue;
    }



    /**
     * Collects every document-type item of an application for the current user, across all
     * applicants. Returns an empty list when there are none.
     */
    public static ArrayList<Configuration> getAddedDocuments(Context context, String application_id) {
        ArrayList<Configuration> docs = new ArrayList<Configuration>();
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        String whereClause = "applicationid=? and user_name=? and item_type=" + "'document'";
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"), null, whereClause, new String[]{application_id, uname}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {

                Configuration doc = new Configuration();

                doc.applicationId = cursor.getString(cursor.getColumnIndex("applicationid"));
                doc.applicantId = cursor.getString(cursor.getColumnIndex("applicantid"));
                doc.screentypeid = cursor.getString(cursor.getColumnIndex("screenid"));
                doc.itemvalue = cursor.getString(cursor.getColumnIndex("item_value"));
                doc.id = cursor.getString(cursor.getColumnIndex("item_id"));
                doc.tabid = cursor.getString(cursor.getColumnIndex("tabid"));
                doc.childTabid = cursor.getString(cursor.getColumnIndex("child_tabid"));
                doc.gridid = cursor.getString(cursor.getColumnIndex("gridid"));
                doc.grid_seq = cursor.getString(cursor.getColumnIndex("grid_seq"));
                docs.add(doc);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return docs;
    }

    /**
     * Maps item_id to item_value for one grid row of a sub-tab. If an item_id repeats,
     * JSONObject.put keeps the last value.
     */
    public static JSONObject getDocInfo(Context context, String application_id, String applicant_id, String tab_id,
                                        String sub_tab_id, String grid_id, String grid_seq) {

        JSONObject object = new JSONObject();
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        String whereClause = "applicationid=? AND applicantid=? AND user_name=? AND tabid=? AND "
                + "child_tabid=? AND gridid=? AND grid_seq=?";
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
                null, whereClause, new String[]{application_id, applicant_id, uname, tab_id, sub_tab_id,
                        grid_id, grid_seq}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                String itemType = cursor.getString(cursor.getColumnIndex("item_type"));
                // document items are skipped
                if (itemType == null || !itemType.equalsIgnoreCase("document")) {
                    try {
                        object.put(cursor.getString(cursor.getColumnIndex("item_id")), cursor.getString(cursor.getColumnIndex("item_value")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return object;
    }





    private static ContentValues getContentValuesReceiptConfigTable(Receiptconfig reciptconfig) {
        ContentValues cv = new ContentValues();
        try {
            cv.put("label", reciptconfig.label);
            cv.put("field", reciptconfig.field);
            cv.put("fieldtype", reciptconfig.fieldtype);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return cv;
    }

    /**
     * Stores the current time in milliseconds in the column named by strColId. Nothing is written
     * when either id is null.
     */
    public static void saveTimeStamp(Context context, String application_id,
                                     String applicant_id, String screen_id, String strColId) {

        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");

        if (application_id != null && applicant_id != null) {
            ContentValues values = new ContentValues();
            values.put("application_id", application_id);
            values.put(strColId, Long.valueOf(System.currentTimeMillis()));
            values.put("application_type_id", screen_id);

            ArrayList<String> paramAList = new ArrayList<String>();
            String whereCaluse = "";
            // An empty applicant_id widens the match to the whole application and leaves
            // applicant_id out of the values.
            if (!applicant_id.equals("")) {
                values.put("applicant_id", applicant_id);
                whereCaluse = "application_id=? AND applicant_id=?";
                paramAList.add(application_id);
                paramAList.add(applicant_id);
            } else {
                whereCaluse = "application_id=?";
                paramAList.add(application_id);
            }

            // The row is also scoped to the current user and to screen_id as the application type,
            // the same keys getStatus reads.
            whereCaluse = whereCaluse + " and created_by_user_id=? and application_type_id=?";
            paramAList.add(uname);
            paramAList.add(screen_id);
            insertOrUpdateIntoTable(context, BaseDatabaseProvider.getUri("APPLICATIONS"), values, whereCaluse, paramAList);
        }
    }




    /**
     * A null or empty list does nothing, and the cache is left unchanged. A null updateType is
     * treated as "N". "Y" in any case wipes the cache and bulk-inserts everything; any other value
     * merges the list into what is already stored.
     */
    public static void saveTableItemsList(Context context, ArrayList<Applications> applicationsList, Uri uri, DownloadProgressListener downloadProgressListener, String updateType, boolean isdownloaded) {
        counter = counter++;
        if (updateType == null)
            updateType = "N";

        if (applicationsList != null && applicationsList.size() > 0) {
            Log.i("DatabaseManager", "ApplicationListSize:" + applicationsList.size());

            final String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
            if (updateType.equalsIgnoreCase("Y")) {
                DatabaseManager.clearApplicationCache(context);
                bulkInsertAppList(context, applicationsList, uri, downloadProgressListener, isdownloaded);

            } else {

                // After the first merge, the previous call's list stands in for the database
                // contents. Rows changed by other code between calls are not reflected here.
                if (lstSavedApps == null || lstSavedApps.size() == 0) {
                    lstSavedApps = getAllApplications(context);
                    Log.i("DatabaseManager", "lstSavedApps Size from DB >>:" + lstSavedApps.size());
                }

                // Saved applications that are no longer in the new list have been deallocated
                boolean blnReallocationOfCompletedApps = lstSavedApps.removeAll(applicationsList);
                // removeAll matches using Applications.equals and leaves only saved apps absent
                // from the new list. It returns true only if at least one saved app was also in
                // the new list. When no saved app matches, this cleanup loop does not run at all.
                if (blnReallocationOfCompletedApps) {

                    for (Applications objDelallocatedApp : lstSavedApps) {
                        String applicationId = objDelallocatedApp.Applicationid;
                        String applicantId = objDelallocatedApp.applicantid;
                        String screenId = objDelallocatedApp.screenid;

                        Applications appl = getApplication(context, applicationId, applicantId, screenId);

                        // A synced app is kept for the configured number of days after its sync.
                        // An empty setting counts as 0, which deletes it at once. A setting that
                        // is not a number makes parseInt throw, and that is not caught here.
                        if (appl.status != null && appl.status.equals("sync_completed")) {
                            String strSyncKeepDays = getSettingFieldValue(context, "keepsyncappsinlistfordays");
                            if (strSyncKeepDays.equals("")) strSyncKeepDays = "0";

                            int lSyncKeepDays = Integer.parseInt(strSyncKeepDays);

                            long currentTime = System.currentTimeMillis();
                            // syncdate holds epoch milliseconds as text. A null column is read
                            // back as "", and Long.parseLong("") throws NumberFormatException.
                            long synctime = Long.parseLong(appl.syncdate);

                            // 86400000 ms per day
                            int days = (int) ((currentTime - synctime) / 86400000L);

                            // Days are truncated. With a setting of 3, an app synced 3.9 days ago
                            // gives days = 3, and 3 > 3 is false, so it stays. At 4.0 days it is
                            // deleted.
                            if (lSyncKeepDays == 0 || days > lSyncKeepDays)
                                deleteApplication(context, objDelallocatedApp.Applicationid);

                        } else if (appl.status != null && appl.status.equals("SyncError")) {
                            // Apps in SyncError follow the same keep-days rule, using their own
                            // setting.
                            String strSyncErrorKeepDays = getSettingFieldValue(context, "keepsyncerrorappsinlistfordays");
                            if (strSyncErrorKeepDays.equals("")) strSyncErrorKeepDays = "0";

                            int lSyncErrorKeepDays = Integer.parseInt(strSyncErrorKeepDays);

                            long currentTime = System.currentTimeMillis();
                            long synctime = Long.parseLong(appl.syncdate);

                            int days = (int) ((currentTime - synctime) / 86400000L);
                            if (lSyncErrorKeepDays == 0 || days > lSyncErrorKeepDays)
                                deleteApplication(context, objDelallocatedApp.Applicationid);
                        } else {
                            // Apps with any other status are dropped as soon as they leave the
                            // server list.
                            deleteApplication(context, objDelallocatedApp.Applicationid);
                        }
                    }
                }


                ArrayList<Applications> newApps = new ArrayList<>();

                for (Applications applications : applicationsList) {
                    String applicationId = applications.Applicationid;
                    String applicantId = applications.applicantid;
                    String screenId = applications.screenid;
                    ArrayList<Tabs> tabsList = applications.tabs;
                    ArrayList<ContentValues> valuesArray = new ArrayList<>();

                    Applications appl = getApplication(context, applicationId, applicantId, screenId);

                    // isdownloaded becomes is_downloaded 1 or 0. Callers of the row builder that
                    // pass any other number leave that column untouched.
                    int flag = 0;
                    if (isdownloaded) {
                        flag = 1;
                    } else {
                        flag = 0;
                    }

                    // Unknown apps are collected and inserted together after the loop, instead of
                    // one at a time.
                    if (appl == null) {
                        newApps.add(applications);
                    } else if (appl.status != null && appl.status.equals("InComplete")) {
                        // appData goes to saveTabItems before the row update. Anything those calls
                        // put into it, such as an address, is therefore written in the same
                        // update. The tab values are then committed together in one call.
                        ContentValues appData = getContentValuesApplicationsTable(true, applicationId, applicantId, screenId, "", "", "", "", uname, flag, null);
                        for (Tabs tabs : tabsList) {

                            valuesArray.addAll(saveTabItems(context, tabs, applicationId, applicantId, screenId, uname, uri, appData));
                        }
                        updateApplications(context, appData, applicationId, applicantId, screenId, uname);
                        saveTabItemTransaction(context, valuesArray);
                    } else if (appl.status != null && appl.status.equals("SyncError")) {
                        ContentValues appData = getContentValuesApplicationsTable(true, applicationId, applicantId, screenId, "", "", "", "", uname, flag, null);
                        for (Tabs tabs : tabsList) {

                            valuesArray.addAll(saveTabItems(context, tabs, applicationId, applicantId, screenId, uname, uri, appData));
                        }
                        updateApplications(context, appData, applicationId, applicantId, screenId, uname);
                        saveTabItemTransaction(context, valuesArray);
                    } else if (appl.status != null && appl.status.equals("sync_completed")) {
                        // An already-synced app is deleted and inserted again as new, so it starts
                        // over from the freshly downloaded data.
                        deleteApplication(context, applicationId, applicantId, screenId);
                        newApps.add(applications);
                    } else if (appl.status != null && appl.status.equals("Completed")) {
                        // Completed applications are left as they are
                    } else if (appl.status != null && appl.status.equals("SyncInProgress")) {

                        ContentValues appData = getContentValuesApplicationsTable(true, applicationId, applicantId, screenId, "", "", "", "", uname, flag, null);
                        for (Tabs tabs : tabsList) {
                            valuesArray.addAll(saveTabItems(context, tabs, applicationId, applicantId, screenId, uname, uri, appData));
                        }
                        // The status is forced to Completed only after the tab values have been
                        // merged.
                        appData.put("status", "Completed");
                        updateApplications(context, appData, applicationId, applicantId, screenId, uname);
                        saveTabItemTransaction(context, valuesArray);
                    } else {

                        // Rows with a null or unlisted status get the same refresh as InComplete,
                        // and their status is left as it was.
                        ContentValues appData = getContentValuesApplicationsTable(true, applicationId, applicantId, screenId, "", "", "", "", uname, flag, null);
                        for (Tabs tabs : tabsList) {
                            valuesArray.addAll(saveTabItems(context, tabs, applicationId, applicantId, screenId, uname, uri, appData));
                        }
                        updateApplications(context, appData, applicationId, applicantId, screenId, uname);
                        saveTabItemTransaction(context, valuesArray);
                    }
                    // Progress is reported once per app on this path, including apps that are only
                    // queued for the bulk insert below.
                    if (downloadProgressListener != null) {
                        downloadProgressListener.increaseProgress();
                    }
                }

                if (newApps.size() > 0) {
                    bulkInsertAppList(context, newApps, uri, downloadProgressListener, isdownloaded);
                }
            }
            // The caller's list is stored as is. The next merge's removeAll will remove elements
            // from this same object.
            lstSavedApps = applicationsList;

        }
    }



    /**
     * Empty strings mean "leave this column out". A flag other than 0 or 1 leaves is_downloaded
     * out. allocationdate is always reset to now. A null string argument throws, and the exception
     * is swallowed, so the values collected before that point are returned.
     */
    private static ContentValues getContentValuesApplicationsTable(boolean isFirstTime, String applicationId, String applicantId, String screen_id, String address, String lat, String lng, String seq, String user_id, int flag) {
        ContentValues values = new ContentValues();
        try {

            values.put("application_id", applicationId);
            values.put("applicant_id", applicantId);
            values.put("application_type_id", screen_id);

            if (isFirstTime) {
                // On first save the date is the later of now and any existing schedule. A schedule
                // 1,000 ms ahead is kept, while one in the past is replaced by now.
                long extScheduleDT = getAppScheduledTime(applicationId, applicantId, screen_id);
                if (extScheduleDT < System.currentTimeMillis())
                    values.put("date", "" + System.currentTimeMillis());
                else
                    values.put("date", "" + extScheduleDT);
            }

            values.put("allocationdate", "" + System.currentTimeMillis());

            if (!address.equals(""))
                values.put("address", address);

            if (!lat.equals(""))
                values.put("lat", lat);

            if (!lng.equals(""))
                values.put("lng", lng);

            if (!seq.equals(""))
                values.put("seq", seq);
            if (!user_id.equals(""))
                values.put("created_by_user_id", user_id);

            if (flag == 1) {
                values.put("is_downloaded", flag);
            } else if (flag == 0) {
                values.put("is_downloaded", flag);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return values;
    }

    /**
     * Upsert keyed on application, user, applicant and type. The placeholder order matches the
     * order of the values added below.
     */
    public static void saveApplications(Context context, ContentValues values, String applicationId, String applicantId, String screen_id, String uname) {
        ArrayList<String> paramAList = new ArrayList<>();
        String condition = "application_id= ? AND created_by_user_id=? AND applicant_id=? and application_type_id=?";
        paramAList.add(applicationId);
        paramAList.add(uname);
        paramAList.add(applicantId);
        paramAList.add(screen_id);
        insertOrUpdateIntoTable(context, BaseDatabaseProvider.getUri("APPLICATIONS"), values, condition, paramAList);
    }

    /**
     * Update only: if no row matches, nothing is inserted. Any exception is printed and dropped.
     */
    public static void updateApplications(Context context, ContentValues values, String applicationId, String applicantId, String screen_id, String uname) {
        try {
            ArrayList<String> paramAList = new ArrayList<>();
            String condition = "application_id= ? AND created_by_user_id=? AND applicant_id=? and application_type_id=?";
            paramAList.add(applicationId);
            paramAList.add(uname);
            paramAList.add(applicantId);
            paramAList.add(screen_id);
            ContentResolver contentResolver = context.getContentResolver();
            String[] arr = new String[paramAList.size()];
            contentResolver.update(BaseDatabaseProvider.getUri("APPLICATIONS"), values, condition, paramAList.toArray(arr));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * isFirstTime is false, so the date is kept. The -1 flag leaves is_downloaded as it was.
     * allocationdate is still refreshed to now. The parameters are added in this method's own
     * condition order.
     */
    public static void saveAddrass(Context context, String applicationId, String applicantId, String screen_id, String uname, String address) {
        ArrayList<String> paramAList = new ArrayList<>();
        ContentValues values = getContentValuesApplicationsTable(false, applicationId, applicantId, screen_id, address, "", "", "", uname, -1);
        String condition = "application_id=? AND applicant_id=? AND created_by_user_id=? and application_type_id=?";
        paramAList.add(applicationId);
        paramAList.add(applicantId);
        paramAList.add(uname);
        paramAList.add(screen_id);
        insertOrUpdateIntoTable(context, BaseDatabaseProvider.getUri("APPLICATIONS"), values, condition, paramAList);
    }

    /**
     * Returns an empty list when nothing matches or the cursor is null.
     */
    public static ArrayList<Applications> getApplications(Context context, String applicationId, String applicantId, String screenid) {
        ArrayList<Applications> apps = new ArrayList<>();
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        String condition = "application_id=? AND applicant_id=? AND application_type_id=? AND created_by_user_id=?";
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"), null, condition,
                new String[]{applicationId, applicantId, screenid, uname}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Applications app = getApplicationFromCursor(cursor);
                apps.add(app);
                cursor.moveToNext();
            }
        }
        if (cursor != null)
            cursor.close();
        return apps;
    }

    /**
     * Same lookup, limited to rows whose status is exactly "Completed".
     */
    public static ArrayList<Applications> getCompletedApplications(Context context, String applicationId, String applicantId, String screenTypeId) {
        ArrayList<Applications> apps = new ArrayList<>();
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        String condition = "application_id=? AND applicant_id=? AND application_type_id=? AND created_by_user_id=?  AND (status=?)";

        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"), null, condition,
                new String[]{applicationId, applicantId, screenTypeId, uname, "Completed"}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Applications app = getApplicationFromCursor(cursor);
                apps.add(app);
                cursor.moveToNext();
            }
        }
        if (cursor != null)
            cursor.close();
        return apps;
    }

    public static ArrayList<com.fendatro.corelib.webservices.Applications> getAllApplicationsForECAF(Context context, String applicationId, String applicantId,
                                                                                                    String screenTypeId) {
        ArrayList<Applications> apps = new ArrayList<>();
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        String condition = "application_id=? AND applicant_id=? AND application_type_id=? AND created_by_user_id=? ";

        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"), null, condition,
                new String[]{applicationId, applicantId, screenTypeId, uname}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Applications app = getApplicationFromCursor(cursor);
                apps.add(app);
                cursor.moveToNext();
            }
        }
        if (cursor != null)
            cursor.close();
        return apps;
    }

    /**
     * Returns the last matching row, or null when none match.
     */
    public static Applications getApplication(Context context, String applicationId, String applicantId, String screenTypeId) {
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        Applications app = null;
        String condition = "application_id=? AND applicant_id=? AND application_type_id=? AND created_by_user_id=?";
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"), null, condition, new String[]{applicationId, applicantId, screenTypeId, uname}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                app = getApplicationFromCursor(cursor);
                cursor.moveToNext();
            }
        }
        if (cursor != null)
            cursor.close();
        return app;
    }

    /**
     * Every row for the current user. This is what seeds the merge cache.
     */
    public static ArrayList<Applications> getAllApplications(Context context) {
        ArrayList<Applications> apps = new ArrayList<>();
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        String condition = "created_by_user_id=?";
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"), null, condition, new String[]{uname}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Applications app = getApplicationFromCursor(cursor);
                apps.add(app);
                cursor.moveToNext();
            }
        }
        if (cursor != null)
            cursor.close();
        return apps;
    }

    /**
     * typeId and screenid both come from application_type_id. lat, lng, address, seq,
     * allocationdate and syncdate turn null into "", while the other fields may stay null. A
     * column missing from the table makes getColumnIndex return -1.
     */
    private static Applications getApplicationFromCursor(Cursor cursor) {
        Applications app = new Applications();
        app._id = (cursor.getString(cursor.getColumnIndex("_id")));
        app.applicantid = (cursor.getString(cursor.getColumnIndex("applicant_id")));
        app.Applicationid = (cursor.getString(cursor.getColumnIndex("application_id")));
        app.date = (cursor.getString(cursor.getColumnIndex("date")));
        app.mark_as_complete_loc = (cursor.getString(cursor.getColumnIndex("mark_as_complete_loc")));
        app.status = (cursor.getString(cursor.getColumnIndex("status")));
        app.invalidDataFieldsCount = (cursor.getString(cursor.getColumnIndex("invalid_data_fields_count")));
        app.typeId = (cursor.getString(cursor.getColumnIndex("application_type_id")));
        app.screenid = (cursor.getString(cursor.getColumnIndex("application_type_id")));
        app.appLevelError = (cursor.getString(cursor.getColumnIndex("app_level_error")));
        app.createdByUserId = (cursor.getString(cursor.getColumnIndex("created_by_user_id")));
        app.notificationCount = (cursor.getString(cursor.getColumnIndex("notification_count")));
        app.tag = (cursor.getString(cursor.getColumnIndex("tag")));
        app.lat = (cursor.getString(cursor.getColumnIndex("lat")) == null) ? "" : cursor.getString(cursor.getColumnIndex("lat"));
        app.lng = (cursor.getString(cursor.getColumnIndex("lng")) == null) ? "" : cursor.getString(cursor.getColumnIndex("lng"));
        app.address = (cursor.getString(cursor.getColumnIndex("address")) == null) ? "" : cursor.getString(cursor.getColumnIndex("address"));
        app.sequence = (cursor.getString(cursor.getColumnIndex("seq")) == null) ? "" : cursor.getString(cursor.getColumnIndex("seq"));
        app.allocationdate = (cursor.getString(cursor.getColumnIndex("allocationdate")) == null) ? "" : cursor.getString(cursor.getColumnIndex("allocationdate"));
        app.syncdate = (cursor.getString(cursor.getColumnIndex("syncdate")) == null) ? "" : cursor.getString(cursor.getColumnIndex("syncdate"));
        return app;
    }

    /**
     * Flat fields get an empty grid id and sequence. Grid rows are numbered from 0 within each
     * grid. For example, two rows of three keys give six entries with sequences
     * "0","0","0","1","1","1". Only the first AD1 value across all grids is copied into
     * applicationData as its address. Which one comes first follows the maps' iteration order.
     */
    private static ArrayList<ContentValues> getValues(Context context, String applicationId, String applicantId, String screenId, String uname,
                                                      String tabId, String childTabid, Map<String, String> fields, ArrayList<Grids> gridsList,
                                                      ContentValues applicationData) {
        ArrayList<ContentValues> valuesArray = new ArrayList<>();

        if (fields != null && !fields.isEmpty()) {
            Iterator<String> fieldIterator = fields.keySet().iterator();

            while (fieldIterator.hasNext()) {
                String key = fieldIterator.next();
                String value = fields.get(key);
                valuesArray.add(getContentValuesTabItemsTable(key, value, applicationId, applicantId, tabId, childTabid,
                        screenId, "", "", null, uname));
            }
        }

        if (gridsList != null && gridsList.size() > 0) {
            boolean blnAddressCaptured = false;

            for (Grids grids : gridsList) {
                String gridId = grids.gridid;
                ArrayList<Map<String, String>> dataList = grids.data;
                // The sequence restarts at 0 for every grid.
                int seq = 0;
                if (dataList != null && !dataList.isEmpty()) {

                    for (Map<String, String> data : dataList) {
                        Iterator<String> dataIterator = data.keySet().iterator();
                        while (dataIterator.hasNext()) {
                            String key = dataIterator.next();
                            String value = data.get(key);

                            // The first AD1 grid value becomes the application's address
                            if (key.equals("AD1") && !blnAddressCaptured) {
                                if (applicationData != null)
                                    applicationData.put("address", value);
                                blnAddressCaptured = true;
                            }
                            valuesArray.add(getContentValuesTabItemsTable(key, value, applicationId, applicantId, tabId, childTabid,
                                    screenId, gridId, seq + "", null, uname));
                        }
                        // The sequence advances once per data row, not once per key.
                        seq++;
                    }
                }
            }
        }
        return valuesArray;
    }

    /**
     * Upsert of one tab item, matched on the full key below. The values are built from the raw
     * arguments, before the defaults below are applied.
     */
    public static int saveTabItemData(Context context, String key, String value, String applicationId, String applicantId, String tabId,
                                      String childTabId, String screenId, String gridId, String gridSeq,
                                      Uri uri, String type) {
        ArrayList<String> paramAList = new ArrayList<>();
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        ContentValues values = getContentValuesTabItemsTable(key, value, applicationId, applicantId, tabId, childTabId,
                screenId, gridId, gridSeq, type, uname);

        // SQL "=?" never matches NULL, so missing ids are matched as "", "-1" and "-1". A blank
        // child tab id counts as missing.
        gridId = gridId == null ? "" : gridId;
        gridSeq = (gridSeq == null || gridSeq.isEmpty()) ? "-1" : gridSeq;
        childTabId = (childTabId == null || childTabId.trim().length() == 0) ? "-1" : childTabId;

        String condition = "applicationid=? AND applicantid=? AND user_name=? AND tabid=? AND child_tabid=? AND item_id=? AND screenid=? AND gridid=? AND grid_seq=?";
        paramAList.add(applicationId);
        paramAList.add(applicantId);
        paramAList.add(uname);
        paramAList.add(tabId);
        paramAList.add(childTabId);
        paramAList.add(key);
        paramAList.add(screenId);
        paramAList.add(gridId);
        paramAList.add(gridSeq);


        return insertOrUpdateIntoTable(context, uri, values, condition, paramAList);
    }
    /**
     * Same as saveTabItemData, with accountno added to the key. recepno goes only into the stored
     * values, so a later receipt for the same key updates that row rather than adding a new one.
     */
    public static int saveTabItemDataReceiptHistory(Context context,String recepno, String key, String value, String applicationId, String applicantId,String accountno, String tabId,
                                      String childTabId, String screenId, String gridId, String gridSeq,
                                      Uri uri, String type) {
        ArrayList<String> paramAList = new ArrayList<>();
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        ContentValues values = getContentValuesTabItemsTableReceipt(recepno,key, value, applicationId, applicantId,accountno, tabId, childTabId,
                screenId, gridId, gridSeq, type, uname);

        gridId = gridId == null ? "" : gridId;
        gridSeq = (gridSeq == null || gridSeq.isEmpty()) ? "-1" : gridSeq;
        childTabId = (childTabId == null || childTabId.trim().length() == 0) ? "-1" : childTabId;

        // accountno gets no default. Unlike the grid and child tab ids, it is bound as given.
        String condition = "applicationid=? AND applicantid=? AND accountno=? AND user_name=? AND tabid=? AND child_tabid=? AND item_id=? AND screenid=? AND gridid=? AND grid_seq=?";
        paramAList.add(applicationId);
        paramAList.add(applicantId);
        paramAList.add(accountno);
        paramAList.add(uname);
        paramAList.add(tabId);
        paramAList.add(childTabId);
        paramAList.add(key);
        paramAList.add(screenId);
        paramAList.add(gridId);
        paramAList.add(gridSeq);


        return insertOrUpdateIntoTable(context, uri, values, condition, paramAList);
    }


	/**
	 * Upserts each row: an update keyed on nine columns, then an insert when nothing matched.
	 * Every ContentValues in the list must carry all nine key columns, or the update cannot match
	 * and a duplicate row is inserted.
	 */
	public static void saveTabItemTransaction(Context context, ArrayList<ContentValues> mArray){
		BaseDatabaseProvider.beginTransaction();
		try {
			ContentResolver resolver = context.getContentResolver();
			for (ContentValues cv : mArray) {
				String WhereCondition = "applicationid=? AND applicantid=? AND user_name=? AND tabid=? AND child_tabid=? AND item_id=? AND screenid=? AND gridid=? AND grid_seq=?";
				String[] whereArr = {cv.getAsString("applicationid"),cv.getAsString("applicantid"),cv.getAsString("user_name"),cv.getAsString("tabid"),cv.getAsString("child_tabid"),cv.getAsString("item_id"),cv.getAsString("screenid"),cv.getAsString("gridid"),cv.getAsString("grid_seq")};
				int isNotUpdate = resolver.update(BaseDatabaseProvider.getUri("TAB_ITEMS"), cv, WhereCondition, whereArr);

				// Insert the row when no existing row matched
				if (isNotUpdate == 0) {
					resolver.insert(BaseDatabaseProvider.getUri("TAB_ITEMS"), cv);
				}
			}
			// This is reached only when every row was written. An exception skips it and is only
			// logged, while endTransaction in the finally block always runs.
			BaseDatabaseProvider.setTransactionSuccessful();
			
		} catch (Exception e) {
			Log.w(TAG, e);
		} finally {
			BaseDatabaseProvider.endTransaction();
		}
	}
	
	/**
	 * Removes one grid row (every item at gridSeq) and then moves the later rows up one slot. The
	 * delete must run before the shift so slot gridSeq is free. For example, deleting seq 2 out of
	 * 0..4 turns rows 3 and 4 into 2 and 3. The returned count covers only the deleted rows, not
	 * the shifted ones.
	 */
	public static int deleteGridItemDataAndResetOther(Context context, String applID, String applicantID, String tabId, String childTabId, String screenId, String gridId, String gridSeq, Uri uri){
		String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
		String WhereCondition = "applicationid=? AND applicantid=? AND user_name=? AND tabid=? AND child_tabid=? AND screenid=? AND gridid=? AND grid_seq=?";
		String[] whereArray = {applID, applicantID, uname,tabId,childTabId,screenId,gridId, gridSeq};
		ContentResolver resolver = context.getContentResolver();
		int rowsEffected = resolver.delete(uri, WhereCondition, whereArray);
		updateOtherTabItemDataAfterDelete(context, applID, applicantID, tabId, childTabId, screenId, gridId, gridSeq, uri);
		return rowsEffected;
	}
	
	/**
	 * Deletes a single cell: the same key as a grid-row delete, narrowed by item_id. It does not
	 * renumber other rows.
	 */
	public static int deleteTabItemData(Context context, String applID, String applicantID, String tabId, String childTabId, String screenId, String gridId, String gridSeq, Uri uri, String itemId){
		String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
		String WhereCondition = "applicationid=? AND applicantid = ? AND user_name = ? AND tabid = ? AND child_tabid = ? AND screenid=? AND gridid=? AND grid_seq=? AND item_id=?";
		String[] whereArray = {applID, applicantID, uname,tabId,childTabId,screenId,gridId, gridSeq,itemId};
		ContentResolver resolver = context.getContentResolver();
		return resolver.delete(uri, WhereCondition, whereArray);
	}
	
	/**
	 * Renumbers every cell whose grid_seq is above gridSeq. It is also called on its own, without
	 * a preceding delete.
	 */
	public static void updateOtherTabItemDataAfterDelete(Context context, String applID, String applicantID, String tabId, String childTabId,String screenId, String gridId, String gridSeq, Uri uri){
		String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
		String WhereCondition = "applicationid=? AND applicantid=? AND user_name=? AND tabid=? AND child_tabid=? AND screenid=? AND gridid=? AND grid_seq>?";
		String[] whereArray = {applID, applicantID, uname,tabId,childTabId,screenId,gridId, gridSeq};
		ContentResolver resolver = context.getContentResolver();
		Cursor cr = resolver.query(uri, null, WhereCondition, whereArray, null);
		if(cr != null && cr.getCount() >0){
			cr.moveToFirst();
			for (int i = 0; i < cr.getCount(); i++) {
				Log.i("===updatingRows====","===updatingRows==== "+cr.getString(cr.getColumnIndex("grid_seq")));
				WhereCondition = "applicationid=? AND applicantid=? AND user_name=? AND tabid=? AND item_id=? AND screenid=? AND gridid=? AND grid_seq=?";
				// Shift the following rows down by one sequence number
				ContentValues tabItem = getContentValuesTabItemsTable(cr.getString(cr.getColumnIndex("item_id")), cr.getString(cr.getColumnIndex("item_value")), applID, applicantID, tabId, childTabId, screenId, gridId, ""+(cr.getInt(cr.getColumnIndex("grid_seq"))-1), cr.getString(cr.getColumnIndex("item_type")), uname);
				// Each update targets one cell by its old grid_seq and item_id, and writes
				// grid_seq - 1 through the rebuilt values.
				resolver.update(uri, tabItem, WhereCondition, new String[]{applID, applicantID, uname,tabId,cr.getString(cr.getColumnIndex("item_id")),screenId,gridId, cr.getString(cr.getColumnIndex("grid_seq"))});
				cr.moveToNext();
			}
		}
		if (cr != null) {
			cr.close();
		}
	}

	/**
	 * Builds a TAB_ITEMS row. Null keys get fixed defaults: child_tabid "-1", gridid "", and
	 * grid_seq "-1" for null or empty. A grid_seq of -1 marks a row outside any grid, which the
	 * value filter query relies on.
	 */
	private static ContentValues getContentValuesTabItemsTable(String fieldid,
                                                               String itemvalue, String applId, String applicantID,
                                                               String tabId, String childTabId, String screenId,
                                                               String gridId, String gridSeq, String itemType,
                                                               String uname) {
		ContentValues cv = new ContentValues();
		try {
			cv.put("applicationid", applId);
			cv.put("applicantid", applicantID);
			cv.put("screenid", screenId);
			cv.put("tabid", tabId);
			cv.put("child_tabid", childTabId == null ? "-1" : childTabId);
			cv.put("gridid", gridId == null ? "" : gridId);
			cv.put("grid_seq", gridSeq == null || gridSeq.isEmpty() ? "-1" : gridSeq);
			cv.put("item_id", fieldid);
			cv.put("item_type", itemType);
			cv.put("item_value", itemvalue);
			cv.put("user_name", uname);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cv;
	}

	/**
	 * Same as getContentValuesTabItemsTable, with the extra accountno and receitpno columns.
	 */
	private static ContentValues getContentValuesTabItemsTableReceipt(
			String receptno, String fieldid, String itemvalue,
			String applId, String applicantID,String accountno,
			String tabId, String childTabId, String screenId,
			String gridId, String gridSeq, String itemType, String uname) {
		ContentValues cv = new ContentValues();
		try {
			cv.put("applicationid", applId);
			cv.put("applicantid", applicantID);
			cv.put("accountno", accountno);
			cv.put("screenid", screenId);
			cv.put("tabid", tabId);
			cv.put("child_tabid", childTabId == null ? "-1" : childTabId);
			cv.put("gridid", gridId == null ? "" : gridId);
			cv.put("grid_seq", gridSeq == null || gridSeq.isEmpty() ? "-1" : gridSeq);
			cv.put("receitpno", receptno);
			cv.put("item_id", fieldid);
			cv.put("item_type", itemType);
			cv.put("item_value", itemvalue);
			cv.put("user_name", uname);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cv;
	}

	/**
	 * True when LIST_CONFIG has at least one row of any kind. A null cursor counts as no data.
	 */
	public static boolean isDataAvaliable(Context mContext) {
		Cursor cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("LIST_CONFIG"),
                null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		}

		return false;
	}

	/**
	 * Returns the LIST_CONFIG columns flagged addtofilter = 'Y'. The list is empty, never null,
	 * when nothing matches or the cursor is null.
	 */
	public static ArrayList<Columns> getFilters(Context context) {
		ArrayList<Columns> filters = new ArrayList<Columns>();
		String WhereCondition = "addtofilter= 'Y'";
		Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("LIST_CONFIG"),
				new String[]{"shortname", "fieldid", "fieldname", "datatype", "filtertype"}, WhereCondition, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				Columns filter = new Columns();
				filter.shortname = cursor.getString(cursor.getColumnIndex("shortname"));
				filter.fieldname = cursor.getString(cursor.getColumnIndex("fieldname"));
				filter.datatype = cursor.getString(cursor.getColumnIndex("datatype"));
				filter.filtertype = cursor.getString(cursor.getColumnIndex("filtertype"));
				filter.fieldid = cursor.getString(cursor.getColumnIndex("fieldid"));
				filters.add(filter);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return filters;
	}

	/**
	 * Same shape as getFilters, selecting on addtosort instead.
	 */
	public static ArrayList<Columns> getSortingOptions(Context context) {
		ArrayList<Columns> sortingOptions = new ArrayList<Columns>();
		String WhereCondition = "addtosort= 'Y'";
		Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("LIST_CONFIG"),
				new String[]{"shortname", "fieldid", "fieldname", "datatype", "filtertype"}, WhereCondition, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				Columns sortingOption = new Columns();
				sortingOption.shortname = cursor.getString(cursor.getColumnIndex("shortname"));
				sortingOption.fieldname = cursor.getString(cursor.getColumnIndex("fieldname"));
				sortingOption.datatype = cursor.getString(cursor.getColumnIndex("datatype"));
				sortingOption.filtertype = cursor.getString(cursor.getColumnIndex("filtertype"));
				sortingOption.fieldid = cursor.getString(cursor.getColumnIndex("fieldid"));
				sortingOptions.add(sortingOption);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return sortingOptions;
	}

	/**
	 * Returns 0 when the setting is absent. If several rows match, the last one read wins. A
	 * non-numeric value makes Integer.parseInt throw NumberFormatException.
	 */
	public static int getLoginSessionExpireTime(Context context) {
		int expireTime = 0;
		String WhereCondition = "name= 'loginSessionExpireTime'";
		Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("GLOBAL_SETTINGS"),
				new String[]{"value"}, WhereCondition, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				expireTime = Integer.parseInt(cursor.getString(cursor.getColumnIndex("value")));
				cursor.moveToNext();
			}
			cursor.close();
		}
		return expireTime;
	}

	public static boolean isScheduleEnabled(Context context) {
		String WhereCondition = "sched_enabled= 'Y'";
		Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("LIST_CONFIG"),
				new String[]{"sched_enabled"}, WhereCondition, null, "fieldname LIMIT 1");
		boolean enabled;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			enabled = true;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			enabled = false;
		}
		return enabled;
	}

	public static boolean isTagEnabled(Context context) {
		String WhereCondition = "tagenabled= 'Y'";
		Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("LIST_CONFIG"),
				new String[]{"tagenabled"}, WhereCondition, null, "fieldname LIMIT 1");
		boolean enabled;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			enabled = true;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			enabled = false;
		}
		return enabled;
	}

	/**
	 * Builds the filter choices for one item_id. DISTINCT in the projection collapses repeated
	 * values. Blank or whitespace-only values are skipped.
	 */
	public static ArrayList<FilterOptionsData> getFiltersData(Context context, String _id) {
		ArrayList<FilterOptionsData> mArray = new ArrayList<FilterOptionsData>();
		String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
		String WhereCondition = "item_id= ? and user_name=?";
		Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
				new String[]{"DISTINCT item_value", "item_id", "gridid", "tabid", "screenid"}, WhereCondition,
				new String[]{_id, uname}, "item_value ASC");
		if (cursor != null) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				String gridid = cursor.getString(cursor.getColumnIndex("gridid"));
				String tabid = cursor.getString(cursor.getColumnIndex("tabid"));
				String screenid = cursor.getString(cursor.getColumnIndex("screenid"));
				String itemid = cursor.getString(cursor.getColumnIndex("item_id"));
				String value = cursor.getString(cursor.getColumnIndex("item_value"));
				if (value != null && value.trim().length() > 0) {
					FilterOptionsData data = new FilterOptionsData();
					data.fieldId = itemid;
					// Grid fields take their master from the grid config, others from the screen config
					String mastername;
					if (gridid != null && !gridid.equals("")) {
						mastername = getMasterNameFromGridConfig(context, itemid, gridid);
					} else {
						mastername = getMasterNameFromScreenConfig(context, itemid, tabid, screenid);
					}
					// Exactly one of masterName and fieldValue is set. A field with a master gets
					// the resolved name; otherwise it keeps the raw value.
					if (mastername != null && !mastername.isEmpty()) {
						data.masterName = getMastersName(context, mastername, value);
					} else {
						data.fieldValue = value;
					}
					mArray.add(data);
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		return mArray;
	}

	/**
	 * Returns null only when the cursor is null. Otherwise the list may be empty.
	 */
	public static ArrayList<ListingFields> getListingFields(Context context){
		System.currentTimeMillis();
		Cursor cursor = null;
		String user_name = SharedPrefsManager.getStringValue(context, "server_user_name");
		SQLiteDatabase mDB = BaseDatabaseProvider.getEncryptedReadableDatabase();
		 cursor =mDB.rawQuery("Select * from ("+getViewString()+") ListingFields where user_name=?", new String[]{user_name});
		ArrayList<ListingFields> listings =null;
		if(cursor != null) {
			listings = new ArrayList<ListingFields>();
			cursor.moveToFirst();
			while(cursor.isAfterLast() == false) {
	        	ListingFields item = getListingItemFromCursor(context, cursor);
	        	listings.add(item);
	            cursor.moveToNext();
			}
			cursor.close();
		}
        return listings;
	}
	
	
	/**
	 * Builds a parameterized query that keeps only applications whose 'date' item falls within the
	 * bounds. For the values [low, high], the clause is "item_value>= ? AND item_value<= ? " and
	 * the parameters are [low, high, uname]. The bounds come first because their placeholders
	 * appear in the subquery, before t.user_name=?.
	 */
	private static HashMap<String, Object> getFilteredDateListingViewQuery(Context context, HashMap<String, ArrayList<String>> filter_map) {
		HashMap<String, Object> hmRetMap = new HashMap<>();
		ArrayList<String> paramAList = new ArrayList<>();

		StringBuilder listingItemBuilder = new StringBuilder();

	    String uname = SharedPrefsManager.getStringValue(context, "server_user_name");

		// The first value is the lower bound, the following ones the upper bound
		for (Map.Entry<String, ArrayList<String>> entry : filter_map.entrySet() )
	    {
	    	ArrayList<String> lst = entry.getValue();
	    	int count = 0;
	    	for (String st : lst) {
	    		if(count == 0){
	    			listingItemBuilder.append("item_value"+">= ? AND ");
	    		} else {
	    			listingItemBuilder.append("item_value"+"<= ? ");
	    		}
	    		paramAList.add(st);
	    		count ++;
			}
	    }

		paramAList.add(uname);

		String QUERY = "SELECT t.user_name as user_name, t.gridid as gridid, t.screenid as screenid, t.grid_seq as grid_seq, t.tabid as tabid, t.child_tabid as child_tabid, l.isbold as isbold, l.fieldid as fieldid, l.fieldname as fieldname, t.item_value as item_value, l.tagenabled as tagenabled, l.sched_enabled as sched_enabled, l.defaulttype as defaulttype, l.defaultsort as defaultsort, l.shortname as shortname, l.addlsortfields as addlsortfields, l.maxwidth as maxwidth, l.newlinebefore as newlinebefore, l.showlabel as showlabel, l.addtofilter as addtofilter, l.addtosearch as addtosearch, l.addtosort as addtosort, t.applicationid as applicationid, t.applicantid as applicantid FROM "+TabItemsTable.getTableName()+" T JOIN "+ListConfigTable.getTableName()+" L JOIN (select applicationid,applicantid from "+TabItemsTable.getTableName()+" where item_id ='date' and "+listingItemBuilder+") t1 WHERE t.tabid=l.tabid AND t.item_id=l.fieldid AND t.gridid=l.gridid AND t.user_name=? AND t1.applicationid = t.applicationid AND t1.applicantid = t.applicantid"+" ORDER BY l._id ASC";
		hmRetMap.put( "QUERY",QUERY );
		hmRetMap.put( "PARAM_ARRAY",paramAList );
		return hmRetMap;
	}

	/**
	 * Unlike getListingFields, this returns null when the query yields no rows, so callers must
	 * handle null.
	 */
	public static ArrayList<ListingFields> getFilteredListFileds(Context context, HashMap<String, ArrayList<String>> filter_map, ListingActivity.FILTER_TYPE type, String itemType){
		System.currentTimeMillis();
		Cursor cursor = null;
	    SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
		HashMap<String, Object> hmRetMap = new HashMap<>();
	    String QUERY = "";
	    switch (type) {
		case VALUE:
			QUERY = getFilteredListingItemViewQuery(context, filter_map);
			break;
		case RANGE:
			QUERY = getFilteredRangeListingItemViewQuery(context, filter_map, itemType);
			break;
		case TAG:
			QUERY = getFilteredTagListingViewQuery(context, filter_map);
			break;
		case SCHEDULE:
			QUERY = getFilteredScheduleListingViewQuery(context, filter_map);
			break;
		case DATE:
			hmRetMap = getFilteredDateListingViewQuery(context, filter_map);
			break;
		default:
			break;
		}
	    cursor = db.rawQuery(QUERY, null);
		ArrayList<ListingFields> listings = null;
		
		if(cursor != null && cursor.getCount() > 0){
			listings = new ArrayList<ListingFields>();
			cursor.moveToFirst();
			while(cursor.isAfterLast() == false) {
				ListingFields item = getListingItemFromCursor(context, cursor);
				listings.add(item);
	            cursor.moveToNext();
			} 
	    }
	    if (cursor != null) {
	    	cursor.close();
		}
        return listings;
	}

	/**
	 * Values are inlined as quoted literals with every ' doubled, so O'Neil becomes 'O''Neil'. A
	 * null key or value becomes the text "null" through String.valueOf.
	 */
	private static String getFilteredListingItemViewQuery(Context context, HashMap<String, ArrayList<String>> filter_map) {
		StringBuilder listingItemBuilder = new StringBuilder();
	    
	    String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
	    
	    // Values of one field are OR-ed, different fields are AND-ed
	    for (Map.Entry<String, ArrayList<String>> entry : filter_map.entrySet() ) 
	    {
	    	// For {"city": ["A","B"]}, the loop produces "t.item_id= 'city' AND ( t.item_value=
	    	// 'A' OR t.item_value= 'B' ) AND ". The trailing AND is closed by the
	    	// "t.gridid=l.gridid" that follows in the query.
	    	listingItemBuilder.append("t.item_id= '"+String.valueOf(entry.getKey()).replace("'", "''")+"' AND ( ");
			ArrayList<String> lst = entry.getValue();
	    	int count = 0;
	    	for (String st : lst) {
	    		Log.i("Filter", ""+st);
	    		if(count == (lst.size()-1)){
	    			listingItemBuilder.append("t.item_value= '"+String.valueOf(st).replace("'", "''")+"' ) AND ");
	    		} else {
	    			listingItemBuilder.append("t.item_value= '"+String.valueOf(st).replace("'", "''")+"' OR ");
	    		}
				count++;
			}
	    }
	    
	    // The subquery picks the matching application/applicant pairs. The outer join then returns
	    // every listing field of those pairs for the current user, in LIST_CONFIG _id order.
	    String QUERY = "SELECT t.user_name,t.gridid,t.screenid, t.grid_seq, t.tabid,l.isbold, l.fieldid, l.fieldname, t.item_value, l.tagenabled, l.sched_enabled, l.defaulttype, l.defaultsort, l.shortname, l.addlsortfields, l.maxwidth, l.newlinebefore, l.showlabel, l.addtofilter, l.addtosearch, l.addtosort, t.applicationid, t.applicantid,t.child_tabid FROM "+TabItemsTable.getTableName()+" T JOIN "+ListConfigTable.getTableName()+" L JOIN (SELECT DISTINCT t.applicationid as applicationid, t.applicantid as applicantid FROM "+TabItemsTable.getTableName()+" T,"+ListConfigTable.getTableName()+" L WHERE t.tabid=l.tabid AND t.item_id=l.fieldid AND "+listingItemBuilder.toString()+ " "+" t.gridid=l.gridid ORDER BY l._id ASC) t1 WHERE t.tabid=l.tabid AND t.item_id=l.fieldid AND t.gridid=l.gridid AND t.user_name='"+String.valueOf(uname).replace("'", "''")+"' AND  t1.applicationid = t.applicationid AND t1.applicantid = t.applicantid ORDER BY l._id ASC";
	    Log.i(TAG, ""+QUERY);
	    return QUERY;
	}

	/**
	 * Builds a parameterized value filter query.
	 * @param context
	 * @param filter_map
	 * @return map holding the query under "QUERY" and its parameters under "PARAM_ARRAY"
	 */
	private static HashMap<String, Object> getValueFilterQuery(Context context, Map<String, ArrayList<String>> filter_map)
	{
		HashMap<String, Object> hmRetMap = new HashMap<>();
		ArrayList<String> paramAList = new ArrayList<>();

		StringBuilder listingItemBuilder = new StringBuilder();

		String uname = SharedPrefsManager.getStringValue(context, "server_user_name");

		// add user name parameter
		paramAList.add(0, uname);

		int index = 1;
		// For {"city": ["A","B"]}, the loop yields "T1.applicationid in (select applicationid from
		// <tab items> where item_id= ? AND ( item_value= ? OR item_value= ? ) AND grid_seq=-1) AND "
		// with the parameters [uname, "city", "A", "B"]; each further field adds its own such test.
		// The trailing AND joins "T1.grid_seq=-1", so only non-grid values are matched.
		for (Map.Entry<String, ArrayList<String >> entry: filter_map.entrySet())
		{
			int i = 0;
			listingItemBuilder.append("T1.applicationid in (select applicationid from " + TabItemsTable.getTableName() + " where item_id= ? AND ( ");

			// add value for fieldid parameter
			paramAList.add(index++, entry.getKey());

			ArrayList<String> lst = entry.getValue();

			Iterator<String> itr = lst.iterator();

			while (itr.hasNext())
			{
				String lstval = itr.next();
				if(i == (lst.size()-1)){
					listingItemBuilder.append("item_value= ? ) AND grid_seq=-1) AND ");

					// add value in query parameters
					paramAList.add(index++, lstval);
				}
				else
				{
					listingItemBuilder.append("item_value= ? OR ");
					paramAList.add(index++, lstval);
				}
				i++;
			}


		}
		// grid_seq is zero-based while gridrowno is one-based: grid_seq 0 pairs with gridrowno 1.
		// Rows with grid_seq -1 match any config row. An empty L.tabid applies the config to every
		// tab.
		String strQuery = "select A.application_id, A.applicant_id, A.application_type_id, A.date , A.status  , A.is_downloaded, T.item_id, T.item_value from "+TabItemsTable.getTableName()+" T , "+ListConfigTable.getTableName()+" L, "+ApplicationsTable.getTableName()+" A where A.created_by_user_id = ? and T.item_id = L.fieldid and T.gridid=L.gridid and A.application_id=T.applicationid and A.application_type_id=T.screenid and (T.tabid=L.tabid OR L.tabid = '') and ((T.grid_seq+1)=L.gridrowno or T.grid_seq=-1) and A.application_id in ( select applicationid from "+TabItemsTable.getTableName()+" T1 where " +listingItemBuilder+" T1.grid_seq=-1) order by A._id,L._id";
		hmRetMap.put( "QUERY",strQuery );
		hmRetMap.put( "PARAM_ARRAY",paramAList );
		return hmRetMap;
	}


    // ---------------------------------------------------------------
    // Filtered listing queries
    // ---------------------------------------------------------------

    // Single quotes in quoted SQL literals are doubled so values cannot break out of the literal.
    private static String getFilteredTagListingViewQuery(Context context, HashMap<String, ArrayList<String>> filters) {
        StringBuilder listingItemBuilder = new StringBuilder();
        String uname =  SharedPrefsManager.getStringValue(context, "server_user_name");
        for (Map.Entry<String, ArrayList<String>> entry : filters.entrySet()) {
            listingItemBuilder.append("item_id= '" + String.valueOf(entry.getKey()).replace("'", "''") + "' AND ");
            ArrayList<String> values = entry.getValue();
            int i = 0;
            for (String value : values) {
                if (i == values.size() - 1) {
                    listingItemBuilder.append("item_value= '" + String.valueOf(value).replace("'", "''") + "' ");
                } else {
                    listingItemBuilder.append("item_value= '" + String.valueOf(value).replace("'", "''") + "' OR ");
                }
                i++;
            }
        }
        return "SELECT t.user_name,t.gridid,t.screenid, t.grid_seq,l.isbold,t.child_tabid, t.tabid, l.fieldid, l.fieldname, t.item_value, l.tagenabled, l.sched_enabled, l.defaulttype, l.defaultsort, l.shortname, l.addlsortfields, l.maxwidth, l.newlinebefore, l.showlabel, l.addtofilter, l.addtosearch, l.addtosort, t.applicationid, t.applicantid FROM "
                + TabItemsTable.getTableName() + " T JOIN " + ListConfigTable.getTableName()
                + " L JOIN (SELECT DISTINCT applicationid, applicantid FROM " + TabItemsTable.getTableName() + " WHERE "
                + listingItemBuilder
                + ") t1 WHERE t.tabid=l.tabid AND t.item_id=l.fieldid AND t.gridid=l.gridid AND t.user_name='" + String.valueOf(uname).replace("'", "''")
                + "' AND t1.applicationid = t.applicationid AND t1.applicantid = t.applicantid ORDER BY l._id ASC";
    }

    // Numbers and already quoted literals are kept; any other value becomes a quoted SQL literal.
    private static String toSqlLiteral(String value) {
        if (value == null) {
            return "NULL";
        }
        String v = value.trim();
        if (v.matches("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?")) {
            return v;
        }
        if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")
                && !v.substring(1, v.length() - 1).replace("''", "").contains("'")) {
            return v;
        }
        return "'" + v.replace("'", "''") + "'";
    }

    // The first value of each filter is the lower date bound, the next ones the upper bound.
    private static String getFilteredScheduleListingViewQuery(Context context, HashMap<String, ArrayList<String>> filters) {
        StringBuilder listingItemBuilder = new StringBuilder();
        String uname =  SharedPrefsManager.getStringValue(context, "server_user_name");
        for (Map.Entry<String, ArrayList<String>> entry : filters.entrySet()) {
            ArrayList<String> values = entry.getValue();
            int i = 0;
            for (String value : values) {
                if (i == 0) {
                    listingItemBuilder.append("date>= " + toSqlLiteral(value) + " AND ");
                } else {
                    listingItemBuilder.append("date<= " + toSqlLiteral(value) + " ");
                }
                i++;
            }
        }
        return "SELECT t.user_name,t.gridid,t.screenid, t.grid_seq, t.tabid,t.child_tabid,l.isbold, l.fieldid, l.fieldname, t.item_value, l.tagenabled, l.sched_enabled, l.defaulttype, l.defaultsort, l.shortname, l.addlsortfields, l.maxwidth, l.newlinebefore, l.showlabel, l.addtofilter, l.addtosearch, l.addtosort, t.applicationid, t.applicantid FROM "
                + TabItemsTable.getTableName() + " T JOIN " + ListConfigTable.getTableName()
                + " L JOIN (SELECT DISTINCT application_id as applicationid, applicant_id as applicantid FROM "
                + ApplicationsTable.getTableName() + " WHERE " + listingItemBuilder
                + ") t1 WHERE t.tabid=l.tabid AND t.item_id=l.fieldid AND t.gridid=l.gridid AND t.user_name='" + String.valueOf(uname).replace("'", "''")
                + "' AND t1.applicationid = t.applicationid AND t1.applicantid = t.applicantid ORDER BY l._id ASC";
    }

    // Builds a range filter; item values are compared as decimals when checkType is "number".
    private static String getFilteredRangeListingItemViewQuery(Context context, HashMap<String, ArrayList<String>> filters, String checkType) {
        StringBuilder listingItemBuilder = new StringBuilder();
        String uname =  SharedPrefsManager.getStringValue(context, "server_user_name");
        for (Map.Entry<String, ArrayList<String>> entry : filters.entrySet()) {
            listingItemBuilder.append("t.item_id= '" + String.valueOf(entry.getKey()).replace("'", "''") + "' AND ");
            ArrayList<String> values = entry.getValue();
            int i = 0;
            for (String value : values) {
                if (i == 0) {
                    if (checkType.equalsIgnoreCase("number")) {
                        listingItemBuilder.append("CAST(t.item_value AS decimal) >= " + toSqlLiteral(value) + " AND ");
                    } else {
                        listingItemBuilder.append("t.item_value>= " + toSqlLiteral(value) + " AND ");
                    }
                } else if (checkType.equalsIgnoreCase("number")) {
                    listingItemBuilder.append("CAST(t.item_value AS decimal) <= " + toSqlLiteral(value) + " AND ");
                } else {
                    listingItemBuilder.append("t.item_value<= " + toSqlLiteral(value) + " AND ");
                }
                i++;
            }
        }
        return "SELECT t.user_name,t.gridid,t.screenid, t.grid_seq,t.child_tabid,l.isbold, t.tabid, l.fieldid, l.fieldname, t.item_value, l.tagenabled, l.sched_enabled, l.defaulttype, l.defaultsort, l.shortname, l.addlsortfields, l.maxwidth, l.newlinebefore, l.showlabel, l.addtofilter, l.addtosearch, l.addtosort, t.applicationid, t.applicantid FROM "
                + TabItemsTable.getTableName() + " T JOIN " + ListConfigTable.getTableName()
                + " L JOIN (SELECT DISTINCT t.applicationid as applicationid, t.applicantid as applicantid FROM "
                + TabItemsTable.getTableName() + " T," + ListConfigTable.getTableName()
                + " L WHERE t.tabid=l.tabid AND t.item_id=l.fieldid AND " + listingItemBuilder.toString()
                + "  t.gridid=l.gridid ORDER BY l._id ASC) t1 WHERE t.tabid=l.tabid AND t.item_id=l.fieldid AND t.gridid=l.gridid AND t.user_name='"
                + String.valueOf(uname).replace("'", "''")
                + "' AND t1.applicationid = t.applicationid AND t1.applicantid = t.applicantid ORDER BY l._id ASC";
    }

    // ---------------------------------------------------------------
    // Reminders and scheduling
    // ---------------------------------------------------------------


    public static String getReminderInterval(Context context) {

        String condition= "name= 'remindbeforeminutes'";

        Cursor dataSet = context.getContentResolver().query(BaseDatabaseProvider.getUri("SYSTEM_SETTINGS"),
                new String[]{"value"},condition, null, null);
        String reminderinterval ="30";

        if(dataSet!=null && dataSet.getCount()>0){
            dataSet.moveToFirst();
            reminderinterval= dataSet.getString(dataSet.getColumnIndex("value"));

        }
        if(dataSet!=null){
            dataSet.close();
        }
        return reminderinterval;
    }

    public static void saveSchedule(Context context,Applications application) {
        ArrayList<String>  paramAList= new ArrayList<>();
        String uname =  SharedPrefsManager.getStringValue(context, "server_user_name");
        ContentValues values = new ContentValues();

        values.put("application_id", application.Applicationid);
        values.put("applicant_id", application.applicantid);
        values.put("date", application.date);
        values.put("created_by_user_id", uname);

        String condition= "application_id= ? AND applicant_id= ? AND created_by_user_id= ?";

        paramAList.add(application.Applicationid);
        paramAList.add(application.applicantid);
        paramAList.add(uname);

        insertOrUpdateIntoTable(context,  BaseDatabaseProvider.getUri("APPLICATIONS"),
                values,condition,paramAList);
    }

    public  static String getSchedule(Context context, String applicationId, String applicantId, String screenid) {
        String scheduleDate="";
        String uname =  SharedPrefsManager.getStringValue(context, "server_user_name");
        String condition="application_id=? AND applicant_id=? AND created_by_user_id=? AND application_type_id=?";

        Cursor cursor= context.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"),
                new String[]{"date"},condition,
                new String[]{applicationId,applicantId,uname,screenid}, null);

        if(cursor!=null) {
            if(cursor.getCount()>0) {
                cursor.moveToFirst();
                scheduleDate= cursor.getString(cursor.getColumnIndex("date"));
            }

            cursor.close();
        }

        return scheduleDate;
    }

    public static ArrayList<FilterOptionsData> getTagsFromMaster(Context context) {

        ArrayList<FilterOptionsData> dataArray= new ArrayList<>();

        FilterOptionsData data;

        String condition="mastername= 'TAG'";

        Cursor cursor= context.getContentResolver().query(BaseDatabaseProvider.getUri("MASTERS"),
                null,condition, null,"code ASC");

        if(cursor!=null) {
            cursor.moveToFirst();

            for(int i=0;i<cursor.getCount();i++) {
                String value= cursor.getString(cursor.getColumnIndex("code"));

                if(value!=null && value.trim().length()>0) {
                    data = new FilterOptionsData();
                    data.fieldId = cursor.getString(cursor.getColumnIndex("mastername"));
                    data.fieldValue = value;
                    dataArray.add(data);
                }

                cursor.moveToNext();
            }

            cursor.close();
        }

        return dataArray;
    }

    public static ArrayList<String> getTagForApplication(Context context, Applications application) {
        ArrayList<String> tags = getTagForApplication(context, application.Applicationid, application.applicantid, application.screenid);
        return tags;
    }

    public static ArrayList<String> getTagForApplication(Context context, String applicationId, String applicantId, String screenid) {
        String uname =  SharedPrefsManager.getStringValue(context, "server_user_name");

        String condition="applicationid=? AND item_id= 'TAG' AND applicantid=? and user_name=? and screenid=?";

        Cursor cursor= context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),  new String[]{"item_value"}, condition,
                new String[]{applicationId, applicantId,uname,screenid}, null);

        ArrayList<String> tags = new ArrayList<>();

        if(cursor!=null) {
            if(cursor.getCount()>0) {
                cursor.moveToFirst();

                for (int i = 0; i < cursor.getCount() ; i++) {
                    String tag= cursor.getString(cursor.getColumnIndex("item_value"));
                    tags.add(tag);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }


        return  tags;
    }

    public static void saveTagsToTabItems(Context context, Applications application) {
        ArrayList<String>  paramAList= new ArrayList<>();
        ContentValues values = new ContentValues();
        String uname =  SharedPrefsManager.getStringValue(context, "server_user_name");

        values.put("applicationid", application.Applicationid);
        values.put("applicantid", application.applicantid);
        values.put("user_name", uname);
        values.put("item_id", "TAG");
        values.put("screenid", application.screenid);
        values.put("tabid", "TAG");
        values.put("child_tabid", application.tag);
        values.put("gridid", "");
        values.put("grid_seq", "-1");
        values.put("item_value", application.tag);

        String condition= "applicationid=? AND item_id= 'TAG' AND screenid=? AND item_value=? AND applicantid=? AND user_name=?";

        paramAList.add(application.Applicationid);
        paramAList.add(application.screenid);
        paramAList.add(application.tag);
        paramAList.add(application.applicantid);
        paramAList.add(uname);

        insertOrUpdateIntoTable(context, BaseDatabaseProvider.getUri("TAB_ITEMS"), values, condition,paramAList);

    }

    public static void clearTagsFromTabItems(Context context,Applications application) {
        ContentValues values = new ContentValues();

        String uname =  SharedPrefsManager.getStringValue(context, "server_user_name");
        values.put("applicationid", application.Applicationid);
        values.put("applicantid", application.applicantid);
        values.put("user_name", uname);
        values.put("item_id", "TAG");
        values.put("item_value", application.tag);

        String condition= "applicationid=? AND item_id= 'TAG' AND screenid=? AND applicantid=? AND user_name=?";

        context.getContentResolver().delete(BaseDatabaseProvider.getUri("TAB_ITEMS"),  condition,
                new String[]{application.Applicationid, application.screenid,application.applicantid,uname});

    }

    public static ArrayList<Applications> getApplications(Context context, ArrayList<ListingItems> list) {
        Applications application;
        StringBuilder builder= new StringBuilder();
        int listsize = list.size();
        String uname =  SharedPrefsManager.getStringValue(context, "server_user_name");

        ArrayList<String> aListParam = new ArrayList<>();
        if(listsize == 1) {
            builder.append("application_id=? AND applicant_id=? and created_by_user_id=?");
            aListParam.add(list.get(0).application_id);
            aListParam.add(list.get(0).applicant_id);
            aListParam.add(uname);
        } else {
            for (int i = 0; i < listsize - 1; i++) {
                builder.append("(application_id=? AND applicant_id=? and created_by_user_id=?) OR ");
                aListParam.add(list.get(i).application_id);
                aListParam.add(list.get(i).applicant_id);
                aListParam.add(uname);
            }
            builder.append("(application_id=? AND applicant_id=? and created_by_user_id=?)");
            aListParam.add(list.get(listsize - 1).application_id);
            aListParam.add(list.get(listsize - 1).applicant_id);
            aListParam.add(uname);
        }

        ArrayList<Applications> apps = new ArrayList<>();
        String[] arrStrParam = new String[aListParam.size()];
        aListParam.toArray(arrStrParam);

        Cursor cursor= context.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"),   null,   builder.toString(), arrStrParam, null);

        if(cursor!=null && cursor.getCount()>0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                application = getApplicationFromCursor(cursor);
                apps.add(application);
                cursor.moveToNext();
            }

            cursor.close();
        }

        return apps;
    }


    public static void saveLatLng(Context context, String applicationid,String applicantid,String screen_id,String lat,String lng) {
        ArrayList<String>  paramAList= new ArrayList<>();
        String uname =  SharedPrefsManager.getStringValue(context, "server_user_name");
        ContentValues values= getContentValuesApplicationsTable(false, applicationid,applicantid,screen_id,"",lat,lng,"", uname,-1);
        String condition="application_id=? AND applicant_id=? AND created_by_user_id=?";

        paramAList.add(applicationid);
        paramAList.add(applicantid);
        paramAList.add(uname);
        insertOrUpdateIntoTable(context, BaseDatabaseProvider.getUri("APPLICATIONS"), values,condition,paramAList);

    }

    public static void saveSequence(Context context, String applicationid,String applicantid,String screen_id,String seq) {
        ArrayList<String>  paramAList= new ArrayList<>();
        String uname =  SharedPrefsManager.getStringValue(context, "server_user_name");
        ContentValues values= getContentValuesApplicationsTable(false, applicationid,applicantid,screen_id,"","","",seq, uname,-1);
        String condition="application_id=? AND applicant_id=?  AND application_type_id=? AND created_by_user_id=?";
        paramAList.add(applicationid);
        paramAList.add(applicantid);
        paramAList.add(screen_id);
        paramAList.add(uname);
        insertOrUpdateIntoTable(context, BaseDatabaseProvider.getUri("APPLICATIONS"), values,condition,paramAList);

    }



    public static ArrayList<ListingFields> getListConfig(Context context) {

        ArrayList<ListingFields> listings = null;

        Cursor cursor= null;
        try {
            cursor= context.getContentResolver().query(BaseDatabaseProvider.getUri("LIST_CONFIG"),
                    null,null, null, "_id ASC");

            if(cursor!=null && cursor.getCount()>0) {
                cursor.moveToFirst();
                listings = new ArrayList<>();
                while(!cursor.isAfterLast()) {
                    ListingFields item = getListingFieldsFrom(cursor);
                    listings.add(item);
                    cursor.moveToNext();
                }
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return listings;
    }

    private static ListingFields getListingFieldsFrom(Cursor cursor) {
        ListingFields listingViewData = new ListingFields();
        listingViewData.fieldId = cursor.getString(cursor.getColumnIndex("fieldid"));
        listingViewData.tabid = cursor.getString(cursor.getColumnIndex("tabid"));
        listingViewData.gridid = cursor.getString(cursor.getColumnIndex("gridid"));
        listingViewData.gridrowno = cursor.getString(cursor.getColumnIndex("gridrowno"));
        listingViewData.fieldName = cursor.getString(cursor.getColumnIndex("fieldname"));
        listingViewData.shortname = cursor.getString(cursor.getColumnIndex("shortname"));
        listingViewData.tagEnabled = cursor.getString(cursor.getColumnIndex("tagenabled"));
        listingViewData.scheEnabled = cursor.getString(cursor.getColumnIndex("sched_enabled"));
        listingViewData.defaultType = cursor.getString(cursor.getColumnIndex("defaulttype"));
        listingViewData.defaultSort = cursor.getString(cursor.getColumnIndex("defaultsort"));
        listingViewData.addSortFields = cursor.getString(cursor.getColumnIndex("addlsortfields"));
        listingViewData.maxWidth = cursor.getString(cursor.getColumnIndex("maxwidth"));
        listingViewData.newLineBefore = cursor.getString(cursor.getColumnIndex("newlinebefore"));
        listingViewData.showLabel = cursor.getString(cursor.getColumnIndex("showlabel"));
        listingViewData.addToFilter = cursor.getString(cursor.getColumnIndex("addtofilter"));
        listingViewData.addToSearch = cursor.getString(cursor.getColumnIndex("addtosearch"));
        listingViewData.addtoSort = cursor.getString(cursor.getColumnIndex("addtosort"));
        listingViewData.isbold = cursor.getString(cursor.getColumnIndex("isbold"));
        return listingViewData;
    }


    // ---------------------------------------------------------------
    // Cache clearing
    // ---------------------------------------------------------------

    public static void clearApplicationCache(Context mContext) {
        String uname = SharedPrefsManager.getStringValue(mContext,  "server_user_name");
        String condition_tabs = "user_name=?";
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("TAB_ITEMS"), condition_tabs, new String[]{uname});

        String condition = "created_by_user_id=?";
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("APPLICATIONS"), condition, new String[]{uname});

    }
    public static void clearSystemSettingsCache(Context mContext) {
        String uname = SharedPrefsManager.getStringValue(mContext,  "server_user_name");
        String condition = "uname=?";
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("SYSTEM_SETTINGS"), condition, new String[]{uname});
    }

    public static void clearAllCache(Context mContext) {
        clearGlobalConfigCache(mContext);
        clearConfigCache(mContext);
    }

    public static void clearGlobalConfigCache(Context mContext) {
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("GLOBAL_SETTINGS"), null, null);
    }

    public static void clearConfigCache(Context mContext) {
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("MASTER_METADATA"), null, null);
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("MASTERS"), null, null);
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("GRID_CONFIG"), null, null);
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), null, null);
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("SYSTEM_SETTINGS"), null, null);
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("RECEIPT_CONFIG"), null, null);
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("LIST_CONFIG"), null, null);
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("NOTIFICATIONS"), null, null);
    }


    // Removes receipts whose 'date' item (dd?mm?yyyy) is at least one month old.
    public static void clearReceiptHistorCache(Context mContext) {

        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();

        String query = "delete from "+ ReceiptHistoryTable.getTableName() + "   where receitpno"+
                " in (select "
                + "DISTINCT receitpno from "
                + ReceiptHistoryTable.getTableName() + "" +
                "   where  item_id='date' and DATE(substr(item_value"+
                ",7,4)||'-'||substr(item_value,4,2)||'-'||substr(item_value"+
                ",1,2)) "+
                " <= date('now','-1 month') )";


        db.rawQuery(query,null);
        db.close();

    }

    public static void saveStatus(Context context,String application_id,String applicant_id,String screen_id,String statusCompleted) {
        ArrayList<String>  paramAList= new ArrayList<>();
        String uname =  SharedPrefsManager.getStringValue(context, "server_user_name");
        if(application_id!=null && applicant_id!=null) {
            ContentValues values = new ContentValues();
            values.put("application_id", application_id);
            values.put("status", statusCompleted);
            String condition;
            if(!"".equals(applicant_id)) {
                values.put("applicant_id", applicant_id);
                condition = "application_id=? AND applicant_id=?";
                paramAList.add(application_id);
                paramAList.add(applicant_id);
            } else{
                condition = "application_id=?";
                paramAList.add(application_id);
            }
            if(!"".equals(screen_id)) {
                values.put("application_type_id", screen_id);
                condition = condition + " and created_by_user_id=? and application_type_id=?";
                paramAList.add(uname);
                paramAList.add(screen_id);
            } else{
                condition = condition +  " and created_by_user_id=?";
                paramAList.add(uname);
            }
            insertOrUpdateIntoTable(context,  BaseDatabaseProvider.getUri("APPLICATIONS"),
                    values, condition, paramAList);
        }
    }





    public static ArrayList<ScreenConfig> getTabConfig(Context context, String application_id, String applicant_id, String screenId) {
        String whereClause = "recordtype='Tab' AND screentypeid=?";
        String[] whereArgs = new String[]{screenId};
        Cursor mTabConfigCursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), null, whereClause, whereArgs, null);
        ArrayList<ScreenConfig> tabConfigList = new ArrayList<>();
        if (mTabConfigCursor != null && mTabConfigCursor.getCount() > 0) {
            mTabConfigCursor.moveToFirst();
            // All tab rows go into one ScreenConfig whose screen and screentypeid come from the
            // first row. The result has at most one entry and is empty when no rows match.
            ScreenConfig screenconfig = new ScreenConfig();
            screenconfig.screen = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("screen"));
            screenconfig.screentypeid = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("screentypeid"));
            tabConfigList = new ArrayList<>();
            ArrayList<Configuration> conifgList = new ArrayList<>();
            while (!mTabConfigCursor.isAfterLast()) {
                Configuration config = getScreenConfigFromCursor(mTabConfigCursor, application_id, applicant_id, "");
                // Each tab is checked for errors with the application and applicant ids passed in,
                // since the row itself does not hold them.
                config.isError = isErrorExistInTab(context, config.id, config.screentypeid, config.applicationId, config.applicantId);
                conifgList.add(config);
                mTabConfigCursor.moveToNext();
            }
            screenconfig.configuration = conifgList;
            tabConfigList.add(screenconfig);
        }
        // The cursor is closed whether or not it held rows.
        if (mTabConfigCursor != null) {
            mTabConfigCursor.close();
        }
        return tabConfigList;
    }


    public static ArrayList<ScreenConfig> getTabConfigWithSections(Context context, String application_id, String applicant_id, String screenId) {
        String whereClause = "recordtype in ('Tab','Section') AND screentypeid=?";
        String[] whereArgs = new String[]{screenId};
        Cursor mTabConfigCursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), null, whereClause, whereArgs, null);
        ArrayList<ScreenConfig> tabConfigList = new ArrayList<>();
        if (mTabConfigCursor != null && mTabConfigCursor.getCount() > 0) {
            mTabConfigCursor.moveToFirst();
            ScreenConfig screenconfig = new ScreenConfig();
            screenconfig.screen = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("screen"));
            screenconfig.screentypeid = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("screentypeid"));
            tabConfigList = new ArrayList<>();
            ArrayList<Configuration> conifgList = new ArrayList<>();
            while (!mTabConfigCursor.isAfterLast()) {

                Configuration config = getScreenConfigFromCursor(mTabConfigCursor, application_id, applicant_id, "");
                // Rows without an id are dropped here and are not checked for errors; getTabConfig
                // keeps every row.
                if (config.id != null) {
                    config.isError = isErrorExistInTab(context, config.id, config.screentypeid, config.applicationId, config.applicantId);
                    conifgList.add(config);
                }
                mTabConfigCursor.moveToNext();
            }
            screenconfig.configuration = conifgList;
            tabConfigList.add(screenconfig);
        }
        if (mTabConfigCursor != null) {
            mTabConfigCursor.close();
        }
        return tabConfigList;
    }

    /**
     * Reads only the row the cursor is on and never moves it; callers must position it.
     * Application, applicant and child tab ids come from the arguments, not from the row.
     */
    private static Configuration getScreenConfigFromCursor(Cursor mTabConfigCursor, String application_id, String applicant_id, String childTabId) {
        Configuration config = new Configuration();
        config.applicationId = application_id;
        config.applicantId = applicant_id;

        config.screentypeid = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("screentypeid"));
        config.recordtype = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("recordtype"));
        config.screen = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("screen"));
        config.screenname = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("screenname"));
        config.version = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("version"));

        config.tabname = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("tabname"));
        config.repeatable = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("repeatable"));
        config.sectionname = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("sectionname"));
        config.separator = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("separator"));
        // This is the configuration's own "id" column, unlike grid items, which take the database
        // "_id".
        config.id = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("id"));
        config.gridid = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("gridid"));
        config.tabid = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("tabid"));
        config.childTabid = childTabId;
        config.sectionid = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("section_id"));
        config.name = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("name"));
        config.linkedfield = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("linkedfield"));
        config.linkedfieldvalue = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("linkedfieldvalue"));
        config.datatype = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("datatype"));
        config.length = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("length"));
        config.master = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("master"));
        config.mandatory = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("mandatory"));
        config.regexval = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("regexval"));
        config.validation = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("validation"));
        config.defaultvalue = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("defaultvalue"));
        config.collapsible = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("collapsible"));
        config.readonly = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("readonly"));
        config.showsummary = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("showsummary"));
        config.action = mTabConfigCursor.getString(mTabConfigCursor.getColumnIndex("action"));
        return config;
    }


    /**
     * Returns null, not an empty map, when no SCREEN_CONFIG row matches. The _id ordering fixes
     * the order of sections and of the fields inside each one.
     */
    public static LinkedHashMap<Configuration, List<Configuration>> getTabItemConfig(Context mContext, String tab_id, String childTabid, String application_id, String applicant_id, String screenId) {

        String whereClause = "tabid=? AND screentypeid=?";
        String[] whereArgs = new String[]{tab_id, screenId};
        String sortBy = "_id ASC";


        Cursor mCursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), null, whereClause, whereArgs, sortBy);
        LinkedHashMap<Configuration, List<Configuration>> tabItemConfig = null;
        if (mCursor != null && mCursor.getCount() > 0) {

            mCursor.moveToFirst();
            ArrayList<Configuration> configlist = new ArrayList<>();

            while (!mCursor.isAfterLast()) {
                configlist.add(getScreenConfigFromCursor(mCursor, application_id, applicant_id, childTabid));
                mCursor.moveToNext();
            }
            tabItemConfig = getTabItemSectionConfig(mContext, configlist, application_id, applicant_id, childTabid);
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return tabItemConfig;
    }


    /**
     * Same as getTabItemConfig but filters on section_id, so the result covers a single section
     * and returns null when it has no rows.
     */
    public static LinkedHashMap<Configuration, List<Configuration>> getTabItemConfigWithSectionId(Context mContext, String section_id, String childTabid, String application_id, String applicant_id, String screenId) {

        String whereClause = "section_id=? AND screentypeid=?";
        String[] whereArgs = new String[]{section_id, screenId};
        String sortBy = "_id ASC";


        Cursor mCursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), null, whereClause, whereArgs, sortBy);
        LinkedHashMap<Configuration, List<Configuration>> tabItemConfig = null;
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            ArrayList<Configuration> configlist = new ArrayList<>();

            while (!mCursor.isAfterLast()) {
                configlist.add(getScreenConfigFromCursor(mCursor, application_id, applicant_id, childTabid));
                mCursor.moveToNext();
            }
            tabItemConfig = getTabItemSectionConfig(mContext, configlist, application_id, applicant_id, childTabid);
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return tabItemConfig;
    }


    /**
     * Like getTabItemConfig, but field values come from tabList rather than TAB_ITEMS and no error
     * text is read.
     */
    public static LinkedHashMap<Configuration, List<Configuration>> getSearchTabItemConfig(Context mContext,HashMap<String, ArrayList<TabsItem>> tabList,
                                                                                           String tab_id, String childTabid, String application_id, String applicant_id, String screenId) {

        String whereClause = "tabid=? AND screentypeid=?";
        String[] whereArgs = new String[]{tab_id, screenId};
        String sortBy = "_id ASC";


        Cursor mCursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), null, whereClause, whereArgs, sortBy);
        LinkedHashMap<Configuration, List<Configuration>> tabItemConfig = null;
        if (mCursor != null && mCursor.getCount() > 0) {

            mCursor.moveToFirst();
            ArrayList<Configuration> configlist = new ArrayList<>();

            while (!mCursor.isAfterLast()) {
                configlist.add(getScreenConfigFromCursor(mCursor, application_id, applicant_id, childTabid));
                mCursor.moveToNext();
            }
            tabItemConfig = getSearchTabItemSectionConfig(mContext, configlist, tabList, application_id, applicant_id, childTabid);
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return tabItemConfig;
    }


    /**
     * Same grouping as getTabItemSectionConfig, but it fills itemvalue only and leaves
     * gridConfigReceipt unchanged.
     */
    private static LinkedHashMap<Configuration, List<Configuration>> getSearchTabItemSectionConfig(Context mContext,
                                                                                                   ArrayList<Configuration> configlist, HashMap<String, ArrayList<TabsItem>> tabList, String application_id, String applicant_id, String childTabId) {
        LinkedHashMap<Configuration, List<Configuration>> secConfig = new LinkedHashMap<>();
        ArrayList<Configuration> keyConfig = new ArrayList<>();
        for (Configuration config : configlist) {
            if (config.recordtype.equals("Section")) {
                keyConfig.add(config);
            }
        }
        for (Configuration key : keyConfig) {
            ArrayList<Configuration> newconfigList = new ArrayList<>();
            for (Configuration config : configlist) {
                if (key.sectionid.equals(config.sectionid)) {
                    if (config.recordtype.equals("Grid")) {
                        config.childTabid = childTabId;
                        config.gridConfig = getGridConfig(mContext, config.gridid, application_id, applicant_id, config.tabid, childTabId, config.screentypeid);
                    } else {
                        config.childTabid = childTabId;
                        // Search values come from the in-memory tabList, not from TAB_ITEMS, and
                        // the empty gridid passed here only matches items whose gridid is "".
                        config.itemvalue = getSearchSearchFieldValue(mContext, config.tabid, childTabId, config.id, "", application_id, applicant_id, config.screentypeid,tabList);
                    }
                    newconfigList.add(config);
                }
            }
            secConfig.put(key, newconfigList);
        }
        return secConfig;
    }

    private static String getSearchSearchFieldValue(Context mContext, String tabid, String childTabid,
                                                    String fieldId,String gridid, String application_id,
                                                    String applicant_id, String screenTypeId, HashMap<String, ArrayList<TabsItem>> tabList){
        String value ="";
        // tabList is keyed by tab id; the first item matching every key field wins, and "" is
        // returned when none match.
        ArrayList<TabsItem> tab_grid = tabList.get(tabid);
        for(TabsItem item:tab_grid){
            if(item.tabid.equals(tabid) && item.applicationid.equals(application_id)
                    && item.applicantid.equals(applicant_id) && item.item_id.equals(fieldId)
                    && item.screenid.equals(screenTypeId) && item.gridid.equals(gridid)
                    && item.child_tabid.equals(childTabid)){
                value = item.item_value;
                break;
            }
        }
        return value;
    }


    /**
     * Only the readonly column is fetched. The first matching tab row by _id wins, and "" is
     * returned when the tab is not found.
     */
    public static String getReadOnlyValueForTab(Context mContext, String tab_id, String screen_type_id) {

        String whereClause = "id=? AND recordtype= 'Tab' AND screentypeid= ?";
        String readonly = "";
        String[] whereArgs = new String[]{tab_id, screen_type_id};
        String sortBy = "_id ASC";


        Cursor mCursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), new String[]{"readonly"}
                , whereClause, whereArgs, sortBy);
        if (mCursor != null && mCursor.getCount() > 0) {

            mCursor.moveToFirst();
            readonly = mCursor.getString(mCursor.getColumnIndex("readonly"));
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return readonly;
    }


    /**
     * Groups the rows under their Section rows, keeping each section's key in _id order. Each
     * Configuration is changed in place: childTabid is set, and either gridConfig or itemvalue and
     * error are filled in.
     */
    private static LinkedHashMap<Configuration, List<Configuration>> getTabItemSectionConfig(Context mContext,
                                                                                             ArrayList<Configuration> configlist, String application_id, String applicant_id, String childTabId) {
        LinkedHashMap<Configuration, List<Configuration>> secConfig = new LinkedHashMap<>();
        ArrayList<Configuration> keyConfig = new ArrayList<>();
        for (Configuration config : configlist) {
            if (config.recordtype.equals("Section")) {
                keyConfig.add(config);
            }
        }
        for (Configuration key : keyConfig) {
            ArrayList<Configuration> newconfigList = new ArrayList<>();
            for (Configuration config : configlist) {
                // The section row's own sectionid equals itself, so each section's list starts
                // with the section row (rows are sorted by _id) and then holds its fields and
                // grids.
                if (key.sectionid.equals(config.sectionid)) {
                    // Rows without a recordtype are left out of every section list.
                    if (config.recordtype != null) {
                        if (config.recordtype.equals("Grid")) {
                            config.childTabid = childTabId;
                            config.gridConfig = getGridConfig(mContext, config.gridid, application_id, applicant_id, config.tabid, childTabId, config.screentypeid);
                            // This static field is overwritten by every Grid row processed, so
                            // after a build it holds the grid config of the last Grid row of the
                            // last section, or null if that grid has no GRID_CONFIG rows.
                            gridConfigReceipt = config.gridConfig;
                        } else {
                            config.childTabid = childTabId;
                            // A null gridid with grid_seq -1 takes the non-grid branch and leaves
                            // the grid filters off, so this reads the plain field value and error
                            // for the tab.
                            String[] valueAndError = getValueAndErrorOfField(mContext, config.applicationId, config.applicantId, config.tabid, config.childTabid, config.id, null, -1);
                            config.itemvalue = valueAndError[0];
                            config.error = valueAndError[1];
                        }
                        newconfigList.add(config);
                    }
                }

            }
            secConfig.put(key, newconfigList);
        }
        return secConfig;
    }


    /**
     * Returns null, not an empty list, when the grid has no rows; columns keep their _id order.
     */
    private static ArrayList<GridConfigItem> getGridConfig(Context mContext, String gridid, String application_id, String applicant_id, String tabId, String childTabId, String screentypeid) {
        String whereClause = "gridid=?";
        String[] whereArgs = new String[]{gridid};
        String sortBy = "_id ASC";

        Cursor mGridItemCursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("GRID_CONFIG"), null, whereClause, whereArgs, sortBy);
        ArrayList<GridConfigItem> griditemlist = null;
        if (mGridItemCursor != null && mGridItemCursor.getCount() > 0) {
            griditemlist = new ArrayList<>();
            mGridItemCursor.moveToFirst();
            while (!mGridItemCursor.isAfterLast()) {
                GridConfigItem griditem = getGridItemFromCursor(mGridItemCursor, application_id, applicant_id, tabId, childTabId, screentypeid);
                griditemlist.add(griditem);
                mGridItemCursor.moveToNext();
            }
        }
        if (mGridItemCursor != null) {
            mGridItemCursor.close();
        }
        return griditemlist;
    }

    private static GridConfigItem getGridItemFromCursor(Cursor mGridItemCursor, String applicationId, String applicantId, String tabId, String childTabId, String screentypeid) {
        GridConfigItem griditem = new GridConfigItem();
        griditem.applicationId = applicationId;
        griditem.applicantId = applicantId;
        griditem.tabId = tabId;
        griditem.childTabid = childTabId;
        griditem.screentypeid = screentypeid;
        // Grid items use the row's "_id" as their id, so ids are unique per GRID_CONFIG row and
        // not shared with screen config ids.
        griditem.id = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("_id"));
        griditem.gridid = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("gridid"));
        griditem.linkedfield = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("linkedfield"));
        griditem.linkedfieldvalue = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("linkedfieldvalue"));
        griditem.datatype = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("datatype"));
        griditem.length = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("length"));
        griditem.colcount = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("colcount"));
        griditem.desc = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("desc"));
        griditem.mandatory = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("mandatory"));
        griditem.regexval = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("regexval"));
        griditem.colnumber = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("col_number"));
        griditem.mastername = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("mastername"));
        griditem.colid = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("colid"));
        griditem.summarytype = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("summarytype"));
        griditem.readonly = mGridItemCursor.getString(mGridItemCursor.getColumnIndex("readonly"));
        return griditem;
    }


    public static ArrayList<Masters> getMasters(Context context, String master) {
        ArrayList<Masters> masterList = new ArrayList<>();
        // Any exception is swallowed, and the list built so far (possibly empty) is returned.
        try {
            String whereClause = "mastername=?";
            String[] whereArgs = new String[]{master};
            String sortBy = "_id ASC";
            Cursor mCursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("MASTERS"), null, whereClause, whereArgs, sortBy);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                while (!mCursor.isAfterLast()) {
                    masterList.add(getMasterFromCursor(mCursor));
                    mCursor.moveToNext();
                }
            }
            if (mCursor != null) {
                mCursor.close();
            }
        } catch (Exception e) {
        }
        return masterList;
    }


    /**
     * Looks up the description for a master code. If several rows share the code, the last one by
     * _id wins, and "" is returned when none match.
     */
    public static String getMastersName(Context context, String master, String fieldvalue) {
        String whereClause = "mastername=? AND code=?";
        String[] whereArgs = new String[]{master, fieldvalue};
        String sortBy = "_id ASC";
        Cursor mCursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("MASTERS"), null, whereClause, whereArgs, sortBy);
        String desc = "";
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                desc = mCursor.getString(mCursor.getColumnIndex("description"));
                mCursor.moveToNext();
            }
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return desc;
    }


    private static Masters getMasterFromCursor(Cursor mCursor) {
        Masters master = new Masters();
        master.code = mCursor.getString(mCursor.getColumnIndex("code"));
        master.description = mCursor.getString(mCursor.getColumnIndex("description"));
        master.mastername = mCursor.getString(mCursor.getColumnIndex("mastername"));
        return master;
    }




    /**
     * Returns the stored item value, or "" when no row matches.
     */
    public static String getValueOfField(Context mContext, String applicationId, String applicantId, String tabId, String childTabId, String itemId, String gridid, int grid_seq) {
        String value = "";
        // Values are scoped to the user name stored in shared preferences, so the same field of
        // another user is never returned.
        String uname = SharedPrefsManager.getStringValue(mContext, "server_user_name");
        ArrayList<String> aListParam = new ArrayList<>();
        String whereclause = "item_id= ? AND applicationid=? AND applicantid=? AND user_name=? AND tabid=? AND child_tabid=?";
        aListParam.add(itemId);
        aListParam.add(applicationId);
        aListParam.add(applicantId);
        aListParam.add(uname);
        aListParam.add(tabId);
        aListParam.add(childTabId);
        // A grid_seq of -1 means a non-grid field, and the gridid and grid_seq filters are left
        // off. The sequence is turned into text because selection arguments are strings.
        if (grid_seq != -1) {
            whereclause = whereclause + "AND gridid=? AND grid_seq=?";
            aListParam.add(gridid);
            aListParam.add(grid_seq + "");
        }
        String[] whereArgs = new String[aListParam.size()];
        aListParam.toArray(whereArgs);
        Cursor mCursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"), new String[]{"item_value"}
                , whereclause, whereArgs, null);
        if (mCursor != null && mCursor.getCount() > 0) {

            mCursor.moveToFirst();
            // If several rows match, the value of the last one read wins.
            while (!mCursor.isAfterLast()) {

                value = mCursor.getString(mCursor.getColumnIndex("item_value"));
                mCursor.moveToNext();
            }
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return value;
    }


    public static String[] getValueAndErrorOfField(Context mContext, String applicationId, String applicantId, String tabId, String childTabId, String itemId, String gridid, int grid_seq) {
        String[] valueAndError = new String[2];
        // The "receipthistory" and "summaryreport" grids are matched ignoring case and read
        // through a separate lookup; every other gridid, including null or empty, uses the
        // TAB_ITEMS query below.
        if(gridid != null && gridid.length()>0 && (gridid.equalsIgnoreCase("receipthistory") || gridid.equalsIgnoreCase("summaryreport"))){
            valueAndError = getValueAndErrorOfFieldForGrid(mContext, applicationId, applicantId,
                    tabId, childTabId, itemId,gridid, grid_seq);
        }else{
            String value = "";
            String error = "";
            String uname = SharedPrefsManager.getStringValue(mContext, "server_user_name");
            ArrayList<String> aListParam = new ArrayList<>();
            String whereclause = "item_id=? AND applicationid=? AND applicantid=? AND user_name=? AND tabid=? AND child_tabid=?";
            aListParam.add(itemId);
            aListParam.add(applicationId);
            aListParam.add(applicantId);
            aListParam.add(uname);
            aListParam.add(tabId);
            aListParam.add(childTabId);
            if (grid_seq != -1) {
                whereclause = whereclause + "AND gridid=? AND grid_seq=?";
                aListParam.add(gridid);
                aListParam.add(grid_seq + "");
            }
            String[] whereArgs = new String[aListParam.size()];
            aListParam.toArray(whereArgs);
            Cursor mCursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"), new String[]{"item_value", "error"}
                    , whereclause, whereArgs, null);
            if (mCursor != null && mCursor.getCount() > 0) {

                mCursor.moveToFirst();
                while (!mCursor.isAfterLast()) {
                    value = mCursor.getString(mCursor.getColumnIndex("item_value"));
                    error = mCursor.getString(mCursor.getColumnIndex("error"));
                    mCursor.moveToNext();
                }
            }
            if (mCursor != null) {
                mCursor.close();
            }
            // Index 0 is the item value and index 1 the error; both stay "" when no row matches,
            // and a NULL column makes the entry null.
            valueAndError[0] = value;
            valueAndError[1] = error;
        }
        return valueAndError;
    }



	/**
	 * Returns {item_value, dependson} pairs for fields on the same screen section whose master is
	 * a parent of config.master in the master metadata. The order of the placeholders in the query
	 * must match the order of the parameters added below.
	 */
	public static ArrayList<String[]> getLinkedValues(Context mContext, Configuration config, int grid_seq) {
		ArrayList<String[]> dependencyArray = new ArrayList<String[]>();
		ArrayList<String> dependingFields = new ArrayList<String>();
		ArrayList<String> aListParam = new ArrayList<String>();
		String uname = SharedPrefsManager.getStringValue(mContext, "server_user_name");
		String query = "SELECT TI.item_value as value, D.dependson as dependson FROM " + TabItemsTable.getTableName() + " TI "
				+ "JOIN (SELECT S.id as id, T.dependson as dependson FROM " + ScreenConfigTable.getTableName() + " S "
				+ "JOIN (SELECT dependson FROM " + MasterMetaDataTable.getTableName() + " where mastername = ?) T "
				+ "WHERE S.master = T.dependson and S.screentypeid =? and S.tabid = ? and S.section_id = ?) D "
				+ "WHERE TI.item_id = D.id and TI.applicationid = ? and TI.applicantid = ? and TI.user_name = ? "
				+ "and TI.tabid= ? and TI.child_tabid = ?";

		// The tab id is bound twice: once for the screen config join and once for the tab items
		// filter.
		aListParam.add(config.master);
		aListParam.add(config.screentypeid);
		aListParam.add(config.tabid);
		aListParam.add(config.sectionid);
		aListParam.add(config.applicationId);
		aListParam.add(config.applicantId);
		aListParam.add(uname);
		aListParam.add(config.tabid);
		aListParam.add(config.childTabid);
		// A grid_seq of -1 means the item is not in a grid, so the grid filters are left off.
		if (grid_seq != -1) {
			query += "AND gridid=? AND grid_seq=?";
			aListParam.add(config.gridid);
			aListParam.add("" + grid_seq);
		}
		String[] arrStrParam = new String[aListParam.size()];
		aListParam.toArray(arrStrParam);
		SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
		Cursor cursor = db.rawQuery(query, arrStrParam);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Index 0 holds the entered value and index 1 holds the parent master name.
				// getMasterValuesDependingOtherMaster reads the pairs in this order.
				String[] value = { cursor.getString(0), cursor.getString(1) };
				// Pairs where either part is null or only whitespace are dropped, so an unfilled
				// parent field adds no filter.
				if (value != null && value[0] != null && value[1] != null && value[0].trim().length() > 0
						&& value[1].trim().length() > 0) {
					dependencyArray.add(value);
				}
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return dependencyArray;
	}

	/**
	 * Returns "notMandatory" when linked fields hide the item. Otherwise it returns the stored
	 * item_value, or "" when no row matches. If several rows match, the last one read wins.
	 */
	public static String getValueIsMandatory(Context mContext, String applicatioId, String applicantId, String tabId,
			String childTabId, String itemId, String gridId, int gridSequence,
            boolean isGridItem, String linkedFieldId, String linkedFieldValue) {
        boolean checkNotNeeded = CommonUtils.isInvisibleByLinkedFields(mContext, isGridItem, applicatioId, applicantId, tabId,
                childTabId, linkedFieldId, gridId, linkedFieldValue, gridSequence);
		String value = "";
		ArrayList<String> aListParam = new ArrayList<String>();
		if (!checkNotNeeded) {
			String uname = SharedPrefsManager.getStringValue(mContext, "server_user_name");
			String condition = "item_id= ? AND applicationid=? AND applicantid=? AND user_name=? AND tabid=? AND child_tabid=?";
			aListParam.add(itemId);
			aListParam.add(applicatioId);
			aListParam.add(applicantId);
			aListParam.add(uname);
			aListParam.add(tabId);
			aListParam.add(childTabId);

			if (gridSequence != -1) {
				condition += "AND gridid=? AND grid_seq=?";
				aListParam.add(gridId);
				aListParam.add("" + gridSequence);
			}
			String[] arrStrParam = new String[aListParam.size()];
			aListParam.toArray(arrStrParam);
			Cursor cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
					new String[] { "item_value" }, condition, arrStrParam, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					value = cursor.getString(cursor.getColumnIndex("item_value"));
					cursor.moveToNext();
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} else {
			value = "notMandatory";
		}

		return value;
	}


	/**
	 * Returns the highest grid_seq for the linked field, or -1 when there is none. The grid ids
	 * "receipthistory" and "summaryreport", in any case, are read from RECEIPT_HISTORY and not
	 * from TAB_ITEMS.
	 */
	public static int getCountGridFieldValues(Context mContext, String applicatioId, String applicantId, String tabId,
	                                          String childTabId, String screenid, String linkedfield, String gridid) {
		int count = -1;
		String uname = SharedPrefsManager.getStringValue(mContext, "server_user_name");
		String condition="";
		ArrayList<String> aListParam = new ArrayList<String>();
		Cursor cursor = null;
		if(!gridid.equalsIgnoreCase("receipthistory")&&!gridid.equalsIgnoreCase("summaryreport")) {
			condition = "item_id=? AND applicationid=? AND applicantid=? AND user_name=? AND tabid=? AND child_tabid=? AND screenid=?";
			aListParam.add(linkedfield);
			aListParam.add(applicatioId);
			aListParam.add(applicantId);
			aListParam.add(uname);
			aListParam.add(tabId);
			aListParam.add(childTabId);
			aListParam.add(screenid);
			if (gridid != null) {
				condition += "AND gridid=?";
				aListParam.add(gridid);
			}
			String[] arrStrParam = new String[aListParam.size()];
			aListParam.toArray(arrStrParam);
			cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
					new String[]{"max(grid_seq) AS count"}, condition, arrStrParam, null);
		}else if(gridid.equalsIgnoreCase("summaryreport")){

			// Summary report rows are matched only on item, user and child tab, with no grid id.
			condition = "item_id=? AND user_name=? AND child_tabid=? ";
			aListParam.add(linkedfield);
			aListParam.add(uname);
			aListParam.add(childTabId);
			String[] arrStrParam = new String[aListParam.size()];
			aListParam.toArray(arrStrParam);
			cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("RECEIPT_HISTORY"),
					new String[]{"max(grid_seq) AS count"}, condition, arrStrParam, null);
		}else{

			condition = "item_id=? AND user_name=? AND child_tabid=? AND gridid=? ";
			aListParam.add(linkedfield);
			aListParam.add(uname);
			aListParam.add(childTabId);
			aListParam.add(gridid);
			String[] arrStrParam = new String[aListParam.size()];
			aListParam.toArray(arrStrParam);
			cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("RECEIPT_HISTORY"),
					new String[]{"max(grid_seq) AS count"}, condition, arrStrParam, null);
		}
		// MAX over no matching rows still returns one row holding NULL. That case is mapped to -1
		// here, because a NULL result never reaches the parse.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			if(cursor.getString(0) == null){
				count = -1;
			}else{
				// A grid_seq value that is not numeric makes parseInt throw NumberFormatException.
				count = Integer.parseInt(cursor.getString(0));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	/**
	 * Lists the application and applicant ids of every item whose LCNO value equals lcNum for this
	 * user. Several items with the same pair give duplicate entries.
	 */
	public static ArrayList<com.fendatro.corelib.webservices.Configuration> getLinkedOtherAccGridFields(Context mContext, String lcNum,
			String applicationId, String applicantId) {
		ArrayList<Configuration> linkedConfig = new ArrayList<Configuration>();
		String uname = SharedPrefsManager.getStringValue(mContext, "server_user_name");
		String condition = "item_id= ? AND item_value= ? AND user_name=?";
		Cursor cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"), null, condition,
				new String[] { "LCNO", lcNum, uname }, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Configuration config = new Configuration();
				config.applicationId = cursor.getString(cursor.getColumnIndex("applicationid"));
				config.applicantId = cursor.getString(cursor.getColumnIndex("applicantid"));
				linkedConfig.add(config);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return linkedConfig;
	}

	/**
	 * Returns the LCNO value for the screen, or "" when there is none. If several rows match, the
	 * last one read wins.
	 */
	public static String getApplicationCustomerNumber(Context mContext, String applicatioId, String applicantId,
			String screenId) {
		String customerNum = "";
		String uname = SharedPrefsManager.getStringValue(mContext, "server_user_name");
		String condition = "applicationid=? AND applicantid=? AND user_name=? AND screenid=? AND item_id= ?";
		Cursor cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
				new String[] { "item_value" }, condition,
				new String[] { applicatioId, applicantId, uname, screenId, "LCNO" }, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				customerNum = cursor.getString(cursor.getColumnIndex("item_value"));
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return customerNum;
	}

	/**
	 * Returns the number of grid rows, counting only items that have a non-empty value. For
	 * example, a max grid_seq of 2 gives 3 rows (sequences 0 to 2). When there are no rows the
	 * result is -1 + 1 = 0.
	 */
	public static int getGridItemsCount(Context mContext, String applicatioId, String applicantId, String tabId,
			String childTabId, String screenId, String gridId) {

		int count = -1;
		String uname = SharedPrefsManager.getStringValue(mContext, "server_user_name");
		String condition = "applicationid=? AND applicantid=? AND user_name=? "
				+ "AND tabid=? AND child_tabid=? AND screenid=? AND item_value IS NOT NULL AND item_value != ''";
		String[] selectionArgs = new String[] { applicatioId, applicantId, uname, tabId, childTabId, screenId };
		if (gridId != null) {
			condition += "AND gridid=?";
			selectionArgs = new String[] { applicatioId, applicantId, uname, tabId, childTabId, screenId, gridId };
		}
		Cursor cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
				new String[] { "max(grid_seq) AS count" }, condition,
				selectionArgs, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			if(cursor.getString(0) == null){
				count = -1;
			}else{
				count = Integer.parseInt(cursor.getString(0));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		// for 0 index
		return ++count;
	}

	/**
	 * Returns the highest child_tabid. -1 is kept only when the cursor is null or empty; an
	 * aggregate over no matching rows still yields one row, which getInt reads.
	 */
	public static int getCountRepeatableTabs(Context mContext, String applicatioId, String applicantId, String tabId,
			String screenId) {
		int count = -1;
		String uname = SharedPrefsManager.getStringValue(mContext, "server_user_name");
		String condition = "applicationid=? AND applicantid=? AND user_name=? AND tabid=? AND screenid=?";
		Cursor cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
				new String[] { "max(child_tabid) AS count" }, condition,
				new String[] { applicatioId, applicantId, uname, tabId, screenId }, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			count = cursor.getInt(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	public static ArrayList<String> getDependingMaster(Context mContext, String masterName) {
		String condition = "mastername= ?";
		Cursor cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("MASTER_METADATA"),
				new String[] { "dependson" }, condition, new String[] { masterName }, null);
		ArrayList<String> dependsOnArray = new ArrayList<String>();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String dependsOn = cursor.getString(cursor.getColumnIndex("dependson"));
				if (dependsOn != null && dependsOn.trim().length() > 0) {
					dependsOnArray.add(dependsOn);
				}
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return dependsOnArray;
	}

	/**
	 * Each linked pair adds one AND clause. Every parent must therefore match for a master row to
	 * be kept. With no pairs, all rows for the master are returned.
	 */
	public static ArrayList<Masters> getMasterValuesDependingOtherMaster(Context mContext, String master,
			ArrayList<String[]> linkedArray) {
		String condition = "mastername=?";
		ArrayList<String> aListParam = new ArrayList<String>();
		aListParam.add(String.valueOf(master));
		for (int i = 0; i < linkedArray.size(); i++) {
			// parent code either contains "<dependson>.<value>" or equals the value itself
			condition += " AND (parentcode LIKE ? OR parentcode=?)";
			// For example, dependson "STATE" and value "KA" give the pattern "%STATE.KA%".
			aListParam.add("%" + linkedArray.get(i)[1] + "." + linkedArray.get(i)[0] + "%");
			aListParam.add(String.valueOf(linkedArray.get(i)[0]));
		}
		String[] arrStrParam = new String[aListParam.size()];
		aListParam.toArray(arrStrParam);
		Cursor cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("MASTERS"), null, condition,
				arrStrParam, "_id ASC");
		ArrayList<Masters> masters = new ArrayList<Masters>();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				masters.add(getMasterFromCursor(cursor));
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return masters;
	}

	/**
	 * Because of the ascending sort, the loop keeps the last colid, which is the highest one.
	 * Returns null when the grid has no column for the master.
	 */
	public static String getGridCoulumnIdFromMaster(Context mContext, GridConfigItem mGridConfig, String masterName) {
		String colId = null;
		String condition = "gridid= ? AND mastername=?";
		Cursor cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("GRID_CONFIG"),
				new String[] { "colid" }, condition, new String[] { mGridConfig.gridid, masterName }, "colid ASC");
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				colId = cursor.getString(cursor.getColumnIndex("colid"));
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return colId;
	}

	/**
	 * Because of the _id ascending sort, the loop keeps the id of the most recently inserted
	 * matching row. Returns null when nothing matches.
	 */
	public static String getItemIdFromMaster(Context mContext, Configuration config, String masterName) {
		String itemId = null;
		String condition = "screentypeid= ? AND tabid= ? AND section_id= ? AND master= ?";
		Cursor cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
				new String[] { "id" }, condition, new String[] { config.screentypeid, config.tabid, config.sectionid,
						masterName }, "_id ASC");
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				itemId = cursor.getString(cursor.getColumnIndex("id"));
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return itemId;
	}

	/**
	 * Because of "limit 1", the list holds at most one completed application. The method returns
	 * null, not an empty list, when none exists.
	 */
	public static ArrayList<Applications> getCompletedApplicationId(Context context) {
		ArrayList<Applications> apps = null;
		String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
		SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
		String query= "SELECT * FROM " + ApplicationsTable.getTableName() + "  where created_by_user_id=?  AND status= ? limit 1";
		Cursor cursor = db.rawQuery(query,new String[]{uname , "Completed" });

		if (cursor != null && cursor.getCount() > 0) {
			 apps = new ArrayList<Applications>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				apps.add(getApplicationFromCursor(cursor));
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return apps;
	}
	/**
	 * The cursor must include every column read here, such as a query with a null projection.
	 */
	private static TabsItem getTabsItemFromCursor(Cursor cursor) {
		TabsItem items = new TabsItem();
		items._id = cursor.getString(cursor.getColumnIndex("_id"));
		items.applicationid = cursor.getString(cursor.getColumnIndex("applicationid"));
		items.applicantid = cursor.getString(cursor.getColumnIndex("applicantid"));
		items.screenid = cursor.getString(cursor.getColumnIndex("screenid"));
		items.tabid = cursor.getString(cursor.getColumnIndex("tabid"));
		items.gridid = cursor.getString(cursor.getColumnIndex("gridid"));
		items.grid_seq = cursor.getString(cursor.getColumnIndex("grid_seq"));
		items.item_id = cursor.getString(cursor.getColumnIndex("item_id"));
		items.item_value = cursor.getString(cursor.getColumnIndex("item_value"));
		items.child_tabid = cursor.getString(cursor.getColumnIndex("child_tabid"));
		items.error = cursor.getString(cursor.getColumnIndex("error"));
		return items;
	}

	/**
	 * SQL comparison with NULL is never true, so tabs whose readonly is NULL are left out as well.
	 * Returns an empty list, never null.
	 */
	public static ArrayList<String> getEditableTabList(Context context) {
		String condition = "recordtype='Tab' and readonly!='Y'";
		Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
				new String[] { "DISTINCT id" }, condition, null, null);
		ArrayList<String> list = new ArrayList<String>();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			list = new ArrayList<String>();
			while (!cursor.isAfterLast()) {
				list.add(cursor.getString(cursor.getColumnIndex("id")));
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * Returns null, not an empty list, when the tab has no saved items.
	 */
	public static ArrayList<TabsItem> getTabFieldItems(Context context, String tab_id, String childTabId,
			String application_id, String applicant_id, String screenid) {
		ArrayList<TabsItem> items = null;
		String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
		String condition = "tabid=? and child_tabid=? and applicationid=? and applicantid=? and user_name=? and screenid=?";
		Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"), null, condition,
				new String[] { tab_id, childTabId, application_id, applicant_id, uname, screenid }, null);
		if (cursor != null && cursor.getCount() > 0) {
			items = new ArrayList<TabsItem>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TabsItem item = getTabsItemFromCursor(cursor);
				items.add(item);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return items;
	}

	public static ArrayList<Applications> getSummaryApps(Context context) {
		ArrayList<Applications> apps = new ArrayList<Applications>();
		String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
		String condition = "application_id=?";
		Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"), null, condition,
				new String[] { uname }, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Applications app = getApplicationFromCursor(cursor);
				apps.add(app);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return apps;
	}

	/**
	 * Items come back sorted by grid_seq so callers can group them by grid row. Returns null when
	 * no rows match.
	 */
	public static ArrayList<TabsItem> getTabGridItems(Context context, String tab_id, String grid_id,
			String application_id, String applicant_id) {
		ArrayList<TabsItem> items = null;
		String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
		String condition = "tabid=? and applicationid=? and applicantid=? and user_name=?and gridid=?";
		Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"), null, condition,
				new String[] { tab_id, application_id, applicant_id, uname, grid_id }, "grid_seq ASC");
		if (cursor != null && cursor.getCount() > 0) {
			items = new ArrayList<TabsItem>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TabsItem item = getTabsItemFromCursor(cursor);
				items.add(item);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return items;
	}

	/**
	 * Returns an empty list when nothing matches and null only when the cursor is null.
	 */
	public static ArrayList<Applications> getAllApplicantIds(Context context, String application_id) {
		String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
		ArrayList<Applications> apps = null;
		String condition = "application_id=? and created_by_user_id=?";
		Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"), null, condition,
				new String[] { application_id, uname }, null);
		if (cursor != null) {
			cursor.moveToFirst();
			apps = new ArrayList<Applications>();
			while (!cursor.isAfterLast()) {
				apps.add(getApplicationFromCursor(cursor));
				cursor.moveToNext();
			}
			cursor.close();
		}
		return apps;
	}

	/**
	 * Nothing is written unless both ids are non-null. The screen id is stored as
	 * application_type_id.
	 */
	public static void saveMarkAsCompleteLocationAndTime(Context mContext, String application_id, String applicant_id, String screen_id,
			String mark_as_complete_location) {
		ArrayList<String> paramAList = new ArrayList<String>();

		String uname = SharedPrefsManager.getStringValue(mContext, "server_user_name");
		if (application_id != null && applicant_id != null) {
			ContentValues values = new ContentValues();
			values.put("application_id", application_id);
			values.put("applicant_id", applicant_id);
			values.put("application_type_id", screen_id);
			values.put("mark_as_complete_loc", mark_as_complete_location);

			// The row is matched on both ids and the current user, so each user keeps a separate
			// record for the same application.
			String condition = "application_id=? AND applicant_id=? and created_by_user_id=?";
			paramAList.add(application_id);
			paramAList.add(applicant_id);
			paramAList.add(uname);
			insertOrUpdateIntoTable(mContext, BaseDatabaseProvider.getUri("APPLICATIONS"), values, condition,
					paramAList);
		}

	}



    /**
     * Lists the distinct grid ids in one child tab of an application, limited to the signed-in
     * user's rows.
     */
    public static ArrayList<String> getAllTabGridIds(Context context, String tab_id, String childTabItem, String application_id, String applicant_id) {

        Cursor cursor = null;
        ArrayList<String> items = null;
        // Every TAB_ITEMS lookup is scoped by the stored server user name, so rows saved under
        // another user are never returned.
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");

        String condition = "tabid=? and child_tabid=? and applicationid=? and user_name=? and applicantid=?";


        // DISTINCT is passed inside the projection, so the provider must place the projection into
        // the SELECT as written.
        cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
                new String[]{"DISTINCT gridid"},
                condition,
                new String[]{tab_id, childTabItem, application_id, uname, applicant_id},

                null);

        // Null, not an empty list, is returned when nothing matches, so callers must check for
        // null.
        if (cursor != null && cursor.getCount() > 0) {
            items = new ArrayList<String>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String gridid = cursor.getString(cursor.getColumnIndex("gridid"));
                items.add(gridid);
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return items;
    }


    /**
     * Returns {min, max} of grid_seq for the matching grid rows, or null when no cursor or no row
     * is returned.
     */
    public static int[] getTabGridRange(Context context, String tab_id, String childTabid, String gridid, String application_id, String applicant_id, String screenid) {

        Cursor cursor = null;
        int[] items = null;
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");

        String condition = "tabid=? and child_tabid=? and applicationid=? and applicantid=? and user_name=? and gridid=? and screenid=?";

        cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
                new String[]{"Min(grid_seq)", "Max(grid_seq)"},
                condition,
                new String[]{tab_id, childTabid, application_id, applicant_id, uname, gridid, screenid},
                null);

        if (cursor != null && cursor.getCount() > 0) {
            items = new int[2];
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // An aggregate with no GROUP BY gives one row, so the loop runs once. When nothing
                // matches, both Min and Max are NULL and the result is {0, 0}.
                items[0] = Integer.parseInt(cursor.getString(0) == null ? "0" : cursor.getString(0));
                items[1] = Integer.parseInt(cursor.getString(1) == null ? "0" : cursor.getString(1));
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return items;
    }

    /**
     * Returns every field record of one grid row, identified by its grid_seq, or null when none
     * match.
     */
    public static ArrayList<TabsItem> getTabGridItemsWithSeq(Context context, String tab_id, String childTabId, String gridid, String grid_seq,
                                                             String application_id, String applicant_id, String screenid) {
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");

        ArrayList<TabsItem> items = null;

        Cursor cursor = null;

        String condition = "tabid=? and child_tabid=? and applicationid=? and applicantid=? and user_name=? and gridid=? and grid_seq=? and screenid=?";

        cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
                null,
                condition,
                new String[]{tab_id, childTabId, application_id, applicant_id, uname, gridid, grid_seq, screenid},
                null);

        if (cursor != null && cursor.getCount() > 0) {
            items = new ArrayList<TabsItem>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                TabsItem item = getTabsItemFromCursor(cursor);
                items.add(item);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return items;
    }


    /**
     * Save notifications
     */
    public static void saveNotifications(Context context, ArrayList<Notification> notifications, Uri notificationsTableContentUri,
                                         DownloadProgressListener downloadProgressListener) {
        // An exception from any notification ends the loop. Later notifications are not saved, and
        // the listener is not advanced for them.
        try {
            if (notifications != null) {
                for (Notification notification : notifications) {
                    saveNotification(context, notification, notificationsTableContentUri);
                    if (downloadProgressListener != null) {
                        downloadProgressListener.increaseProgress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void saveNotification(Context context, Notification notifications, Uri notificationsTableContentUri) {
        ArrayList<String> paramAList = new ArrayList<>();

        ContentValues values = getContentValuesNotifications(notifications);

        // notificationId is the match key, so saving the same id again targets the existing
        // record. The condition needs one entry in paramAList per ? in the same order.
        String condition = "notificationId=?";
        paramAList.add(notifications.notificationId);
        //insert or update record
        insertOrUpdateIntoTable(context, notificationsTableContentUri, values, condition, paramAList);
    }

    /**
     * Builds the notification table values for a notification record
     */
    private static ContentValues getContentValuesNotifications(Notification notification) {
        ContentValues values = new ContentValues();
        try {
            values.put("appid", notification.appid);
            values.put("notificationId", notification.notificationId);
            // A null application number is stored as an empty string.
            values.put("applicationId", notification.losAppNumber == null ? "" : notification.losAppNumber);
            values.put("notificationtext", notification.messageText);
            // Only status 1 is stored as is, and every other value becomes 0. For example, 2 is
            // stored as 0, which getUnreadNotificationsCount then counts as unread.
            values.put("status", notification.status == 1 ? notification.status : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return values;
    }

    public static ArrayList<Notification> getAllNotifications(Context context) {
        ArrayList<Notification> notifications = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("NOTIFICATIONS"),
                null,
                null,
                null,
                null);
        // Unlike the grid helpers, this returns an empty list, never null, when there are no
        // notifications.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Notification notification = getNotificationRecordFromCursor(cursor);
                notifications.add(notification);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return notifications;
    }


    public static int getUnreadNotificationsCount(Context context) {
        int cnt = 0;

        Cursor cursor = null;
        // Unread means status stored as '0', matching the mapping in
        // getContentValuesNotifications.
        String condition = "status='0'";

        cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("NOTIFICATIONS"),
                null, condition, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cnt = cursor.getCount();
        }
        if (cursor != null) {
            cursor.close();
        }
        return cnt;
    }

    /**
     * Gets applicant name field value
     */
    public static String getApplicantName(Context context, String application_id, String field_id) {
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        String applicant_name = "";
        Cursor cursor = null;
        String condition = "applicationid=? and user_name=? and item_id=?";
        cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
                null,
                condition,
                new String[]{application_id, uname, field_id},
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // When several rows match, the last row's item_value wins. The result is an empty
            // string when none match. The lookup is not limited to one applicant.
            while (!cursor.isAfterLast()) {
                applicant_name = cursor.getString(cursor.getColumnIndex("item_value"));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return applicant_name;
    }


    /**
     * Reads a notification record from the current cursor row
     */
    private static Notification getNotificationRecordFromCursor(Cursor cursor) {
        Notification notification = new Notification();
        notification.appid = cursor.getString(cursor.getColumnIndex("appid"));
        notification.notificationId = cursor.getString(cursor.getColumnIndex("notificationId"));
        notification.messageText = cursor.getString(cursor.getColumnIndex("notificationtext"));
        notification.losAppNumber = cursor.getString(cursor.getColumnIndex("applicationId"));
        notification.status = cursor.getInt(cursor.getColumnIndex("status"));
        return notification;
    }


    public static ArrayList<ScreenConfig> getScreensFromConfig(Context mContext) {
        ArrayList<ScreenConfig> list = new ArrayList<>();
        try {
            Cursor cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                    new String[]{" DISTINCT screen","screentypeid"},
                    null,
                    null,
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ScreenConfig config = new ScreenConfig();
                    config.screen = cursor.getString(cursor.getColumnIndex("screen"));
                    config.screentypeid = cursor.getString(cursor.getColumnIndex("screentypeid"));
                    // Hidden screen types are dropped after reading, so they never reach the
                    // returned list.
                    if(!AppConstants.screenTobeHidden.contains(config.screentypeid))
                    {
                        list.add(config);
                    }
                    cursor.moveToNext();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static ArrayList<Applications> createNewApplication(Context mContext, String application_id, String applicant_id, long time, String statusIncomplete, String screentypeid, String userName) {
        ArrayList<String> paramAList = new ArrayList<>();
        ContentValues values = getContentValuesApplicationsTable(application_id, applicant_id, time, statusIncomplete, screentypeid, userName);
        // The four ? placeholders are bound from paramAList in order: application, applicant,
        // type, user.
        String condition = "application_id=? AND applicant_id=? and application_type_id=? and created_by_user_id=?";
        paramAList.add(application_id);
        paramAList.add(applicant_id);
        paramAList.add(screentypeid);
        paramAList.add(userName);
        //insert or update record
        insertOrUpdateIntoTable(mContext, BaseDatabaseProvider.getUri("APPLICATIONS"), values, condition, paramAList);
        // The rows just written are read back, so the returned list reflects what was stored.
        return getApplications(mContext, application_id, applicant_id, screentypeid);
    }

    private static ContentValues getContentValuesApplicationsTable(String application_id, String applicant_id, long time, String statusIncomplete, String screentypeid, String userName) {
        ContentValues values = new ContentValues();
        try {
            values.put("application_id", application_id);
            values.put("applicant_id", applicant_id);
            // The date is stored as epoch milliseconds and turned into a display date by
            // getApplicationCreatedDate.
            values.put("date", time);
            values.put("status", statusIncomplete);
            values.put("application_type_id", screentypeid);
            values.put("created_by_user_id", userName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }


    /**
     * True when the current user has any application with this id, whatever the applicant or type.
     */
    public static boolean isApplicationIDAvaliable(Context mContext, String application_id) {
        boolean isAvaliable = false;
        Cursor cursor = null;
        String uname = SharedPrefsManager.getStringValue(mContext, "server_user_name");
        String condition = "application_id=? and created_by_user_id=?";

        cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"),
                new String[]{"application_id"},
                condition,
                new String[]{application_id, uname},
                null);
        if (cursor != null && cursor.getCount() > 0) {
            isAvaliable = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return isAvaliable;
    }

    public static String getApplicationCreatedDate(Context context, String application_id, String applicant_id) {
        Cursor cursor = null;
        String value = "";
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        String condition = "application_id=? and applicant_id=? and created_by_user_id=?";

        cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"),
                new String[]{"date"},
                condition,
                new String[]{application_id, applicant_id, uname},
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // The last matching row wins.
                value = cursor.getString(cursor.getColumnIndex("date"));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // The conversion runs only when a non-blank date was found, so the result is an empty
        // string when none was found.
        if (value.trim().length() > 0) {
            value = CommonUtils.getDateFromMillis(value);
        }
        return value;
    }

    /**
     * Returns the highest grid_seq for this tab and grid of the current user, across all
     * applications.
     */
    public static int getGridRowCount(Context context, String tabid, String gridid) {
        Cursor cursor = null;
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        int value = -1;
        String condition = "tabid=? and gridid=? and user_name=?";

        cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
                new String[]{"max(grid_seq) AS count"},
                condition,
                new String[]{tabid, gridid, uname},
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Max over no matching rows still yields one row holding NULL, so count > 0 holds even
            // when nothing matches. -1 is returned only when the provider gives no cursor.
            value = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return value;
    }

    // get any of the tab count with grid_id
    public static int getGridRowCount(Context context, String grid_id) {
        // The number of rows is the highest grid_seq across all tabs and applications of the
        // current user for this grid. For example, seqs 1, 2 and 5 give 5.
        Cursor cursor = null;
        int value = -1;
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        String condition = "gridid=? and user_name=?";

        cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
                new String[]{"max(grid_seq) AS count"},
                condition,
                new String[]{grid_id, uname},
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            value = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return value;
    }

    /**
     * Returns the highest grid_seq for this grid within one application and applicant of the
     * current user.
     */
    public static int getGridRowCount(Context context, String application_id, String applicant_id, String grid_id) {
        Cursor cursor = null;
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        int value = -1;
        String condition = "gridid=? and applicationid=? and applicantid=? and user_name=?";

        cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
                new String[]{"max(grid_seq) AS count"},
                condition,
                new String[]{grid_id, application_id, applicant_id, uname},
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // As in the other max overloads, an aggregate always yields one row, so -1 only means
            // no cursor was returned.
            value = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return value;
    }

    public static int getGridRowCount(Context context, String application_id, String applicant_id, String tab_id, String grid_id) {
        Cursor cursor = null;
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        int value = -1;
        String condition = "gridid=? and applicationid=? and applicantid=? and user_name=? and tabid=?";

        cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
                new String[]{"count(grid_seq) AS count"},
                condition,
                new String[]{grid_id, application_id, applicant_id, uname, tab_id},
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The record count is halved with integer division, so 6 matching records give 3 and 7
            // also give 3. Unlike the other overloads, this one counts records instead of taking
            // the highest grid_seq.
            value = cursor.getInt(0) / 2;
        }
        if (cursor != null) {
            cursor.close();
        }
        return value;
    }

    /**
     * Returns true only when every visible section of every checked tab has its mandatory and grid
     * fields filled. It also returns true when the screen has no Tab rows.
     */
    public static boolean isMandatoryFieldsFilled(Context context, String applicationId, String applicantId, String screenId) {
        String conditionFindTab = "screentypeid=? AND recordtype= 'Tab'";

        Cursor cursorTabs = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), null, conditionFindTab, new String[]{screenId}, null);
        if (cursorTabs != null && cursorTabs.getCount() > 0)
        {
            cursorTabs.moveToFirst();
            // The loop runs getCount() times and moves the cursor by hand, so every path that ends
            // an iteration, including each continue, must advance cursorTabs. Otherwise the same
            // tab is checked again and a later tab is never reached.
            for (int i = 0; i < cursorTabs.getCount(); i++)
            {
                String tabId = cursorTabs.getString(cursorTabs.getColumnIndex("id"));
                String isOutStationCust = SharedPrefsManager.getMemoryStringValue("OUTSTATIONYN");
                String skipTab = SharedPrefsManager.getMemoryStringValue("SKIP_TAB");
                // When OUTSTATIONYN is "N" (any case), the two agent and local reference tabs are
                // not checked at all. Any other value, null or empty, checks them as usual.
                if(isOutStationCust!=null && !isOutStationCust.isEmpty() && isOutStationCust.equalsIgnoreCase("N") && (tabId.equalsIgnoreCase("INNER_AGENT_AUTH_TAB") || tabId.equalsIgnoreCase("LOCAL_REFERENCE_TAB")))
                {
                    cursorTabs.moveToNext();
                    continue;
                }

                // Only an exact "Y" (any case) in SKIP_TAB skips the DECLARATION tab. On the last
                // tab row the cursor is not moved, which does no harm because the loop is bounded
                // by i, not by the cursor position.
                if(skipTab!=null && !skipTab.isEmpty() && skipTab.equalsIgnoreCase("Y") && tabId.equalsIgnoreCase("DECLARATION")) {
                    if(!cursorTabs.isLast()){
                        cursorTabs.moveToNext();
                    }
                    continue;
                }

                String conditionFindSection = "screentypeid=? AND recordtype= 'Section' AND tabid= ?";

                Cursor cursorSection = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), null, conditionFindSection, new String[]{screenId,tabId}, null);
                if (cursorSection != null && cursorSection.getCount() > 0)
                {
                    cursorSection.moveToFirst();
                    for (int k = 0; k < cursorSection.getCount(); k++) {
                        String sectionId = cursorSection.getString(cursorSection.getColumnIndex("section_id"));

                        // Richeck for repeadable tabs
                        String repeatable = cursorTabs.getString(cursorTabs.getColumnIndex("repeatable"));
                        if(repeatable!=null && repeatable.equalsIgnoreCase("Y"))
                        {
                            // For a repeatable tab, each child tab is checked on its own, and the
                            // first unfilled field in any child makes the whole screen incomplete.
                            // With no child tabs, nothing in that section is checked.
                            ArrayList<String> childTabs = getChildTabsCount(context, tabId, applicationId, applicantId, screenId);
                            if(childTabs!=null && childTabs.size()>0)
                            {
                                for(String childTabId : childTabs)
                                {
                                    boolean checkNotNeeded = CommonUtils.isInvisibleByLinkedFields(context, false, applicationId, applicantId, tabId, childTabId, cursorSection.getString(cursorSection.getColumnIndex("linkedfield")), null, cursorSection.getString(cursorSection.getColumnIndex("linkedfieldvalue")), -1);

                                    if(!checkNotNeeded)
                                    {
                                        // Grid fields are selected even when they are not
                                        // mandatory, so isMandatoryFilledsByTabs also decides for
                                        // grids. The mandatory flag is passed along for that
                                        // decision.
                                        String conditionTabFields = "screentypeid=? AND (mandatory = 'Y' OR (gridid IS NOT NULL AND gridid != '')) AND tabid=? AND section_id= ?";

                                        Cursor cursorFields =context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), null, conditionTabFields, new String[]{screenId,tabId,sectionId}, null);
                                        if(cursorFields!=null && cursorFields.getCount()>0)
                                        {
                                            cursorFields.moveToFirst();
                                            for (int j = 0; j<cursorFields.getCount(); j++)
                                            {
                                                String gridId = cursorFields.getString(cursorFields.getColumnIndex("gridid"));
                                                String fieldId = cursorFields.getString(cursorFields.getColumnIndex("id"));
                                                String linkedFiledId = cursorFields.getString(cursorFields.getColumnIndex("linkedfield"));
                                                String linkedFieldIdValue = cursorFields.getString(cursorFields.getColumnIndex("linkedfieldvalue"));
                                                String isMandatory = cursorFields.getString(cursorFields.getColumnIndex("mandatory"));
                                                boolean allFilled = isMandatoryFilledsByTabs(context, gridId, applicationId, applicantId, tabId, screenId, childTabId, fieldId, linkedFiledId, linkedFieldIdValue, isMandatory);
                                                if(!allFilled)
                                                {
                                                    // This returns on the first unfilled field, so the
                                                    // remaining sections and tabs are not checked.
                                                    return false;
                                                }
                                                else
                                                {
                                                    cursorFields.moveToNext();
                                                }
                                            }
                                        }

                                        if (cursorFields != null) {
                                            cursorFields.close();
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Non-repeatable tabs use "-1" as the child tab id, both for the
                            // visibility check and for the field check.
                            boolean checkNotNeeded = CommonUtils.isInvisibleByLinkedFields(context, false, applicationId, applicantId, tabId, "-1", cursorSection.getString(cursorSection.getColumnIndex("linkedfield")), null, cursorSection.getString(cursorSection.getColumnIndex("linkedfieldvalue")), -1);

                            if(!checkNotNeeded)
                            {
                                String conditionTabFields = "screentypeid=? AND (mandatory = 'Y' OR (gridid IS NOT NULL AND gridid != '')) AND tabid= ? AND section_id= ?";

                                Cursor cursorFields =context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), null, conditionTabFields, new String[]{screenId,tabId,sectionId}, null);
                                if(cursorFields!=null && cursorFields.getCount()>0)
                                {
                                    cursorFields.moveToFirst();
                                    for (int j = 0; j<cursorFields.getCount(); j++)
                                    {
                                        String gridId = cursorFields.getString(cursorFields.getColumnIndex("gridid"));
                                        String fieldId = cursorFields.getString(cursorFields.getColumnIndex("id"));
                                        String linkedFiledId = cursorFields.getString(cursorFields.getColumnIndex("linkedfield"));
                                        String linkedFieldIdValue = cursorFields.getString(cursorFields.getColumnIndex("linkedfieldvalue"));
                                        String isMandatory = cursorFields.getString(cursorFields.getColumnIndex("mandatory"));
                                        boolean allFilled = isMandatoryFilledsByTabs(context, gridId, applicationId, applicantId, tabId, screenId, "-1", fieldId, linkedFiledId, linkedFieldIdValue, isMandatory);
                                        if(!allFilled)
                                        {
                                            return false;
                                        }
                                        else
                                        {
                                            cursorFields.moveToNext();
                                        }
                                    }
                                }

                                if (cursorFields != null) {
                                    cursorFields.close();
                                }
                            }
                        }
                        cursorSection.moveToNext();
                    }

                }

                if (cursorSection != null) {
                    cursorSection.close();
                }
                cursorTabs.moveToNext();
            }

        }

        if (cursorTabs != null) {
            cursorTabs.close();
        }
        return true;
    }


    // Returns false and stores a "mandatory" error on the first missing mandatory value,
    // either for every row of a grid or for a single field.
    private static boolean isMandatoryFilledsByTabs(Context context, String gridId, String applicationId,
			String applicantId, String tabId, String screenId, String childTabId, String fieldId,
			String linkedFiledId, String linkedFieldIdValue, String isMandatory) {
		if (gridId != null && gridId.trim().length() > 0) {
			int gridItemCount = getGridItemsCount(context, applicationId, applicantId, tabId, childTabId, screenId, gridId);
			// A mandatory grid with no rows fails here without storing an error, unlike the
			// empty-cell cases below.
			if (isMandatory != null && isMandatory.equalsIgnoreCase("Y") && gridItemCount <= 0) {
				return false;
			} else if (gridItemCount > 0) {
				String conditionGridFields = "gridid=? AND mandatory = 'Y'";
				Cursor cursorGridFields = context.getContentResolver().query(BaseDatabaseProvider.getUri("GRID_CONFIG"), null,
						conditionGridFields, new String[] { gridId }, null);
				if (cursorGridFields != null && cursorGridFields.getCount() > 0) {
					cursorGridFields.moveToFirst();
					String val;
					for (int k = 0; k < cursorGridFields.getCount(); k++) {
						// Row indexes run from 0 to gridItemCount-1 and are passed as the
						// grid_seq. The error is stored under the same index as a string, for
						// example "2".
						for (int l = 0; l < gridItemCount; l++) {
							val = getValueIsMandatory(context, applicationId, applicantId, tabId, childTabId, cursorGridFields.getString(cursorGridFields.getColumnIndex("colid")), gridId, l, true, cursorGridFields.getString(cursorGridFields.getColumnIndex("linkedfield")), cursorGridFields.getString(cursorGridFields.getColumnIndex("linkedfieldvalue")));
							if (val == null || val.trim().length() <= 0) {
								saveTabItemError(context, cursorGridFields.getString(cursorGridFields.getColumnIndex("colid")), applicationId,
										applicantId, tabId, childTabId, screenId, gridId, l + "",
										context.getString(R.string.this_field_is_mandatory), BaseDatabaseProvider.getUri("TAB_ITEMS"));
								// The cursor is closed before the early return because the close
								// below is skipped.
								cursorGridFields.close();
								return false;
							}
						}
						cursorGridFields.moveToNext();
					}
				}
				if (cursorGridFields != null) {
					cursorGridFields.close();
				}
			}
		} else {
			// A field outside a grid is looked up with row -1, and its error is stored with
			// grid_seq "-1".
			String val = DatabaseManager.getValueIsMandatory(context, applicationId, applicantId, tabId, childTabId, fieldId, null, -1, false, linkedFiledId, linkedFieldIdValue);
			if (val == null || val.trim().length() <= 0) {
				saveTabItemError(context, fieldId, applicationId, applicantId, tabId, childTabId, screenId, gridId, "-1", context.getString(R.string.this_field_is_mandatory), BaseDatabaseProvider.getUri("TAB_ITEMS"));
				return false;
			}
		}
		return true;
	}

	public static String getApplicationScreenType(
			Context context, String application_id, String applicant_id) {
		String screenType = "";
		String uname = SharedPrefsManager.getStringValue(context,
				"server_user_name");

		final String condition = "applicationid=?" + " and applicantid=?"
				+ " and user_name=?";
		// The "LIMIT 1" is appended through the sort order argument, so only the lowest screenid
		// is read. Returns "" when the applicant has no rows.
		Cursor cursor = context.getContentResolver().query(
				BaseDatabaseProvider.getUri("TAB_ITEMS"),
				new String[] { "screenid" }, condition,
				new String[] { application_id, applicant_id,
						uname }, "screenid LIMIT 1");

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				screenType = cursor.getString(cursor
						.getColumnIndex("screenid"));
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return screenType;
	}

	public static ArrayList<TabsItem> getGridValues(Context mContext,
			String application_id, String applicant_id, String tab_id,
			String grd_id, int i) {
		String uname = SharedPrefsManager.getStringValue(mContext,
				"server_user_name");
		ArrayList<TabsItem> tabItems = new ArrayList<TabsItem>();
		final String condition = "applicationid=?"
				+ " and applicantid=?"
				+ " and user_name=?"
				+ " and tabid=?"
				+ " and gridid=?"
				+ " and grid_seq=?";
		// grid_seq is bound as a string, for example row 0 becomes "0". Returns an empty list when
		// the row has no items.
		Cursor cursor = mContext.getContentResolver().query(
				BaseDatabaseProvider.getUri("TAB_ITEMS"), null,
				condition,
				new String[] { application_id, applicant_id, uname, tab_id,
						grd_id, "" + i }, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TabsItem tabItem = new TabsItem();
				tabItem = getTabsItemFromCursor(cursor);
				tabItems.add(tabItem);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return tabItems;
	}

	public static ArrayList<TabsItem> getGridValues(Context mContext,
			String application_id, String applicant_id, String grd_id, int i) {
		ArrayList<TabsItem> tabItems = new ArrayList<TabsItem>();
		String uname = SharedPrefsManager.getStringValue(mContext,
				"server_user_name");
		final String condition = "applicationid=?"
				+ " and applicantid=?"
				+ " and user_name=?"
				+ " and gridid=?"
				+ " and grid_seq=?";
		// Same as above but across all tabs, so rows with this grid id and sequence from any tab
		// are included.
		Cursor cursor = mContext.getContentResolver().query(
				BaseDatabaseProvider.getUri("TAB_ITEMS"), null,
				condition,
				new String[] { application_id, applicant_id, uname, grd_id,
						"" + i }, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TabsItem tabItem = new TabsItem();
				tabItem = getTabsItemFromCursor(cursor);
				tabItems.add(tabItem);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return tabItems;
	}

	public static ArrayList<String> getChildTabsCount(Context context,
			String tab_id, String applicationid, String applicantid,
			String screenid) {
		ArrayList<String> set = new ArrayList<String>();
		String uname = SharedPrefsManager.getStringValue(context,
				"server_user_name");
		final String condition = "applicationid=?" + " and applicantid=?"
				+ " and user_name=?"
				+ " and tabid=?"
				+ " and screenid=?";
		// DISTINCT goes in the projection so each child tab id is listed once. The result is read
		// back under the plain column name child_tabid.
		Cursor cursor = context.getContentResolver().query(
				BaseDatabaseProvider.getUri("TAB_ITEMS"),
				new String[] { " DISTINCT child_tabid" },
				condition, new String[] { applicationid, applicantid, uname,
						tab_id, screenid }, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				set.add(cursor.getString(cursor
						.getColumnIndex("child_tabid")));

				cursor.moveToNext();
			}
		}
		// The list is never empty. With no rows it holds "0", so callers always get at least one
		// child tab.
		if (set.size() <= 0) {
			set.add("0");
		}
		if (cursor != null) {
			cursor.close();
		}
		return set;
	}

	public static ArrayList<Receiptconfig> getReceiptConfig(Context mContext) {
		ArrayList<Receiptconfig> receiptConfigs = new ArrayList<Receiptconfig>();
		// All receipt config rows are returned in provider order, and the list is empty when the
		// table is empty.
		Cursor cursor = mContext.getContentResolver().query(
				BaseDatabaseProvider.getUri("RECEIPT_CONFIG"), null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Receiptconfig receiptConfig = getReceiptConfigFromCursor(cursor);
				receiptConfigs.add(receiptConfig);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return receiptConfigs;
	}

	public static boolean isReceiptConfigAvaliable(Context mContext) {
		return false;
	}

	private static Receiptconfig getReceiptConfigFromCursor(Cursor cursor) {
		Receiptconfig receiptConfig = new Receiptconfig();
		String label = cursor.getString(cursor
				.getColumnIndex("label"));
		receiptConfig.label = label;
		String field = cursor.getString(cursor
				.getColumnIndex("field"));
		receiptConfig.field = field;
		String fieldtype = cursor.getString(cursor
				.getColumnIndex("fieldtype"));
		receiptConfig.fieldtype = fieldtype;
		return receiptConfig;
	}

	// collection querys

	public static String getFieldValue(Context mContext, String applicationid,
			String applicantid, String field, String gridid, String grid_seq) {
		String uname = SharedPrefsManager.getStringValue(mContext,
				"server_user_name");
		String value = "";
		// Cursors are read to the end, so when several rows match, the last one's item_value is
		// returned. Returns "" when none match.
		final String condition = "applicationid=?"
				+ " and applicantid=?"
				+ " and user_name=?"
				+ " and item_id=?"
				+ " and gridid=?"
				+ " and grid_seq=?";
		Cursor cursor = mContext.getContentResolver().query(
				BaseDatabaseProvider.getUri("TAB_ITEMS"),
				new String[] { "item_value" }, condition,
				new String[] { applicationid, applicantid, uname, field,
						gridid, grid_seq }, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				value = cursor.getString(cursor
						.getColumnIndex("item_value"));

				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return value;
	}

	public static String getFieldValueReceiptHistory(Context mContext,
			String applicationid, String applicantid, String field,
			String gridid, String grid_seq) {
		SharedPrefsManager.getStringValue(mContext,
				"server_user_name");
		String value = "";
		final String condition =
		"accountno=?"
		+ " and item_id=?"
		+ " and gridid=?"
		+ " and grid_seq=?";
		// The applicationid argument is matched against the accountno column of RECEIPT_HISTORY. A
		// null field is bound as "".
		Cursor cursor = mContext.getContentResolver().query(
				BaseDatabaseProvider.getUri("RECEIPT_HISTORY"),
				new String[] { "item_value" }, condition,
				new String[] { applicationid, (field==null)?"":field, gridid, grid_seq}, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				value = cursor.getString(cursor
						.getColumnIndex("item_value"));

				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return value;
	}
	public static String getFieldValueReceiptAll(
			Context mContext, String field, String gridid) {
		SharedPrefsManager.getStringValue(mContext,
				"server_user_name");
		String value = "";
		final String condition =
		"item_id=?"
		+ " and gridid=?";
		
		// Reads across all accounts in RECEIPT_HISTORY. The last matching row's value is returned.
		Cursor cursor = mContext.getContentResolver().query(
				BaseDatabaseProvider.getUri("RECEIPT_HISTORY"),
				new String[] { "item_value" }, condition,
				new String[] { (field==null)?"":field, gridid}, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				value = cursor.getString(cursor
						.getColumnIndex("item_value"));

				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return value;
	}

	public static String getFieldValue(Context mContext, String applicationid,
			String applicantid, String screenid, String field) {
		String uname = SharedPrefsManager.getStringValue(mContext,
				"server_user_name");
		String value = "";
		final String condition = "applicationid=?"
				+ " and applicantid=?"
				+ " and user_name=?"
				+ " and item_id=?"
				+ " and screenid=?";
		// Null arguments are bound as "". "_id LIMIT 1" returns the value of the lowest _id when
		// an item appears more than once.
		Cursor cursor = mContext.getContentResolver().query(
				BaseDatabaseProvider.getUri("TAB_ITEMS"),
				new String[] { "item_value" }, condition,
				new String[] { (applicationid==null)?"":applicationid,
						(applicantid==null)? "":applicantid, uname, (field==null)?"":field, (screenid==null)?"":screenid }, "_id LIMIT 1");

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				value = cursor.getString(cursor
						.getColumnIndex("item_value"));

				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return value;
	}
	public static String getFieldValueReceiptHistory(Context mContext, String applicationid,
			String applicantid, String screenid, String field) {
		SharedPrefsManager.getStringValue(mContext,
				"server_user_name");
		String value = "";
		final String condition =
		"accountno=?"
		+ " and item_id=?"
		+ " and screenid=?";
		Cursor cursor = mContext.getContentResolver().query(
				BaseDatabaseProvider.getUri("RECEIPT_HISTORY"),
				new String[] { "item_value" }, condition,
				new String[] { (applicationid==null)?"":applicationid,
						 (field==null)?"":field, (screenid==null)?"":screenid }, "_id LIMIT 1");

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				value = cursor.getString(cursor
						.getColumnIndex("item_value"));

				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return value;
	}
	public static String getFieldValueReceiptHistoryAll(
			Context mContext, String screenid, String field, String rows) {
		SharedPrefsManager.getStringValue(mContext,
				"server_user_name");
		String value = "";
		final String condition = "item_id=?"
				+ " and screenid=?"
				+" and grid_seq=? ";
		// Rows are ordered by _id and read to the end, so the match with the highest _id gives the
		// returned value.
		Cursor cursor = mContext.getContentResolver().query(
				BaseDatabaseProvider.getUri("RECEIPT_HISTORY"),
				new String[] { "item_value" }, condition,
				new String[] {  (field==null)?"":field, (screenid==null)? "":screenid, (rows==null)? "":rows}, "_id");

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				value = cursor.getString(cursor
						.getColumnIndex("item_value"));

				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return value;
	}
	public static double getTotalAmount(Context mContext,
			String applicationid, String applicantid,String grd_id,String field) {
		double amount = 0.00;
		String uname = SharedPrefsManager.getStringValue(mContext,
				"server_user_name");
		
			final String condition = "applicationid"
					+ "=?" + " and applicantid"
					+ "=?" + " and user_name"
					+ "=?" + " and item_id=?"+" and gridid=?" +" and grid_seq!='-1'";
			// grid_seq != '-1' leaves out values stored outside a grid rows, so only grid rows are
			// summed.
			Cursor cursor = mContext.getContentResolver().query(
					BaseDatabaseProvider.getUri("TAB_ITEMS"),
					new String[] { "item_value" }, condition,
					new String[] { applicationid, applicantid, uname, field,grd_id },
					null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// A null or non-numeric item_value throws from Double.parseDouble. Values
					// "100.50" and "200" add up to 300.5, and no rows gives 0.0.
					double amt = Double.parseDouble(cursor.getString(cursor
							.getColumnIndex("item_value")));
					amount = amount + amt;
					cursor.moveToNext();
				}
			}
			if (cursor != null) {
				cursor.close();
			}

		return amount;
	}

	public static String getApplicantFullName(Context mContext,
			String applicationid, String applicantid, String screenid) {
		// The space between first and last name makes an empty result one character long, which is
		// why each check trims first.
		String full_name = getFieldValue(mContext, applicationid,
				applicantid, screenid, "fnm") + " "
				+ getFieldValue(mContext, applicationid, applicantid,
						screenid, "lnm");
		if (full_name.trim().length() == 0) {
			full_name = getFieldValue(mContext, applicationid,
					applicantid, screenid,
					"FIRSTNME$APENTRY_APLCTN_LOAN.APENTRY_APLCNT_B") + " "
					+ getFieldValue(mContext, applicationid, applicantid,
							screenid,
							"LASTNME$APENTRY_APLCTN_LOAN.APENTRY_APLCNT_B");
			if (full_name.trim().length() == 0) {
				full_name = getFieldValue(mContext, applicationid,
						applicantid, screenid, "NM");
				if (full_name.trim().length() == 0) {
					// "New" is returned only when all three sets of name fields are empty.
					full_name = "New";
				}
			}
		}

		return full_name;
	}
	public static void saveReciept(Context mContext,Receiptconfig receiptNumber,String screen_id,Uri tabItemsTableContentUri) {
		String strserverDateTime = receiptNumber.serverDateTime;
		// Without a server time, the receipt date comes from the device clock.
		if(strserverDateTime ==null){
			strserverDateTime = CommonUtils.getDateFromMillis(System.currentTimeMillis() + "");
		}
		// The receipt number, date and org type are each stored as a separate TAB_ITEMS row, all
		// with the same ids and the receipt's rowid.
		DatabaseManager.saveTabItemData(mContext, 
				"receiptno",
				receiptNumber.receiptno, receiptNumber.Applicationid,
				receiptNumber.applicantid, "", ""+-1, screen_id, "recpayments",receiptNumber.rowid, tabItemsTableContentUri,null);

		DatabaseManager.saveTabItemData(mContext, 
				"date",
				strserverDateTime, receiptNumber.Applicationid,
				receiptNumber.applicantid, "", ""+-1, screen_id, "recpayments",receiptNumber.rowid, tabItemsTableContentUri,null);

		DatabaseManager.saveTabItemData(mContext, 
				"orgtype",
				receiptNumber.orgtype, receiptNumber.Applicationid,
				receiptNumber.applicantid, "", ""+-1, screen_id, "recpayments",receiptNumber.rowid, tabItemsTableContentUri,null);
	}

	public static int clearNotificationCache(Context mContext) {
		// Deletes every notification row for all users and returns how many were removed.
		int rows = mContext.getContentResolver().delete(
				BaseDatabaseProvider.getUri("NOTIFICATIONS"), null, null);
		return rows;
	}
	
	public static int deleteChildTabResetOther(Context context,
			String applicationId, String applicantId, String tabId,
			String childTabId, String screenId, Uri uri) {

		
		String uname = SharedPrefsManager.getStringValue(context,
				"server_user_name");

		final String condition = "applicationid=?"
				+ " AND applicantid=?" + " and "
				+ "user_name=?" + " AND "
				+ "tabid=?" + " AND "
				+ "screenid=?" + " AND "
				+ "child_tabid=?";
		ContentResolver resolver = context.getContentResolver();
		int deletedRows = resolver.delete(uri, condition, new String[] {
				applicationId, applicantId, uname, tabId, screenId, childTabId });
		// The shift has to run after the delete. Run first, it would move tab n's rows to n-1 and
		// then the delete would remove the rows just moved down from n+1.
		updateOtherChildTabItemDataAfterDelete(context, applicationId,
				applicantId, tabId, childTabId, screenId, uri);
		return deletedRows;
	}

	// Moves the items of every child tab after the deleted one down by one child tab index.
	public static void updateOtherChildTabItemDataAfterDelete(Context context,
			String applicationId, String applicantId, String tabId,
			String childTabId, String screenId, Uri uri) {

		String uname = SharedPrefsManager.getStringValue(context,
				"server_user_name");

		// Matches every row from the deleted child tab upward, since child_tabid > n-1 equals
		// child_tabid >= n; for childTabId "3" the clause becomes "child_tabid>2". childTabId must
		// be a number or Integer.parseInt throws NumberFormatException.
		final String condition = "applicationid=?"
				+ " AND applicantid=?" + " AND "
				+ "user_name=?" + " AND "
				+ "tabid=?" + " AND "
				+ "screenid=?" + " AND "
				+ "child_tabid>"+(Integer.parseInt(childTabId)-1);
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(uri, null, condition, new String[] {
				applicationId, applicantId, uname, tabId, screenId }, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				Log.i("===updatingRows====",
						"===updatingRows==== "
								+ cursor.getString(cursor
										.getColumnIndex("child_tabid")));

				final String condition2 = "applicationid"
						+ "=?" + " AND applicantid"
						+ "=?" + " AND user_name=?"
						+ " AND tabid=?" + " AND "
						+ "screenid=?" + " AND "
						+ "child_tabid=?";
				// The row is rebuilt with child_tabid lowered by one, for example 4 becomes 3, and
				// every other column is copied from the cursor.
				ContentValues values = getContentValuesTabItemsTable(
						cursor.getString(cursor
								.getColumnIndex("item_id")),
						cursor.getString(cursor
								.getColumnIndex("item_value")),
						applicationId, applicantId, tabId, (cursor
								.getInt(cursor
										.getColumnIndex("child_tabid")) - 1)
								+ "", screenId,
						cursor.getString(cursor
								.getColumnIndex("gridid")),
						cursor.getString(cursor
								.getColumnIndex("grid_seq")),
						cursor.getString(cursor
								.getColumnIndex("item_type")),
						uname);
				// The update matches on the old child_tabid read from the cursor, not on the new
				// one in values.
				resolver.update(uri, values, condition2, new String[] {
						applicationId, applicantId, uname, tabId, screenId,
						cursor.getString(cursor.getColumnIndex("child_tabid")) });
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	public static String getNameFromMasters(Context context, String code) {

		final String condition = "code=?";
		// "_id LIMIT 1" picks the first description by _id when a code appears more than once.
		// Returns "" for an unknown code.
		Cursor cursor = context.getContentResolver().query(
				BaseDatabaseProvider.getUri("MASTERS"),
				new String[] { "description" }, condition,
				new String[] { code }, "_id LIMIT 1");
		String value = "";
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				value = cursor.getString(cursor
						.getColumnIndex("description"));
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return value;
	}

	public static String getScreenName(Context mContext, String screen_type_id) {
		String screen = "";
		final String condition = "screentypeid=?";
		// When a screen type maps to several distinct screens, the last one read is returned.
		Cursor cursor = mContext.getContentResolver().query(
				BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
				new String[] { " DISTINCT screen" }, condition,
				new String[] { screen_type_id }, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				screen = cursor.getString(cursor
						.getColumnIndex("screen"));
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return screen;
	}
	public static void dropAmortSection(Context mContext,
			 String amort_section_id){
		// An empty id skips the delete. A null id throws NullPointerException. The delete covers
		// SCREEN_CONFIG rows for every user.
		if(!amort_section_id.equals("")){
		final String condition = "section_id=?";
		mContext.getContentResolver().delete(
				BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
				condition, new String[] { amort_section_id });
		}
	}

		public static void dropAmortGridItems(Context mContext,
				 String amort_grid_id){
			if(!amort_grid_id.equals("")){
			final String uname = SharedPrefsManager.getStringValue(mContext,
					"server_user_name");
			// Unlike the section delete, this one removes grid rows only for the current user.
			final String condition = "gridid=? AND user_name=?";
			mContext.getContentResolver().delete(
					BaseDatabaseProvider.getUri("TAB_ITEMS"),
					condition, new String[] { amort_grid_id, uname });
			}
		}

		public static boolean isDataAvaliableForUser(Context mContext, String pModuleName, String pUserName) {
			// True only when both checks pass for the module.
			if (isMasterAvaliable(mContext, pModuleName)
					&& isScreenConfigAvaliable(mContext, pModuleName)) {
				return true;
			} else {
				return false;
			}
		}


    /**
     * delete the selected applications and their tab items
     *
     * @param mContext
     * @param _sel_apps
     */
    public static void deleteApplications(Context mContext, ArrayList<Applications> _sel_apps) {

        String uname = SharedPrefsManager.getStringValue(mContext,
                "server_user_name");

        for (Applications app : _sel_apps) {

            // The preference keyed by the application id is removed along with the application's
            // rows.
            SharedPrefsManager.removeValue(mContext, app.Applicationid);

            String condition = "application_id=? and applicant_id=? and application_type_id=? and created_by_user_id=?";
            // APPLICATIONS and TAB_ITEMS name the same keys differently. The screen id is matched
            // against application_type_id here and against screenid in TAB_ITEMS.
            mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("APPLICATIONS"), condition,
                    new String[] {app.Applicationid, app.applicantid, app.screenid,uname });

            String conditiontab = "applicationid=? and applicantid=? and screenid=? and user_name=?";
            mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("TAB_ITEMS"), conditiontab,
                    new String[] {app.Applicationid, app.applicantid, app.screenid,uname });
        }

    }

    /**
     * delete an application
     *
     * @param mContext
     * @param appId
     */
    public static void deleteApplication(Context mContext, String appId) {

        String uname = SharedPrefsManager.getStringValue(mContext,
                "server_user_name");

        String condition = "application_id=? and created_by_user_id=?";

        // Removes every applicant and screen of this application for the current user, in both
        // tables.
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("APPLICATIONS"), condition,
                new String[] { appId,uname });

        String conditiontab = "applicationid=? and user_name=?";
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("TAB_ITEMS"), conditiontab,
                new String[] { appId,uname });
    }

    /**
     * delete the receipt history of an application
     *
     * @param mContext
     * @param appId
     */
    public static void deleteApplicationRCPHistory(Context mContext, String appId) {

        String uname = SharedPrefsManager.getStringValue(mContext,
                "server_user_name");

        String conditiontab = "applicationid=? and user_name=?";
        // Removes only the receipt history rows of this application that belong to the current
        // user.
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("RECEIPT_HISTORY"), conditiontab,
                new String[] { appId,uname });
    }


    /**
     * delete an application
     *
     * @param mContext
     * @param applicationid
     * @param applicantid
     * @param screenid
     */
    public static void deleteApplication(Context mContext, String applicationid, String applicantid,String screenid) {

        String uname = SharedPrefsManager.getStringValue(mContext,
                "server_user_name");

        String condition = "application_id=? and applicant_id=? and application_type_id=? and created_by_user_id=?";

        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("APPLICATIONS"), condition,
                new String[] { applicationid, applicantid, screenid,uname });

        String conditiontab = "applicationid=? and applicantid=? and screenid=? and user_name=?";
        mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("TAB_ITEMS"), conditiontab,
                new String[] { applicationid, applicantid, screenid,uname });
    }

    /**
     * delete all document files added to the application being synced
     * @param context
     * @param appId
     */
    public static void deleteDocuments(Context context, String appId) {

        // The documents are looked up by the application id stored under "sync_application_id",
        // and each configuration's item value is treated as a file path.
        String appId_= SharedPrefsManager.getStringValue(context, "sync_application_id");
        ArrayList<Configuration> documents = DatabaseManager
                .getAddedDocuments(context, appId_);

        if (documents != null && documents.size() > 0) {
            for (Configuration c : documents) {

                File file = new File(c.itemvalue);
                // Only files that still exist are deleted, so entries whose file is already gone
                // are skipped.
                if (file != null && file.exists())
                    file.delete();
            }
        }

    }


    /**
     *
     * @param mContext
     * @param application_id
     * @param applicant_id
     * @param screen_type_id
     * @param user_name
     * @return
     */
    public static boolean isApplicationCompleted(Context mContext,
                                                 String application_id, String applicant_id, String screen_type_id,
                                                 String user_name) {

        boolean flag = false;

        // An application counts as completed when its status is either "Completed" or
        // "sync_completed". The user name comes from the caller, not from the preferences.
        String condition = "created_by_user_id=? and application_id=? and applicant_id=? and application_type_id=? and (status=? or status=?)";

        Cursor cursor = null;

        try {

            cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"),
                    new String[] { " DISTINCT application_id" },
                    condition,
                    new String[] { user_name, application_id, applicant_id, screen_type_id,"Completed","sync_completed" }, null);

            if (cursor == null) {
                flag = false;
            } else if (cursor.getCount() <= 0) {
                flag = false;
            } else
                flag = true;

        } finally {
            if (cursor != null)
                cursor.close();
            cursor = null;
        }

        return flag;
    }

    /**
     * Get the saved item values of a tab
     * 
     * @param context
     * @return
     */
    public static HashMap<String,String> getTabFieldItems(Context context,
                                                  String applicationid, String applicantid,String tab_id,String screenid) {

        String uname = SharedPrefsManager.getStringValue(context,
                "server_user_name");

        HashMap<String,String> tabFields = null;

        // Returns null, not an empty map, when the tab has no saved items. Callers must check for
        // null. If an item id appears more than once, the later row overwrites the earlier one.
        String condition = "tabid=? and applicationid=? and applicantid=? and user_name=? and screenid=?";

        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
                null, condition, new String[] { tab_id, applicationid, applicantid,uname,screenid }, null);

        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();
            tabFields = new HashMap<>();
            for (int i = 0; i < cursor.getCount(); i++) {
                String item_id = cursor.getString(cursor
                        .getColumnIndex("item_id"));

                String item_value = cursor.getString(cursor
                        .getColumnIndex("item_value"));

                tabFields.put(item_id, item_value);

                cursor.moveToNext();
            }
        }

        if (cursor != null)
            cursor.close();
        cursor = null;

        return tabFields;
    }

    /**
     * Save (or clear) the error of a tab item
     * 
     * @param context
     * @return
     */
    public static int saveTabItemError(Context context,
                                       String key, String applicationId, String applicantId, String tabId, String child_tabid, String screenId,
                                       String gridId, String gridSeq, String error, Uri uri) {

        ArrayList<String> paramAList = new ArrayList<String>();

        String uname = SharedPrefsManager.getStringValue(context,
                "server_user_name");


        ContentValues values;
        // A null gridId becomes "", so the grid check below is skipped. A blank child tab id is
        // stored and matched as "-1", so the child_tabid test is always added.
        if(gridId == null) gridId="";

        if(child_tabid == null || child_tabid.trim().length() == 0) child_tabid = "-1";

        values = new ContentValues();
        try {
            values.put("applicationid", applicationId);
            values.put("applicantid", applicantId);
            values.put("item_id", key);
            values.put("user_name", uname);
            values.put("error", error);
            values.put("screenid", screenId);
            values.put("tabid", tabId);
            values.put("gridid", gridId);
            values.put("grid_seq", gridSeq);
            values.put("child_tabid", child_tabid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Conditions are appended in the same order as their parameters. Any new clause must add
        // its parameter at the same point, or the placeholders will bind the wrong values.
        String condition = "applicationid=? AND applicantid=? AND user_name=? ";

        paramAList.add(applicationId);
        paramAList.add(applicantId);
        paramAList.add(uname);

        if(tabId!=null && tabId.trim().length()>0) {
            condition += " AND tabid=?";
            paramAList.add(tabId);
        }

        // Always true after the "-1" default above, so rows are matched on child_tabid = "-1" when
        // no child tab is given.
        if(child_tabid!=null && child_tabid.trim().length() > 0) {
            condition += " AND child_tabid=?";
            paramAList.add(child_tabid);
        }

        if(key!=null && key.trim().length()>0) {
            condition += " AND item_id=?";
            paramAList.add(key);
        }

        if(screenId!=null && screenId.trim().length()>0) {
            condition += " AND screenid=?";
            paramAList.add(screenId);
        }

        // The grid sequence is only matched together with a non-empty grid id. A null gridSeq with
        // a grid id still adds a grid_seq placeholder.
        if(gridId!=null && gridId.trim().length()>0) {
            condition += " AND gridid=? AND grid_seq=?";
            paramAList.add(gridId);
            paramAList.add(gridSeq);
        }

        // The values and the condition built above are handed to insertOrUpdateIntoTable, and its
        // result is returned as is.
        return insertOrUpdateIntoTable(context, uri, values, condition, paramAList);
    }

    /**
     * Get the saved error of a tab
     * 
     * @param mContext
     * @return
     */
    public static String getTabError(Context mContext,
                                     String application_id, String applicant_id, String tabId) {

        String uname = SharedPrefsManager.getStringValue(mContext,
                "server_user_name");

        String condition = "user_name=? AND applicationid=? AND applicantid=? AND item_id=?";

        Cursor cursor = null;

        try {

	        // The tab id is matched against item_id, so a tab's error is read from the row whose
	        // item id is the tab id. Only the first matching row is read, and null is returned
	        // when none exists.
	        cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
	                new String[] { "error" }, condition,
	                new String[] { uname, application_id, applicant_id, tabId }, null);
	
	        if (cursor != null) {
	
	            if (cursor.getCount() > 0) {
	
	                cursor.moveToFirst();
	
	                return cursor.getString(cursor
	                        .getColumnIndex("error"));
	            }
	        }
        } finally {
            if (cursor != null)
            	cursor.close();
            cursor = null;
        }

        return null;
    }

    /**
     * Clear all saved errors
     *
     * @param mContext
     * @param application_id
     * @param applicant_id
     */
    public static void clearAllErrors(Context mContext, String application_id, String applicant_id, String screen_id) {

        String uname = SharedPrefsManager.getStringValue(mContext,
                "server_user_name");

        // Only rows that actually hold an error are selected. Both an empty string and NULL count
        // as no error.
        String condition = "user_name=? AND applicationid=? AND applicantid=? AND screenid=? AND error != '' AND error IS NOT NULL";

        Cursor cursor = null;

        try {

            cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
                    null, condition,
                    new String[] { uname, application_id, applicant_id, screen_id }, null);

            if (cursor != null) {

                if (cursor.getCount() > 0) {

                    cursor.moveToFirst();

                    for(int i=0; i<cursor.getCount(); i++) {

                        // Each erroneous row is re-saved with an empty error, keyed by its own
                        // tab, child tab, screen, grid id and grid sequence, so only that row's
                        // error is cleared. A row with an empty gridid is matched without its grid
                        // columns.
                        saveTabItemError(mContext,
                                // item id
                                cursor.getString(cursor
                                        .getColumnIndex("item_id")),
                                // app id
                                application_id,
                                // applicant id
                                applicant_id,
                                // tab id
                                cursor.getString(cursor
                                        .getColumnIndex("tabid")),
                                // child tab id
                                cursor.getString(cursor
                                        .getColumnIndex("child_tabid")),
                                // screen id
                                cursor.getString(cursor
                                        .getColumnIndex("screenid")),
                                // grid id
                                cursor.getString(cursor
                                        .getColumnIndex("gridid")),
                                // grid seq
                                cursor.getString(cursor
                                        .getColumnIndex("grid_seq")),
                                // error
                                "",
                                BaseDatabaseProvider.getUri("TAB_ITEMS"));

                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
            cursor = null;
        }
    }

    public static boolean isFieldAvaliable(Context mContext, String key, String applicationId, String applicantId, String tabId, String child_tabid, String screenId, String gridId, String gridSeq) {

        String uname = SharedPrefsManager.getStringValue(mContext,
                "server_user_name");

        // Missing grid and child tab ids are normalised the same way as in saveTabItemError. A
        // missing grid sequence is looked up as "-1". Unlike saveTabItemError, every column here
        // must match exactly.
        if(gridId == null) gridId="";

		if(gridSeq == null || gridSeq.isEmpty()) gridSeq = "-1";

        if(child_tabid == null || child_tabid.trim().length() == 0) child_tabid = "-1";

        String condition = "applicationid=? AND applicantid=? AND user_name=? AND tabid=? AND child_tabid=? AND item_id=? AND screenid=? AND gridid=? AND grid_seq=?";

        Cursor cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
                null, condition,
                new String[] { applicationId, applicantId, uname, tabId, child_tabid, key, screenId, gridId, gridSeq }, null);

        if (cursor != null) {

            if (cursor.getCount() > 0) {
                // The cursor is closed before the early return, so it is not left open.
                cursor.close();
                return true;
            }
        }

        if (cursor != null)
            cursor.close();
        cursor = null;

        return false;
    }

    /**
     * append a tracked value to the track record of the given date
     * 
     * @param context
     * @param key
     * @param value
     */
    public static void saveTrack(Context context, String key,String DATE, String value,Uri uri) {


        ArrayList<String> paramAList = new ArrayList<String>();

        String uname=SharedPrefsManager.getStringValue(context, "server_user_name");

        String prv_track = getPreviousTrack(context, key,DATE,uname);
        if(!prv_track.equals("")) {

            System.out.println("Prv track:-"+prv_track);
            // Each track is appended to the day's existing record with a "|" separator. For
            // example, a previous value "a" plus a new value "b" is stored as "a|b". The first
            // value of a day is stored alone, because getPreviousTrack returns "" when no row
            // exists.
            value = prv_track + "|" + value;
        }

        ContentValues values = getContentValuesSystemSettingsTable( key,value, DATE,uname);

        String condition = "name=? and date=? and uname=?";

        paramAList.add(key);
        paramAList.add(DATE);
        paramAList.add(uname);

        insertOrUpdateIntoTable(context, uri, values, condition,paramAList);
    }


    private static String getPreviousTrack(Context context,

                                           String tracking,String date, String uname) {

           // Returns "" when there is no row for this name, date and user. If several distinct
           // values match, the last row read wins.
           String previousLatLng = "";

            String condition = "name=? and date=? and uname=?";

            Cursor cursor = null;

            try {

                cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("SYSTEM_SETTINGS"),
                        new String[] {" DISTINCT value"}
                     , condition,
                        new String[] {tracking,date,uname},
                        null);

            if (cursor != null) {

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    for(int i=0;i<cursor.getCount();i++){
                        previousLatLng = cursor.getString(cursor.getColumnIndex("value"));
                        cursor.moveToNext();
                    }

                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
            cursor = null;
        }

        return previousLatLng;
    }


    /**
     * clear today's tracked locations
     *
     * @param context
     */
    public static void clearTrack(Context context) {


      String uname = SharedPrefsManager.getStringValue(context,
              "server_user_name");

        ArrayList<String> paramAList = new ArrayList<String>();

        Calendar calender = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

        // date at GMT+5:30
        long currentTime = calender.getTimeInMillis();
        // Shifts the GMT clock by 5 h 30 min (5*60*60*1000 + 30*60*1000 = 19,800,000 ms) before
        // the date fields are read. For example, 20:00 GMT on one day is read as 01:30 on the next
        // day, so the cleared row belongs to the next date.
        calender.setTimeInMillis(currentTime+ (5*60*60*1000 + 30*60*1000));
        // The date is built as day-month-year with no zero padding, and Calendar.MONTH is
        // zero-based, hence the +1. This key only matches rows whose date was written in the same
        // format.
        String DATE = calender.get(Calendar.DAY_OF_MONTH) + "-"
                + (calender.get(Calendar.MONTH) + 1) + "-"
                + calender.get(Calendar.YEAR);

        // Clearing overwrites the value with an empty string rather than deleting the row, so the
        // row for the day stays in SYSTEM_SETTINGS and is still returned by getAllTrackRecord.
        ContentValues values =  getContentValuesSystemSettingsTable( "tracked_location", "",DATE,uname);
        String condition = "name=? and date=? and uname=?";

        paramAList.add("tracked_location");
        paramAList.add(DATE);
        paramAList.add(uname);

        insertOrUpdateIntoTable(context, BaseDatabaseProvider.getUri("SYSTEM_SETTINGS"), values, condition,paramAList);

    }

    public static ArrayList<Track> getAllTrackRecord(Context context) {

        ArrayList<Track> tracks = new ArrayList<Track>();
        String uname=SharedPrefsManager.getStringValue(context, "server_user_name");

        String condition = "name=? and uname=?";

        // Returns one track per stored date of the current user, including days whose record was
        // cleared to "".
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("SYSTEM_SETTINGS"), null, condition, new String[] { "tracked_location", uname }, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for(int i = 0; i < cursor.getCount(); i++) {

                 Track tracked_records = new Track();
                 tracked_records.date =cursor.getString(cursor.getColumnIndex("date"));
                 tracked_records.track_record = cursor.getString(cursor.getColumnIndex("value"));
                 tracks.add(tracked_records);
                 cursor.moveToNext();
            }
        }
        if (cursor != null)
            cursor.close();
        cursor = null;

        return tracks;

    }


    /**
     * Get setting field value
     *
     * @param context
     * @param field_name
     * @return
     */
    public static String getSettingFieldValue(Context context, String field_name) {
        Cursor cursor = null;
        String value = "";
        String query = "name= ?";


        // Settings are looked up by name only, across all users. If several rows match, the last
        // one read wins. The result is "" when there is none, and the loop does not run on an
        // empty cursor.
        cursor=context.getContentResolver().query(BaseDatabaseProvider.getUri("SYSTEM_SETTINGS"), new String[] { "value" }, query, new String[] { field_name }, null);
        if(cursor!=null){
            cursor.moveToFirst();

            for(int i=0;i<cursor.getCount();i++) {

                value=(cursor.getString(cursor.getColumnIndex("value")));

                cursor.moveToNext();
            }
            cursor.close();
        }
        return value;
    }

    public static boolean isAllocationAvaliableForUser(Context mContext,
                                                       String pModuleName,
                                                 String user_name) {

        String condition = "created_by_user_id=?";

        Cursor cursor = null;

         try {
        // prefix the table name with the module name
        String mTableName = ApplicationsTable.getTableName();
        if (!mTableName.startsWith(pModuleName))
            mTableName = pModuleName + mTableName;

        Uri mUri = Uri.parse("content://com.fendatro.icas")
                .buildUpon().appendPath(mTableName)
                .build();
        cursor = mContext.getContentResolver().query(mUri, new String[]{" DISTINCT application_id"},
                condition, new String[]{user_name},null);
            if (cursor == null){
                return false;
            } else if (cursor.getCount()<=0){
                return false;
            }
        }finally{
            if (cursor != null)
                cursor.close();
            cursor=null;
        }


        return true;
    }


    public static boolean isScreenConfigAvaliable(Context mContext,
                                                  String pModuleName) {

        Cursor cursor = null;
        try {
            // Same module-prefixed table URI as for the applications table. True only when the
            // screen config table has at least one row.
            String mTableName = ScreenConfigTable.getTableName();
            if (!mTableName.startsWith(pModuleName))
                mTableName = pModuleName + mTableName;
            Uri mUri = Uri.parse("content://com.fendatro.icas")
                    .buildUpon().appendPath(mTableName)
                    .build();

            cursor = mContext.getContentResolver().query(mUri, new String[]{" DISTINCT "+"_id"},null, null,null);
            if (cursor == null){
                return false;
            } else if (cursor.getCount()<=0){
                return false;
            }
        }finally{
            if (cursor != null)
                cursor.close();
            cursor=null;
        }
        return true;
    }

    public static boolean isMasterAvaliable(Context mContext,
                                            String pModuleName ) {


        Cursor cursor = null;
        try {

            // Same module-prefixed table URI. True only when the masters table has at least one
            // row.
            String mTableName = MastersTable.getTableName();
            if (!mTableName.startsWith(pModuleName))
                mTableName = pModuleName + mTableName;
            Uri mUri = Uri.parse("content://com.fendatro.icas")
                    .buildUpon().appendPath(mTableName)
                    .build();

            cursor = mContext.getContentResolver().query(mUri, new String[]{" DISTINCT "+"_id"},null, null,null);
            if (cursor == null){
                return false;
            } else if (cursor.getCount()<=0){
                return false;
            }
        }finally{
            if (cursor != null)
                cursor.close();
            cursor=null;
        }
        return true;
    }

    public static boolean isListConfigAvaliable(Context mContext,
                                                String pModuleName ) {

        Cursor cursor = null;
        try {
            // Same module-prefixed table URI. True only when the list config table has at least
            // one distinct fieldid.
            String mTableName = ListConfigTable.getTableName();
            if (!mTableName.startsWith(pModuleName))
                mTableName = pModuleName + mTableName;
            Uri mUri = Uri.parse("content://com.fendatro.icas")
                    .buildUpon().appendPath(mTableName)
                    .build();

            cursor = mContext.getContentResolver().query(mUri, new String[]{" DISTINCT "+"fieldid"}, null, null,null);
            if (cursor == null){
                return false;
            } else if (cursor.getCount()<=0){
                return false;
            }
        }finally{
            if (cursor != null)
                cursor.close();
            cursor=null;
        }
        return true;
    }

    /**
     * Get the applications of the current user for a screen type
     *
     * @param mContext
     * @param screen_type_id
     * @return
     */
    public static ArrayList<Applications> getApplicatins(Context mContext, String screen_type_id) {

        ArrayList<Applications> apps = new ArrayList<Applications>();

        String uname = SharedPrefsManager.getStringValue(mContext,
                "server_user_name");

        String condition = "created_by_user_id=? and application_type_id=?";

        // Only applications created by the current user for this screen type are returned. The
        // list is empty when none exist.
        Cursor cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"),
                null, condition, new String[] { uname, screen_type_id }, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                Applications app = getApplicationFromCursor(cursor);
                apps.add(app);
                cursor.moveToNext();
            }
        }

        if (cursor != null)
            cursor.close();
        cursor = null;

        return apps;
    }

    /**
     * Get the ids of the fields linked to the given field and of the fields whose master depends on its master
     *
     * @param context
     * @param config
     * @return
     */
    public static ArrayList<String[]> getDependentFields(Context context, Configuration config) {

        // The result always has two entries: index 0 holds the linked field ids and index 1 holds
        // the ids of fields whose master depends on this field's master. Either entry is null when
        // nothing matches.
        ArrayList<String[]> dependentFieldIds = new ArrayList<String[]>();

        String[] linkedFieldItems = getLinkedFiledItems(context, config);
        dependentFieldIds.add(linkedFieldItems);

        String[] masterDependentItems = getMasterDependentItems(context, config);
        dependentFieldIds.add(masterDependentItems);

        return dependentFieldIds;
    }

    private static String[] getMasterDependentItems(Context context, Configuration config) {

        // The join keeps only screen fields whose master is listed as depending on the given
        // master, within the same screen type, tab and section. The table names are used without a
        // module prefix.
        String masterDependQuery = "SELECT S.id FROM " + ScreenConfigTable.getTableName()
                + " S JOIN (SELECT mastername FROM " + MasterMetaDataTable.getTableName()
                + " where dependson = ?) MM WHERE S.master = MM.mastername AND screentypeid = ? AND tabid = ? AND section_id = ?";

        // Queries the encrypted database directly instead of going through the content provider,
        // so the joined raw SQL can be run.
        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();

        Cursor cursorDependentMaster = db.rawQuery(masterDependQuery,
                new String[] { config.master == null ? "" : config.master, config.screentypeid, config.tabid, config.sectionid });

        String[] ss = null;

        if (cursorDependentMaster != null && cursorDependentMaster.getCount() > 0) {
            cursorDependentMaster.moveToFirst();
            ss = new String[cursorDependentMaster.getCount()];
            for (int i = 0; i < cursorDependentMaster.getCount(); i++) {
                // Column 0 is S.id, the only selected column.
                ss[i] = cursorDependentMaster.getString(0);
                cursorDependentMaster.moveToNext();
            }
        }

        if (cursorDependentMaster != null)
            cursorDependentMaster.close();
        cursorDependentMaster = null;

        return ss;
    }

    private static String[] getLinkedFiledItems(Context context, Configuration config) {

        String linkedCondition = "linkedfield=? AND screentypeid=?";

        // Finds the fields that name this field as their linkedfield within the same screen type.
        Cursor cursorLinkedField = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                null, linkedCondition, new String[] { config.id, config.screentypeid }, null);

        String[] linkedFields = null;

        if (cursorLinkedField != null && cursorLinkedField.getCount() > 0) {
            cursorLinkedField.moveToFirst();
            linkedFields = new String[cursorLinkedField.getCount()];
            for (int i = 0; i < cursorLinkedField.getCount(); i++) {
                linkedFields[i] = cursorLinkedField.getString(cursorLinkedField.getColumnIndex("id"));
                cursorLinkedField.moveToNext();
            }
        }

        if (cursorLinkedField != null)
            cursorLinkedField.close();
        cursorLinkedField = null;

        return linkedFields;
    }

    /**
     * Get the applications of the current user with the given status
     *
     * @param mContext
     * @param status
     * @return
     */
    public static ArrayList<Applications> getApplicationsByStatus(Context mContext, String status) {

        ArrayList<Applications> apps = new ArrayList<Applications>();

        String uname = SharedPrefsManager.getStringValue(mContext,
                "server_user_name");

        String condition = "created_by_user_id=? and status=?";

        // Only applications created by the current user with this exact status are returned. The
        // list is empty when none exist.
        Cursor cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"),
                null, condition, new String[] { uname, status }, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                Applications app = getApplicationFromCursor(cursor);
                apps.add(app);
                cursor.moveToNext();
            }
        }

        if (cursor != null)
            cursor.close();
        cursor = null;

        return apps;
    }



    public static String getFirstTabIdFromScreen(Context context, String screenId) {
        String value = "";
        // Returns the id of the first 'Tab' row the provider returns for the screen, or "" when
        // there is none; no sort order is given.
        String condition = "screentypeid=? AND recordtype='Tab'";
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), new String[]{"id"}, condition, new String[]{screenId}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                value = cursor.getString(0);
            }
            cursor.close();
        }
        return value;
    }


    /**
     * checking whether payment details filled or not
     *
     * @return boolean
     */
    public static boolean isPaymentDetailsFilled(Context mContext, String application_id, String applicant_id, String screen_id, String grid_id) {
        String uname = SharedPrefsManager.getStringValue(mContext, "server_user_name");
        String condition = "applicationid=? and applicantid=? and screenid=? and user_name=? and gridid=? and item_id=?";
        // Only the "pmtmode" item is read, and only the row with the lowest grid_seq decides the
        // result. A null or empty value counts as not filled.
        String[] arrParams = {application_id, applicant_id, screen_id, uname, grid_id, "pmtmode"};
        String value = "";
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"), new String[]{"item_value"},
                    condition, arrParams, "grid_seq ASC");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    value = (cursor.getString(cursor.getColumnIndex("item_value")));
                    if (value != null && value.toString().length() > 0) {
                        return true;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * getting Value of given field if it is regex field
     *
     * @return the stored value, or "notRegex" when the field is hidden by its linked field
     */
    public static String getValueIsRegex(Context mContext, String applicationId, String applicantId, String tabId,
                                         String childTabId, String itemId, String gridid, int grid_seq, boolean isGridItem, String linkedFieldId, String linkedFiledValue) {
        ArrayList<String> paramAList = new ArrayList<>();
        // When the linked-field rule hides this field, no query runs and "notRegex" is returned.
        // Callers treat that value as passing.
        boolean checkNotNeeded = CommonUtils.isInvisibleByLinkedFields(mContext, isGridItem, applicationId, applicantId, tabId, childTabId, linkedFieldId, gridid, linkedFiledValue, grid_seq);
        String value = "";
        if (!checkNotNeeded) {
            String uname = SharedPrefsManager.getStringValue(mContext, "server_user_name");
            String condition = "item_id= ? AND applicationid= ? AND applicantid=? AND user_name=? AND tabid=? AND child_tabid=?";
            paramAList.add(itemId);
            paramAList.add(applicationId);
            paramAList.add(applicantId);
            paramAList.add(uname);
            paramAList.add(tabId);
            paramAList.add(childTabId);

            // A grid_seq of -1 marks a field outside a grid, so gridid and grid_seq are left out
            // of the filter. Grid rows are matched on grid_seq as text, e.g. 2 becomes "2".
            if (grid_seq != -1) {
                condition += "AND gridid=? AND grid_seq=?";
                paramAList.add(gridid);
                paramAList.add(grid_seq + "");

            }
            String[] arrStr = new String[paramAList.size()];
            paramAList.toArray(arrStr);
            Cursor cursor = mContext.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"), new String[]{"item_value"},
                    condition, arrStr, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Walks every matching row, so when several match, the last one the provider
                    // returns is the value used.
                    while (!cursor.isAfterLast()) {
                        value = cursor.getString(cursor.getColumnIndex("item_value"));
                        cursor.moveToNext();
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } else {
            value = "notRegex";
        }
        return value;
    }


    /**
     * validating regex fields ie., whether regex fields filled or not
     *
     * @return boolean
     */
    public static boolean isRegexFieldsFilled(Context context, String applicationId, String applicantId, String screenId) {
        String conditionFindTab = "screentypeid=? AND recordtype= 'Tab'";
        Cursor cursorTabs = null;
        try {
            //getting Tabs of given screen
            cursorTabs = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                    null, conditionFindTab, new String[]{screenId}, null);
            if (cursorTabs != null) {
                if (cursorTabs.getCount() > 0) {
                    cursorTabs.moveToFirst();
                    // k only counts rows. The cursor is moved by hand at every exit from an
                    // iteration, including each continue.
                    for (int k = 0; k < cursorTabs.getCount(); k++) {
                        //getting Tab Id
                        String tabId = cursorTabs.getString(cursorTabs.getColumnIndex("id"));

                        //skipping Tabs which are configured as below
                        String isOutStationCust = SharedPrefsManager.getMemoryStringValue("OUTSTATIONYN");
                        String skipTab = SharedPrefsManager.getMemoryStringValue("SKIP_TAB");
                        // For a non-outstation customer ("N" in any case), these two tabs are
                        // never validated.
                        if (isOutStationCust != null && !isOutStationCust.isEmpty() && isOutStationCust.equalsIgnoreCase("N")
                                &&
                                (tabId.equalsIgnoreCase("INNER_AGENT_AUTH_TAB") ||
                                        tabId.equalsIgnoreCase("LOCAL_REFERENCE_TAB"))) {
                            cursorTabs.moveToNext();
                            continue;
                        }
                        if (skipTab != null && !skipTab.isEmpty() && skipTab.equalsIgnoreCase("Y")
                                &&
                                tabId.equalsIgnoreCase("DECLARATION")) {
                            // This skip does not move past the last row. The loop still ends,
                            // because k reaches the count.
                            if (!cursorTabs.isLast()) {
                                cursorTabs.moveToNext();
                            }
                            continue;
                        }

                        // Picks fields that have a regex, plus fields that belong to a grid,
                        // whether or not they have a regex themselves.
                        String conditionTabFields = "screentypeid=? AND ((length(regexval)) > 0 OR (gridid IS NOT NULL AND gridid != '')) AND tabid= ?";
                        Cursor cursorFields = null;
                        try {
                            cursorFields = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                                    null, conditionTabFields, new String[]{screenId, tabId}, null);

                            if (cursorFields != null) {
                                if (cursorFields.getCount() > 0) {
                                    cursorFields.moveToFirst();
                                    for (int i = 0; i < cursorFields.getCount(); i++) {
                                        //getting fields with regex available
                                        errors = "";
                                        errorsCheck = false;
                                        String gridId = cursorFields.getString(cursorFields.getColumnIndex("gridid"));
                                        String fieldId = cursorFields.getString(cursorFields.getColumnIndex("id"));
                                        String linkedFiledId = cursorFields.getString(cursorFields.getColumnIndex("linkedfield"));
                                        String fieldName = cursorFields.getString(cursorFields.getColumnIndex("name"));
                                        String linkedFieldIdValue = cursorFields.getString(cursorFields.getColumnIndex("linkedfieldvalue"));
                                        String regexval = cursorFields.getString(cursorFields.getColumnIndex("regexval"));
                                        // Any non-null gridId, even "", triggers the grid-wide
                                        // check. The first value that fails its regex ends the
                                        // whole validation with false.
                                        if (gridId != null) {
                                            boolean returnResultGrid = checkFieldsofGrid(context, gridId);
                                            if (!returnResultGrid) {
                                                return false;
                                            }
                                        }
                                        //getting child tabs of given tab
                                        ArrayList<String> childTabs = getChildTabsCount(context, tabId, applicationId, applicantId, screenId);
                                        // Every child tab is checked before the result is read, so
                                        // one toast can appear for each failing child tab.
                                        if (childTabs != null && childTabs.size() > 0) {
                                            //checking regex fields fill or not in each childtab
                                            for (String childTabId : childTabs) {
                                                boolean allFilled = isRegexFilledByTabs(context, gridId, applicationId, applicantId,
                                                        tabId, screenId, childTabId, fieldId, linkedFiledId, linkedFieldIdValue, regexval, fieldName);
                                                if (!allFilled) {
                                                    errorsCheck = true;
                                                }
                                            }
                                            if (errorsCheck) {
                                                return false;
                                            }
                                        } else {
                                            //checking regex fields fill or not in tab
                                            boolean allFilled = isRegexFilledByTabs(context, gridId, applicationId, applicantId,
                                                    tabId, screenId, "-1", fieldId, linkedFiledId, linkedFieldIdValue, regexval, fieldName);
                                            if (!allFilled) {
                                                errorsCheck = true;
                                            }
                                        }
                                        cursorFields.moveToNext();
                                    }

                                    if (errorsCheck) {
                                        return false;
                                    }

                                }
                            }
                        } finally {
                            if (cursorFields != null) {
                                cursorFields.close();
                            }
                        }
                        cursorTabs.moveToNext();
                    }
                }
            }
        } finally {
            if (cursorTabs != null) {
                cursorTabs.close();
            }
        }
        return true;
    }

    /**
     * checking regex fields fill or not in childtabs
     *
     * @return boolean
     */
    private static boolean isRegexFilledByTabs(Context context, String gridId, String applicationId, String applicantId, String tabId, String screenId, String childTabId,
                                               String fieldId, String linkedFiledId, String linkedFieldIdValue, String regexval, String fieldName) {
        // Grid fields are checked per grid column that has a regex and per row. Other fields are
        // checked as a single value.
        if (gridId != null && gridId.trim().length() > 0) {
            int gridItemCount = getGridItemsCount(context, applicationId, applicantId, tabId, childTabId, screenId, gridId);
            if (gridItemCount > 0) {
                String conditionGridFields = "gridid=? AND length(regexval) > 0 ";
                Cursor cursorGridFields = null;
                try {
                    cursorGridFields = context.getContentResolver().query(BaseDatabaseProvider.getUri("GRID_CONFIG"),
                            null, conditionGridFields, new String[]{gridId}, null);
                    if (cursorGridFields != null) {
                        if (cursorGridFields.getCount() > 0) {
                            cursorGridFields.moveToFirst();
                            for (int i = 0; i < cursorGridFields.getCount(); i++) {
                                for (int j = 0; j < gridItemCount; j++) {
                                    // The row index j is passed as grid_seq, so grid rows are
                                    // expected to be numbered 0 to gridItemCount - 1.
                                    String val = getValueIsRegex(context, applicationId, applicantId, tabId, childTabId, cursorGridFields.getString(cursorGridFields.getColumnIndex("colid")), gridId, j,
                                            true, cursorGridFields.getString(cursorGridFields.getColumnIndex("linkedfield")),
                                            cursorGridFields.getString(cursorGridFields.getColumnIndex("linkedfieldvalue")));
                                    // A hidden or empty value returns true at once. The remaining
                                    // rows and columns of this grid are not examined.
                                    if (val != null && val.equalsIgnoreCase("notRegex")) {
                                        return true;
                                    } else {
                                        if (val != null && val.trim().length() > 0) {
                                            boolean matches = matchesRegex(context, val, fieldId, regexval, fieldName);
                                            if (!matches) {
                                                errorsCheck = true;
                                            }
                                        } else {
                                            return true;
                                        }
                                    }
                                }
                                cursorGridFields.moveToNext();
                            }
                            cursorGridFields.moveToNext();
                        }
                    }
                } finally {
                    if (cursorGridFields != null) {
                        cursorGridFields.close();
                    }
                }

            }
        } else {
            // Passing null and -1 selects the value outside any grid.
            String val = getValueIsRegex(context, applicationId, applicantId, tabId, childTabId, fieldId, null, -1,
                    false, linkedFiledId, linkedFieldIdValue);
            if (val != null && val.equalsIgnoreCase("notRegex")) {
                return true;
            } else {
                // An empty value passes. Only a filled value is matched against the regex.
                if (val != null && val.trim().length() > 0) {
                    boolean matches = matchesRegex(context, val, fieldId, regexval, fieldName);
                    if (!matches) {
                        errorsCheck = true;
                    }
                } else {
                    return true;
                }
            }
        }
        // Reads the shared flag, so a failure recorded earlier in the same field's loop also makes
        // this call return false.
        if (errorsCheck) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true when there is no regex or the whole value matches it, e.g. "[0-9]{6}" accepts
     * "560001" but not "5600012". context must be an Activity for the toast.
     */
    public static boolean matchesRegex(Context context, String val, String fieldId, String regexval, String fieldName) {
        boolean valid = true;
        if (regexval != null && regexval.length() > 0) {
            if (val.matches(regexval) == false) {
                // The toast reads errors when its Runnable runs, not when it is posted, so it
                // shows whatever names have been appended by then.
                errors = errors.concat(fieldName);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Incorrect : " + errors, Toast.LENGTH_LONG).show();
                    }
                });
                valid = false;

            }
        }
        return valid;
    }

    /**
     * checking whether filled grid regex fields match their regex
     *
     * @return boolean
     */
    private static boolean checkFieldsofGrid(Context context, String gridId) {
        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        Cursor c = null;
        // Joins saved items to grid columns on column id and grid id, for every application,
        // applicant and user stored under this grid. SQLite resolves the alias T/t and the column
        // name gridId/gridid without regard to case.
        c = db.rawQuery("select item_id,item_value,regexval,g.desc from " + TabItemsTable.getTableName() + " T, " + GridConfigTable.getTableName() + " g" +
                " where g.gridid=?  and length(g.regexval)>0 and g.colid=t.item_id and t.gridId=g.gridID", new String[]{gridId});
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                String value = c.getString(1);
                String fieldId = c.getString(0);
                String regexval = c.getString(2);
                String fieldName = c.getString(3);
                if (value != null && value.length() > 0) {
                    boolean matches = matchesRegex(context, value, fieldId, regexval, fieldName);
                    if (!matches) {
                        errorsCheck = true;
                        // Closed here because there is no finally block to do it on the early
                        // return.
                        c.close();
                        return false;
                    }
                }
                c.moveToNext();
            }
            c.close();
        }
        return true;
    }

    /**
     * Getting application number
     *
     * @return String
     */
    public static String getApplNo(Context context, String application_id, String applicant_id, String screen_id) {
        String status = "";

        // Returns "" when either id is null or no row matches. When several rows match, the last
        // one wins.
        if (application_id != null && applicant_id != null) {
            String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
            String condition = "application_id=? AND applicant_id=? and created_by_user_id=? and application_type_id=?";
            String[] arrParams = {application_id, applicant_id, uname, screen_id};
            Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"), new String[]{"applno"},
                    condition, arrParams, null);
            if (cursor != null) {
                // On an empty cursor, moveToFirst leaves the cursor after the last row, so the
                // loop body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    status = cursor.getString(cursor.getColumnIndex("applno"));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }

        return status;

    }


    /**
     * saving application number
     */
    public static void saveApplNo(Context context, String application_id, String applicant_id, String screen_id, String applno) {

        ArrayList<String> paramAList = new ArrayList<>();
        String condition;
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        if (application_id != null && applicant_id != null) {
            ContentValues values = new ContentValues();
            values.put("application_id", application_id);
            values.put("applno", applno);
            values.put("application_type_id", screen_id);
            // An empty applicant_id matches the row by application id alone and does not write
            // applicant_id.
            if (!applicant_id.equals("")) {
                values.put("applicant_id", applicant_id);
                condition = "application_id=? AND applicant_id=?";
                paramAList.add(application_id);
                paramAList.add(applicant_id);
            } else {
                condition = "application_id=?";
                paramAList.add(application_id);
            }
            // The placeholders and paramAList must stay in the same order, since the arguments are
            // bound by position.
            condition += " and created_by_user_id=? and application_type_id=?";
            paramAList.add(uname);
            paramAList.add(screen_id);
            insertOrUpdateIntoTable(context, BaseDatabaseProvider.getUri("APPLICATIONS"), values, condition, paramAList);
        }
    }

    public static String getMobileOrEmail(String applicationId, String item_value) {
        String mobilenoOrEmail = "";
        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        Cursor c = null;
        try {
            // The item_value parameter is bound to item_id. Only the first matching row is read,
            // and "" is returned when there is none.
            c = db.rawQuery("select item_value from " + TabItemsTable.getTableName() + " where item_id = ? and applicationid = ?", new String[]{item_value, applicationId});
            if (c != null && c.moveToFirst()) {
                mobilenoOrEmail = c.getString(0);
            }
        } finally {
            c.close();
        }
        return mobilenoOrEmail;
    }

    public static void convertApplications(Context mContext, String screensToHaveConvertButton, String screensToBeConvert, ArrayList<Applications> sel_apps) {
        for (Applications application : sel_apps) {
            // contains is a substring test, so a screen id "S1" also matches a list that holds
            // only "S10".
            if (application != null && screensToHaveConvertButton.contains(application.screenid)) {
                // The application row is updated before its tab items. Both updates find their
                // rows by the old application.screenid.
                updateApplication(mContext, application, screensToBeConvert);
                updateTabItems(mContext, application, screensToBeConvert);
            }
        }
    }

    private static void updateTabItems(Context context, Applications application, String screensToBeConvert) {
        ArrayList<String> paramAList = new ArrayList<>();
        String condition;
        String userName = SharedPrefsManager.getStringValue(context, "server_user_name");
        if (application.Applicationid != null && application.applicantid != null) {
            ContentValues values = new ContentValues();
            values.put("applicationid", application.Applicationid);
            values.put("applicantid", application.applicantid);
            // Moves the saved items from the old screen id, which is used in the condition, to
            // screensToBeConvert.
            values.put("screenid", screensToBeConvert);
            condition = "applicationid=? AND applicantid=? AND user_name=? AND screenid=?";
            paramAList.add(application.Applicationid);
            paramAList.add(application.applicantid);
            paramAList.add(userName);
            paramAList.add(application.screenid);

            insertOrUpdateIntoTable(context, BaseDatabaseProvider.getUri("TAB_ITEMS"), values, condition, paramAList);
        }
    }

    private static void updateApplication(Context context, Applications application, String screensToBeConvert) {
        ArrayList<String> paramAList = new ArrayList<>();
        String condition;
        String userName = SharedPrefsManager.getStringValue(context, "server_user_name");
        if (application.Applicationid != null && application.applicantid != null) {
            ContentValues values = new ContentValues();
            values.put("application_id", application.Applicationid);
            values.put("applicant_id", application.applicantid);
            values.put("application_type_id", screensToBeConvert);
            condition = "application_id=? AND applicant_id=? and created_by_user_id=? and application_type_id=?";
            paramAList.add(application.Applicationid);
            paramAList.add(application.applicantid);
            paramAList.add(userName);
            paramAList.add(application.screenid);
            insertOrUpdateIntoTable(context, BaseDatabaseProvider.getUri("APPLICATIONS"), values, condition, paramAList);
        }
    }

    public static void insertDefaultValues(Context context, String applicationId, String applicantId, String screenId) {
        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        //getting all mandatory and having default values fields
        String query = "Select * from " + ScreenConfigTable.getTableName()
                + " where screentypeid = ? and mandatory='Y' and defaultvalue is not NULL and defaultvalue != ''";
        // Only mandatory fields with a non-empty default value are filled in.
        Cursor cursor = db.rawQuery(query, new String[]{screenId});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String fieldId = cursor.getString(cursor.getColumnIndex("id"));
                    String defaultValue = cursor.getString(cursor.getColumnIndex("defaultvalue"));
                    String tabId = cursor.getString(cursor.getColumnIndex("tabid"));

                    //checking whether tab is repeatable or not
                    boolean isRepeatable = isTabRepeatable(context, tabId, screenId);
                    if (isRepeatable) {
                        //if yes
                        //getting child tabs count and inserting values in all childtabs
                        ArrayList<String> childtabs = getChildTabsCount(context, tabId, applicationId, applicantId, screenId);
                        // A repeatable tab receives the default in every child tab. A
                        // non-repeatable tab uses "-1" as its child tab id.
                        for (String childTabId : childtabs) {
                            String value = getValueOfField(context, applicationId, applicantId, tabId, childTabId + "", fieldId,
                                    null, -1);
                            // A non-blank value the user already saved is kept. The default is
                            // written only where the value is null or blank.
                            if (value == null || value.trim().length() <= 0) {
                                saveTabItemData(context, fieldId, defaultValue, applicationId, applicantId, tabId, childTabId,
                                        screenId, null, "-1", BaseDatabaseProvider.getUri("TAB_ITEMS"), null);
                            }
                        }
                    } else {
                        //if no, inserting values in tab
                        String value = getValueOfField(context, applicationId, applicantId, tabId, "-1", fieldId,
                                null, -1);
                        if (value == null || value.trim().length() <= 0) {
                            saveTabItemData(context, fieldId, defaultValue, applicationId, applicantId, tabId, "-1",
                                    screenId, null, "-1", BaseDatabaseProvider.getUri("TAB_ITEMS"), null);
                        }
                    }
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }


    private static boolean isTabRepeatable(Context context, String tabId, String screenId) {
        boolean isRepeatable = false;
        String condition = "tabid= ? AND screentypeid= ? AND repeatable= 'Y'";
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                null, condition, new String[]{tabId, screenId}, "tabid LIMIT 1");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                isRepeatable = true;
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return isRepeatable;
    }


    public static boolean isErrorExistInTab(Context context, String tabId, String screenId, String applicationId, String applicantId) {
        boolean isTabErrored = false;
        String condition = "tabid= ? AND screenid= ? AND applicationid= ? AND applicantid= ? AND error IS NOT NULL AND error != ''";
        // Null ids become "" so the selection arguments hold no nulls. A null id then matches only
        // rows stored with "".
        applicationId = (applicationId == null) ? "" : applicationId;
        applicantId = (applicantId == null) ? "" : applicantId;
        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("TAB_ITEMS"),
                null, condition, new String[]{tabId, screenId, applicationId, applicantId}, "applicationid LIMIT 1");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                isTabErrored = true;
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return isTabErrored;
    }



	public static Map<String, Double> getChartSumData(Context mContext, String kayField, String valField, String screenId, String tabId) {

		Map<String, Double> chartKeyValue = new HashMap<String, Double>();

		SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();

		ArrayList<Applications> allApps = getApplicatins(mContext, screenId);

		Double fldVal = Double.valueOf(0);
		for (Applications appl : allApps) {
			Cursor cursorKey = db.rawQuery("Select item_value from " + TabItemsTable.getTableName() + " where  applicationid = ? and applicantid = ? and screenid = ? and tabid = ? and item_id = ?", new String[] { appl.Applicationid,
					appl.applicantid, screenId, tabId, kayField });

			Cursor cursorVal = db.rawQuery("Select item_value from " + TabItemsTable.getTableName() + " where  applicationid = ? and applicantid = ? and screenid = ? and tabid = ? and item_id = ?", new String[] {
					appl.Applicationid, appl.applicantid, screenId, tabId, valField });

			if (cursorKey != null && cursorKey.getCount() > 0) {
				cursorKey.moveToFirst();

				if (cursorVal != null && cursorVal.getCount() > 0) {
					cursorVal.moveToFirst();

					// Only the last value row is kept; an application with no value row adds 0 to
					// its keys.
					while (!cursorVal.isAfterLast()) {
						fldVal = Double.valueOf(cursorVal.getDouble(0));
						cursorVal.moveToNext();
					}
				} else {
					fldVal = Double.valueOf(0);
				}

				// Every key row of this application is credited with the same value, summing
				// across applications.
				while (!cursorKey.isAfterLast()) {
					String keyVal = cursorKey.getString(0);
					if (chartKeyValue.containsKey(keyVal)) {
						chartKeyValue.put(keyVal, chartKeyValue.get(keyVal) + fldVal.doubleValue());
					} else {
						chartKeyValue.put(keyVal, fldVal.doubleValue());
					}
					cursorKey.moveToNext();
				}

			}
			if (cursorKey != null) {
				cursorKey.close();
			}
			if (cursorVal != null) {
				cursorVal.close();
			}
		}

		// Copying into a TreeMap returns the keys in sorted order.
		Map<String, Double> chartShortedKeyValue = new TreeMap<String, Double>(chartKeyValue);
		return chartShortedKeyValue;
	}

	public static Map<String, Integer> getChartCountData(Context mContext, String kayField, String screenId, String tabId) {

		String uname = SharedPrefsManager.getStringValue(mContext, "server_user_name");
		Cursor cursorKey = null;
		HashMap<String, Integer> chartKeyValue = new HashMap<String, Integer>();

		int fldVal = 0;
		SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();

		try {
			// One count query runs per distinct value, each limited to the current user.
			cursorKey = db.rawQuery("Select distinct item_value from " + TabItemsTable.getTableName() + " where  user_name = ? and screenid = ? and tabid = ? and item_id = ?", new String[] { uname, screenId,
					tabId, kayField });

			if (cursorKey != null && cursorKey.getCount() > 0) {
				cursorKey.moveToFirst();

				while (!cursorKey.isAfterLast()) {
					String keyVal = cursorKey.getString(0);

					Cursor cursorVal = null;

					try {
						cursorVal = db.rawQuery(
								"Select count(applicationid) from " + TabItemsTable.getTableName() + " where  user_name = ? and screenid = ? and tabid = ? and item_id = ? and item_value = ?", new String[] { uname,
										screenId, tabId, kayField, keyVal });
						if (cursorVal != null && cursorVal.getCount() > 0) {
							cursorVal.moveToFirst();

							while (!cursorVal.isAfterLast()) {
								fldVal = cursorVal.getInt(0);
								cursorVal.moveToNext();
							}
						} else {
							fldVal = 0;
						}

						chartKeyValue.put(keyVal, fldVal);
					} finally {
						if (cursorVal != null) {
							cursorVal.close();
						}
					}		

					cursorKey.moveToNext();
				}
			}
		} finally {
			if (cursorKey != null) {
				cursorKey.close();
			}
		}

		Map<String, Integer> chartShortedKeyValue = new TreeMap<String, Integer>(chartKeyValue);
		return chartShortedKeyValue;
	}

	private static long getAppScheduledTime(String applicationId, String applicantId, String screen_id) {

		long lngFldVal = 0;
		SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
		Cursor cursorVal = null;

		try {
			cursorVal = db
					.rawQuery("Select date from " + ApplicationsTable.getTableName() + " where  application_id = ? and applicant_id = ?", new String[] { applicationId, applicantId });

			if (cursorVal != null && cursorVal.getCount() > 0) {
				cursorVal.moveToFirst();

				// The date column holds a number as text; the last non-empty row wins and an empty
				// result gives 0. Text that is not a whole number makes Long.parseLong throw, and
				// the exception propagates.
				while (!cursorVal.isAfterLast()) {
					String fldVal = cursorVal.getString(0);
					if (fldVal != null && !"".equals(fldVal)) {
						lngFldVal = Long.parseLong(fldVal);
					}
					cursorVal.moveToNext();
				}
			} else {
				lngFldVal = 0;
			}
		} finally {
			if (cursorVal != null) {
				cursorVal.close();
			}
		}

		return lngFldVal;
	}

	public static Double getTotalOverdue(Context context){

		SharedPrefsManager.getStringValue(context, "server_user_name");
		double totalODAmount = 0.0;

		SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();

		// Thousands separators are stripped before the cast, so "1,250.50" adds 1250.5. This total
		// is not limited to the current user.
		Cursor c = db.rawQuery("select CAST (replace(item_value,',','') as DOUBLE) from " + TabItemsTable.getTableName() + " where item_id = 'ODAMT' and tabid = 'tabAccount'", null);

		if (c != null) {
			// On an empty cursor moveToFirst leaves it after the last row, so the loop never runs
			// and 0.0 is returned.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				totalODAmount = totalODAmount + c.getDouble(0);
				c.moveToNext();
			}
			c.close();
		}
		return totalODAmount;
	}

	public static double getTotalCollectedAmount(Context context, String grdPayments, String field) {

		double totalCollectedAmount = 0.0;

		SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();

		String uname = SharedPrefsManager.getStringValue(context, "server_user_name");

		// Only grid rows are summed (grid_seq -1 marks non-grid items); with no match SUM yields
		// NULL.
		Cursor c = db.rawQuery("select sum(item_value) from " + TabItemsTable.getTableName() + " where gridid = ? and grid_seq !=-1 and  item_id = ? and user_name = ?", new String[] { grdPayments, field,
				uname });

		if (c != null) {
			if (c.moveToFirst()) {
				totalCollectedAmount = c.getDouble(0);
			}
			c.close();
		}
		return totalCollectedAmount;
	}

	public static Map<String, Object> getLoginDetails(Context context, Uri uri,
													  String strUsername, String strPassword) {

		Map<String, Object> mapUserDetails = null;
		Cursor cursor = null;
		try {
			String strCondition = "username = ? AND password = ?";
			String[] arrSelectionArgs = new String[] { strUsername,
					strPassword };

			String[] arrLoginColumn = new String[] {
					"client_token",
					"ping_fed_user",
					"ping_fed_pass",
					"last_login_time",
					"login_token" };

			ContentResolver resolver = context.getContentResolver();
			// A null projection returns every column of the matched row; only the first row is
			// read and every value is stored as a string. Null is returned when nothing matches or
			// the query throws.
			cursor = resolver.query(uri,
					null, strCondition, arrSelectionArgs, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				mapUserDetails = new HashMap<String, Object>();
				for (int cnt = 0; cnt < cursor.getColumnCount(); cnt++) {
					mapUserDetails.put(cursor.getColumnName(cnt),
							cursor.getString(cnt));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return mapUserDetails;
	}

	private static HashMap<String, Object> getRangeQuery(
			Context context, Map<String, ArrayList<String>> filters, String checkType) {
		HashMap<String, Object> hmRetMap = new HashMap<String, Object>();
		int paramIndex = 0;
		ArrayList<String> paramAList = new ArrayList<String>();

		StringBuilder listingItemBuilder = new StringBuilder();

		String uname = SharedPrefsManager.getStringValue(context,
				"server_user_name");

		// The user name must be the first parameter because A.created_by_user_id is the first
		// placeholder in the outer query, ahead of every placeholder in the subquery.
		paramAList.add(paramIndex++, uname);

		for (Map.Entry<String, ArrayList<String>> entry : filters.entrySet()) {
			listingItemBuilder.append("T1.item_id= ? AND ");
			paramAList.add(paramIndex++, entry.getKey());

			ArrayList<String> values = entry.getValue();

			// first value is the lower bound, the rest are upper bounds
			int i = 0;
			for (String value : values) {

				if (i == 0) {
					// Numeric ranges cast before comparing: as text "10" <= "9" holds because '1'
					// sorts before '9', while CAST gives 10 >= 9.
					if(checkType.equalsIgnoreCase("number")){
						listingItemBuilder.append("CAST(T1.item_value AS decimal) >= ? AND ");
						paramAList.add(paramIndex++, value);
					}else{
						listingItemBuilder.append("T1.item_value>= ? AND ");
						paramAList.add(paramIndex++, value);
					}
				} else {
					if(checkType.equalsIgnoreCase("number")){
						listingItemBuilder.append("CAST(T1.item_value AS decimal) <= ? AND ");
						paramAList.add(paramIndex++, value);
					}else{
						listingItemBuilder.append("T1.item_value<= ? AND ");
						paramAList.add(paramIndex++, value);
					}
				}
				i++;
			}

		}

		StringBuilder strQueryBuilder = new StringBuilder();
		// T.grid_seq is zero-based and L.gridrowno one-based, so grid row 0 pairs with list row 1;
		// grid_seq -1 marks an item outside any grid and always joins. An empty L.tabid matches
		// any tab.
		strQueryBuilder.append("select A.application_id, A.applicant_id, A.application_type_id, A.date , A.status  , A.is_downloaded, T.item_id, T.item_value from "
				+ TabItemsTable.getTableName() + " T , "
				+ ListConfigTable.getTableName() + " L, "
				+ ApplicationsTable.getTableName()
				+ " A where A.created_by_user_id = ? and T.item_id = L.fieldid and T.gridid=L.gridid"
				+ " and A.application_id=T.applicationid and A.application_type_id=T.screenid"
				+ " and (T.tabid=L.tabid OR L.tabid = '') and ((T.grid_seq+1)=L.gridrowno or T.grid_seq=-1)"
				+ " and A.application_id in ( select applicationid from " + TabItemsTable.getTableName()
				+ " T1 where " + listingItemBuilder + " 1=1" + ")"
				+ " order by A._id,L._id");
		hmRetMap.put("QUERY", strQueryBuilder.toString());
		hmRetMap.put("PARAM_ARRAY", paramAList);

		return hmRetMap;
	}

	private static HashMap<String, Object> getScheduleQuery(
			Context context, Map<String, ArrayList<String>> filters) {
		HashMap<String, Object> hmRetMap = new HashMap<String, Object>();

		StringBuilder listingItemBuilder = new StringBuilder();

		String uname = SharedPrefsManager.getStringValue(context,
				"server_user_name");

		ArrayList<String> paramAList = new ArrayList<String>();
		paramAList.add(0, uname);


		for (Map.Entry<String, ArrayList<String>> entry : filters.entrySet()) {
			ArrayList<String> values = entry.getValue();

			int i = 1;
			for (String value : values) {

				// The first value becomes the lower date bound and the second the upper, stored
				// just after the user name so they follow its placeholder.
				if (i == 1) {
					listingItemBuilder.append("A.date>= ? AND ");
					paramAList.add(i, value);
				} else {
					listingItemBuilder.append("A.date<= ? ");
					paramAList.add(i, value);
				}
				i++;
			}

		}

		StringBuilder strQueryBuilder = new StringBuilder();
		strQueryBuilder.append("select A.application_id, A.applicant_id, A.application_type_id, A.date , A.status  , A.is_downloaded, T.item_id, T.item_value from "
				+ TabItemsTable.getTableName() + " T , "
				+ ListConfigTable.getTableName() + " L, "
				+ ApplicationsTable.getTableName()
				+ " A where A.created_by_user_id = ? and T.item_id = L.fieldid and T.gridid=L.gridid"
				+ " and A.application_id=T.applicationid and A.application_type_id=T.screenid"
				+ " and (T.tabid=L.tabid OR L.tabid = '') and ((T.grid_seq+1)=L.gridrowno or T.grid_seq=-1) and "
				+ listingItemBuilder
				+ " order by A._id,L._id");
		hmRetMap.put("QUERY", strQueryBuilder.toString());
		hmRetMap.put("PARAM_ARRAY", paramAList);

		return hmRetMap;
	}

	public static ArrayList<ListingItems> getFilteredListRowItems(Context context,
																  Map<String, ArrayList<String>> filters, ListingActivity.FILTER_TYPE filterType, String checkType) {
		ArrayList<ListingItems> listings = null;

		try
		{
			Map<String, Object> hmRetMap = new HashMap<String, Object>();

			switch (filterType) {
				case EXACT:
				case VALUE:
					hmRetMap = getValueFilterQuery(context, filters);
					break;

				case RANGE:
					hmRetMap = getRangeQuery(context, filters, checkType);
					break;

				// Tag filters share the value-filter query.
				case TAG:
					hmRetMap = getValueFilterQuery(context, filters);
					break;

				case SCHEDULE:
					hmRetMap = getScheduleQuery(context, filters);
					break;

				default:
					break;
			}

			// The keys "QUERY" and "PARAM_ARRAY" must match those put by the query builders. A
			// filter type that builds no query leaves both null, the calls below throw, and the
			// method returns null.
			String strQuery = (String) hmRetMap.get("QUERY");
			ArrayList<String> lstFilterItems = (ArrayList<String>) hmRetMap
					.get("PARAM_ARRAY");

			SQLiteDatabase db = BaseDatabaseProvider
					.getEncryptedReadableDatabase();
			String arrQueryParam[] = new String[lstFilterItems.size()];

			Cursor cursor = db.rawQuery(strQuery,
					lstFilterItems.toArray(arrQueryParam));

			listings = getListingItemsFromCursor(context, cursor);
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return listings;
	}

	public static HashMap<String, String> getMastersFromScreen(
			String strScreenId) {
		HashMap<String, String> mapMasters = null;
		Cursor cursor = null;

		try {
			StringBuilder queryBuilder = new StringBuilder();
			queryBuilder.append("select S.id , S.master from "
					+ ScreenConfigTable.getTableName() + " S where S.id in (");

			String[] arrListFields = DatabaseManager.mapFields.keySet().toArray(
					new String[DatabaseManager.mapFields.size()]);
			int i = 0;

			String[] arrParams = new String[arrListFields.length + 1];

			// one placeholder per listed field; the last one is appended below
			for (i = 0; i < arrListFields.length; i++) {

				if (i != arrListFields.length - 1) {
					queryBuilder.append("?,");
				}
				arrParams[i] = arrListFields[i];
			}
			// This closes the list with the final field's placeholder, then binds the screen type
			// as the last parameter.
			queryBuilder.append("?) and S.screentypeid = ?");

			arrParams[arrListFields.length] = strScreenId;
			SQLiteDatabase db = BaseDatabaseProvider
					.getEncryptedReadableDatabase();

			cursor = db.rawQuery(queryBuilder.toString(), arrParams);

			if (cursor != null && cursor.getCount() > 0) {
				mapMasters = new HashMap<String, String>();
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {
					String strFieldId = cursor.getString(cursor
							.getColumnIndex("id"));
					String strMasterName = cursor.getString(cursor
							.getColumnIndex("master"));

					if (strFieldId != null && strFieldId.length() > 0
							&& strMasterName != null
							&& strMasterName.length() > 0) {

						// Only the first master seen for a field id is kept.
						if (!mapMasters.containsKey(strFieldId)) {
							mapMasters.put(strFieldId, strMasterName);
						}
					}

					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return mapMasters;
	}

	private static ArrayList<ListingItems> getListingItemsFromCursor(
			Context lstContext,
			Cursor lstCursor) {
		ArrayList<ListingItems> listings = null;

		try
		{

			String prevApplication_id = "";
			List<FieldData> fieldData = null;

			Map<String, Map<String, String>> mapScreens = new HashMap<String, Map<String, String>>();
			Map<String, String> mapScreenMasters = null;
			List<String> lstTags = null;

			if (lstCursor != null) {
				String application_id;
				listings = new ArrayList<ListingItems>();

				// The first row always starts a new listing item, since its id differs from the
				// initial previous id.
				lstCursor.moveToFirst();
				// rows are ordered by application, so a new id starts a new listing item
				while (!lstCursor.isAfterLast()) {


					application_id = lstCursor
							.getString(lstCursor
									.getColumnIndex("application_id"));

					if (!prevApplication_id.equals(application_id)) {
						ListingItems listingItem = new ListingItems();

						listingItem.application_id = application_id;

						listingItem.applicant_id = lstCursor
								.getString(lstCursor
										.getColumnIndex("applicant_id"));

						listingItem.screen_id = lstCursor
								.getString(lstCursor
										.getColumnIndex("application_type_id"));

						listingItem.status = lstCursor
								.getString(lstCursor
										.getColumnIndex("status"));

						listingItem.schedule = lstCursor.getString(lstCursor.getColumnIndex("date"));

						lstTags = new ArrayList<String>();
						listingItem.tags = lstTags;

						if(lstCursor.getString(lstCursor.getColumnIndex("is_downloaded")) != null &&
								lstCursor.getString(lstCursor.getColumnIndex("is_downloaded")).equalsIgnoreCase("1")){
							listingItem.isDownloaded = true;
						}else{
							listingItem.isDownloaded = false;
						}

						listings.add(listingItem);

						fieldData = new ArrayList<FieldData>();
						listingItem.fields = fieldData;

						// Masters are looked up once per screen id and cached, including a null
						// result, so later applications of the same screen skip the query.
						if (!mapScreens.containsKey(listingItem.screen_id)) {
							mapScreenMasters = getMastersFromScreen(listingItem.screen_id);
							mapScreens.put(listingItem.screen_id,
									mapScreenMasters);
						} else {
							mapScreenMasters = mapScreens
									.get(listingItem.screen_id);
						}
					}

					prevApplication_id = application_id;

					String strItemId = lstCursor
							.getString(lstCursor
									.getColumnIndex("item_id"));
					if (strItemId != null && strItemId.length() > 0) {
						// Rows with item_id "TAG" become tags of the current item instead of
						// fields.
						if (strItemId.equals("TAG")) {
							lstTags.add(lstCursor.getString(lstCursor.getColumnIndex("item_value")));
						} else {
							FieldData item = new FieldData();
							item.fieldId = strItemId;

							String strFieldValue = lstCursor
									.getString(lstCursor
											.getColumnIndex("item_value"));

							// Fields mapped to a master show the value returned by getMastersName;
							// the rest keep the raw stored value.
							if (mapScreenMasters != null
									&& mapScreenMasters.containsKey(item.fieldId)) {
								item.fieldValue = getMastersName(
										lstContext,
										mapScreenMasters.get(item.fieldId),
										strFieldValue);
							} else {
								item.fieldValue = strFieldValue;
							}
							fieldData.add(item);
						}

					}

					lstCursor.moveToNext();
				}
			}
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}finally {
			// This method closes the cursor it is given, so callers must not use it afterwards.
			if (lstCursor != null) {
				lstCursor.close();
			}
		}

		return listings;
	}



    public static ArrayList<ListingItems> getListRowItems(Context context){
        Cursor lstCursor = null;
        ArrayList<ListingItems> arrListingItems = null;
        try {
            final String username = SharedPrefsManager.getStringValue(context,
                    "server_user_name");

            String s_TAB_ITEMS_TABLE = "";
            String s_ListConfigTable = "";
            String s_LISTING_TABLE = "";
            String s_LISTING_TABLE_id = "";

            s_TAB_ITEMS_TABLE = TabItemsTable.getTableName();
            s_ListConfigTable = ListConfigTable.getTableName();
            s_LISTING_TABLE = ApplicationsTable.getTableName();
            s_LISTING_TABLE_id = "A._id";

            SQLiteDatabase db = BaseDatabaseProvider
                    .getEncryptedReadableDatabase();

            // The joins pair each tab item with its list-config field. grid_seq is zero-based
            // while gridrowno is one-based, so grid_seq 2 matches gridrowno 3. grid_seq -1 marks a
            // field outside any grid row and matches every row number. An empty L.tabid matches
            // items from any tab.
            final String strQuery = "select A.application_id, A.applicant_id, A.application_type_id, A.date , A.status  , A.is_downloaded , T.item_id, T.item_value from "
                    + s_TAB_ITEMS_TABLE
                    + " T, "
                    + s_ListConfigTable
                    + " L, "
                    + s_LISTING_TABLE
                    + "  A where A.created_by_user_id = ? and T.item_id = L.fieldid and T.gridid=L.gridid "
                    + "and A.application_id=T.applicationid and A.application_type_id=T.screenid and (T.tabid=L.tabid OR L.tabid = '') and ((T.grid_seq+1)=L.gridrowno or T.grid_seq=-1) order by " + s_LISTING_TABLE_id + ",L._id";

            // The user name is bound as a parameter, so only applications created by the signed-in
            // user are listed.
            lstCursor = db.rawQuery(strQuery, new String[]{username});


            arrListingItems = getListingItemsFromCursor(context, lstCursor);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return arrListingItems;
    }


    public static void loadListFields() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = BaseDatabaseProvider
                    .getEncryptedReadableDatabase();

            // Ordering by _id decides which row wins. When two rows share a fieldid, the later row
            // replaces the earlier value. The key keeps its first insertion position in the
            // LinkedHashMap.
            final String strQuery = "select * from " + ListConfigTable.getTableName()
                    + " order by _id";

            cursor = db.rawQuery(strQuery, null);

            if (cursor != null) {
                // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body
                // never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    final String strFieldId = cursor.getString(cursor
                            .getColumnIndex("fieldid"));

                    FieldMetaData objFieldMetaData = new FieldMetaData();
                    objFieldMetaData.fieldName = cursor.getString(cursor
                            .getColumnIndex("fieldname"));
                    objFieldMetaData.addSortFields = cursor.getString(cursor
                            .getColumnIndex("addlsortfields"));
                    objFieldMetaData.addToFilter = cursor.getString(cursor
                            .getColumnIndex("addtofilter"));
                    objFieldMetaData.addToSearch = cursor.getString(cursor
                            .getColumnIndex("addtosearch"));
                    objFieldMetaData.isbold = cursor.getString(cursor
                            .getColumnIndex("isbold"));
                    objFieldMetaData.maxWidth = cursor.getString(cursor
                            .getColumnIndex("maxwidth"));
                    objFieldMetaData.newLineBefore = cursor.getString(cursor
                            .getColumnIndex("newlinebefore"));
                    objFieldMetaData.showLabel = cursor.getString(cursor
                            .getColumnIndex("showlabel"));
                    objFieldMetaData.scheEnabled = cursor.getString(cursor
                            .getColumnIndex("sched_enabled"));
                    objFieldMetaData.tagEnabled = cursor.getString(cursor
                            .getColumnIndex("tagenabled"));
                    objFieldMetaData.addtoSort = cursor.getString(cursor
                            .getColumnIndex("addtosort"));
                    objFieldMetaData.shortname = cursor.getString(cursor
                            .getColumnIndex("shortname"));
                    objFieldMetaData.tabid = cursor.getString(cursor
                            .getColumnIndex("tabid"));
                    objFieldMetaData.gridid = cursor.getString(cursor
                            .getColumnIndex("gridid"));

                    mapFields.put(strFieldId, objFieldMetaData);

                    cursor.moveToNext();
                }
                cursor.close();
                cursor = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void saveOfflineRecieptTab(Context mContext, String receiptNumber,String Applicationid,String applicantid,String screen_id,String rows, Uri tabItemsTableContentUri, String type){
        // strserverDateTime starts as null, so the stored date is always the device's current time
        // formatted by CommonUtils.
        String strserverDateTime = null;
        if(strserverDateTime == null || strserverDateTime.isEmpty()){
            strserverDateTime =  CommonUtils.getDateFromMillis(""+System.currentTimeMillis());
        }
        // The four writes differ only in field id and value. All other arguments are identical, so
        // the fields share the same tab, grid and row.
        saveTabItemData(mContext,"receiptno",receiptNumber,Applicationid,applicantid,"tabfollupdtls","-1",screen_id,"recpayments",rows,tabItemsTableContentUri,null);
        saveTabItemData(mContext,"date",strserverDateTime,Applicationid,applicantid,"tabfollupdtls","-1",screen_id,"recpayments",rows,tabItemsTableContentUri,null);
        saveTabItemData(mContext,"applicationId",Applicationid,Applicationid,applicantid,"tabfollupdtls","-1",screen_id,"recpayments",rows,tabItemsTableContentUri,null);
        saveTabItemData(mContext,"receptflag",type,Applicationid,applicantid,"tabfollupdtls","-1",screen_id,"recpayments",rows,tabItemsTableContentUri,null);
    }

    public static void saveOfflineReciept(Context mContext, String receiptNumber,String Applicationid,String applicantid,String screen_id, String rows, Uri receiptHistoryTableContentUri, String type) {
        SharedPrefsManager.getStringValue(mContext,
                "server_user_name");
        // This is the highest grid_seq in the whole receipt history table, as a string, or null
        // when the table is empty.
        String rows1 = getGridSqNo(mContext,"recpayments","ReceiptHistory_View",Applicationid,applicantid);
        // When the table is empty, the first receipt is written at grid_seq 0 under grid
        // recpayments.
        if(rows1 == null){
            // getTabFieldReceiptItemsOffline returns null when no tab items match, and iterating
            // that null throws NullPointerException.
            HashMap<String, String> receiptItems = getTabFieldReceiptItemsOffline(mContext,Applicationid,applicantid,"recpayments",screen_id,type);
            for (Map.Entry<String, String> respEntry : receiptItems.entrySet()){
                String key = respEntry.getKey();
                String value = respEntry.getValue();
                saveReceiptHistoryData(mContext, receiptNumber, key, value, Applicationid, applicantid, Applicationid, "", "-1", "ReceiptHistory_View", "recpayments", "0", BaseDatabaseProvider.getUri("RECEIPT_HISTORY"), null);
            }
        }
        else if(rows1  != null){
            // parseInt throws NumberFormatException if the stored maximum is not a whole number.
            int rows2 = Integer.parseInt(rows1);
            // A negative maximum, such as -1, writes nothing. Otherwise the new receipt takes the
            // next row: a maximum of 4 gives grid_seq 5 under grid receipthistory.
            if(rows2 >=0){
                rows2 = rows2 + 1;
                HashMap<String, String> receiptItems = getTabFieldReceiptItemsOffline(mContext,Applicationid,applicantid,"recpayments",screen_id,type);
                for (Map.Entry<String, String> respEntry : receiptItems.entrySet()){
                    String key = respEntry.getKey();
                    String value = respEntry.getValue();

                    saveReceiptHistoryData(mContext, receiptNumber, key, value, Applicationid, applicantid, Applicationid, "", "-1", "ReceiptHistory_View", "receipthistory", ""+ rows2, BaseDatabaseProvider.getUri("RECEIPT_HISTORY"), null);
                }
            }
        }
    }

    public static int getOfflineReceiptCount(Context context, String gridid, String screenid, String applicationid, String applicant) {
        int count = 0;
        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        // count(1) always returns exactly one row. It counts every receptflag row with the value
        // OFRP anywhere in the table.
        Cursor c = db.rawQuery("select count(1) from " +  ReceiptHistoryTable.getTableName() + " where item_id='receptflag' and item_value='OFRP'", null);
        if(c != null && c.getCount()>0){
            c.moveToFirst();
            while (!c.isAfterLast()) {
                count = c.getInt(0);
                c.moveToNext();
            }
            if(c != null){
                c.close();
            }
        }
        return count;
    }

    public static int getOfflineAmount(){
        int amount = 0;
        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        // This sums the amount field of every receipt that carries an OFRP flag. When nothing
        // matches, sum is NULL and the result stays 0. getInt drops any fraction, so amounts 12.5
        // and 7.75 give 20.
        Cursor c = db.rawQuery("select sum(item_value) from " +  ReceiptHistoryTable.getTableName() + " where item_id='amount'  and receitpno in (select DISTINCT receitpno from " + ReceiptHistoryTable.getTableName() + " where  item_id='receptflag' and item_value='OFRP')", null);
        if(c != null && c.getCount()>0){
            c.moveToFirst();
            while (!c.isAfterLast()) {
                amount = c.getInt(0);
                c.moveToNext();
            }
            if(c != null){
                c.close();
            }
        }
        return amount;
    }

    public static String getGridSqNo(Context context, String gridid, String screenid, String applicationid, String applicant) {
        String value = null;
        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        SharedPrefsManager.getStringValue(context,
                "server_user_name");
        // The maximum covers the whole table regardless of the arguments. The result is null when
        // the table has no rows.
        Cursor c = db.rawQuery("select max(grid_seq) from " + ReceiptHistoryTable.getTableName(), null);
        if(c != null && c.getCount()>0){
            c.moveToFirst();
            while (!c.isAfterLast()) {
                value = c.getString(0);
                c.moveToNext();
            }
            if(c != null){
                c.close();
            }
        }
        return value;
    }

    public static int saveReceiptHistoryData(Context context, String receptno, String key, String value, String applicationId, String applicantId, String accountno, String tabId, String childTabId, String screenId, String gridId, String gridSeq, Uri uri, String type) {
        ArrayList<String> paramAList = new ArrayList<>();
        final String uname = SharedPrefsManager.getStringValue(context,
                "server_user_name");

        // The values are built before the defaults below are applied.
        final ContentValues values = getContentValuesTabItemsTableReceipt(receptno, key,value,applicationId,applicantId,accountno,tabId, childTabId, screenId,gridId,gridSeq,type,uname);

        // The lookup arguments get the same defaults as stored rows, so an update finds them. For
        // example, an empty gridSeq is looked up as "-1", and a blank child tab as "-1".
        if (gridId == null) {
            gridId = "";
        }
        if (gridSeq == null || gridSeq.isEmpty()) {
            gridSeq = "-1";
        }
        if (childTabId == null || childTabId.trim().length() == 0) {
            childTabId = "-1";
        }


        // These ten columns identify one field of one receipt row. The parameters added below must
        // stay in the same order as the placeholders.
        String condition = "applicationid"
                + "=? AND " + "applicantid" + "=? AND "
                + "accountno"
                + "=?  AND " + "user_name"
                + "=?  AND " + "tabid" + "=? AND "
                + "child_tabid" + "=? AND "
                + "item_id" + "=? AND "
                + "screenid" + "=? AND "
                + "gridid" + "=? AND " + "grid_seq"
                + "=?";

        paramAList.add(applicationId);
        paramAList.add(applicantId);
        paramAList.add(accountno);
        paramAList.add(uname);
        paramAList.add(tabId);
        paramAList.add(childTabId);
        paramAList.add(key);
        paramAList.add(screenId);
        paramAList.add(gridId);
        paramAList.add(gridSeq);

        return insertOrUpdateIntoTable(context, uri, values, condition, paramAList);
    }


    /**
     * This applies defaults for missing keys. Only a null child tab becomes "-1" here, and a blank
     * one is stored as given. A null grid becomes "" and a null or empty grid_seq becomes "-1".
     */
    private static ContentValues getContentValuesReceiptHistoryTable(String key, String value ,String applicationId, String applicantId, String tabId, String childTabId, String screenId, String gridId, String gridSeq, String type, String uname) {

        final ContentValues values = new ContentValues();
        try {
            values.put("applicationid", applicationId);
            values.put("applicantid", applicantId);
            values.put("screenid", screenId);
            values.put("tabid", tabId);
            values.put("child_tabid", childTabId == null ? "-1"
                    : childTabId);
            values.put("gridid", gridId == null ? ""
                    : gridId);
            values.put("grid_seq",
                    ((gridSeq == null || gridSeq.isEmpty()) ? "-1" : gridSeq));
            values.put("item_id", key);
            values.put("item_type", type);
            values.put("item_value", value);
            values.put("user_name", uname);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    /**
     * This returns the highest grid_seq among the matching rows, not a row count. It returns -1
     * when no row matches.
     */
    public static int getCountReceiptGridFieldValues(Context mContext, final String applicationId, final String applicantId, final String tabId, String childTabId, final String screenId, String linkedfield, String gridid) {
        int count = -1;
        Cursor cursor;

        String uname = SharedPrefsManager.getStringValue(mContext,
                "server_user_name");

        String condition = "item_id" + "= ? AND "
                + "applicationid" + "=?"
                + " AND " + "applicantid"
                + "=? AND " + "user_name"
                + "=? AND " + "tabid"
                + "=? AND " + "child_tabid"
                + "=? AND "
                + "screenid" + "=?";
        ArrayList<String> conditionArgs = new ArrayList<>();
        // String.valueOf turns a null argument into the text "null", which then matches only rows
        // holding that literal text.
        conditionArgs.add(String.valueOf(linkedfield));
        conditionArgs.add(String.valueOf(applicationId));
        conditionArgs.add(String.valueOf(applicantId));
        conditionArgs.add(String.valueOf(uname));
        conditionArgs.add(String.valueOf(tabId));
        conditionArgs.add(String.valueOf(childTabId));
        conditionArgs.add(String.valueOf(screenId));

        // The grid filter is applied only when gridid is non-null. A null gridid searches every
        // grid.
        if (gridid != null) {
            condition += " AND gridid=?";
            conditionArgs.add(gridid);
        }

        cursor = mContext.getContentResolver().query(
                BaseDatabaseProvider.getUri("RECEIPT_HISTORY"),
                new String[] { "max(" + "grid_seq"
                        + ") AS count" }, condition, conditionArgs.toArray(new String[0]), null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (cursor.getString(0) == null)
                count = -1;
            else
                count = Integer.parseInt(cursor.getString(0));
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }

        return count;
    }


    public static String getApplicationCustomerNumberReceipt(Context mContext,
                                                      final String applicationId  ,
                                                      final String applicantId,
                                                      final String screenId) {
        String customerNum = "";
        Cursor cursor;

        String uname = SharedPrefsManager.getStringValue(mContext,
                "server_user_name");

        // Only the LCNO field is read. If several rows match, the last one returned wins. The
        // result is "" when none match.
        String condition = "applicationid" + "=? AND "
                + "applicantid" + "=? AND "
                + "user_name" + "=? AND "
                + "screenid" + "=? AND "
                + "item_id" + "= 'LCNO'";

        cursor = mContext.getContentResolver().query(
                BaseDatabaseProvider.getUri("RECEIPT_HISTORY"),
                new String[] { "item_value" }, condition,
                new String[] { String.valueOf(applicationId), String.valueOf(applicantId),
                        String.valueOf(uname), String.valueOf(screenId) },
                null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                customerNum = cursor
                        .getString(cursor
                                .getColumnIndex("item_value"));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return customerNum;
    }

    /**
     * This returns true when the receipt history table has at least one row. Every row is fetched
     * just to count them.
     */
    public static boolean isReceiptHistoryAvaliable(Context mContext) {
        Cursor cursor = mContext.getContentResolver().query(
                BaseDatabaseProvider.getUri("RECEIPT_HISTORY"), null,
                null, null, null);
        boolean value=true;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
        }
        else
            value=false;
        return value;
    }

    public static String getFieldReceiptHistoryValue(Context mContext, String applicationid, String applicantid, String field,String gridid, String grid_seq) {
        SharedPrefsManager.getStringValue(mContext,
                "server_user_name");

        Cursor cursor;
        String value = "";
        // The application id argument is matched against accountno. saveRecieptHistory stores the
        // application id in that column. The last matching row wins, and the result is "" when
        // nothing matches.
        String condition = "accountno=? and item_id=? and gridid=?";

        cursor = mContext.getContentResolver().query(
                BaseDatabaseProvider.getUri("RECEIPT_HISTORY"),
                new String[]{"item_value"}, condition,
                new String[]{String.valueOf(applicationid), String.valueOf(field), String.valueOf(gridid)},
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                value = cursor
                        .getString(cursor
                                .getColumnIndex("item_value"));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return value;
    }

    public static String getFieldReceiptHistoryAllValue(Context mContext, String field, String gridid) {
        SharedPrefsManager.getStringValue(mContext,
                "server_user_name");

        Cursor cursor;
        String value = "";

        // This searches across all applications and users. The last matching row wins, and the
        // result is "" when nothing matches.
        String condition = "item_id=? and gridid=?";
        cursor = mContext.getContentResolver().query(
                BaseDatabaseProvider.getUri("RECEIPT_HISTORY"),
                new String[]{"item_value"}, condition,
                new String[]{String.valueOf(field), String.valueOf(gridid)},
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                value = cursor
                        .getString(cursor
                                .getColumnIndex("item_value"));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return value;
    }

    public static void saveRecieptHistory(Context mContext, Receiptconfig receiptNumber, String screen_id, Uri receiptHistoryTableContentUri) {

        SharedPrefsManager.getStringValue(mContext,
                "server_user_name");

        // This uses the same next-row rule as saveOfflineReciept: an empty table starts at
        // grid_seq 0, and otherwise the next row is the maximum plus one. Here both branches write
        // to grid receipthistory.
        String rows1 = getGridSqNo(mContext,"receipthistory","ReceiptHistory_View",receiptNumber.Applicationid,receiptNumber.applicantid);
        if(rows1 == null){
            // The values come from the recpayments grid in the tab items. getTabFieldReceiptItems
            // returns null when nothing matches, which makes this loop throw.
            HashMap<String, String> receiptItems = getTabFieldReceiptItems(mContext,receiptNumber.Applicationid,receiptNumber.applicantid,"recpayments",screen_id);
            for (Map.Entry<String, String> respEntry : receiptItems.entrySet()){
                String key = respEntry.getKey();
                String value = respEntry.getValue();

                // Every field of one receipt is written with the same grid_seq, so the fields read
                // back as a single row.
                saveReceiptHistoryData(mContext, receiptNumber.receiptno, key, value, receiptNumber.Applicationid, receiptNumber.Applicationid, receiptNumber.Applicationid, "", "-1", "ReceiptHistory_View", "receipthistory", "0", BaseDatabaseProvider.getUri("RECEIPT_HISTORY"), null);
            }
        }
        else if(rows1  != null){
            // parseInt throws NumberFormatException on a non-integer maximum. A negative maximum
            // writes nothing.
            int rows2 = Integer.parseInt(rows1);
            if(rows2 >=0){
                rows2 = rows2 + 1;
                HashMap<String, String> receiptItems = getTabFieldReceiptItems(mContext,receiptNumber.Applicationid,receiptNumber.applicantid,"recpayments",screen_id);
                for (Map.Entry<String, String> respEntry : receiptItems.entrySet()){
                    String key = respEntry.getKey();
                    String value = respEntry.getValue();

                    saveReceiptHistoryData(mContext, receiptNumber.receiptno, key, value, receiptNumber.Applicationid, receiptNumber.Applicationid, receiptNumber.Applicationid, "", "-1", "ReceiptHistory_View", "receipthistory", ""+ rows2, BaseDatabaseProvider.getUri("RECEIPT_HISTORY"), null);
                }

            }
        }
    }

    /**
     * This returns field id to value for one grid of one application and user. It returns null,
     * not an empty map, when no row matches. If a field id repeats, the last row read wins.
     */
    public static HashMap<String, String> getTabFieldReceiptItems(Context context,
                                                           String applicationid,
                                                           String applicantid,
                                                           String grd_id,
                                                           String screenid) {
        Cursor cursor;
        String uname = SharedPrefsManager.getStringValue(context,
                "server_user_name");

        HashMap<String, String> tabFields = null;

        String condition = "gridid" + "=?"
                + " and "
                + "applicationid" + "=?"
                + " and " + "applicantid" + "=?"
                + " and " + "user_name" + "=?"
                + " and " + "screenid" + "=?";
        cursor = context.getContentResolver().query(
                BaseDatabaseProvider.getUri("TAB_ITEMS"), null, condition,
                new String[]{String.valueOf(grd_id), String.valueOf(applicationid),
                        String.valueOf(applicantid), String.valueOf(uname), String.valueOf(screenid)},
                null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            tabFields = new HashMap<>();

            while (!cursor.isAfterLast()) {
                String item_id = cursor.getString(cursor
                        .getColumnIndex("item_id"));
                String item_value = cursor.getString(cursor
                        .getColumnIndex("item_value"));
                tabFields.put(item_id, item_value);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return tabFields;
    }

    /**
     * This reads with the same filter as getTabFieldReceiptItems and returns null when no row
     * matches. If a field id repeats, the last row read wins.
     */
    public static HashMap<String, String> getTabFieldReceiptItemsOffline(Context context,
                                                                         String applicationid,
                                                                         String applicantid,
                                                                         String grd_id,
                                                                         String screenid,
                                                                         String type) {
        Cursor cursor;
        String uname = SharedPrefsManager.getStringValue(context,
                "server_user_name");

        HashMap<String, String> tabFields = null;

        String condition = "gridid" + "=?"
                + " and "
                + "applicationid" + "=?"
                + " and " + "applicantid" + "=?"
                + " and " + "user_name" + "=?"
                + " and " + "screenid" + "=?";

        cursor = context.getContentResolver().query(
                BaseDatabaseProvider.getUri("TAB_ITEMS"), null, condition,
                new String[]{String.valueOf(grd_id), String.valueOf(applicationid),
                        String.valueOf(applicantid), String.valueOf(uname), String.valueOf(screenid)},
                null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            tabFields = new HashMap<>();

            while (!cursor.isAfterLast()) {
                String item_id = cursor.getString(cursor
                        .getColumnIndex("item_id"));
                String item_value = cursor.getString(cursor
                        .getColumnIndex("item_value"));
                tabFields.put(item_id, item_value);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return tabFields;
    }

    public static List<String> getFetchTabFieldReceiptItems(Context context){
        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        SharedPrefsManager.getStringValue(context, "server_user_name");
        // This returns the applicationId value of every matching row. Duplicates are kept, and the
        // list is empty when no row matches.
        Cursor c = db.rawQuery("select item_value from " +  ReceiptHistoryTable.getTableName() + " where item_id='applicationId'  and receitpno in (select DISTINCT receitpno from " + ReceiptHistoryTable.getTableName() + " where  item_id='applicationId' )", null);
        List<String> acctno = new ArrayList<>();
        if(c != null && c.getCount()>0){
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String accno = c.getString(0);
                acctno.add(accno);
                c.moveToNext();
            }
            if(c != null){
                c.close();
            }
        }
        return acctno;
    }

    public static String getFetchOfflineValue(Context context, String status){
        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        String value = null;
        // If several settings rows share the status, the last one returned wins. The result is
        // null when none match.
        Cursor c = db.rawQuery("select value from " +  SettingsOfflineTable.getTableName() + " where  status=?", new String[]{String.valueOf(status)});
        HashMap<String, String> tabFields = null;
        if(c != null && c.getCount()>0){
            c.moveToFirst();
            tabFields = new HashMap<>();
            while (!c.isAfterLast()) {
                value = c.getString(0);
                c.moveToNext();
            }
            if(c != null){
                c.close();
            }
        }
        return value;
    }

    public static String getFetchConstantOfflineAmount(Context context, String status){
        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        String value = null;
        // camount is returned as text, or null when no settings row has this status. If several
        // rows match, the last one wins.
        Cursor c = db.rawQuery("select camount from " +  SettingsOfflineTable.getTableName() + " where  status=?", new String[]{String.valueOf(status)});
        HashMap<String, String> tabFields = null;
        if(c != null && c.getCount()>0){
            c.moveToFirst();
            tabFields = new HashMap<>();
            while (!c.isAfterLast()) {
                value = c.getString(0);
                c.moveToNext();
            }
            if(c != null){
                c.close();
            }
        }
        return value;
    }




    /**
     * Gets the stored offline fetch value.
     * @param context context
     * @return last value found in the offline settings table, or null
     */
    public static String getFetchOfflineValue(Context context ) {
        SQLiteDatabase db=BaseDatabaseProvider.getEncryptedReadableDatabase();
        String fetchValue = null;
        String mQueryStr = "select value from " + SettingsOfflineTable.getTableName();
        Cursor c=db.rawQuery(mQueryStr,null);
        if(c != null && c.getCount()>0){
            c.moveToFirst();
            @SuppressWarnings("unused")
            HashMap<String,String> map=new HashMap<String,String>();
            // The last row's value wins. With no rows, null is returned.
            while(!c.isAfterLast()){
                fetchValue = c.getString(0);
                c.moveToNext();
            }
            if(c!=null)c.close();
        }
        return fetchValue;
    }

    /**
     * Gets the stored offline fetch count for the given status.
     * @param context context
     * @param status status to look up
     * @return last count found for the status, or null
     */
    public static String getFetchOfflineCount(Context context, String status) {
        SQLiteDatabase db=BaseDatabaseProvider.getEncryptedReadableDatabase();
        String fetchValue = null;
        String mQueryStr = "select count from " + SettingsOfflineTable.getTableName() + " where " + " " + " status=?";
        // String.valueOf turns a null status into the text "null", so the query matches that text
        // instead of SQL NULL.
        Cursor c=db.rawQuery(mQueryStr,new String[]{String.valueOf(status)});
        if(c != null && c.getCount()>0){
            c.moveToFirst();
            @SuppressWarnings("unused")
            HashMap<String,String> map=new HashMap<String,String>();
            // The last matching row's count wins. With no match, null is returned.
            while(!c.isAfterLast()){
                fetchValue = c.getString(0);
                c.moveToNext();
            }
            if(c!=null)c.close();
        }
        return fetchValue;
    }

    /**
     * Returns {item_value, error} of a receipt history field for the current user, filtered by
     * item id and child tab id.
     */
    public static String[] getValueAndErrorOfFieldForGrid(Context mContext,String applicationId, String applicantId, String tabId, String childTabId,String itemId,String gridId,int gridSeq){


        Cursor cursor;
        String itemValueGrid = "";
        String errorMessageGrid = "";

        // Rows are limited to the user name stored in shared preferences.
        String userName = SharedPrefsManager.getStringValue(mContext, "server_user_name");

        ArrayList<String> aListParam = new ArrayList<String>();
        // gridId must not be null, since equalsIgnoreCase is called on it.
        if (gridId.equalsIgnoreCase("summaryreport")) {
            String mWhere="item_id" + " =?" + " AND " +
                    "user_name" + " =?" + " AND " +
                    "child_tabid" + " =?" ;
            aListParam.add(itemId);
            aListParam.add(userName);
            aListParam.add(childTabId);
            // -1 means no sequence filter. For the summary report the grid id is never part of the
            // filter.
            if(gridSeq!=-1){
                mWhere+= " AND " +"grid_seq"+"=?";
                aListParam.add(""+gridSeq);
            }

            String selectionArgs[] =new String[aListParam.size()];

            aListParam.toArray(selectionArgs);

            String[] SUMMARY_REPORT_PROJECTION = new String[]{
                    "item_value",
                    "error",
            };

            cursor = mContext.getContentResolver().query(
                    BaseDatabaseProvider.getUri("RECEIPT_HISTORY"),
                    SUMMARY_REPORT_PROJECTION,
                    mWhere,
                    selectionArgs, null);
        }
        else{
            String  mWhere = "item_id" + " =?" + " AND " +
                    "user_name" + " =?" + " AND " +
                    "child_tabid" + " =?" ;
            aListParam.add(itemId);
            aListParam.add(userName);
            aListParam.add(childTabId);
            // For other grids, gridid and grid_seq are filtered only together, and only when a
            // sequence is given.
            if(gridSeq!=-1){
                mWhere+= "AND " +"gridid"+"=?"+" AND " +"grid_seq"+"=?";
                aListParam.add(gridId);
                aListParam.add(""+gridSeq);
            }

            String selectionArgs[] =new String[aListParam.size()];

            aListParam.toArray(selectionArgs);


            String[] SORT_ORDER_PROJECTION = new String[]{
                    "item_value",
                    "error"};

            cursor =mContext.getContentResolver().query(
                    BaseDatabaseProvider.getUri("RECEIPT_HISTORY"),
                    SORT_ORDER_PROJECTION,
                    mWhere,
                    selectionArgs, null);
        }

        // Each matching row overwrites the previous one and no sort order is given, so the
        // returned pair comes from whichever row is read last. With no match, both values are "".
        if(cursor!=null && cursor.getCount()>0){
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                itemValueGrid = cursor.getString(cursor
                        .getColumnIndex("item_value"));
                errorMessageGrid = cursor.getString(cursor
                        .getColumnIndex("error"));
                cursor.moveToNext();
            }

        }

        if (cursor != null)
            cursor.close();
        return new String[]{itemValueGrid,errorMessageGrid};
    }

    /**
     * Sums the POSAMT item values of the account tab.
     * @param context context
     * @return total POS amount
     */
    public static Double getTotalPOS(Context context){
        double totalPOSAmount=0.0;
        SharedPrefsManager.getStringValue(context, "server_user_name");

        SQLiteDatabase db=BaseDatabaseProvider.getEncryptedReadableDatabase();

        // Commas are removed before the cast so that "1,250.50" is read as 1250.50.
        String mQueryStr="select CAST (replace("+"item_value"+",',','') as DOUBLE)"+" from "+
                TabItemsTable.getTableName() +
                " "+" where "+ "item_id"+" = 'POSAMT' and " + " " +
                "tabid" + " = 'tabAccount'";
        Cursor c=db.rawQuery(mQueryStr,null);

        double itemVal = 0;

        // An empty cursor is already after the last row once moveToFirst is called, so the loop is
        // skipped and the total stays 0.0.
        if(c != null){
            c.moveToFirst();
            while(!c.isAfterLast()){
                itemVal=c.getDouble(0);
                totalPOSAmount+=itemVal;
                c.moveToNext();
            }
            c.close();
        }
        return totalPOSAmount;
    }
    /**
     * Sums the offline receipt amounts of applications whose status is "SyncError".
     * @param context context
     * @return total offline amount of applications in "SyncError" status
     */
    public static int getSumOfflineAmount(Context context){
        SQLiteDatabase db=BaseDatabaseProvider.getEncryptedReadableDatabase();
        int sumValue=0;
        // Sums the "amount" items of receipts that also carry receptflag OFRP, limited to the
        // application id picked by the SyncError subquery.
        String mQueryStr="select sum("+"item_value"+")"+" from "+ReceiptHistoryTable.getTableName()+"   "+
                "t ,"+ApplicationsTable.getTableName()+" "+"p  where t."+"item_id"+"="+"'amount'  and  t."+"receitpno"+" in (select DISTINCT t."+"receitpno"+" from "+ReceiptHistoryTable.getTableName()+
                "   t  where  t." +"item_id"+"="+"'receptflag' and t."+"item_value"+"="+"'OFRP') and  "+"applicationid"+"="+"(select p."+"application_id"+" from "+ApplicationsTable.getTableName()+"  where p."+"status"+"="+"'SyncError')";
        Cursor c=db.rawQuery(mQueryStr,null);
        if(c != null && c.getCount()>0){
            c.moveToFirst();
            while(!c.isAfterLast()){
                // getInt reads the sum as an integer, so any fractional part of the amounts is
                // dropped.
                sumValue=c.getInt(0);
                c.moveToNext();
            }
            if(c!=null)c.close();
        }
        return sumValue;

    }

    public static void saveVersionConfig(Context mContext, Versioncofig version, String item_type, DownloadProgressListener downloadProgressListener) {
        if (version != null) {

            SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
            ArrayList<String> paramAList = new ArrayList<String>();
            String user = SharedPrefsManager.getStringValue(mContext, "server_user_name");

            ContentValues values = new ContentValues();

            // Failures are printed and not rethrown, so the caller cannot tell whether the version
            // was saved. A null version writes nothing.
            try {
                values.put("item", item_type);
                values.put("dataVersion", version.dataVersion);
                values.put("username", user);

                String mWhere = "item" + "=?"
                        + " and " + "username" + "=?";

                paramAList.add(item_type);
                // This is an update-then-insert keyed by item and username. A new row is inserted
                // only when the update matched no row.
                int isSuccess = db.update(VersionConfigTable.getTableName(), values,
                        mWhere, new String[]{item_type,user});
                if (isSuccess == 0) {
                    db.insert(VersionConfigTable.getTableName(), null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }




    /**
     * Maps each item to its dataVersion for the current user. Null is returned only when the query
     * gives no cursor.
     */
    public static HashMap<String,String> getVersionDetails(Context context) {
        String userName = SharedPrefsManager.getStringValue(context, "server_user_name");

        HashMap<String,String> listings = null;

        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        String mQueryStr = "Select " + "item" + ","
                + "dataVersion" + " from " + VersionConfigTable.getTableName() +
                "  where " + "username" + "= ?";
        Cursor cursor = db.rawQuery(mQueryStr, new String[]{userName});
        if (cursor != null) {
            listings = new HashMap<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                listings.put(cursor.getString(0), cursor.getString(1));
                cursor.moveToNext();
            }
            // When the user has no rows, screenConfig, masterConfig and listConfig default to
            // version "1".
            if(cursor.getCount()<1 || cursor!=null && cursor.getCount() == 0){
                listings.put("screenConfig","1");
                listings.put("masterConfig","1");
                listings.put("listConfig","1");
            }

            cursor.close();
        }
        return listings;
    }
    /**
     * Get the total application count based on the module id.
     *
     * @return Total count of records based on the module id.
     */
    public static int getTotalCount(final Context context, String pSelectedModuleId) {
        // Table names cannot be bound as parameters, so the module id becomes a prefix in the SQL
        // text: module "M1" reads from "M1_" plus the bare applications table name. Only the user
        // is bound.
        String mQueryStr=   "SELECT COUNT(DISTINCT application_id) FROM "
                            + pSelectedModuleId + "_" + ApplicationsTable.getBareTableName()
                            + " WHERE " + "created_by_user_id" + " = ?";

        String userName = SharedPrefsManager.getStringValue(context, "server_user_name");
        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        int count = 0;
        Cursor mCursor = null;
        try {
            mCursor = db.rawQuery(mQueryStr, new String[] {userName});
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                while (!mCursor.isAfterLast()) {
                    count = mCursor.getInt(0);
                    mCursor.moveToNext();
                }
            }
        } catch (Throwable t) {
            DatabaseUpd.printException(t);
        } finally {
            if (mCursor != null)
                mCursor.close();
        }
        return count;
    }

    /**
     * Check whether the all mandatory fields are completed by all Section type in given applicationid,applicantid
     * @param context
     * @param applicationId
     * @param applicantId
     * @param screenId
     * @return true if all mandatory fields are completed,else returns  false
     */
    public static boolean isReceiptMandatoryFieldsFilled(Context context, String applicationId, String applicantId, String screenId) {
        //first find all tabs for the screen
        String mCondition = "screentypeid" + "=? AND " + "recordtype" + "= 'Tab'";
        Cursor cursorTabs = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                null, mCondition, new String[]{screenId}, null);
        if (cursorTabs != null && cursorTabs.getCount() > 0) {
            cursorTabs.moveToFirst();
            for (int i = 0; i < cursorTabs.getCount(); i++) {
                String tabId = cursorTabs.getString(cursorTabs.getColumnIndex("id"));

                String mCondition1 = "screentypeid" + "=? AND " + "recordtype" + "= 'Section' AND " + "tabid" + "= ?";
                Cursor cursorSection = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                        null, mCondition1, new String[]{screenId, tabId}, null);
                if (cursorSection != null && cursorSection.getCount() > 0) {
                    cursorSection.moveToFirst();
                    for (int k = 0; k < cursorSection.getCount(); k++) {
                        String sectionId = cursorSection.getString(cursorSection.getColumnIndex("section_id"));

                        // The repeatable flag is read from the tab row, not the section row, so
                        // every section of a tab follows the tab's setting.
                        String repeatable = cursorTabs.getString(cursorTabs.getColumnIndex("repeatable"));

                        if (repeatable != null && repeatable.equalsIgnoreCase("Y")) {
                            //get all childtabs for repeatable tab
                            ArrayList<String> childTabs = getChildTabsCount(context, tabId, applicationId, applicantId, screenId);

                            if (childTabs != null && childTabs.size() > 0) {
                                for (String childTabId : childTabs) {
                                    boolean isMandatory=false;
                                    boolean isInvisible = CommonUtils.isInvisibleByLinkedFields(context, isMandatory, applicationId, applicantId, tabId, childTabId, cursorSection.getString(cursorSection.getColumnIndex("linkedfield")),null, cursorSection.getString(cursorSection.getColumnIndex("linkedfieldvalue")),-1);
                                    // A section hidden by its linked field is skipped for that
                                    // child tab only.
                                    if (isInvisible) continue;

                                    //select all tab fields which are required for mandatory Validation
                                    String mCondition2 = "screentypeid" + "=?"
                                            + " AND (" + "mandatory" + " = 'Y'"
                                            + " OR (" + "gridid" + " IS NOT NULL AND "
                                            + "gridid" + " != ''))"
                                            + " AND " + "tabid" + "=?"
                                            + " AND " + "section_id" + "= ?";
                                    Cursor cursorFields = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                                            null, mCondition2, new String[]{screenId, tabId, sectionId}, null);
                                    if (cursorFields != null && cursorFields.getCount() > 0) {
                                        cursorFields.moveToFirst();
                                        for (int j = 0; j < cursorFields.getCount(); j++) {
                                            String gridId = cursorFields.getString(cursorFields.getColumnIndex("gridid"));

                                            String fieldId = cursorFields.getString(cursorFields.getColumnIndex("id"));
                                            String linkedFiledId = cursorFields.getString(cursorFields.getColumnIndex("linkedfield"));
                                            String linkedFieldIdValue = cursorFields.getString(cursorFields.getColumnIndex("linkedfieldvalue"));
                                            String isMandatory1 = cursorFields.getString(cursorFields.getColumnIndex("mandatory"));

                                            boolean isAllTabsFilledWithMandatoryFields = isMandatoryFilledsByTabs(context, gridId, applicationId, applicantId, tabId, screenId, childTabId, fieldId, linkedFiledId, linkedFieldIdValue, isMandatory1);

                                            // The walk stops at the first unfilled field. With no
                                            // tabs for the screen the result is true.
                                            if (!isAllTabsFilledWithMandatoryFields) {
                                                return false;
                                            }
                                            cursorFields.moveToNext();
                                        }
                                    }
                                    if (cursorFields != null)
                                        cursorFields.close();
                                }
                            }
                        } else {
                            boolean isMandatory=false;
                            boolean isInvisible = CommonUtils.isInvisibleByLinkedFields(context, isMandatory, applicationId, applicantId, tabId, "-1", cursorSection.getString(cursorSection.getColumnIndex("linkedfield")),null, cursorSection.getString(cursorSection.getColumnIndex("linkedfieldvalue")),-1);
                            if (!isInvisible) {

                                //select all tab fields which are required for mandatory Validation
                                String mCondition2 = "screentypeid" + "=?"
                                        + " AND (" + "mandatory" + " = 'Y'"
                                        + " OR (" + "gridid" + " IS NOT NULL AND "
                                        + "gridid" + " != ''))"
                                + " AND " + "tabid" + "= ?"
                                        + " AND " + "section_id" + "= ?";
                                Cursor cursorFields = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), null, mCondition2, new String[]{screenId, tabId, sectionId}, null);

                                if (cursorFields != null && cursorFields.getCount() > 0) {
                                    cursorFields.moveToFirst();
                                    for (int j = 0; j < cursorFields.getCount(); j++) {
                                        String gridId = cursorFields.getString(cursorFields.getColumnIndex("gridid"));

                                        String fieldId = cursorFields.getString(cursorFields.getColumnIndex("id"));
                                        String linkedFiledId = cursorFields.getString(cursorFields.getColumnIndex("linkedfield"));
                                        String linkedFieldIdValue = cursorFields.getString(cursorFields.getColumnIndex("linkedfieldvalue"));
                                        String isMandatory1 = cursorFields.getString(cursorFields.getColumnIndex("mandatory"));

                                        boolean isAllTabsFilledWithMandatoryFields = isMandatoryFilledsByTabs(context, gridId, applicationId, applicantId, tabId, screenId,"-1", fieldId, linkedFiledId, linkedFieldIdValue, isMandatory1);

                                        if (!isAllTabsFilledWithMandatoryFields) {
                                            return false;
                                        }
                                        cursorFields.moveToNext();
                                    }
                                }
                                if (cursorFields != null)
                                    cursorFields.close();
                            }
                        }
                        cursorSection.moveToNext();
                    }
                }
                if (cursorSection != null)
                    cursorSection.close();
                cursorTabs.moveToNext();
            }
        }
        if (cursorTabs != null)
            cursorTabs.close();

        return true;
    }

    /**
     * Returns the number of applications created by the current user.
     */
    public static int getTotalAppCount(Context context) {
        String userName = SharedPrefsManager.getStringValue(context, "server_user_name");
        int count = 0;
        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        // count() skips NULL application ids and counts duplicates, unlike the DISTINCT count in
        // getTotalCount.
        String mQueryStr = "select count(" + "application_id" + ") from " + ApplicationsTable.getTableName() +
                " where " + "created_by_user_id" + " = ?";
        Cursor cursor = db.rawQuery(mQueryStr, new String[]{userName});
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                count = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Checks whether user logging in first time today
     * from Reset log Allocation status
     *
     * @return true or false
     */
    public static boolean isFirstOnlineLogin(Context context, String userName) {
        boolean returnValue = false;

        try {
            SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
            String downloadAllocation = null;
            long timeStamp = 0;
            String mQueryStr = "select status, time_stamp from RESETLOGTABLE where user_id = ? and action_name = ?";
            Cursor cursor = db.rawQuery(mQueryStr, new String[]{userName, "ALLOCATION"});
            if (cursor != null) {
                // When there are several ALLOCATION rows for the user, the last one read decides
                // both the status and the time stamp.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    downloadAllocation = cursor.getString(0);
                    timeStamp = cursor.getLong(1);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            // DateUtils.isToday expects milliseconds. A time stamp from a day other than today
            // gives true only when Wi-Fi or mobile data is connected.
            if (!(0 == timeStamp) && (!DateUtils.isToday(timeStamp))) {

                if (CommonUtils.isWifiConnected(context) || CommonUtils.isMobileConnected(context))
                    returnValue = true;
                else
                    returnValue = false;
            } else {
                // With no time stamp, or one from today, the result is true only when a status
                // exists and is not "Y". For example, status "N" gives true, and no row gives
                // false.
                if (null != downloadAllocation) {
                    if (!downloadAllocation.equalsIgnoreCase("Y")) {
                        returnValue = true;
                    }
                } else
                    returnValue = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    public static ArrayList<ScreenConfig> getScreensForListPaint(Context mContext){
        Cursor mQueryCursor;
        ArrayList<ScreenConfig> listings = new ArrayList<ScreenConfig>();

        // DISTINCT is placed in the first projection column, so each screen/screentypeid pair
        // comes back once in the provider's SELECT.
        String[] SCREEN_CONFIG_PROJECTION = new String[]{" DISTINCT screen",
                "screentypeid"};
        mQueryCursor = mContext.getContentResolver().query(
                BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                SCREEN_CONFIG_PROJECTION, null, null, null);
        if (mQueryCursor != null && mQueryCursor.getCount() > 0) {
            mQueryCursor.moveToFirst();
            while (!mQueryCursor.isAfterLast()) {
                ScreenConfig s = new ScreenConfig();
                s.screen = mQueryCursor.getString(mQueryCursor.getColumnIndex("screen"));
                s.screentypeid = mQueryCursor.getString(mQueryCursor.getColumnIndex("screentypeid"));
                listings.add(s);
                mQueryCursor.moveToNext();
            }
        }
        if (mQueryCursor != null)
            mQueryCursor.close();

        return listings;
    }

    /**
     * Inserts the Master meta data given as list.
     *
     * @param context           context
     * @param masterMetaDataList Master data list
     */
    public static void resetMasterDataList(Context context, ArrayList<MasterMetaData> masterMetaDataList, Uri tableUri, DownloadProgressListener downloadProgressListener) {
        // A null list writes nothing. Otherwise every entry goes into one bulkInsert call.
        if (masterMetaDataList != null) {
            List<ContentValues> allValues = new ArrayList<>();
            for (MasterMetaData masterMetaData : masterMetaDataList) {
                ContentValues entryValues = getContentValuesMasterMetaData(masterMetaData);
                allValues.add(entryValues);
                // Progress moves once per entry while rows are built, so it reaches the end before
                // the bulkInsert itself runs.
                if (downloadProgressListener != null) {
                    downloadProgressListener.increaseProgress();
                }
            }
            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(tableUri,
                    allValues.toArray(new ContentValues[allValues.size()]));
        }
    }

    /**
     * Inserts the Masters data given as list.
     * @param masterList Masters data list
     */
    public static void resetMastersList(Context context, ArrayList<Masters> masterList, Uri tableUri, DownloadProgressListener downloadProgressListener) {

        if (masterList != null) {
            List<ContentValues> allValues = new ArrayList<>();
            for (Masters masters : masterList) {
                ContentValues entryValues = getContentValuesMastersTable(masters);
                allValues.add(entryValues);
                if (downloadProgressListener != null) {
                    downloadProgressListener.increaseProgress();
                }
            }
            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(tableUri,
                    allValues.toArray(new ContentValues[allValues.size()]));
        }
    }

    /**
     * Inserts the Screen data given as list.
     *
     * @param context    Context
     * @param screenConfigList Screen data list
     */
    public static void resetScreenConfigList(Context context, ArrayList<ScreenConfig> screenConfigList, Uri tableUri, DownloadProgressListener downloadProgressListener) {
        if (screenConfigList != null) {
            List<ContentValues> allValues = new ArrayList<>();
            try{
                for (ScreenConfig screenConfig : screenConfigList) {
                    String tab_id="";
                    String section_id="";
                    // A null screen entry adds no rows but still moves the progress.
                    if(screenConfig!=null) {
                        for (Configuration configuration : screenConfig.configuration) {
                            /*search for tabid and section id and set it down*/
                            if(configuration.recordtype.equals("Tab")){
                                // A Tab starts a new group, so both ids are cleared and the Tab
                                // row itself is stored with empty tab_id and section_id.
                                tab_id="";
                                section_id="";
                            }
                            else if(configuration.recordtype.equals("Section")){
                                // A Section takes its own id before its row is built, so the
                                // Section row carries itself as section_id, and the fields after
                                // it inherit it.
                                section_id=configuration.id;
                            }
                            ContentValues entryValues=getContentValuesScreenConfigTable(configuration, screenConfig.screen, screenConfig.screentypeid, tab_id, section_id);
                            allValues.add(entryValues);
                            // The tab id is set only after the Tab row is built, so it reaches the
                            // rows that follow but not the Tab row. For Tab T1, Section S1, field
                            // F1 the rows get ("",""), (T1,S1) and (T1,S1).
                            if(configuration.recordtype.equals("Tab")){
                                tab_id=configuration.id;
                            }
                        }
                    }
                    if (downloadProgressListener != null) {
                        downloadProgressListener.increaseProgress();
                    }
                }
                ContentResolver resolver = context.getContentResolver();
                resolver.bulkInsert(tableUri,
                        allValues.toArray(new ContentValues[allValues.size()]));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Inserts the Grid Config data given as list.
     *
     * @param context    Context
     * @param gridconfigList Grid Config data list
     */
    public static void resetGridConfigList(Context context, ArrayList<Gridconfig> gridconfigList, Uri tableUri, DownloadProgressListener downloadProgressListener) {

        if (gridconfigList != null) {
            List<ContentValues> allValues = new ArrayList<>();

            for (Gridconfig gridconfig : gridconfigList) {
                // Column numbers restart at 0 for every grid and follow list order, so a grid with
                // three columns gets 0, 1 and 2.
                int col_number = 0;
                if(gridconfig!=null) {
                    for (Columns columns : gridconfig.columns) {
                        ContentValues entryValues = getContentValuesGridConfigTable(columns, gridconfig.gridid, gridconfig.colcount,gridconfig.editable,col_number);
                        col_number++;
                        allValues.add(entryValues);
                    }
                }
                // Progress moves once per grid, not per column, and also for null entries.
                if (downloadProgressListener != null) {
                    downloadProgressListener.increaseProgress();
                }
            }

            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(tableUri,
                    allValues.toArray(new ContentValues[allValues.size()]));
        }
    }

    /**
     * Inserts the Receipt Config data given as list.
     *
     * @param context    Context
     * @param receiptconfigList Receipt Config data list
     */
    public static void resetReceiptConfigList(Context context, ArrayList<Receiptconfig> receiptconfigList, Uri tableUri, DownloadProgressListener downloadProgressListener) {
        if (receiptconfigList != null) {
            List<ContentValues> allValues = new ArrayList<>();
            // Any exception while building rows prevents the bulkInsert, and it is printed rather
            // than rethrown.
            try {
                for (Receiptconfig receiptconfig : receiptconfigList) {
                    ContentValues entryFilterValues = getContentValuesReceiptConfigTable(receiptconfig);
                    allValues.add(entryFilterValues);
                    if (downloadProgressListener != null) {
                        downloadProgressListener.increaseProgress();
                    }
                }
                ContentResolver resolver = context.getContentResolver();
                resolver.bulkInsert(tableUri,
                        allValues.toArray(new ContentValues[allValues.size()]));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Columns
     * <p>
     * <p>
     * Inserts one list config row for each column of the given list config.
     *
     * @param context    The context
     * @param listconfig The listconfig
     */
    public static void resetAllListConfig(Context context,
                                          ListConfig listconfig, Uri uri,
                                          DownloadProgressListener downloadProgressListener) {
        // A null listconfig inserts nothing. Rows are built first and inserted in a single
        // bulkInsert, so an exception while building means nothing is inserted; exceptions are
        // printed, not rethrown.
        if (listconfig != null) {

            List<ContentValues> values = new ArrayList<ContentValues>();
            try {

                for (Columns columns : listconfig.columns) {
                    values.add(getContentValuesListConfigTable(listconfig,
                            columns));
                    // One progress tick per column.
                    if (downloadProgressListener != null)
                        downloadProgressListener.increaseProgress();

                }
                ContentResolver resolver = context.getContentResolver();
                resolver.bulkInsert(uri, values.toArray(new ContentValues[values
                        .size()]));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Applications and Tab Items Listing
     * <p>
     * <p>
     * For inserting all applications and tabs of each application
     *
     * @param context                  The context
     * @param applicationsList         The applicationList
     * @param downloadProgressListener Notified as the rows are prepared and inserted
     */
    public static void bulkInsertAppList(Context context,
                                         ArrayList<Applications> applicationsList, Uri uri, DownloadProgressListener downloadProgressListener, boolean isdownloaded) {
        Log.d("bulkInsertAppList", "Inset application Start");

        Log.d("No of Applications ", "" + (applicationsList != null ? applicationsList.size() : 0));
        if (applicationsList != null && applicationsList.size() > 0) {
            /**
             * fetches the user name from the SharedPreferences
             */
            String uname = SharedPrefsManager.getStringValue(context,
                    "server_user_name");

            List<ContentValues> appValues = new ArrayList<ContentValues>();
            List<ContentValues> tabValues = new ArrayList<ContentValues>();

            Iterator<Applications> iter = applicationsList.iterator();
            while (iter.hasNext()) {

                Applications applications = iter.next();
                String applicationId = applications.Applicationid;
                String applicantId = applications.applicantid;
                String screenId = applications.screenid;
                // The id is the user name, an underscore and 10 generated characters; for user
                // "agent1" that is "agent1_" plus 10 characters, 17 in all. A null user name gives
                // "null_" as the prefix.
                String uniqueId = uname+"_"+UniqueIDGenerator.getAlphaNumeric(10);
                ContentValues appData;
                // The two branches differ only in the is_downloaded flag, 1 or 0.
                if (isdownloaded) {
                    appData = getContentValuesApplicationsTable(true, applicationId, applicantId, screenId, "", "", "", "", uname, 1, uniqueId);
                } else {
                    appData = getContentValuesApplicationsTable(true, applicationId, applicantId, screenId, "", "", "", "", uname, 0, uniqueId);
                }

                appValues.add(appData);
                ArrayList<Tabs> tabsList = applications.tabs;

                // Every application must carry a non-null tabs list, or iterator() throws
                // NullPointerException.
                Iterator<Tabs> iterT = tabsList.iterator();
                while (iterT.hasNext()) {
                    Tabs tabs = iterT.next();
                    ArrayList<ContentValues> tabData = saveTabItems(context,
                            tabs, applicationId, applicantId, screenId, uname, uri, appData);
                    tabValues.addAll(tabData);
                    // Progress ticks once per tab, once per application and once after the
                    // application insert; 2 applications with 3 tabs each give 6 + 2 + 1 = 9
                    // ticks.
                    if (downloadProgressListener != null)
                        downloadProgressListener.increaseProgress();
                }
                if (downloadProgressListener != null)
                    downloadProgressListener.increaseProgress();
            }
            ContentResolver resolver = context.getContentResolver();
            // Application rows go in first, in one call, and the tab item rows follow in a second
            // call to uri.
            resolver.bulkInsert(BaseDatabaseProvider.getUri("APPLICATIONS"), appValues.toArray(new ContentValues[appValues.size()]));
            if (downloadProgressListener != null)
                downloadProgressListener.increaseProgress();
            resolver.bulkInsert(uri, tabValues.toArray(new ContentValues[tabValues.size()]));

        }
        // Assigned even when the list was null or empty and nothing was inserted.
        lstSavedApps = applicationsList;
        Log.d("bulkInsertAppList", "Inset application END");
    }

    /**
     * Null or empty optional strings are left out rather than stored as empty; a flag other than 0
     * or 1 leaves is_downloaded unset.
     */
    private static ContentValues getContentValuesApplicationsTable(
            boolean isFirstTime, String applicationId, String applicantId,
            String screen_id, String address, String lat, String lng,
            String seq, String user_id, int flag, String uniqueId) {
        ContentValues values = new ContentValues();
        try {
            values.put("application_id", applicationId);
            values.put("applicant_id", applicantId);
            values.put("application_type_id", screen_id);
            if (isFirstTime) {
                // On first insert the date is the later of the value from getAppScheduledTime and
                // now; a scheduled time 5000 ms ahead is kept, one in the past is replaced by now.
                long extScheduleDT = getAppScheduledTime(applicationId, applicantId, screen_id);
                if (extScheduleDT < System.currentTimeMillis()) {
                    values.put("date", "" + System.currentTimeMillis());
                } else {
                    values.put("date", "" + extScheduleDT);
                }
            } else {
                values.put("date", "" + System.currentTimeMillis());
            }
            // currentTimeMillis is read separately for date and allocationdate, so the two can
            // differ by a few milliseconds.
            values.put("allocationdate", "" + System.currentTimeMillis());// Contain allocation date
            if (address != null && !address.equals(""))
                values.put("address", address);
            if (lat != null && !lat.equals(""))
                values.put("lat", lat);
            if (lng != null && !lng.equals(""))
                values.put("lng", lng);
            if (seq != null && !seq.equals(""))
                values.put("seq", seq);
            if (user_id != null && !user_id.equals(""))
                values.put("created_by_user_id", user_id);
            if (flag == 1)
                values.put("is_downloaded", flag);
            else if (flag == 0)
                values.put("is_downloaded", flag);
            if (uniqueId != null && !("".equals(uniqueId)))
                values.put("unique_id", uniqueId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return values;
    }

    /**
     * Returns the rows for the tab's own fields and grids under its child_tabid, followed by one
     * batch per child tab under the same tabId with that child's childtabid. A null childTabs list
     * yields only the tab's own rows.
     */
    private static ArrayList<ContentValues> saveTabItems(Context context, Tabs tabs, String applicationId, String applicantId, String screenId,
                                                         String uname, Uri uri, ContentValues applicationData) {

        String tabId = tabs.tabid;
        String childTabid = tabs.child_tabid;
        Map<String, String> fields = tabs.fields;
        ArrayList<Grids> gridsList = tabs.grids;
        ArrayList<ChildTabs> childTabs = tabs.childTabs;


        ArrayList<ContentValues> valuesArray = new ArrayList<>();
        valuesArray.addAll(getValues(context, applicationId, applicantId, screenId, uname, tabId, childTabid, fields, gridsList, applicationData));

        if (childTabs != null) {
            for (ChildTabs childTab : childTabs) {
                // The tab-level child_tabid has already been used; from here the variable holds
                // each child's id.
                childTabid = childTab.childtabid;
                Map<String, String> childfields = childTab.fields;
                ArrayList<Grids> childgridsList = childTab.grids;

                valuesArray.addAll(getValues(context, applicationId, applicantId, screenId, uname, tabId, childTabid, childfields, childgridsList, applicationData));
            }
        }
        return valuesArray;
    }


    public static void deleteAllApplication(Context mContext) {
        SharedPrefsManager.getStringValue(mContext, "server_user_name");
        // The ids are read from the encrypted database directly, while the deletes go through the
        // content resolver.
        SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
        Cursor cursor;
        // Nothing is deleted while no module or an agent management module is selected
        if ((ModuleListingFragment.getSelectedModuleID() != null && !ModuleListingFragment.getSelectedModuleID().equalsIgnoreCase(""))
                && !ModuleListingFragment.getSelectedModuleID().equalsIgnoreCase("ADD_AGENT") &&
                !ModuleListingFragment.getSelectedModuleID().equalsIgnoreCase("REMOVE_AGENT") &&
                !ModuleListingFragment.getSelectedModuleID().equalsIgnoreCase("UNBLOCK_AGENT") &&
                !ModuleListingFragment.getSelectedModuleID().equalsIgnoreCase("BLOCK_AGENT")) {
            // Every row of the applications table is selected, whatever user created it.
            String QUERY = "Select application_id from " + ApplicationsTable.getTableName();
            cursor = db.rawQuery(QUERY, null);
            // With an empty table neither delete runs.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String appId = cursor.getString(cursor.getColumnIndex("application_id"));
                    String conditiontab = "applicationid=? ";
                    // Tab items are removed per application id first; all application rows are
                    // then removed in one call.
                    mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("TAB_ITEMS"), conditiontab, new String[]{appId});
                    cursor.moveToNext();
                }
                mContext.getContentResolver().delete(BaseDatabaseProvider.getUri("APPLICATIONS"), null, null);

            }

            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * The stored release_version for request.username is written into request.releaseVersion when
     * non-empty; otherwise the request is left as it was. The return value is always null.
     */
    public static String setRequestVersionDetails(JsonLoginRequest request, Context context) {
        String version = null;
        String condition = "username= ?";
        Cursor cursorVer = null;
        try {
            cursorVer = context.getContentResolver().query(BaseDatabaseProvider.getUri("LOGIN"), new String[]{"release_version"}, condition, new String[]{request.username}, null);
            if (cursorVer != null && cursorVer.getCount() > 0) {
                // Only the first matching row is used.
                cursorVer.moveToFirst();
                String strReleaseVersion = cursorVer.getString(cursorVer.getColumnIndex("release_version"));
                if (strReleaseVersion != null && strReleaseVersion.length() > 0) {
                    request.releaseVersion = strReleaseVersion;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursorVer != null) {
                cursorVer.close();
            }
        }

        return version;
    }

    /**
     * Writes one column of the current user's LOGIN row through insertOrUpdateIntoTable;
     * exceptions are printed and not rethrown.
     */
    public static void updateVersionDetailsForUser(Context context, String strCol, String strValue) {
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        String condition = "username= ?";

        try {
            ContentValues values = new ContentValues();
            values.put(strCol, strValue);
            ArrayList<String> paramAList = new ArrayList<String>();
            paramAList.add(uname);
            insertOrUpdateIntoTable(context,
                    BaseDatabaseProvider.getUri("LOGIN"),
                    values, condition, paramAList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false at the first mandatory or grid field that isMandatoryFilledsByTabs reports as
     * unfilled, and true otherwise, including when the screen has no Tab rows or a section has no
     * matching fields.
     */
    public static boolean isMandatoryFieldsFilledinTab(Context context, String applicationId, String applicantId, String screenId, String tabId) {
        boolean allFilled;
        String gridId, fieldId, linkedFiledId, isMandatory, linkedFieldIdValue, repeatable, sectionId;

        String conditionTabFields, conditionFindSection, conditionFindTab;
        int j, k;
        Cursor cursorTabFields, cursorSection, cursorTabs;
        ArrayList<String> childTabs;

        conditionFindTab = "screentypeid=? AND recordtype= 'Tab'";
        cursorTabs = context.getContentResolver().query(
                BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                null, conditionFindTab, new String[]{screenId}, null);

        if (cursorTabs != null && cursorTabs.getCount() > 0) {
            cursorTabs.moveToFirst();
            for (int i = 0; i < cursorTabs.getCount(); i++) {
                conditionFindSection = "screentypeid=? AND recordtype= 'Section' AND tabid= ?";

                // The sections queried are always those of the tabId argument; the loop over Tab
                // rows only changes which row's repeatable flag is read below.
                cursorSection = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                        null, conditionFindSection, new String[]{screenId, tabId}, null);
                if (cursorSection != null && cursorSection.getCount() > 0) {
                    cursorSection.moveToFirst();
                    for (k = 0; k < cursorSection.getCount(); k++) {
                        sectionId = cursorSection.getString(cursorSection.getColumnIndex("section_id"));

                        repeatable = cursorTabs.getString(cursorTabs.getColumnIndex("repeatable"));
                        // A repeatable tab ("Y", any case) is checked once per child tab id from
                        // getChildTabsCount; with no child tabs, nothing in this section is
                        // checked.
                        if (repeatable != null && repeatable.equalsIgnoreCase("Y")) {
                            childTabs = getChildTabsCount(context, tabId, applicationId, applicantId, screenId);
                            if (childTabs != null && childTabs.size() > 0) {
                                for (String childTabId : childTabs) {
                                    // A section hidden by its linked field is skipped entirely for
                                    // that child tab.
                                    boolean checkNotNeeded = CommonUtils.isInvisibleByLinkedFields(context, false,
                                            applicationId, applicantId, tabId, childTabId,
                                            cursorSection.getString(cursorSection.getColumnIndex("linkedfield")), null, cursorSection.getString(cursorSection.getColumnIndex("linkedfieldvalue")), -1);
                                    if (!checkNotNeeded) {
                                        // Rows with a non-empty gridid are selected even when not
                                        // mandatory, so grid fields are always passed to
                                        // isMandatoryFilledsByTabs.
                                        conditionTabFields = "screentypeid=? AND (mandatory = 'Y' OR (gridid IS NOT NULL AND gridid != '')) AND tabid=? AND section_id= ?";
                                        cursorTabFields = context.getContentResolver().query(
                                                BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                                                null,
                                                conditionTabFields, new String[]{screenId, tabId, sectionId},
                                                null);
                                        if (cursorTabFields != null && cursorTabFields.getCount() > 0) {
                                            cursorTabFields.moveToFirst();
                                            for (j = 0; j < cursorTabFields.getCount(); j++) {
                                                gridId = cursorTabFields.getString(cursorTabFields.getColumnIndex("gridid"));
                                                fieldId = cursorTabFields.getString(cursorTabFields.getColumnIndex("id"));
                                                linkedFiledId = cursorTabFields.getString(cursorTabFields.getColumnIndex("linkedfield"));
                                                linkedFieldIdValue = cursorTabFields.getString(cursorTabFields.getColumnIndex("linkedfieldvalue"));
                                                isMandatory = cursorTabFields.getString(cursorTabFields.getColumnIndex("mandatory"));
                                                allFilled = isMandatoryFilledsByTabs(context, gridId, applicationId, applicantId,
                                                        tabId, screenId, childTabId, fieldId, linkedFiledId, linkedFieldIdValue, isMandatory);

                                                if (allFilled == false)
                                                    return false;
                                                cursorTabFields.moveToNext();
                                            }
                                        }
                                        if (cursorTabFields != null) {
                                            cursorTabFields.close();
                                        }
                                    }
                                }
                            }

                        } else {
                            // A non-repeatable tab is checked once, with "-1" as the child tab id,
                            // both here and in the field check below.
                            boolean checkNotNeeded = CommonUtils.isInvisibleByLinkedFields(context, false,
                                    applicationId, applicantId, tabId, "-1",
                                    cursorSection.getString(cursorSection.getColumnIndex("linkedfield")), null, cursorSection.getString(cursorSection.getColumnIndex("linkedfieldvalue")), -1);
                            if (!checkNotNeeded) {
                                conditionTabFields = "screentypeid=? AND (mandatory = 'Y' OR (gridid IS NOT NULL AND gridid != '')) AND tabid= ? AND section_id= ?";
                                cursorTabFields = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                                        null, conditionTabFields, new String[]{screenId, tabId, String.valueOf(sectionId)}, null);
                                if (cursorTabFields != null && cursorTabFields.getCount() > 0) {
                                    cursorTabFields.moveToFirst();
                                    for (j = 0; j < cursorTabFields.getCount(); j++) {

                                        gridId = cursorTabFields.getString(cursorTabFields.getColumnIndex("gridid"));
                                        fieldId = cursorTabFields.getString(cursorTabFields.getColumnIndex("id"));
                                        linkedFiledId = cursorTabFields.getString(cursorTabFields.getColumnIndex("linkedfield"));
                                        linkedFieldIdValue = cursorTabFields.getString(cursorTabFields.getColumnIndex("linkedfieldvalue"));
                                        isMandatory = cursorTabFields.getString(cursorTabFields.getColumnIndex("mandatory"));

                                        allFilled = isMandatoryFilledsByTabs(context, gridId, applicationId, applicantId,
                                                tabId, screenId, "-1", fieldId, linkedFiledId, linkedFieldIdValue, isMandatory);

                                        if (allFilled == false)
                                            return false;
                                        cursorTabFields.moveToNext();
                                    }

                                }
                                if (cursorTabFields != null) {
                                    cursorTabFields.close();
                                }
                            }

                        }
                        cursorSection.moveToNext();
                    }
                }
                if (cursorSection != null) {
                    cursorSection.close();
                }

                cursorTabs.moveToNext();
            }
        }


        if (cursorTabs != null) {
            cursorTabs.close();
        }

        return true;
    }

    /**
     * Checks every field that has a non-empty regexval or a grid, and returns false when a check
     * fails or a grid's fields are missing; true when the screen has no Tab rows.
     */
    public static boolean isRegexFieldsFilledInTAB(Context context, String applicationId, String applicantId, String screenId, String tabId) {
        boolean allFilled;
        String gridId, fieldId, linkedFiledId, linkedFieldIdValue, fieldName, regexval;

        String conditionTabFields, conditionFindTab;
        int i, j;
        Cursor cursorTabFields, cursorTabs;
        ArrayList<String> childTabs;

        conditionFindTab = "screentypeid=? AND recordtype= 'Tab'";
        cursorTabs = context.getContentResolver().query(BaseDatabaseProvider.getUri("SCREEN_CONFIG"), null, conditionFindTab, new String[]{String.valueOf(screenId)}, null);
        if (cursorTabs != null && cursorTabs.getCount() > 0) {
            cursorTabs.moveToFirst();
            for (i = 0; i < cursorTabs.getCount(); i++) {

                // length(regexval) > 0 is false for both NULL and empty regexval, so only fields
                // with a pattern or a grid match.
                conditionTabFields = "screentypeid=? AND ((length(regexval)) > 0 OR (gridid IS NOT NULL AND gridid != '')) AND tabid= ?";
                cursorTabFields = context.getContentResolver().query(
                        BaseDatabaseProvider.getUri("SCREEN_CONFIG"),
                        null, conditionTabFields, new String[]{String.valueOf(screenId), tabId},
                        null);
                if (cursorTabFields != null && cursorTabFields.getCount() > 0) {
                    cursorTabFields.moveToFirst();
                    for (j = 0; j < cursorTabFields.getCount(); j++) {
                        errors = "";
                        errorsCheck = false;

                        gridId = cursorTabFields.getString(cursorTabFields.getColumnIndex("gridid"));
                        fieldId = cursorTabFields.getString(cursorTabFields.getColumnIndex("id"));
                        linkedFiledId = cursorTabFields.getString(cursorTabFields.getColumnIndex("linkedfield"));
                        fieldName = cursorTabFields.getString(cursorTabFields.getColumnIndex("name"));
                        linkedFieldIdValue = cursorTabFields.getString(cursorTabFields.getColumnIndex("linkedfieldvalue"));
                        regexval = cursorTabFields.getString(cursorTabFields.getColumnIndex("regexval"));
                        // Fields with no grid are checked for every child tab; the loop does not
                        // stop at the first failing child, and false is returned only after all of
                        // them are checked.
                        if (gridId == null) {

                            childTabs = getChildTabsCount(context, tabId, applicationId, applicantId, screenId);
                            if (childTabs != null && childTabs.size() > 0) {
                                for (String childTabId : childTabs) {
                                    allFilled = isRegexFilledByTabs(context, gridId, applicationId, applicantId, tabId, screenId, childTabId, fieldId, linkedFiledId, linkedFieldIdValue, regexval, fieldName);
                                    if (allFilled == false)
                                        errorsCheck = true;
                                }
                                if (errorsCheck) {
                                    return false;
                                }
                            } else {
                                allFilled = isRegexFilledByTabs(context, gridId, applicationId, applicantId, tabId,
                                        screenId, "-1", fieldId, linkedFiledId, linkedFieldIdValue, regexval, fieldName);
                                if (allFilled == false)
                                    errorsCheck = true;
                            }
                        } else {
                            // A grid field fails at once when checkFieldsofGrid reports no fields
                            // for the grid.
                            boolean checkGridExist = checkFieldsofGrid(context, gridId);
                            if (!checkGridExist) {
                                return false;
                            }

                            childTabs = getChildTabsCount(context, tabId, applicationId, applicantId, screenId);
                            if (childTabs != null && childTabs.size() > 0) {
                                for (String childTabId : childTabs) {
                                    allFilled = isRegexFilledByTabs(context, gridId, applicationId, applicantId, tabId, screenId, childTabId, fieldId, linkedFiledId, linkedFieldIdValue, regexval, fieldName);
                                    if (allFilled == false)
                                        errorsCheck = true;
                                }
                                if (errorsCheck) {
                                    return false;
                                }

                            } else {
                                allFilled = isRegexFilledByTabs(context, gridId, applicationId, applicantId, tabId, screenId, "-1", fieldId, linkedFiledId, linkedFieldIdValue, regexval, fieldName);
                                if (allFilled == false)
                                    errorsCheck = true;
                            }
                        }
                        cursorTabFields.moveToNext();
                    }
                    // A failure recorded by the single-instance checks above is acted on here,
                    // after the field loop ends.
                    if (errorsCheck) {
                        return false;
                    }
                }
                if (cursorTabFields != null) {
                    cursorTabFields.close();
                }
                cursorTabs.moveToNext();
            }
        }


        if (cursorTabs != null) {
            cursorTabs.close();
        }

        return true;
    }

    /**
     * Matches rows only on the three ids and the creating user; no completion status is part of
     * the query. Returns an empty list, never null, when nothing matches.
     */
    public static ArrayList<Applications> getInCompletedApplicationId(Context context,
                                                                      String applicationId, String applicantId, String screenTypeId) {

        ArrayList<Applications> apps = new ArrayList<>();
        String uname = SharedPrefsManager.getStringValue(context, "server_user_name");
        String condition = "application_id=? AND applicant_id=? AND application_type_id=? AND created_by_user_id=? ";


        Cursor cursor = context.getContentResolver().query(BaseDatabaseProvider.getUri("APPLICATIONS"), null, condition, new String[]{applicationId, applicantId, screenTypeId, uname}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Applications app = getApplicationFromCursor(cursor);
                apps.add(app);
                cursor.moveToNext();
            }
        }
        if (cursor != null)
            cursor.close();
        return apps;
    }

}
