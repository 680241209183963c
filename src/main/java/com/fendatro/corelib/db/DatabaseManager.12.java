package com.fendatro.corelib.db;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.fendatro.corelib.activity.ListingActivity;
import com.fendatro.corelib.db.tables.ApplicationsTable;
import com.fendatro.corelib.db.tables.ListConfigTable;
import com.fendatro.corelib.db.tables.ScreenConfigTable;
import com.fendatro.corelib.db.tables.TabItemsTable;
import com.fendatro.corelib.model.FieldData;
import com.fendatro.corelib.model.FieldMetaData;
import com.fendatro.corelib.model.ListingItems;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.Applications;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Static query helpers over the encrypted database; mapFields is the only shared state.
 */
public class DatabaseManager {

	private static final String TAG = "DatabaseManager";

	/**
	 * Shared across calls; insertion order is kept, and its keys are the field ids bound by
	 * getMastersFromScreen.
	 */
	public static Map<String, FieldMetaData> mapFields = new LinkedHashMap<String, FieldMetaData>();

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
}
