package com.fendatro.corelib.db;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.fendatro.corelib.db.tables.ApplicationsTable;
import com.fendatro.corelib.db.tables.ListConfigTable;
import com.fendatro.corelib.db.tables.ReceiptHistoryTable;
import com.fendatro.corelib.db.tables.SettingsOfflineTable;
import com.fendatro.corelib.db.tables.TabItemsTable;
import com.fendatro.corelib.model.FieldMetaData;
import com.fendatro.corelib.model.ListingItems;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.Receiptconfig;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Static helpers that read and write the encrypted tables directly or through the content
 * provider. Rows store one field per row as item_id/item_value pairs, so one logical record is
 * spread across many rows that share their key columns.
 */
public class DatabaseManager {

    /**
     * Filled by loadListFields and keyed by fieldid. It is static and shared, and nothing here
     * clears it, so repeated loads merge into the existing entries.
     */
    public static Map<String, FieldMetaData> mapFields = new LinkedHashMap<>();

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


}
