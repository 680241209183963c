package com.fendatro.corelib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import com.fendatro.corelib.db.tables.ApplicationsTable;
import com.fendatro.corelib.db.tables.MasterMetaDataTable;
import com.fendatro.corelib.db.tables.ScreenConfigTable;
import com.fendatro.corelib.db.tables.TabItemsTable;
import com.fendatro.corelib.model.TabsItem;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.Applications;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.GridConfigItem;
import com.fendatro.corelib.webservices.Masters;
import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Lookups over the local tables for form items, masters and applications. Nearly every query is
 * scoped to the user name stored under "server_user_name", so rows saved by another user on the
 * same device are not seen.
 */
public class DatabaseManager {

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
}
