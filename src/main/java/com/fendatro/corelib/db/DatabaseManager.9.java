package com.fendatro.corelib.db;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.model.TabsItem;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.Receiptconfig;
import java.util.ArrayList;

/**
 * Static helpers over the content provider tables. TAB_ITEMS reads and deletes are limited to the
 * user stored under "server_user_name". RECEIPT_HISTORY, MASTERS and SCREEN_CONFIG lookups are not
 * limited by user.
 */
public class DatabaseManager {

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
}
