package com.fendatro.corelib.db;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.fendatro.corelib.activity.ListingActivity;
import com.fendatro.corelib.db.tables.ApplicationsTable;
import com.fendatro.corelib.db.tables.ListConfigTable;
import com.fendatro.corelib.db.tables.TabItemsTable;
import com.fendatro.corelib.model.FilterOptionsData;
import com.fendatro.corelib.model.ListingFields;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.Columns;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Static helpers over the content provider tables (TAB_ITEMS, LIST_CONFIG, GLOBAL_SETTINGS) and
 * raw queries on the encrypted database. Most reads scope rows to the "server_user_name" value
 * kept in shared preferences.
 */
public class DatabaseManager {
	private final static String TAG = "DatabaseManager";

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
		// For {"city": ["A","B"]}, the loop yields "T1.item_id= ? AND ( T1.item_value= ? OR
		// T1.item_value= ? ) AND " with the parameters [uname, "city", "A", "B"]. The trailing AND
		// joins "T1.grid_seq=-1", so only non-grid values are matched.
		for (Map.Entry<String, ArrayList<String >> entry: filter_map.entrySet())
		{
			int i = 0;
			listingItemBuilder.append("T1.item_id= ? AND ( ");

			// add value for fieldid parameter
			paramAList.add(index++, entry.getKey());

			ArrayList<String> lst = entry.getValue();

			Iterator<String> itr = lst.iterator();

			while (itr.hasNext())
			{
				String lstval = itr.next();
				if(i == (lst.size()-1)){
					listingItemBuilder.append("T1.item_value= ? ) AND ");

					// add value in query parameters
					paramAList.add(index++, lstval);
				}
				else
				{
					listingItemBuilder.append("T1.item_value= ? OR ");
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
}
